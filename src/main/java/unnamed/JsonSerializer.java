package unnamed;

import com.google.gson.JsonElement;

/**
 * Gives the JSON tree that TreeTypeAdapter writes in place of a value.
 */
public interface JsonSerializer<T> {
    JsonElement serialize();
}
