/*
 * A Gson adapter that reads a JSON number, or a numeric string, as a Long and writes any Number as
 * a quoted JSON string built from toString; null maps to JSON null both ways.
 */
package unnamed;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public final class NumberAdapter extends TypeAdapter {

    @Override
    public final Object read(JsonReader reader) throws IOException {
        Long result;
        JsonToken token = reader.peek();
        if (token == JsonToken.NULL) {
            reader.nextNull();
            result = null;
        } else {
            // nextLong also accepts quoted numbers and exact values such as 1.0, while 1.5 or an
            // out-of-range value throws NumberFormatException.
            result = reader.nextLong();
        }
        return result;
    }

    @Override
    public final void write(JsonWriter writer, Object value) throws IOException {
        Number number = (Number) value;
        if (number == null) {
            writer.nullValue();
        } else {
            // This writes a string, not a bare number: 42 becomes "42" and a Double 1.5 becomes
            // "1.5".
            writer.value(number.toString());
        }
    }

}
