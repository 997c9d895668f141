/*
 * An Element that also exposes a fallback, optionality and Kotlin type, and can be combined with a
 * Spec.
 */
package unnamed;

import kotlin.reflect.jvm.internal.impl.types.KotlinType;

public interface TypedElement extends Element {

    Fallback getFallback();

    boolean isOptional();

    KotlinType getType();

    TypedElement withSpec(Spec spec);
}
