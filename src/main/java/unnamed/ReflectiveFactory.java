/*
 * Creates instances by invoking a static method with the requested class and the stored flags,
 * after checkType has run on the class.
 */
package unnamed;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class ReflectiveFactory extends DescriptorBase {

    public final Method method;
    public final int flags;

    public ReflectiveFactory(int flags, Method method) {
        this.method = method;
        this.flags = flags;
    }

    @Override
    public final <T> T create(Class<T> cls) throws IllegalAccessException, InvocationTargetException {
        checkType(cls);
        // The null receiver requires a static method. The flags are boxed to Integer, and the cast
        // of the result is unchecked.
        return (T) method.invoke(null, new Object[]{cls, flags});
    }

}
