/*
 * StopEvent subtype that passes the three state codes and a media time to StopEvent unchanged.
 */
package javax.media;

public class StopByRequestEvent extends StopEvent {

    public StopByRequestEvent(Controller from, int previous, int current, int target, Time mediaTime) {
	super(from, previous, current, target, mediaTime);
    }
}
