package unnamed;

import org.greenrobot.eventbus.ThreadMode;

import java.lang.reflect.Method;

/**
 * Stand-in of a subscriber method of the event bus (EventBus's SubscriberMethod, whose fields the
 * served library keeps package-private), under the name the rewrite gave it: the method, the
 * event type it takes, and what its annotation says.
 */
public final class SubscriberMethod {
    public final Method method;
    public final Class<?> eventType;
    public final ThreadMode threadMode;
    public final int priority;
    public final boolean sticky;

    public SubscriberMethod(Method method, Class<?> eventType, ThreadMode threadMode, int priority, boolean sticky) {
        this.method = method;
        this.eventType = eventType;
        this.threadMode = threadMode;
        this.priority = priority;
        this.sticky = sticky;
    }
}
