package unnamed;

// Ordinal lookup tables used when switching over ValueType constants
public final class ValueTypeSwitchMap {
    /**
     * Indexed by ordinal and sized from values(), so it follows any reordering of ValueType. A
     * constant not assigned below stays 0, and a switch treats that as no matching case.
     */
    public static final int[] $EnumSwitchMapping$0 = new int[MetadataProto.AnnotationProto.ArgumentValue.ValueType.values().length];
    public static final int[] $EnumSwitchMapping$1;

    static {
        // Case numbers 1 to 13 are assigned in the order listed here, not by the enum's ordinals.
        // Switches using this table depend on these exact values.
        $EnumSwitchMapping$0[MetadataProto.AnnotationProto.ArgumentValue.ValueType.BYTE.ordinal()] = 1;
        $EnumSwitchMapping$0[MetadataProto.AnnotationProto.ArgumentValue.ValueType.CHAR.ordinal()] = 2;
        $EnumSwitchMapping$0[MetadataProto.AnnotationProto.ArgumentValue.ValueType.SHORT.ordinal()] = 3;
        $EnumSwitchMapping$0[MetadataProto.AnnotationProto.ArgumentValue.ValueType.INT.ordinal()] = 4;
        $EnumSwitchMapping$0[MetadataProto.AnnotationProto.ArgumentValue.ValueType.LONG.ordinal()] = 5;
        $EnumSwitchMapping$0[MetadataProto.AnnotationProto.ArgumentValue.ValueType.FLOAT.ordinal()] = 6;
        $EnumSwitchMapping$0[MetadataProto.AnnotationProto.ArgumentValue.ValueType.DOUBLE.ordinal()] = 7;
        $EnumSwitchMapping$0[MetadataProto.AnnotationProto.ArgumentValue.ValueType.BOOLEAN.ordinal()] = 8;
        $EnumSwitchMapping$0[MetadataProto.AnnotationProto.ArgumentValue.ValueType.STRING.ordinal()] = 9;
        MetadataProto.AnnotationProto.ArgumentValue.ValueType classType = MetadataProto.AnnotationProto.ArgumentValue.ValueType.CLASS;
        $EnumSwitchMapping$0[classType.ordinal()] = 10;
        $EnumSwitchMapping$0[MetadataProto.AnnotationProto.ArgumentValue.ValueType.ENUM.ordinal()] = 11;
        $EnumSwitchMapping$0[MetadataProto.AnnotationProto.ArgumentValue.ValueType.ANNOTATION.ordinal()] = 12;
        MetadataProto.AnnotationProto.ArgumentValue.ValueType arrayType = MetadataProto.AnnotationProto.ArgumentValue.ValueType.ARRAY;
        $EnumSwitchMapping$0[arrayType.ordinal()] = 13;
        // The second table covers only CLASS (1) and ARRAY (2). Every other ValueType reads 0.
        $EnumSwitchMapping$1 = new int[MetadataProto.AnnotationProto.ArgumentValue.ValueType.values().length];
        $EnumSwitchMapping$1[classType.ordinal()] = 1;
        $EnumSwitchMapping$1[arrayType.ordinal()] = 2;
    }
}
