/*
 * TransitionEvent for a completed realize, passing the three state codes to TransitionEvent
 * unchanged.
 */
package javax.media;

public class RealizeCompleteEvent extends TransitionEvent {

    public RealizeCompleteEvent(Controller from, int previous, int current, int target) {
	super(from, previous, current, target);
    }
}
