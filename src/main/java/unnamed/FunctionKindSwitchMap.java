package unnamed;

import kotlin.reflect.jvm.internal.impl.builtins.functions.FunctionClassKind;

/**
 * Maps each FunctionClassKind constant to its case number in a switch over that enum.
 */
public final class FunctionKindSwitchMap {
    /**
     * Switch cases are numbered from 1; unlisted constants stay 0 and fall to default.
     */
    public static final int[] $EnumSwitchMapping$0 = new int[FunctionClassKind.values().length];

    static {
        $EnumSwitchMapping$0[FunctionClassKind.Function.ordinal()] = 1;
        $EnumSwitchMapping$0[FunctionClassKind.SuspendFunction.ordinal()] = 2;
    }
}
