/*
 * Unchecked error that AbstractClock throws when syncStart or setTimeBase meets a started clock.
 */
package javax.media;

public class ClockStartedError extends MediaError {

    public ClockStartedError() {
	super();
    }

    public ClockStartedError(String reason) {
	super(reason);
    }
}
