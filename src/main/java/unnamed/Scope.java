package unnamed;

/**
 * The members a declaration holds.
 */
public interface Scope {
}
