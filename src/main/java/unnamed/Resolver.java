package unnamed;

/**
 * Works out the value of a Source.
 */
public interface Resolver {
}
