/*
 * Runnable that takes one PendingPost from its own queue and passes it to the EventBusCore for
 * dispatch.
 */
package unnamed;

public final class PendingPostRunnable implements Runnable {

    public final PendingPostQueue pendingQueue;

    public final EventBusCore dispatcher;

    public PendingPostRunnable(EventBusCore dispatcher) {
        this.pendingQueue = new PendingPostQueue(6);
        this.dispatcher = dispatcher;
    }

    @Override
    public final void run() {
        PendingPost pendingPost = pendingQueue.poll();
        // Each run expects a post to be queued beforehand, so a null from poll is an error rather
        // than a no-op.
        if(pendingPost == null) {
            throw new IllegalStateException("No pending post available");
        }
        dispatcher.dispatch(pendingPost);
    }

}
