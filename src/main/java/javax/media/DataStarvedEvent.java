/*
 * A StopEvent subtype with no state of its own; it passes all five arguments to StopEvent.
 */
package javax.media;

public class DataStarvedEvent extends StopEvent {

    public DataStarvedEvent(Controller from, int previous, int current, int target, Time mediaTime) {
	super(from, previous, current, target, mediaTime);
    }
}
