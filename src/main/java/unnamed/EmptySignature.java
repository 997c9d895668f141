/*
 * Stateless cache key: every EmptySignature equals every other and hashes to the class's hash, so
 * INSTANCE can stand in for any new one.
 */
package unnamed;

public final class EmptySignature extends CacheKey {
    public static final EmptySignature INSTANCE = new EmptySignature();

    @Deprecated
    public EmptySignature()  {
    }

    @Override
    public boolean equals(Object o) {
        return o == this || o instanceof EmptySignature;
    }

    @Override
    public int hashCode() {
        return EmptySignature.class.hashCode();
    }
}
