package unnamed;

/**
 * Cache contract to acquire, put back, trim, clear or create objects by class and flags.
 */
public interface ObjectCache {
    public abstract void clear();
    public abstract Object acquire();
    public abstract void trim(int n);
    public abstract <T> void put(T o);
    public abstract Object create(Class clz, int flags);
}
