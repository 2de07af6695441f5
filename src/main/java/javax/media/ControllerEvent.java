/*
 * Base event for controllers; keeps the source typed as Controller, so getSourceController needs
 * no cast from EventObject's source.
 */
package javax.media;

import java.util.EventObject;

public class ControllerEvent extends EventObject implements MediaEvent {

    private final Controller eventSource;
    
    public ControllerEvent(Controller from) {
        super(from);
	eventSource = from;
    }

    public Controller getSourceController() {
	return eventSource;
    }   
}
