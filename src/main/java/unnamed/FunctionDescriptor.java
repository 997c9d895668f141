package unnamed;

import java.util.List;

public interface FunctionDescriptor extends CallableDescriptor {

    /**
     * Substitution returns a FunctionDescriptor, keeping the result typed as a function.
     */
    FunctionDescriptor substitute(TypeSubstitutor substitutor);

    ClassDescriptor getContainingClass();

    boolean isSuspend();

    @Override
    List<TypeParameterDescriptor> getTypeParameters();

    @Override
    TypeToken2 getReturnType();

    DeclarationDescriptor getOriginal();
}
