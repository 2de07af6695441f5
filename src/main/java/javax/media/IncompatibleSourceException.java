/*
 * Checked MediaException for a data source that a handler cannot accept.
 */
package javax.media;

public class IncompatibleSourceException extends MediaException {

    public IncompatibleSourceException() {
	super();
    }

    public IncompatibleSourceException(String reason) {
	super(reason);
    }
}
