package unnamed;

/**
 * What an element stands for when it has no value of its own.
 */
public interface Fallback {
}
