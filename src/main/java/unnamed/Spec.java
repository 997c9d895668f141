package unnamed;

/**
 * The specification an element is redone with.
 */
public interface Spec {
}
