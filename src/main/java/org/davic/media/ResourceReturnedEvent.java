/*
 * ControllerEvent subclass whose only data is the Controller given as its source.
 */
package org.davic.media;

import javax.media.Controller;
import javax.media.ControllerEvent;

public class ResourceReturnedEvent extends ControllerEvent {

    public ResourceReturnedEvent(Controller source) {
        super(source);
    }
}
