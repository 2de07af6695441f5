/*
 * SIChangeListener narrowed to changes in the components of a service.
 */
package javax.tv.service.navigation;

import javax.tv.service.SIChangeListener;

/**
 * Receives ServiceComponentChangeEvents.
 */
public interface ServiceComponentChangeListener extends SIChangeListener
{
    /**
     * Receives one ServiceComponentChangeEvent per change.
     */
    public void notifyChange(ServiceComponentChangeEvent event);
}
