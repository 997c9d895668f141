package unnamed;

/**
 * Stand-in of one subscriber method of one subscriber on the event bus (EventBus's Subscription,
 * package-private in the served library), under the name the rewrite gave it.
 */
public final class Subscription {
    public final Object subscriber;
    public final SubscriberMethod subscriberMethod;

    /** Cleared when the subscriber unregisters. */
    public volatile boolean active = true;

    public Subscription(Object subscriber, SubscriberMethod subscriberMethod) {
        this.subscriber = subscriber;
        this.subscriberMethod = subscriberMethod;
    }
}
