/*
 * A Gson adapter for values whose declared type is plain Object. FACTORY hands it out only when
 * the requested raw type is Object. Reading recurses through arrays and objects and builds a tree
 * of ArrayList, LinkedTreeMap, String, Double, Boolean and null. Writing passes each non-null
 * value to the adapter Gson has for its runtime class.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.ArrayList;

@SuppressWarnings("unchecked")
public final class ObjectTypeAdapter extends TypeAdapter<Object> {
    public static final TypeAdapterFactory FACTORY =
            new TypeAdapterFactory() {
                @Override public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
                    // Returning null for any other type tells Gson to try its next factory.
                    return (TypeAdapter<T>) (type.getRawType() == Object.class ? new ObjectTypeAdapter(gson) : null);
                }
            };

    public final Gson gson;
    public ObjectTypeAdapter(Gson gson) {
        this.gson = gson;
    }

    @Override public final Object read(JsonReader in) throws IOException {
        switch (in.peek()) {
            case BEGIN_ARRAY:
                ArrayList object = new ArrayList();
                in.beginArray();
                while (in.hasNext()) {
                    // Each element recurses, so nested arrays and objects come back as nested
                    // lists and maps.
                    object.add(read(in));
                }
                in.endArray();
                return object;

            case BEGIN_OBJECT:
                LinkedTreeMap map = new LinkedTreeMap();
                in.beginObject();
                while (in.hasNext()) {
                    // Keys keep the order they were read in; a repeated name replaces the earlier
                    // value.
                    map.put(in.nextName(), read(in));
                }
                in.endObject();
                return map;

            case STRING:
                return in.nextString();

            case NUMBER:
                // Every JSON number becomes a Double, so 3 reads back as 3.0 and integers above
                // 2^53 lose precision.
                return in.nextDouble();

            case BOOLEAN:
                return in.nextBoolean();

            case NULL:
                in.nextNull();
                return null;

            default:
                // Names, end markers and end of document are not values at this point.
                throw new IllegalStateException();
        }
    }

    @Override public final void write(JsonWriter serializer, Object value) throws IOException {
        if (value == null) {
            serializer.nullValue();
            return;
        }

        Class p = value.getClass();
        Gson gson = this.gson;
        // The lookup uses the runtime class rather than the declared type, so a String held as
        // Object is written as a JSON string.
        TypeAdapter adapter = gson.getAdapter(TypeToken.get(p));

        // Delegating to this adapter would call write on the same value again without end.
        if (adapter instanceof ObjectTypeAdapter) {
            // No more specific adapter: write an empty object
            serializer.beginObject();
            serializer.endObject();
        } else {
            adapter.write(serializer, value);
        }
    }
}
