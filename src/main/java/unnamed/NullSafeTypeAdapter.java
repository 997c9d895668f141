/*
 * Wraps a Gson TypeAdapter so that JSON null maps to Java null in both directions. Every non-null
 * value or token goes to the delegate, which never sees a null.
 */
package unnamed;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.UnknownHostException;

public final class NullSafeTypeAdapter extends TypeAdapter<Object> {
    public final TypeAdapter delegate;

    public NullSafeTypeAdapter(TypeAdapter delegate) {
        this.delegate = delegate;
    }

    @Override
    public void write(JsonWriter writer, Object value) throws IOException {
        if (value == null) {
            writer.nullValue();
        } else {
            delegate.write(writer, value);
        }
    }

    @Override
    public Object read(JsonReader reader) throws MalformedURLException, UnknownHostException, IOException {
        if (reader.peek() == JsonToken.NULL) {
            // The null token must be consumed before returning; otherwise the reader would still
            // be on it when the next value is read.
            reader.nextNull();
            return null;
        } else {
            return delegate.read(reader);
        }
    }
}
