package unnamed;

/**
 * Gives a new instance on each call to create.
 */
public interface ObjectProducer {
    Object create();
}
