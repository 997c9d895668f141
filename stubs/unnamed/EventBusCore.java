package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.greenrobot.eventbus.ThreadMode;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in of the event bus's core (org.greenrobot.eventbus.EventBus, which is served, but keeps
 * these members private), under the name the rewrite gave it, with the members the coverage build
 * uses: the registration that InstrumentedActivity inlines (subscribe, and the maps its
 * unregistering reads), and post. The annotation, thread modes and exception are the library's.
 */
public final class EventBusCore {

    private static final EventBusCore defaultInstance = new EventBusCore();

    /** The subscriptions of each event type, the highest priority first. */
    public final Map<Class<?>, CopyOnWriteArrayList<Subscription>> subscriptionsByEventType = new HashMap<>();

    /** The event types each subscriber is registered for. */
    public final Map<Object, List<Class<?>>> typesBySubscriber = new HashMap<>();

    private final ExecutorService executorService = Executors.newCachedThreadPool();

    public static EventBusCore getDefault() {
        return defaultInstance;
    }

    /**
     * Adds one subscriber method of a subscriber. Callers hold the bus's lock.
     */
    public void subscribe(Object subscriber, SubscriberMethod subscriberMethod) {
        Class<?> eventType = subscriberMethod.eventType;
        CopyOnWriteArrayList<Subscription> subscriptions = subscriptionsByEventType.get(eventType);
        if (subscriptions == null) {
            subscriptions = new CopyOnWriteArrayList<>();
            subscriptionsByEventType.put(eventType, subscriptions);
        }
        int i = 0;
        while (i < subscriptions.size() && subscriptions.get(i).subscriberMethod.priority >= subscriberMethod.priority) {
            i++;
        }
        subscriptions.add(i, new Subscription(subscriber, subscriberMethod));
        List<Class<?>> subscribedTypes = typesBySubscriber.get(subscriber);
        if (subscribedTypes == null) {
            subscribedTypes = new ArrayList<>();
            typesBySubscriber.put(subscriber, subscribedTypes);
        }
        subscribedTypes.add(eventType);
    }

    /**
     * Hands the event to the subscribers of its class, each on the thread its method's ThreadMode
     * names: the posting thread, the main thread, or a background thread.
     */
    public void post(Object event) {
        List<Subscription> subscriptions;
        synchronized (this) {
            subscriptions = subscriptionsByEventType.get(event.getClass());
        }
        if (subscriptions == null) {
            return;
        }
        boolean mainThread = Looper.myLooper() == Looper.getMainLooper();
        for (Subscription subscription : subscriptions) {
            ThreadMode threadMode = subscription.subscriberMethod.threadMode;
            if (threadMode == ThreadMode.POSTING || (threadMode == ThreadMode.MAIN && mainThread)
                    || (threadMode == ThreadMode.BACKGROUND && !mainThread)) {
                invokeSubscriber(subscription, event);
            } else if (threadMode == ThreadMode.MAIN || threadMode == ThreadMode.MAIN_ORDERED) {
                new Handler(Looper.getMainLooper()).post(() -> invokeSubscriber(subscription, event));
            } else {
                executorService.execute(() -> invokeSubscriber(subscription, event));
            }
        }
    }

    private void invokeSubscriber(Subscription subscription, Object event) {
        // A subscriber unregistered after the post gets no event that was queued for it.
        if (!subscription.active) {
            return;
        }
        try {
            subscription.subscriberMethod.method.invoke(subscription.subscriber, event);
        } catch (InvocationTargetException e) {
            Log.e("EventBus", "Could not dispatch event: " + event.getClass() + " to subscribing class "
                    + subscription.subscriber.getClass(), e.getCause());
        } catch (IllegalAccessException e) {
            throw new IllegalStateException("Unexpected exception", e);
        }
    }
}
