/*
 * Wraps one constructor and builds a new instance on every get or create call. Both methods have
 * the same body and call the constructor with no arguments. If the class is abstract or the
 * constructor throws, they raise a RuntimeException whose cause is the constructor's own
 * exception. An access failure becomes an AssertionError.
 */
package unnamed;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public final class DefaultConstructorFactory implements ObjectSource, ObjectProducer {

    public final Constructor constructor;

    public DefaultConstructorFactory(Constructor constructor) {
        this.constructor = constructor;
    }

    @Override
    public Object get() {
        Constructor constructor = this.constructor;
        // Reflection treats a null argument array like an empty one, so only parameterless
        // constructors can succeed here.
        Object[] objects = null;
        try {
            return constructor.newInstance(objects);
        } catch (InstantiationException e) {
            throw new RuntimeException("Failed to invoke " + constructor + " with no args", e);
        } catch (InvocationTargetException e) {
            // Unwraps the constructor's thrown exception so callers see the real cause rather than
            // the reflection wrapper.
            throw new RuntimeException("Failed to invoke " + constructor + " with no args",
                    e.getTargetException());
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public Object create() {
        Constructor constructor = this.constructor;
        Object[] objects = null;
        try {
            return constructor.newInstance(objects);
        } catch (InstantiationException e) {
            throw new RuntimeException("Failed to invoke " + constructor + " with no args", e);
        } catch (InvocationTargetException e) {
            throw new RuntimeException("Failed to invoke " + constructor + " with no args",
                    e.getTargetException());
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }
}
