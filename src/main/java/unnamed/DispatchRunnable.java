/*
 * Packages four untyped arguments and a kind so that a static call can run later on whatever
 * thread executes it. run casts the stored arguments to the parameter types of the selected call.
 * The constructor therefore has to receive them in the order and with the types that its kind
 * expects.
 */
package unnamed;

import com.qy.log.recorder.QyLogRecorder;
import com.qy.req.requester.QyReqRequester;
import com.qy.req.requester.listener.QyReqRequesterStateListener;

import java.util.List;

import kotlin.jvm.functions.Function2;

/**
 * Runs one of two deferred calls; kind 0 selects the log recorder, any other kind the requester.
 */
public final class DispatchRunnable implements Runnable {
    public final int kind;
    public final Object firstArg;
    public final Object secondArg;
    public final String text;
    public final Object lastArg;

    public DispatchRunnable(Object firstArg, Object secondArg, String text, Object lastArg, int kind) {
        this.kind = kind;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
        this.text = text;
        this.lastArg = lastArg;
    }

    @Override
    public final void run() {
        // Fields are copied to locals before the casts below.
        int kind = this.kind;
        String text = this.text;
        Object lastArg = this.lastArg;
        Object secondArg = this.secondArg;
        Object firstArg = this.firstArg;
        switch (kind) {
            case 0:
                // For kind 0 the arguments must be recorder, list, text and a two-argument
                // function, or the casts throw ClassCastException.
                QyLogRecorder.runAppendSelfLogTask((QyLogRecorder) firstArg, (List) secondArg, text, (Function2) lastArg);
                return;
            default:
                // For every other kind the order differs: a Boolean comes first and the requester
                // comes last.
                QyReqRequester.notifyStateChanged((Boolean) firstArg, (QyReqRequesterStateListener) secondArg, text, (QyReqRequester) lastArg);
                return;
        }
    }
}
