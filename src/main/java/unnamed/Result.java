package unnamed;

/**
 * What a Resolver works a Source's value out to.
 */
public interface Result {
}
