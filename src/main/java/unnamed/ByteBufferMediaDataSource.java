/*
 * Serves an in-memory ByteBuffer to Android media readers. getSize reports the buffer's limit, and
 * readAt moves the buffer's position to the requested offset before copying out.
 */
package unnamed;

import android.media.MediaDataSource;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public final class ByteBufferMediaDataSource extends MediaDataSource {
    public final ByteBuffer buffer;

    public ByteBufferMediaDataSource(ByteBuffer buffer) {
        this.buffer = buffer;
    }

    @Override
    public int readAt(long position, byte[] buffer, int offset, int size) {
        // Offsets at or past the limit report end of data as -1, e.g. position 100 on a 100-byte
        // buffer.
        if (position >= getSize()) {
            return -1;
        } else {
            ((Buffer) this.buffer).position((int) position);
            // Reads near the end are cut short to what remains.
            int toRead = Math.min(size, this.buffer.remaining());
            this.buffer.get(buffer, offset, toRead);
            return toRead;
        }
    }

    @Override
    public long getSize() {
        return this.buffer.limit();
    }

    @Override
    public void close() {
    }
}
