/*
 * Supplies an ErrorType of kind UNRESOLVED_JAVA_CLASS, named with the owner's className as read at
 * each invocation.
 */
package unnamed

import kotlin.reflect.jvm.internal.impl.types.error.ErrorType
import kotlin.reflect.jvm.internal.impl.types.error.ErrorTypeKind
import kotlin.reflect.jvm.internal.impl.types.error.ErrorUtils

class UnresolvedJavaClassSupplier(
    private val owner: JavaClassRef
) : () -> ErrorType {
    override fun invoke(): ErrorType =
        ErrorUtils.createErrorType(ErrorTypeKind.UNRESOLVED_JAVA_CLASS, owner.className)
}
