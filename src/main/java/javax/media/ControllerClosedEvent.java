/*
 * Controller event for a closed controller with an optional message; the one-argument constructor
 * leaves the message null, so getMessage returns null.
 */
package javax.media;

public class ControllerClosedEvent extends ControllerEvent {

    protected String message;

    public ControllerClosedEvent(Controller from) {
        super(from);
    }

    public ControllerClosedEvent(Controller from, String message) {
        super(from);
        this.message = message;
    }

    public String getMessage() {
        return message;
    }


}
