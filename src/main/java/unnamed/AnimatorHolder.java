package unnamed;

/**
 * Holds the animator of a view.
 */
public interface AnimatorHolder {
}
