package unnamed;

/**
 * Maps each FunctionKind constant to its case number in a switch over that enum.
 */
public final class FunctionKindSwitchMap {
    /**
     * Switch cases are numbered from 1; unlisted constants stay 0 and fall to default.
     */
    public static final int[] $EnumSwitchMapping$0 = new int[FunctionKind.values().length];

    static {
        $EnumSwitchMapping$0[FunctionKind.Function.ordinal()] = 1;
        $EnumSwitchMapping$0[FunctionKind.SuspendFunction.ordinal()] = 2;
    }
}
