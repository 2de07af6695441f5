/*
 * Controller event recording the state before a transition, the state reached and the state being
 * moved toward.
 */
package javax.media;

public class TransitionEvent extends ControllerEvent {

    private final int previousState;
    private final int currentState;
    private final int targetState;

    public TransitionEvent(Controller from, int previous, int current, int target) {
        super(from);
	previousState = previous;
	currentState = current;
	targetState = target;
    }

    public int getPreviousState() {
	return previousState;
    }

    public int getCurrentState() {
	return currentState;
    }

    public int getTargetState() {
	return targetState;
    }

    public String toString() {
	// Appends the states after the base text, e.g. "[previous=300,current=400,target=500]"; 256 is
	// only the initial capacity and the buffer grows as needed.
	StringBuffer buf = new StringBuffer(256);
	buf.append(super.toString()).append("[previous=").append(previousState);
	buf.append(",current=").append(currentState);
	buf.append(",target=").append(targetState).append("]");
	return buf.toString();
    }
}
