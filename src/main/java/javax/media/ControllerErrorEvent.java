/*
 * Closed-event subtype marking an error; both constructors pass straight through to
 * ControllerClosedEvent.
 */
package javax.media;

public class ControllerErrorEvent extends ControllerClosedEvent {

    public ControllerErrorEvent(Controller from) {
	super(from);
    }

    public ControllerErrorEvent(Controller from, String message) {
	super(from, message);
    }
}
