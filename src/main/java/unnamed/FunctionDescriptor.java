/*
 * Function view of a Kotlin reflection callable that adds suspend and containing-class queries and
 * redeclares the type parameters and return type.
 */
package unnamed;

import kotlin.reflect.jvm.internal.impl.descriptors.CallableDescriptor;
import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor;
import kotlin.reflect.jvm.internal.impl.descriptors.TypeParameterDescriptor;
import kotlin.reflect.jvm.internal.impl.types.KotlinType;
import kotlin.reflect.jvm.internal.impl.types.TypeSubstitutor;
import java.util.List;

public interface FunctionDescriptor extends CallableDescriptor {

    /**
     * substitute and getOriginal both return this interface, so results need no cast.
     */
    FunctionDescriptor substitute(TypeSubstitutor substitutor);

    ClassDescriptor getContainingClass();

    boolean isSuspend();

    @Override
    List<TypeParameterDescriptor> getTypeParameters();

    @Override
    KotlinType getReturnType();

    FunctionDescriptor getOriginal();
}
