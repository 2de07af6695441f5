/*
 * ControllerEvent subclass whose only data is the Controller given as its source.
 */
package org.davic.media;

import javax.media.Controller;
import javax.media.ControllerEvent;

public class ResourceWithdrawnEvent extends ControllerEvent {

    public ResourceWithdrawnEvent(Controller source) {
        super(source);
    }
}
