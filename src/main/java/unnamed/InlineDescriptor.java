/*
 * Combines ResultProvider and JavaModifierListOwner, adding a member scope and external, expect
 * and inline flags, and redeclaring getVisibility.
 */
package unnamed;

import kotlin.reflect.jvm.internal.impl.descriptors.Visibility;
import kotlin.reflect.jvm.internal.impl.load.java.structure.JavaModifierListOwner;

public interface InlineDescriptor extends ResultProvider, JavaModifierListOwner {

    Scope getMemberScope();

    @Override
    Visibility getVisibility();

    boolean isExternal();

    boolean isExpect();

    boolean isInline();

}
