/*
 * Holds two fixed lookup tables between the eight Java primitive types plus void and their wrapper
 * classes, filled once in the static block and then frozen.
 */
package unnamed;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class PrimitiveWrappers {
    /**
     * Maps int.class to Integer.class and so on; a key that is not a primitive type returns null.
     */
    public static final Map<Class<?>, Class<?>> primitiveToWrapper;
    /**
     * Reverse of primitiveToWrapper, so Integer.class gives int.class.
     */
    public static final Map<Class<?>, Class<?>> wrapperToPrimitive;

    static {
        Map<Class<?>, Class<?>> r0 = new HashMap<>(16);
        Map<Class<?>, Class<?>> r1 = new HashMap<>(16);
        r0.put(Boolean.TYPE, Boolean.class);
        r1.put(Boolean.class, Boolean.TYPE);
        r0.put(Byte.TYPE, Byte.class);
        r1.put(Byte.class, Byte.TYPE);
        r0.put(Character.TYPE, Character.class);
        r1.put(Character.class, Character.TYPE);
        r0.put(Double.TYPE, Double.class);
        r1.put(Double.class, Double.TYPE);
        r0.put(Float.TYPE, Float.class);
        r1.put(Float.class, Float.TYPE);
        r0.put(Integer.TYPE, Integer.class);
        r1.put(Integer.class, Integer.TYPE);
        r0.put(Long.TYPE, Long.class);
        r1.put(Long.class, Long.TYPE);
        r0.put(Short.TYPE, Short.class);
        r1.put(Short.class, Short.TYPE);
        r0.put(Void.TYPE, Void.class);
        r1.put(Void.class, Void.TYPE);
        // Wrapping makes later put calls throw, so both tables stay exactly as filled here.
        primitiveToWrapper = Collections.unmodifiableMap(r0);
        wrapperToPrimitive = Collections.unmodifiableMap(r1);
    }
}
