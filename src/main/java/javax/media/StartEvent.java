/*
 * Transition event for a start, carrying the given media time and time-base time; the three state
 * ints go to TransitionEvent unchanged.
 */
package javax.media;

public class StartEvent extends TransitionEvent {

    private final Time mediaTime;
    private final Time timeBaseTime;

    public StartEvent(Controller from, int previous, int current,
		      int target, Time mediaTime, Time timeBaseTime) {

	super(from, previous, current, target);
	this.mediaTime = mediaTime;
	this.timeBaseTime = timeBaseTime;
    }

    public Time getMediaTime() {
	return mediaTime;
    }

    public Time getTimeBaseTime() {
	return timeBaseTime;
    }

}
