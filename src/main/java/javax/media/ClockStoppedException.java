/*
 * Checked exception that AbstractClock.mapToTimeBase throws when the clock is stopped.
 */
package javax.media;

public class ClockStoppedException extends MediaException {

    public ClockStoppedException() {
	super();
    }

    public ClockStoppedException(String reason) {
	super(reason);
    }
}
