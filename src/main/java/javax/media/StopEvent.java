/*
 * Transition event for a stop, carrying the media time at which it stopped.
 */
package javax.media;

public class StopEvent extends TransitionEvent {

    private final Time mediaTime;

    public StopEvent(Controller from, int previous, int current,
		      int target, Time mediaTime) {

	super(from, previous, current, target);
	this.mediaTime = mediaTime;
    }

    public Time getMediaTime() {
	return mediaTime;
    }
}
