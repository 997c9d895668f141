package unnamed;

import android.graphics.Bitmap;

/**
 * Hands out bitmaps of a size and config, and takes back those no longer drawn.
 */
public interface BitmapPool {
    void recycle(Bitmap toRecycle);

    Bitmap createBitmap(int width, int height, Bitmap.Config config);

    void clearMemory();

    void trimMemory(int level);

    Bitmap getDirty(int width, int height, Bitmap.Config config);
}
