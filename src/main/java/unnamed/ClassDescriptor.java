/*
 * Narrows the Kotlin reflection library's class descriptor interface by redeclaring its queries
 * for scopes, kind, flags, constructors and related declarations. getCompanionObject and
 * getOriginal return this interface rather than the library one, so callers can chain them without
 * casts. It adds no state or behaviour of its own.
 */
package unnamed;

import kotlin.reflect.jvm.internal.impl.descriptors.ClassConstructorDescriptor;
import kotlin.reflect.jvm.internal.impl.descriptors.ClassKind;
import kotlin.reflect.jvm.internal.impl.descriptors.DeclarationDescriptor;
import kotlin.reflect.jvm.internal.impl.descriptors.DescriptorVisibility;
import kotlin.reflect.jvm.internal.impl.descriptors.ReceiverParameterDescriptor;
import kotlin.reflect.jvm.internal.impl.descriptors.SourceElement;
import kotlin.reflect.jvm.internal.impl.descriptors.TypeParameterDescriptor;
import kotlin.reflect.jvm.internal.impl.resolve.scopes.MemberScope;
import kotlin.reflect.jvm.internal.impl.types.SimpleType;
import kotlin.reflect.jvm.internal.impl.types.checker.KotlinTypeRefiner;
import java.util.Collection;
import java.util.List;

public interface ClassDescriptor extends kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor {

    /**
     * This scope getter takes a KotlinTypeRefiner, unlike the unsubstituted getters below.
     */
    MemberScope getMemberScope(KotlinTypeRefiner typeRefiner);

    MemberScope getUnsubstitutedMemberScope();

    MemberScope getStaticScope();

    MemberScope getUnsubstitutedInnerClassesScope();

    ClassDescriptor getCompanionObject();

    @Override
    List<TypeParameterDescriptor> getDeclaredTypeParameters();

    boolean isInline();

    boolean isExpect();

    boolean isData();

    boolean isFun();

    Collection<ClassConstructorDescriptor> getConstructors();

    ClassConstructorDescriptor getPrimaryConstructor();

    ClassKind getKind();

    @Override
    DescriptorVisibility getVisibility();

    @Override
    DeclarationDescriptor getContainingDeclaration();

    ClassDescriptor getOriginal();

    SimpleType getDefaultType();

    @Override
    ReceiverParameterDescriptor getThisAsReceiverParameter();

    /**
     * Elements are typed as the library descriptor, not this interface, so treating them as this
     * type needs an explicit cast.
     */
    Collection<kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor> getSealedSubclasses();

    @Override
    SourceElement getSource();
}
