package unnamed;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.UnknownHostException;

/**
 * Wraps another adapter so that JSON null is handled here and the delegate only ever sees non-null
 * values.
 */
public final class NullSafeTypeAdapter extends JsonTypeAdapter<Object> {
    public final JsonTypeAdapter delegate;

    public NullSafeTypeAdapter(JsonTypeAdapter delegate) {
        this.delegate = delegate;
    }

    @Override
    public void write(JsonValueWriter writer, Object value) throws IOException {
        if (value == null) {
            writer.nullValue();
        } else {
            delegate.write(writer, value);
        }
    }

    @Override
    public Object read(JsonValueReader reader) throws MalformedURLException, UnknownHostException, JsonReadException {
        // The null token must be consumed so the reader moves past it before returning.
        if (reader.peek() == JsonTokenKind.NULL) {
            reader.nextNull();
            return null;
        } else {
            return delegate.read(reader);
        }
    }
}
