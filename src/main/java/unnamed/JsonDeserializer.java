package unnamed;

/**
 * Gives the value that TreeTypeAdapter reads in place of a JSON tree.
 */
public interface JsonDeserializer<T> {
    T deserialize();
}
