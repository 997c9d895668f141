/*
 * Zero-argument function that reads the owner's annotations only when invoked, then resolves them
 * against the captured context.
 */
package unnamed

import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

class AnnotationsResolveFunction(
    @JvmField val receiverValue: ResolveContext,
    @JvmField val annotated: AnnotatedOwner
) : Lambda<Any?>(0), Function0<Any?> {
    override fun invoke(): Any? {
        val value = this.annotated.getAnnotations()
        return AnnotationResolver.resolve(this.receiverValue, value)
    }
}
