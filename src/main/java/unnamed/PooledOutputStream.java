/*
 * An OutputStream that buffers writes into a byte array borrowed from an ObjectCache. It sends the
 * array to the wrapped stream each time it fills and passes large writes straight through. On
 * close it flushes, closes the wrapped stream and returns the array to the cache, so the stream
 * must not be written to after close.
 */
package unnamed;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class PooledOutputStream extends OutputStream {

    /**
     * Borrowed from pool, and set to null once close has returned it.
     */
    public byte[] buffer;
    /**
     * Pending bytes at the front of buffer; between calls this stays below buffer.length, because
     * a full buffer is sent at once.
     */
    public int count;
    public final OutputStream out;
    public final ObjectCache pool;


    public PooledOutputStream(FileOutputStream out, ObjectCache pool) {
        this.out = out;
        this.pool = pool;
        // Every capacity check below uses buffer.length rather than this requested size.
        this.buffer = (byte[]) pool.create(byte[].class, 65536);
    }

    @Override
    public final void close() throws IOException {
        OutputStream out = this.out;
        try {
            // out is closed in finally even if flush throws, but the buffer goes back to the pool
            // only when flush and close both succeed.
            flush();
        } finally {
            out.close();
        }
        byte[] buffer = this.buffer;
        if (buffer != null) {
            pool.put(buffer);
            this.buffer = null;
        }
    }

    @Override
    public final void flush() throws IOException {
        int count = this.count;
        OutputStream out = this.out;
        // Pending bytes are drained before out is flushed; with nothing pending, only out.flush is
        // called.
        if (count > 0) {
            out.write(buffer, 0, count);
            this.count = 0;
        }
        out.flush();
    }

    @Override
    public final void write(int value) throws IOException {
        byte[] buffer = this.buffer;
        int count = this.count;
        int new_count = count + 1;
        this.count = new_count;

        buffer[count] = (byte) value;
        if (new_count == buffer.length && new_count > 0) {
            out.write(buffer, 0, new_count);
            this.count = 0;
        }
    }

    @Override
    public final void write(byte[] buffer) throws IOException {
        write(buffer, 0, buffer.length);
    }

    @Override
    public final void write(byte[] buffer, int offset, int length) throws IOException {
        int written = 0;
        // A do-while, so a zero length still makes one pass that copies nothing.
        do {
            int remaining = length - written;
            int current_offset = offset + written;
            int count = this.count;

            OutputStream out = this.out;
            // With nothing pending and at least a full buffer's worth left, the rest bypasses the
            // copy: e.g. 100000 bytes on an empty 65536-byte buffer go to out in one call.
            if (count == 0 && remaining >= this.buffer.length) {
                out.write(buffer, current_offset, remaining);
                return;
            }

            // Otherwise it copies what fits. For example, with count 60000 and 10000 remaining it
            // copies 5536 and sends the full buffer, and the next pass copies the other 4464 into
            // the now empty buffer.
            int copy_length = Math.min(remaining, this.buffer.length - count);
            int current_count = this.count;
            System.arraycopy(buffer, current_offset, this.buffer, current_count, copy_length);
            int new_count = this.count + copy_length;
            this.count = new_count;
            written += copy_length;

            byte[] buf = this.buffer;
            if (new_count == buf.length && new_count > 0) {
                out.write(buf, 0, new_count);
                this.count = 0;
            }
        } while (written < length);
    }
    
}
