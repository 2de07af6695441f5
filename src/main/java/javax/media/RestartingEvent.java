/*
 * StopEvent subtype that passes the three state codes and a media time to StopEvent unchanged.
 */
package javax.media;

public class RestartingEvent extends StopEvent {

    public RestartingEvent(Controller from, int previous, int current, int target, Time mediaTime) {
	super(from, previous, current, target, mediaTime);
    }
}
