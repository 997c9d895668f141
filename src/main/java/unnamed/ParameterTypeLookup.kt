/*
 * Maps a callable declaration to the type of its value parameter at the stored parameter's index.
 */
package unnamed

import kotlin.reflect.jvm.internal.impl.descriptors.CallableDescriptor as Declaration
import kotlin.reflect.jvm.internal.impl.descriptors.ValueParameterDescriptor as ParameterDescriptor
import kotlin.reflect.jvm.internal.impl.types.KotlinType as TypeToken2

class ParameterTypeLookup(val parameter: ParameterDescriptor) : (Declaration) -> TypeToken2 {
    /**
     * Throws if the declaration has fewer than parameter.index + 1 value parameters.
     */
    override fun invoke(declaration: Declaration) = (declaration.valueParameters[parameter.index] as ParameterDescriptor).type
}
