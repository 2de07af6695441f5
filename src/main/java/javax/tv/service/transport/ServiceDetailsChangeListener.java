/*
 * Listener for service detail changes. It narrows SIChangeListener to a notifyChange that takes a
 * ServiceDetailsChangeEvent.
 */
package javax.tv.service.transport;

import javax.tv.service.SIChangeListener;

/**
 * Receives ServiceDetailsChangeEvents.
 */
public interface ServiceDetailsChangeListener extends SIChangeListener
{
    public void notifyChange(ServiceDetailsChangeEvent event);
}
