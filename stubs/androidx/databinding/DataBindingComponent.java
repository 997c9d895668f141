/*
 * Stand-in for androidx.databinding.DataBindingComponent, which the data-binding compiler
 * generates for an app's instance binding adapters. This app's adapters are all static, so it
 * holds none.
 */
package androidx.databinding;

public interface DataBindingComponent {
}
