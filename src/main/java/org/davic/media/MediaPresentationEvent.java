/*
 * Abstract base for controller events about media presentation. Subclasses only pass on the source
 * Controller.
 */
package org.davic.media;

import javax.media.Controller;
import javax.media.ControllerEvent;

public abstract class MediaPresentationEvent extends ControllerEvent {

    protected MediaPresentationEvent(Controller source) {
        super(source);
    }
}
