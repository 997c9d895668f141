/*
 * A one-argument Kotlin function: invoking it with a Declaration calls onPaySuccessSure on the
 * stored target, passing the stored item first and the argument second, then returns Unit.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class EventDispatcher implements Function1 {
    public final DescriptorBase target;
    public final Declaration item;

    public EventDispatcher(DescriptorImpl descriptorBase, Declaration declaration) {
        this.target = descriptorBase;
        this.item = declaration;
    }

    @Override
    public final Object invoke(Object obj) {
        Declaration declaration = (Declaration) obj;
        this.target.onPaySuccessSure(this.item, declaration);
        return Unit.INSTANCE;
    }
}
