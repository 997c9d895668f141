/*
 * Holds two fixed State objects, on with value 1 and off with value 0; currentState starts at the
 * off instance.
 */
package unnamed;

public final class StateHolder {

    public final State onState = new State(1);
    public final State offState = new State(0);

    public State currentState = offState;

    public static final class State extends StateMachine.Options {
        public final int value;

        public State(int value) {
            this.value = value;
        }
    }
}
