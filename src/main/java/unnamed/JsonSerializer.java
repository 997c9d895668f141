package unnamed;

import com.google.gson.JsonElement;

import java.lang.reflect.Type;

/**
 * Gives the JSON tree that TreeTypeAdapter writes for a value of the given type.
 */
public interface JsonSerializer<T> {
    JsonElement serialize(T src, Type typeOfSrc);
}
