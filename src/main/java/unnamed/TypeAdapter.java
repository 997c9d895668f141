package unnamed;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.UnknownHostException;

/**
 * Converts values of type {@code T} to and from JSON.
 */
public abstract class TypeAdapter <T> {

    /**
     * Writes {@code value} to {@code out}.
     */
    public abstract void write(JsonWriter out, T value) throws IOException;

    /**
     * Reads a value of type {@code T} from {@code in}.
     */
    public abstract T read(JsonReader in) throws MalformedURLException, UnknownHostException,
            IOException;
}
