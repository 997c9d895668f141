package unnamed;

/**
 * Something a value comes from.
 */
public interface Source {
}
