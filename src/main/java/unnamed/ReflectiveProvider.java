/*
 * Supplies values by invoking a stored method on a stored target, passing the requested class as
 * the only argument after validate has checked it.
 */
package unnamed;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class ReflectiveProvider extends DescriptorBase {

    public final Method method;

    public final Object target;

    public ReflectiveProvider(final Method method,
                              final Object target) {
        this.method = method;
        this.target = target;
    }

    @Override
    public final <T> T provide(final Class<T> valueType) throws IllegalAccessException,
                                                                InvocationTargetException {

        validate(valueType);

        // Exceptions thrown by the method propagate as InvocationTargetException, as declared.
        final Object value = method.invoke(target, valueType);

        return (T) value;
    }
}
