/*
 * Declares a cloneable generic type whose bind entry point takes an index and a data binding.
 */
package unnamed;

import androidx.databinding.ViewDataBinding;

public class BindingTarget<C, T, A> implements Cloneable {
    public final void bind(int i, ViewDataBinding viewDataBinding) {
        throw null;
    }
}
