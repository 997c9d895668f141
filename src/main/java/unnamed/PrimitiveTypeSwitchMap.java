package unnamed;

// Ordinal lookup table used when switching over PrimitiveTypes constants
public final class PrimitiveTypeSwitchMap {
    /**
     * Maps each PrimitiveTypes ordinal to a case number from 1 to 8. LONG is 7, after FLOAT at 6,
     * and any unlisted constant reads 0.
     */
    public static final int[] $EnumSwitchMapping$0 = new int[PrimitiveTypes.values().length];

    static {
        $EnumSwitchMapping$0[PrimitiveTypes.BOOLEAN.ordinal()] = 1;
        $EnumSwitchMapping$0[PrimitiveTypes.CHAR.ordinal()] = 2;
        $EnumSwitchMapping$0[PrimitiveTypes.BYTE.ordinal()] = 3;
        $EnumSwitchMapping$0[PrimitiveTypes.SHORT.ordinal()] = 4;
        $EnumSwitchMapping$0[PrimitiveTypes.INT.ordinal()] = 5;
        $EnumSwitchMapping$0[PrimitiveTypes.FLOAT.ordinal()] = 6;
        $EnumSwitchMapping$0[PrimitiveTypes.LONG.ordinal()] = 7;
        $EnumSwitchMapping$0[PrimitiveTypes.DOUBLE.ordinal()] = 8;
    }
}
