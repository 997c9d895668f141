/*
 * Predicate that accepts a declaration only when it is an AnnotatedDeclaration whose
 * ApkChannelReader key appears in AnnotationNames.names.
 */
package unnamed

object AnnotationFilter : (Declaration) -> Boolean {
    override fun invoke(declaration: Declaration): Boolean {
        if (declaration is AnnotatedDeclaration) {
            val id = ApkChannelReader.getKey(declaration)
            if (AnnotationNames.names.contains(id)) {
                return true
            }
        }
        return false
    }
}
