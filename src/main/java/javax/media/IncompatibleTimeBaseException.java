/*
 * Checked exception declared by setTimeBase; AbstractClock declares it but never throws it.
 */
package javax.media;

public class IncompatibleTimeBaseException extends MediaException {

    public IncompatibleTimeBaseException() {
	super();
    }

    public IncompatibleTimeBaseException(String reason) {
	super(reason);
    }
}
