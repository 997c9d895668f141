/*
 * Decodes an ImageDecoder source into a bitmap resource. The constructor attaches every instance
 * to one shared DecoderConfigState, created lazily under a class lock. decode forwards to
 * decodeSource, which reads format, downsampling, hardware and color-space choices from the
 * options and passes them to a header listener that ImageDecoder calls while decoding. The decoded
 * bitmap is wrapped together with the subclass's bitmap pool, so decodeSource only works when the
 * instance is a BitmapImageDecoder.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.ImageDecoder;
import android.util.Log;

import java.io.IOException;

public abstract class BitmapDecoder<T> implements ResourceDecoder {
    public final DecoderConfigState pool;

    public BitmapDecoder() {
        // Double-checked lazy creation: the unlocked check skips the lock once the instance
        // exists, and the locked recheck stops two threads from both creating one.
        if (DecoderConfigState.instance == null) {
            synchronized (DecoderConfigState.class) {
                if (DecoderConfigState.instance == null) {
                    DecoderConfigState.instance = new DecoderConfigState();
                }
            }
        }
        this.pool = DecoderConfigState.instance;
    }

    @Override
    public final boolean handles(Object obj, Options options) {
        // Accepts every input; the cast throws ClassCastException for anything other than an
        // ImageDecoder.Source.
        ImageDecoder.Source source = (ImageDecoder.Source) obj;
        return true;
    }

    @Override
    public final Resource decode(Object obj, int i, int i2, Options options) throws IOException {
        return decodeSource((ImageDecoder.Source) obj, i, i2, options);
    }

    public final BitmapResource decodeSource(ImageDecoder.Source source, int i, int i2, Options options) throws IOException {
        DecodeFormat decodeFormat = options.get(Downsampler.DECODE_FORMAT);
        DownsampleStrategy downsampleStrategy = options.get(DownsampleStrategy.OPTION);
        Option<Boolean> allowHardwareConfig = Downsampler.ALLOW_HARDWARE_CONFIG;
        // A missing hardware option counts as false.
        boolean z = options.get(allowHardwareConfig) != null && options.get(allowHardwareConfig).booleanValue();
        PreferredColorSpace preferredColorSpace = options.get(Downsampler.PREFERRED_COLOR_SPACE);
        HeaderDecodedListener listener = new HeaderDecodedListener(this, i, i2, z, decodeFormat, downsampleStrategy, preferredColorSpace);
        // Throws ClassCastException unless the concrete subclass is BitmapImageDecoder, whose pool
        // backs the returned resource.
        BitmapImageDecoder bitmapImageDecoder = (BitmapImageDecoder) this;
        Bitmap decodeBitmap = ImageDecoder.decodeBitmap(source, listener);
        // Level 2 is Log.VERBOSE, so the requested and decoded sizes are built only when verbose
        // logging is enabled for this tag.
        if (Log.isLoggable("BitmapImageDecoder", 2)) {
            StringBuilder sb = new StringBuilder("Decoded [");
            sb.append(decodeBitmap.getWidth());
            sb.append("x");
            sb.append(decodeBitmap.getHeight());
            sb.append("] for [");
            sb.append(i);
            sb.append("x");
            sb.append(i2);
            sb.append("]");
            Log.v("BitmapImageDecoder", sb.toString());
        }
        return new BitmapResource(decodeBitmap, bitmapImageDecoder.bitmapPool);
    }
}
