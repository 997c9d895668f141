package unnamed;

import android.graphics.Bitmap;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayDeque;

/**
 * Decodes an InputStream source through the Downsampler. handles accepts every source and options.
 */
public final class StreamDecoder implements ResourceDecoder {

    public final Downsampler registry;
    public final ObjectCache arrayPool;

    public StreamDecoder(Downsampler registry, ObjectCache arrayPool) {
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
        // The source must be an InputStream; any other object throws ClassCastException here.
        InputStream is = ((InputStream) source);
        final boolean ownsStream;
        final RecyclableBufferedInputStream bufferedStream;
        // A stream that is already buffered belongs to the caller, so this method never releases
        // it.
        if (is instanceof RecyclableBufferedInputStream) {
            bufferedStream = (RecyclableBufferedInputStream) is;
            ownsStream = false;
        } else {
            bufferedStream = new RecyclableBufferedInputStream(is, arrayPool);
            ownsStream = true;
        }

        // Reuse a pooled wrapper when one is available
        ArrayDeque queue = ExceptionCatchingInputStream.QUEUE;
        ExceptionCatchingInputStream exceptionCatchingInputStream;
        // The wrapper deque is static and shared, so it is only polled under its own lock.
        synchronized (queue) {
            exceptionCatchingInputStream = (ExceptionCatchingInputStream) queue.poll();
        }
        if (exceptionCatchingInputStream == null) {
            exceptionCatchingInputStream = new ExceptionCatchingInputStream();
        }
        exceptionCatchingInputStream.wrapped = bufferedStream;
        // Read failures are stored on the wrapper and rethrown later from
        // DecodeCallback.onResourceReady.
        MarkEnforcingInputStream invalidatingStream = new MarkEnforcingInputStream(exceptionCatchingInputStream);
        DecodeCallback callbacks = new DecodeCallback(bufferedStream, exceptionCatchingInputStream);
        try {
            return registry.decode(new ImageReader.InputStreamImageReader(registry.arrayPool, invalidatingStream, registry.parsers), width, height, options,
                    callbacks);
        } finally {
            // Runs whether decoding returns or throws, so the wrapper is always released.
            exceptionCatchingInputStream.release();
            // Only a buffer created in this call is released.
            if (ownsStream) {
                bufferedStream.release();
            }
        }
    }

    @Override
    public final boolean handles(
            Object source,
            Options options) {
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
        public final void onResourceReady(Bitmap bitmap, BitmapPool bitmapPool) {
            // A failed read gives the decoded bitmap back to the pool before the exception is
            // thrown.
            IOException e = pool.exception;
            if (e != null) {
                if (bitmap != null) {
                    bitmapPool.put(bitmap);
                }
                // The callback interface declares no checked exceptions
                throw sneakyThrow(e);
            }
        }

        @Override
        public final void markStreamComplete() {
            // Widens markLimit to the whole current buffer while holding the stream's lock.
            synchronized (stream) {
                stream.markLimit = stream.buf.length;
            }
        }

        /**
         * The unchecked cast lets a checked exception pass undeclared. The return type lets
         * callers write throw.
         */
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
