package unnamed;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;

/**
 * Builds instances of a class for gson without a constructor of its own: ReflectiveFactory
 * through {@code create}, ReflectiveProvider through {@code provide}. A base that can build none
 * (DefaultAllocator, EmptyDescriptor, DescriptorHolder) refuses each class.
 */
public abstract class DescriptorBase {

    public <T> T create(Class<T> type) throws IllegalAccessException, InvocationTargetException {
        throw new UnsupportedOperationException("Cannot allocate " + type);
    }

    public <T> T provide(Class<T> type) throws IllegalAccessException, InvocationTargetException {
        return create(type);
    }

    /**
     * Throws UnsupportedOperationException for an interface or an abstract class, which have no
     * instances.
     */
    public static void validate(Class<?> type) {
        int modifiers = type.getModifiers();
        if (Modifier.isInterface(modifiers) || Modifier.isAbstract(modifiers)) {
            throw new UnsupportedOperationException("Can't instantiate " + type.getName());
        }
    }

    public static void checkType(Class<?> type) {
        validate(type);
    }
}
