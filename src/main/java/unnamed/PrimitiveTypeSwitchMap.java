package unnamed;

import kotlin.reflect.jvm.internal.impl.builtins.PrimitiveType;

// Ordinal lookup table used when switching over PrimitiveType constants
public final class PrimitiveTypeSwitchMap {
    /**
     * Maps each PrimitiveType ordinal to a case number from 1 to 8. LONG is 7, after FLOAT at 6,
     * and any unlisted constant reads 0.
     */
    public static final int[] $EnumSwitchMapping$0 = new int[PrimitiveType.values().length];

    static {
        $EnumSwitchMapping$0[PrimitiveType.BOOLEAN.ordinal()] = 1;
        $EnumSwitchMapping$0[PrimitiveType.CHAR.ordinal()] = 2;
        $EnumSwitchMapping$0[PrimitiveType.BYTE.ordinal()] = 3;
        $EnumSwitchMapping$0[PrimitiveType.SHORT.ordinal()] = 4;
        $EnumSwitchMapping$0[PrimitiveType.INT.ordinal()] = 5;
        $EnumSwitchMapping$0[PrimitiveType.FLOAT.ordinal()] = 6;
        $EnumSwitchMapping$0[PrimitiveType.LONG.ordinal()] = 7;
        $EnumSwitchMapping$0[PrimitiveType.DOUBLE.ordinal()] = 8;
    }
}
