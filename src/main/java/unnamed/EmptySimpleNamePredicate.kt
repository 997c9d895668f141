/*
 * Predicate on classes that is true only when the simple name is empty.
 */
package unnamed

import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda

object EmptySimpleNamePredicate : Lambda<Boolean>(1), Function1<Class<*>, Boolean> {
    override fun invoke(clazz: Class<*>): Boolean {
        // Class.getSimpleName returns an empty string for anonymous classes, so those match.
        val name = clazz.simpleName
        return name.isEmpty()
    }
}
