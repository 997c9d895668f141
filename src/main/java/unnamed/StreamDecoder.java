/*
 * Decodes an InputStream source into a Glide bitmap Resource through a Downsampler. decode stacks
 * three wrappers: a buffered stream, an exception-catching stream that records read errors, and a
 * mark-enforcing stream. It passes a DecodeCallback holding the first two, then releases them when
 * decoding ends. The callback fixes the buffer's mark limit once bounds are read and rethrows any
 * recorded read error after decoding.
 */
package unnamed;

import android.graphics.Bitmap;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.Downsampler;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;
import com.bumptech.glide.util.ExceptionCatchingInputStream;
import com.bumptech.glide.util.MarkEnforcingInputStream;

import java.io.IOException;
import java.io.InputStream;

public final class StreamDecoder implements ResourceDecoder {

    public final Downsampler registry;
    /**
     * Supplies the byte buffers for any RecyclableBufferedInputStream that decode creates itself.
     */
    public final ArrayPool arrayPool;

    public StreamDecoder(Downsampler registry, ArrayPool arrayPool) {
        this.registry = registry;
        this.arrayPool = arrayPool;
    }

    @Override
    public final Resource decode(
            Object source,
            int width,
            int height,
            Options options)
            throws IOException {
        InputStream is = ((InputStream) source);
        final boolean ownsStream;
        final RecyclableBufferedInputStream bufferedStream;
        // A stream that is already buffered belongs to the caller and is not released here;
        // otherwise one is created and must be released in the finally block.
        if (is instanceof RecyclableBufferedInputStream) {
            bufferedStream = (RecyclableBufferedInputStream) is;
            ownsStream = false;
        } else {
            bufferedStream = new RecyclableBufferedInputStream(is, arrayPool);
            ownsStream = true;
        }

        // Reuses a pooled wrapper when one is available.
        ExceptionCatchingInputStream exceptionCatchingInputStream = ExceptionCatchingInputStream.obtain(bufferedStream);
        // Keeps the decoder from reading past the mark limit, so it can still reset to the marked
        // position.
        MarkEnforcingInputStream invalidatingStream = new MarkEnforcingInputStream(exceptionCatchingInputStream);
        DecodeCallback callbacks = new DecodeCallback(bufferedStream, exceptionCatchingInputStream);
        try {
            return registry.decode(invalidatingStream, width, height, options, callbacks);
        } finally {
            // Runs on success and failure alike, returning the pooled wrapper and, only when
            // decode created it, the buffered stream's buffer.
            exceptionCatchingInputStream.release();
            if (ownsStream) {
                bufferedStream.release();
            }
        }
    }

    @Override
    public final boolean handles(
            Object source,
            Options options) {
        // Claims any source; decode casts every source to InputStream.
        return true;
    }

    public static final class DecodeCallback
            implements Downsampler.DecodeCallbacks {

        public final RecyclableBufferedInputStream stream;
        public final ExceptionCatchingInputStream pool;

        public DecodeCallback(RecyclableBufferedInputStream stream, ExceptionCatchingInputStream pool) {
            this.stream = stream;
            this.pool = pool;
        }

        @Override
        public final void onDecodeComplete(BitmapPool bitmapPool, Bitmap bitmap) {
            // The catching stream stores a read IOException instead of throwing it, so the decoder
            // may finish on truncated data; checking here reports it.
            IOException e = pool.getException();
            if (e != null) {
                if (bitmap != null) {
                    // A bitmap decoded from a failed read is discarded, so it goes back to the
                    // pool for reuse.
                    bitmapPool.put(bitmap);
                }
                // The callback interface declares no checked exceptions
                throw sneakyThrow(e);
            }
        }

        @Override
        public final void onObtainBounds() {
            // Called once bounds are read; fixes the buffered stream's mark limit so later reads
            // do not keep enlarging its buffer.
            stream.fixMarkLimit();
        }

        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
