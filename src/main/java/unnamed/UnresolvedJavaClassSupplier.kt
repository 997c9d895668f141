package unnamed

/**
 * Builds the error type only when invoked, naming the unresolved class.
 */
class UnresolvedJavaClassSupplier(
    private val owner: JavaClassRef
) : () -> ErrorType {
    override fun invoke(): ErrorType =
        createErrorType("Unresolved java class ${owner.className}")
}
