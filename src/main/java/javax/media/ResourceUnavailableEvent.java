/*
 * ControllerErrorEvent for a resource that is missing; the second constructor also carries a
 * message.
 */
package javax.media;

public class ResourceUnavailableEvent extends ControllerErrorEvent {

    public ResourceUnavailableEvent(Controller from) {
	super(from);
    }

    public ResourceUnavailableEvent(Controller from, String message) {
	super(from, message);
    }
}
