/*
 * Empty interface whose only member is an empty nested Marker interface.
 */
package unnamed;

public interface ServiceRegistry {

    interface Marker {
    }
}
