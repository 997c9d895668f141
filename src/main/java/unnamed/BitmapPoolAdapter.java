/*
 * Satisfies BitmapPool without pooling: every request, dirty or not, allocates a fresh Bitmap,
 * recycle frees the given bitmap at once, and both memory hooks do nothing.
 */
package unnamed;

import android.graphics.Bitmap;

public class BitmapPoolAdapter implements BitmapPool {
   @Override
   public void recycle(Bitmap toRecycle) {
      toRecycle.recycle();
   }

   @Override
   public final Bitmap createBitmap(int width, int height, Bitmap.Config config) {
      return Bitmap.createBitmap(width, height, config);
   }

   @Override
   public final void clearMemory() {
   }

   @Override
   public final void trimMemory(int level) {
   }

   @Override
   public final Bitmap getDirty(int width, int height, Bitmap.Config config) {
      return Bitmap.createBitmap(width, height, config);
   }
}
