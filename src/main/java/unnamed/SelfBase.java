package unnamed;

/**
 * A base whose type argument is the subclass itself.
 */
public abstract class SelfBase<T extends SelfBase<T>> {
}
