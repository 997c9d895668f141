/*
 * Callback type whose only method takes another Listener instance.
 */
package unnamed;

public interface Listener {
    void register(Listener listener);
}
