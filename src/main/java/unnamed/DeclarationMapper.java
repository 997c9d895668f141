package unnamed;

import kotlin.reflect.jvm.internal.impl.descriptors.CallableMemberDescriptor;
import kotlin.jvm.functions.Function1;

public final class DeclarationMapper implements Function1 {

    @Override
    public final Object invoke(Object obj) {
        // Only casts; a non-CallableMemberDescriptor argument throws ClassCastException, and null passes
        // through.
        return (CallableMemberDescriptor) obj;
    }

}
