/*
 * Calls InitOnceFlag.initOnce before every nextBytes, under the instance lock, then fills
 * normally.
 */
package unnamed;

import java.security.SecureRandom;

public final class InitializingSecureRandom extends SecureRandom {

    @Override
    public final synchronized void nextBytes(byte[] bytes) {
        InitOnceFlag.initOnce();

        super.nextBytes(bytes);
    }
}
