package unnamed

/**
 * A reference to a Java class by its name.
 */
interface JavaClassRef {
    val className: String
}
