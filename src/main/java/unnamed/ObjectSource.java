package unnamed;

/**
 * Gives a new instance on each call to get.
 */
public interface ObjectSource {
    Object get();
}
