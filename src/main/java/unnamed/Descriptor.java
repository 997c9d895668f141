package unnamed;

/**
 * A declaration as a module describes it.
 */
public interface Descriptor {
}
