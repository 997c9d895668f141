/*
 * A zero-argument property reference on the Kotlin runtime's PropertyReference0, whose value is
 * read through the reflective getter. The constructors pass the owner class, name, signature and
 * flags on to the superclass, and two of them bind no receiver.
 */
package unnamed

import kotlin.jvm.internal.CallableReference
import kotlin.jvm.internal.ClassBasedDeclarationContainer
import kotlin.jvm.internal.PropertyReference0 as PropertyReference
import kotlin.reflect.KClass
import kotlin.reflect.KDeclarationContainer

open class PropertyRefImpl : PropertyReference {
    /**
     * The owner must be class-based or the cast throws; flags become 1 for owners that are not a
     * KClass and 0 for classes.
     */
    constructor(owner: KDeclarationContainer, name: String, signature: String) :
            super(
                    CallableReference.NO_RECEIVER,
                    (owner as ClassBasedDeclarationContainer).jClass,
                    name,
                    signature,
                    if (owner !is KClass<*>) 1 else 0
            )

    /**
     * Reads the value by calling the getter with no arguments.
     */
    override fun get(): Any? {
        return getter.call()
    }

    @SinceKotlin(version = "1.4")
    constructor(owner: Class<*>, name: String, signature: String, flags: Int) :
            super(CallableReference.NO_RECEIVER, owner, name, signature, flags)

    @SinceKotlin(version = "1.4")
    constructor(receiver: Any?, owner: Class<*>, name: String, signature: String, flags: Int) :
            super(receiver, owner, name, signature, flags)
}
