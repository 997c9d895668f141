/*
 * Sets a static flag to true on the first initOnce call, and later calls return early.
 */
package unnamed;

public final class InitOnceFlag {

    public static boolean initialized = false;

    public static synchronized void initOnce() {
        if (initialized) {
            return;
        }
        initialized = true;
    }
}
