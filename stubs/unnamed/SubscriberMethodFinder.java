package unnamed;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in of the event bus's lookup of a subscriber's methods (EventBus's SubscriberMethodFinder,
 * package-private in the served library), under the name the rewrite gave it, with the members
 * that InstrumentedActivity's inlined lookup uses.
 */
public final class SubscriberMethodFinder {

    /** The subscriber methods found for each subscriber class. */
    public static final ConcurrentHashMap<Class<?>, List<SubscriberMethod>> methodCache = new ConcurrentHashMap<>();

    public static FindState prepareFindState() {
        return new FindState();
    }

    public static List<SubscriberMethod> getSubscriberMethods(FindState findState) {
        return findState.subscriberMethods;
    }

    /**
     * The state of one lookup: the class being scanned, and the methods found so far.
     */
    public static final class FindState {
        public final List<SubscriberMethod> subscriberMethods = new ArrayList<>();
        public final HashMap<Class<?>, Object> anyMethodByEventType = new HashMap<>();
        private final HashMap<String, Class<?>> subscriberClassByMethodKey = new HashMap<>();
        public Class<?> clazz;
        public boolean skipSuperClasses;

        /**
         * Whether the method is to be added for the event type: not when a subclass scanned before
         * has a method of the same name for that type, which overrides it.
         */
        public boolean checkAddWithMethodSignature(Method method, Class<?> eventType) {
            String methodKey = method.getName() + '>' + eventType.getName();
            Class<?> methodClass = method.getDeclaringClass();
            Class<?> methodClassOld = subscriberClassByMethodKey.put(methodKey, methodClass);
            if (methodClassOld == null || methodClassOld.isAssignableFrom(methodClass)) {
                return true;
            }
            subscriberClassByMethodKey.put(methodKey, methodClassOld);
            return false;
        }
    }
}
