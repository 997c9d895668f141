package unnamed;

/**
 * Holds the disk cache's settings.
 */
public final class CacheConfigHolder {

    /**
     * Gives the disk cache's place and name.
     */
    public interface DiskCacheFactory {
    }
}
