/*
 * A concrete SelfBase subclass that gives itself as SelfBase's type argument.
 */
package unnamed;

public final class SelfTyped extends SelfBase<SelfTyped> {
    public SelfTyped() {

    }
}
