package unnamed;

/**
 * A key under which a cache keeps an entry; keys are told apart by equals and hashCode.
 */
public abstract class CacheKey {
}
