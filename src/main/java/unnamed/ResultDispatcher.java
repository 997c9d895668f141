/*
 * Routes a result event to the handler's thread. Status 0 posts a TypefaceApplyRunnable carrying
 * the event's data, and any other status posts a StatusRunnable carrying that status, both with
 * the stored listener.
 */
package unnamed;

import android.os.Handler;

public final class ResultDispatcher {
    public final Handler handler;
    public final HashUtils listener;

    public ResultDispatcher(DialogHost.FontHolder fontHolder, Handler handler) {
        this.listener = fontHolder;
        this.handler = handler;
    }

    public final void dispatch(ResultEvents.Event event) {
        int status;
        boolean success;
        Handler handler;
        Runnable typefaceApplyRunnable;
        status = event.status;
        success = status == 0;
        HashUtils listener = this.listener;
        if (success) {
            handler = this.handler;
            typefaceApplyRunnable = new TypefaceApplyRunnable(listener, event.data);
        } else {
            handler = this.handler;
            typefaceApplyRunnable = new StatusRunnable(listener, status);
        }
        // Posting defers the work to the thread that owns the handler's looper instead of running
        // it in dispatch.
        handler.post(typefaceApplyRunnable);
    }
}
