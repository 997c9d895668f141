/*
 * Adds one copy operation to a callable member descriptor. It takes extension and dispatch
 * receiver types, a raw list of context receivers and a raw Pair, and returns this same interface.
 */
package unnamed;

import kotlin.reflect.jvm.internal.impl.descriptors.CallableMemberDescriptor;
import kotlin.reflect.jvm.internal.impl.types.KotlinType;
import java.util.ArrayList;

import kotlin.Pair;

public interface FunctionCopier extends CallableMemberDescriptor {

    FunctionCopier copy( KotlinType extensionReceiverParameter,
                         ArrayList contextReceiverParameters,
                         KotlinType dispatchReceiverParameter,
                         Pair initialSignatureFunctions );
}
