/*
 * Unchecked MediaError with only a message constructor, so every instance takes a reason.
 */
package javax.media;

public class NotRealizedError extends MediaError {

    public NotRealizedError(String reason) {
	super(reason);
    }
}
