/*
 * Base of the JMF errors; extending Error makes them unchecked, so no throws clause is needed.
 */
package javax.media;

public class MediaError extends Error {

    public MediaError() {
	super();
    }

    public MediaError(String reason) {
	super(reason);
    }
}
