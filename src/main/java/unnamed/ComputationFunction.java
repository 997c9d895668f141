/*
 * Each invoke call builds a new lazy value through StorageFactory.createLazy from the owner's
 * storage manager, an empty list, the default fallback and a no-locks LazyValue that wraps a
 * NestedComputation holding this function, so that computation can reach this object's owner and
 * computation fields.
 */
package unnamed;

import java.util.Collections;
import java.util.List;

import kotlin.jvm.functions.Function0;

public final class ComputationFunction implements Function0 {

    public final ClassNameUtils computation;
    public final Owner owner;


    public ComputationFunction(Owner owner, ClassNameUtils computation) {
        this.owner = owner;
        this.computation = computation;
    }

    @Override
    public final Object invoke() {
        ModuleRegistry.Default.Fallback fallback = ModuleRegistry.Default.fallback;
        StorageManager storage = owner.getStorage();
        List list = Collections.emptyList();
        NestedComputation lambda = new NestedComputation(this);
        ActionHolder noLocks = ActionHolder.NO_LOCKS;
        return StorageFactory.createLazy(list, fallback, new LazyValue(noLocks, lambda), storage, false);
    }

}
