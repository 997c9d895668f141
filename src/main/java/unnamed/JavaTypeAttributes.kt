/*
 * Holds the context a Java type is used in as an immutable data class.
 */
package unnamed

import kotlin.reflect.jvm.internal.impl.descriptors.TypeParameterDescriptor as TypeParameterBound
import kotlin.reflect.jvm.internal.impl.types.TypeUsage

internal data class JavaTypeAttributes(
    val howThisTypeIsUsed: TypeUsage,
    val flexibility: TypeFlexibility,
    val isForAnnotationParameter: Boolean,
    val upperBoundOfTypeParameter: TypeParameterBound?,
) {
    /**
     * Returns a copy in which only flexibility differs; the receiver itself is left unchanged.
     */
    fun withFlexibility(flexibility: TypeFlexibility) = copy(flexibility = flexibility)
}
