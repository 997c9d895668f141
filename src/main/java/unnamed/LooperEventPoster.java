package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

/**
 * Delivers queued events on the handler's looper.
 *
 */
public final class LooperEventPoster extends Handler {

    /**
     * Event bus core.
     */
    public final EventBusCore consumer;

    /**
     * Message loop iteration duration.
     */
    public final int maxBatchMillis;

    /**
     * Event tasks.
     */
    public final EventQueue pool;

    /**
     * {@code true} if event loop is running.
     */
    public boolean running;

    public LooperEventPoster(final EventBusCore consumer,
                             final Looper looper) {
        super(looper);

        this.consumer = consumer;
        // Each message posts events for at least 10 ms, then requeues itself so other looper
        // messages can run.
        this.maxBatchMillis = 10;

        this.pool = new EventQueue(6);
    }

    @Override
    public final void handleMessage(
            final Message message
    ) {
        long start;
        start = SystemClock.uptimeMillis();

        PendingEvent event;

        // The loop stays marked as running only if the next message was scheduled.
        boolean rescheduled = false;

        try {
            // do-while ensures one poll per message, even if the time budget has already passed.
            do {
                event = pool.poll();

                if (event == null) {
                    // The queue is polled again under the lock, so an event queued after the first
                    // poll is still taken before running is cleared.
                    synchronized (this) {
                        event = pool.poll();
                        if (event == null) {
                            running = false;

                            return;
                        }
                    }
                }

                consumer.post(event);
            } while (SystemClock.uptimeMillis() - start < maxBatchMillis);

            final Message loopMessage;
            loopMessage = obtainMessage();

            if (sendMessage(loopMessage)) {
                rescheduled = true;
            } else {
                throw new EventBusException("Could not send handler message");
            }
        } finally {
            // running stays true only if the next message was sent, and any exception clears it.
            running = rescheduled;
        }
    }
}
