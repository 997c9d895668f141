package unnamed;

/**
 * A value of a JSON tree, told apart from another by equals and hashCode.
 */
public abstract class Key {
}
