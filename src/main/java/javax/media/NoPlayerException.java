/*
 * Checked MediaException signalling that no Player could be created.
 */
package javax.media;

public class NoPlayerException extends MediaException {

    public NoPlayerException() {
	super();
    }

    public NoPlayerException(String reason) {
	super(reason);
    }
}
