/*
 * Unchecked MediaError with only a message constructor, so every instance takes a reason.
 */
package javax.media;

public class NotPrefetchedError extends MediaError {

    public NotPrefetchedError(String reason) {
	super(reason);
    }
}
