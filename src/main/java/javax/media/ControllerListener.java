/*
 * Callback registered through addControllerListener to receive ControllerEvents.
 */
package javax.media;

public interface ControllerListener {

    public void controllerUpdate(ControllerEvent event);
}
