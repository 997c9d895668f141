/*
 * Builds, once at class load, two ordinal-indexed tables for switching over ProtoBuf annotation
 * argument value types.
 */
package unnamed;

import kotlin.reflect.jvm.internal.impl.metadata.ProtoBuf;

// Ordinal lookup tables used when switching over ValueType constants
public final class ValueTypeSwitchMap {
    /**
     * Sized to the enum's constant count so every ordinal is a valid index; the thirteen listed
     * types read 1 to 13 in the order assigned below, and any other constant reads 0.
     */
    public static final int[] $EnumSwitchMapping$0 = new int[ProtoBuf.Annotation.Argument.Value.Type.values().length];
    public static final int[] $EnumSwitchMapping$1;

    static {
        $EnumSwitchMapping$0[ProtoBuf.Annotation.Argument.Value.Type.BYTE.ordinal()] = 1;
        $EnumSwitchMapping$0[ProtoBuf.Annotation.Argument.Value.Type.CHAR.ordinal()] = 2;
        $EnumSwitchMapping$0[ProtoBuf.Annotation.Argument.Value.Type.SHORT.ordinal()] = 3;
        $EnumSwitchMapping$0[ProtoBuf.Annotation.Argument.Value.Type.INT.ordinal()] = 4;
        $EnumSwitchMapping$0[ProtoBuf.Annotation.Argument.Value.Type.LONG.ordinal()] = 5;
        $EnumSwitchMapping$0[ProtoBuf.Annotation.Argument.Value.Type.FLOAT.ordinal()] = 6;
        $EnumSwitchMapping$0[ProtoBuf.Annotation.Argument.Value.Type.DOUBLE.ordinal()] = 7;
        $EnumSwitchMapping$0[ProtoBuf.Annotation.Argument.Value.Type.BOOLEAN.ordinal()] = 8;
        $EnumSwitchMapping$0[ProtoBuf.Annotation.Argument.Value.Type.STRING.ordinal()] = 9;
        // CLASS and ARRAY are kept in locals because the second table needs them again.
        ProtoBuf.Annotation.Argument.Value.Type classType = ProtoBuf.Annotation.Argument.Value.Type.CLASS;
        $EnumSwitchMapping$0[classType.ordinal()] = 10;
        $EnumSwitchMapping$0[ProtoBuf.Annotation.Argument.Value.Type.ENUM.ordinal()] = 11;
        $EnumSwitchMapping$0[ProtoBuf.Annotation.Argument.Value.Type.ANNOTATION.ordinal()] = 12;
        ProtoBuf.Annotation.Argument.Value.Type arrayType = ProtoBuf.Annotation.Argument.Value.Type.ARRAY;
        $EnumSwitchMapping$0[arrayType.ordinal()] = 13;
        // This table covers only CLASS as 1 and ARRAY as 2; every other type reads 0, so a switch
        // on it reaches its default.
        $EnumSwitchMapping$1 = new int[ProtoBuf.Annotation.Argument.Value.Type.values().length];
        $EnumSwitchMapping$1[classType.ordinal()] = 1;
        $EnumSwitchMapping$1[arrayType.ordinal()] = 2;
    }
}
