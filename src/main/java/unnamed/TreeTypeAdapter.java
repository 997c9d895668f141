/*
 * TreeTypeAdapter converts through a JsonElement tree when a serializer or deserializer is given.
 * Otherwise it hands off to a delegate adapter from Gson, which is fetched the first time it is
 * needed and then cached in delegate. read and write choose their path independently, so one
 * direction can use the tree while the other uses the delegate.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonParseException;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.internal.bind.TypeAdapters;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.google.gson.stream.MalformedJsonException;

import java.io.EOFException;
import java.io.IOException;

public final class TreeTypeAdapter<T> extends TypeAdapter<T> {


    /**
     * Starts null and is filled by whichever of read or write first needs it. After that both
     * reuse it.
     */
    public TypeAdapter<T> delegate;
    public final JsonSerializer<T> serializer;
   public final JsonDeserializer<T> deserializer;
    public final Gson gson;
    public final TypeToken<T> typeToken;
    public final TypeAdapterFactory factory;


    /**
     * Either function may be null, and a null one sends its direction to the delegate.
     */
    public TreeTypeAdapter(JsonSerializer<T> serializer, JsonDeserializer<T> deserializer, Gson gson, TypeToken<T> typeToken) {

        new SingleTypeFactory();

        this.serializer = serializer;
        this.deserializer = deserializer;
        this.gson = gson;
        this.typeToken = typeToken;

        this.factory = null;


    }


    /**
     * With a deserializer, the whole next value is read as a tree first. Empty input or JSON null
     * returns null without calling the deserializer. Any read or number error surfaces as
     * JsonParseException.
     */
    @Override
    public final T read(JsonReader in) throws IOException {

        TypeToken<T> token = this.typeToken;
        JsonDeserializer<T> deserializer = this.deserializer;
        T result;
       TypeAdapter adapter;
        if (deserializer == null) {
           
            adapter = this.delegate;
            if (adapter == null) {
                TypeAdapterFactory skipPast = this.factory;
                adapter = this.gson.getDelegateAdapter(skipPast, token);

                this.delegate = adapter;
            }

            result = (T) adapter.read(in);
        } else {
            // isEmpty tells apart EOF before any token, where an empty document reads as JSON
            // null, from EOF in the middle of a value, which is wrapped in JsonParseException.
            boolean isEmpty = true;
            JsonElement element;

            try {
                in.peek();
                isEmpty = false;
                // Reads one complete value, however deeply nested, into a tree.
                element = TypeAdapters.JSON_ELEMENT.read(in);
            } catch (EOFException e) {
                if (isEmpty) {
                    element = JsonNull.INSTANCE;
                } else {
                    throw new JsonParseException(e);
                }
            } catch (MalformedJsonException e) {
                throw new JsonParseException(e);
            } catch (IOException e) {
                throw new JsonParseException(e);
            } catch (NumberFormatException e) {
                throw new JsonParseException(e);
            }


            // For example, an input of null or an empty document ends here as a null result.
            if (element instanceof JsonNull) {
                result = null;
            } else {
                result = (T) deserializer.deserialize(element, token.getType());
            }
        }

        return result;

    }

    /**
     * With a serializer, a null value is written as JSON null without calling it. Any other value
     * is turned into a tree, and the tree is written out.
     */
    @Override
    public final void write(JsonWriter out, T value) throws IOException {

        TypeToken<T> token = this.typeToken;
        JsonSerializer<T> serializer = this.serializer;
        TypeAdapter adapter;
        if (serializer == null) {

            adapter = this.delegate;
            if (adapter == null) {
                TypeAdapterFactory skipPast = this.factory;
                adapter = this.gson.getDelegateAdapter(skipPast, token);

                this.delegate = adapter;
            }

            adapter.write(out, value);
        } else {

            if (value == null) {
                out.nullValue();
            } else {
                JsonElement element = serializer.serialize(value, token.getType());
                TypeAdapters.JSON_ELEMENT.write(out, element);
            }
        }

    }

    /**
     * Inner class with no members.
     */
    public final class SingleTypeFactory {


    }


}
