/*
 * Specializes BitmapDecoder for Bitmap values and gives each instance its own BitmapPoolAdapter.
 */
package unnamed;

import android.graphics.Bitmap;

public final class BitmapTarget extends BitmapDecoder<Bitmap> {
    public final BitmapPoolAdapter pool2 = new BitmapPoolAdapter();
}
