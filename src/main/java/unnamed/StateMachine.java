package unnamed;

/**
 * The states a holder moves between.
 */
public final class StateMachine {

    /**
     * One state of a holder.
     */
    public static class Options {
    }
}
