package unnamed;

import java.util.Collection;
import java.util.List;

/**
 * Class-level view of a declaration, with its scopes, constructors, kind, companion, sealed
 * subclasses and flags such as inline, data and fun.
 */
public interface ClassDescriptor extends ClassifierDescriptor, DeclarationDescriptor {

    /**
     * This scope getter takes a TypeRefiner, unlike the unsubstituted getters below.
     */
    MemberScope getMemberScope(TypeRefiner typeRefiner);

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

    Collection<ConstructorDescriptor> getConstructors();

    ConstructorDescriptor getPrimaryConstructor();

    ClassKind getKind();

    @Override
    Visibility getVisibility();

    @Override
    ContainingDeclaration getContainingDeclaration();

    ClassDescriptor getOriginal();

    SimpleType getDefaultType();

    @Override
    ReceiverParameterDescriptor getThisAsReceiverParameter();

    Collection<ClassDescriptor> getSealedSubclasses();

    @Override
    SourceElement getSource();
}
