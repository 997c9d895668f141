package unnamed

import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda

/**
 * The subject argument is ignored, so the result depends only on the captured element.
 */
class KnownKeyPredicate(
    @JvmField val element: KeyedElement
) : Lambda<Boolean>(1), Function1<CheckSubject, Boolean> {
    // True when the key of the captured element is present in the registry map.
    override fun invoke(it: CheckSubject): Boolean {
        val keyMap = KeyRegistry.keyMap
        val key = KeyUtils.keyOf(this.element)
        return keyMap.containsKey(key)
    }
}
