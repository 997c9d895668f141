/*
 * Defines disk-cache policies as abstract predicates over where data came from and how it was
 * encoded. Three ready-made policies are published as constants and built in the static
 * initializer. Each policy answers four questions: whether raw data may be written, whether a
 * decoded resource may be written, and whether cached data or cached resources may be read.
 * Callers pick a constant and query it; no state is shared or changed between calls.
 */
package unnamed;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.EncodeStrategy;

public abstract class CacheStrategy {
    public static final CacheStrategy EMPTY_STRATEGY;
    public static final CacheStrategy DATA;
    public static final CacheStrategy AUTO;

    /**
     * Decides whether a decoded resource from the given source may be written to the resource
     * cache; of the published constants, only AUTO looks at the boolean.
     */
    public abstract boolean isResourceCacheable(boolean bl, DataSource dataSource, EncodeStrategy transformStage);

    /**
     * Decides whether raw data fetched from the given source may be written to the data cache.
     */
    public abstract boolean isDataCacheable(DataSource dataSource);

    /**
     * Whether this policy allows reading previously cached source data.
     */
    public abstract boolean readsCachedData();

    public abstract boolean readsCachedResource();

    static {
        new CacheStrategy(){

            @Override
            public final boolean isResourceCacheable(boolean bl, DataSource dataSource, EncodeStrategy transformStage) {
                return dataSource != DataSource.RESOURCE_DISK_CACHE && dataSource != DataSource.MEMORY_CACHE;
            }

            @Override
            public final boolean isDataCacheable(DataSource dataSource) {
                return dataSource == DataSource.REMOTE;
            }

            @Override
            public final boolean readsCachedData() {
                return true;
            }

            @Override
            public final boolean readsCachedResource() {
                return true;
            }
        };
        // Caches nothing and reads nothing: every predicate returns false whatever the input.
        EMPTY_STRATEGY = new CacheStrategy(){

            @Override
            public final boolean isResourceCacheable(boolean bl, DataSource dataSource, EncodeStrategy transformStage) {
                return false;
            }

            @Override
            public final boolean isDataCacheable(DataSource dataSource) {
                return false;
            }

            @Override
            public final boolean readsCachedData() {
                return false;
            }

            @Override
            public final boolean readsCachedResource() {
                return false;
            }
        };
        // Keeps only raw data. It stores data unless it already came from the data disk cache or
        // from memory, so REMOTE or LOCAL data is stored, and it never stores resources.
        DATA = new CacheStrategy(){

            @Override
            public final boolean isResourceCacheable(boolean bl, DataSource dataSource, EncodeStrategy transformStage) {
                return false;
            }

            @Override
            public final boolean isDataCacheable(DataSource dataSource) {
                return dataSource != DataSource.DATA_DISK_CACHE && dataSource != DataSource.MEMORY_CACHE;
            }

            @Override
            public final boolean readsCachedData() {
                return true;
            }

            @Override
            public final boolean readsCachedResource() {
                return false;
            }
        };
        new CacheStrategy(){

            @Override
            public final boolean isResourceCacheable(boolean bl, DataSource dataSource, EncodeStrategy transformStage) {
                return dataSource != DataSource.RESOURCE_DISK_CACHE && dataSource != DataSource.MEMORY_CACHE;
            }

            @Override
            public final boolean isDataCacheable(DataSource dataSource) {
                return false;
            }

            @Override
            public final boolean readsCachedData() {
                return false;
            }

            @Override
            public final boolean readsCachedResource() {
                return true;
            }
        };
        // Stores raw data only when it was fetched remotely. Stores a resource only when it was
        // transformed and came from LOCAL, or from the data disk cache with the flag set.
        AUTO = new CacheStrategy(){

            @Override
            public final boolean isResourceCacheable(boolean bl, DataSource dataSource, EncodeStrategy transformStage) {
                // Because && binds tighter than ||, this reads as ((bl && DATA_DISK_CACHE) ||
                // LOCAL) && TRANSFORMED. LOCAL with TRANSFORMED gives true whatever bl is, while
                // DATA_DISK_CACHE with bl false gives false.
                return (bl && dataSource == DataSource.DATA_DISK_CACHE || dataSource == DataSource.LOCAL)
                        && transformStage == EncodeStrategy.TRANSFORMED;
            }

            @Override
            public final boolean isDataCacheable(DataSource dataSource) {
                return dataSource == DataSource.REMOTE;
            }

            @Override
            public final boolean readsCachedData() {
                return true;
            }

            @Override
            public final boolean readsCachedResource() {
                return true;
            }
        };
    }
}
