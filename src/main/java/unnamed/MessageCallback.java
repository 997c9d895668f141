/*
 * Callback contract: handle receives a Message and returns a boolean, and onComplete takes
 * nothing.
 */
package unnamed;

import android.os.Message;

public interface MessageCallback {
    void onComplete();

    boolean handle(Message message);
}
