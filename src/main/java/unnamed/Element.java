package unnamed;

/**
 * An element of a declaration.
 */
public interface Element {
}
