/*
 * An empty marker interface with no methods, for typing media events.
 */
package javax.media;

public interface MediaEvent {
}
