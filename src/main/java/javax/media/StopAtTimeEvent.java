/*
 * StopEvent subtype that passes the three state codes and a media time to StopEvent unchanged.
 */
package javax.media;

public class StopAtTimeEvent extends StopEvent {

    public StopAtTimeEvent(Controller from, int previous, int current, int target, Time mediaTime) {
	super(from, previous, current, target, mediaTime);
    }
}
