package unnamed;

import com.google.gson.JsonElement;

import java.lang.reflect.Type;

/**
 * Gives the value of the given type that TreeTypeAdapter reads from a JSON tree.
 */
public interface JsonDeserializer<T> {
    T deserialize(JsonElement json, Type typeOfT);
}
