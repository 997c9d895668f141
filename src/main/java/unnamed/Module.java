package unnamed;

/**
 * A module whose declarations descriptors describe.
 */
public interface Module {
}
