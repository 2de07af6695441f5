/*
 * Base of the checked JMF exceptions, so callers must catch or declare them.
 */
package javax.media;

public class MediaException extends Exception {

    public MediaException() {
	super();
    }

    public MediaException(String reason) {
	super(reason);
    }
}
