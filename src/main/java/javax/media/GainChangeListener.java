/*
 * Callback registered with a GainControl to receive GainChangeEvents.
 */
package javax.media;

public interface GainChangeListener {

    public void gainChange(GainChangeEvent event);
}
