/*
 * A StopEvent subtype with no state of its own; it passes all five arguments to StopEvent.
 */
package javax.media;

public class EndOfMediaEvent extends StopEvent {

    public EndOfMediaEvent(Controller from, int previous, int current, int target, Time mediaTime) {
	super(from, previous, current, target, mediaTime);
    }
}
