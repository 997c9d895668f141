package unnamed;

/**
 * Implemented by objects that can report their own TypeToken2.
 */
public interface Typed {

    TypeToken2 getType();

}
