/*
 * Exposes a Kotlin compiler type for any object that carries one.
 */
package unnamed;

import kotlin.reflect.jvm.internal.impl.types.KotlinType;

public interface Typed {

    KotlinType getType();

}
