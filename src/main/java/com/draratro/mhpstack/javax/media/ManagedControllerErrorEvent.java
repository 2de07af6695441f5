/*
 * A ControllerErrorEvent a Player posts to wrap an error from a controller it manages, keeping the
 * original event reachable through getControllerErrorEvent.
 */
package com.draratro.mhpstack.javax.media;

import javax.media.ControllerErrorEvent;
import javax.media.Player;

public class ManagedControllerErrorEvent extends ControllerErrorEvent
{
    /**
     * The managed controller's original error event.
     */
    private ControllerErrorEvent event;
    
    public ManagedControllerErrorEvent(Player source, ControllerErrorEvent event)
    {
        super(source);
        this.event = event;
    }

    public ManagedControllerErrorEvent(Player source, ControllerErrorEvent event,
        String message)
    {
        super(source, message);
        this.event = event;
    }
    
    
    public ControllerErrorEvent getControllerErrorEvent()
    {
        return event;
    }
}
