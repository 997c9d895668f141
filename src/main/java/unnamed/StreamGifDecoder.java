/*
 * Glide decoder that turns an InputStream into an animated GifDrawable. handles accepts the stream
 * only when animation is not disabled and the header parsers identify a GIF. decode reads the full
 * stream into a byte array, wraps it as a ByteBuffer and hands it, with the requested size and
 * options, to the ByteBuffer GIF decoder.
 */
package unnamed;

import android.util.Log;

import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.ImageHeaderParserUtils;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.resource.gif.ByteBufferGifDecoder;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.load.resource.gif.GifOptions;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

public final class StreamGifDecoder implements ResourceDecoder<InputStream, GifDrawable> {
    public final List<ImageHeaderParser> parsers;
    public final ResourceDecoder<ByteBuffer, GifDrawable> frameDecoder;
    public final ArrayPool arrayPool;

    public StreamGifDecoder(List<ImageHeaderParser> parsers, ByteBufferGifDecoder frameDecoder,
                     ArrayPool arrayPool) {
        this.parsers = parsers;
        this.frameDecoder = frameDecoder;
        this.arrayPool = arrayPool;
    }

    @Override
    public boolean handles(InputStream source, Options options) throws IOException {
        boolean handles;
        // When DISABLE_ANIMATION is set, the stream is rejected without reading its header.
        if (options.get(GifOptions.DISABLE_ANIMATION)) {
            handles = false;
        } else {
            handles = ImageHeaderParserUtils.getType(parsers, source, arrayPool)
                    == ImageHeaderParser.ImageType.GIF;
        }
        return handles;
    }

    @Override
    public Resource<GifDrawable> decode(InputStream source, int width, int height, Options options) throws IOException {
        byte[] data = inputStreamToBytes(source);
        Resource<GifDrawable> result;
        // A failed read gives a null resource rather than an exception.
        if (data == null) {
            result = null;
        } else {
            ByteBuffer byteBuffer = ByteBuffer.wrap(data);
            // Width, height and options pass unchanged to the wrapped decoder.
            result = frameDecoder.decode(byteBuffer, width, height, options);
        }
        return result;
    }

    // Reads the whole stream into memory; returns null if reading fails.
    private static byte[] inputStreamToBytes(InputStream is) {
        // Chunks of up to 16384 bytes are copied until read returns -1; e.g. a 40000-byte stream
        // takes reads of 16384, 16384 and 7232 bytes when each read fills its chunk.
        ByteArrayOutputStream buffer = new ByteArrayOutputStream(16384);
        try {
            byte[] data = new byte[16384];
            while (true) {
                int nRead = is.read(data);
                if (nRead == -1) {
                    break;
                }
                buffer.write(data, 0, nRead);
            }
            buffer.flush();
        } catch (IOException e) {
            // Priority 5 is Log.WARN, so the warning is written only when that level is enabled
            // for this tag.
            if (Log.isLoggable("StreamGifDecoder", 5)) {
                Log.w("StreamGifDecoder", "Error reading data from stream", e);
            }
            return null;
        }
        return buffer.toByteArray();
    }
}
