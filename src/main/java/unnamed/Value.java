package unnamed;

/**
 * A value as a Source holds it.
 */
public interface Value {
}
