/*
 * An IOException subtype that holds nothing beyond its message.
 */
package unnamed;

import java.io.IOException;

public final class WriteException extends IOException {
    public WriteException(String message) {
        super(message);
    }
}
