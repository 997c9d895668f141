/*
 * Disk cache factory that keeps a context and a fixed cache name for the cache configuration
 * holder.
 */
package unnamed;

import android.content.Context;

public final class ImageDiskCacheFactory implements CacheConfigHolder.DiskCacheFactory {
    public final Context context;
    public final String diskCacheName;

    public ImageDiskCacheFactory(Context context) {
        this.context = context;
        this.diskCacheName = "image_manager_disk_cache";
    }
}
