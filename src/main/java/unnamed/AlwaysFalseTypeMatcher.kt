/*
 * Function object that takes two possibly null type models and returns false for every pair.
 */
package unnamed

import kotlin.reflect.jvm.internal.impl.types.model.KotlinTypeMarker as TypeModel
import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.Lambda

object AlwaysFalseTypeMatcher : Lambda<Boolean>(2), Function2<TypeModel?, TypeModel?, Boolean> {
    override fun invoke(aType: TypeModel?, bType: TypeModel?): Boolean = false
}
