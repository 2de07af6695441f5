/*
 * Callback through which listeners receive the ServiceContextEvents of a ServiceContext.
 */
package javax.tv.service.selection;

import java.util.EventListener;

/**
 * Receives ServiceContextEvents.
 */
public interface ServiceContextListener extends EventListener
{
    public void receiveServiceContextEvent(ServiceContextEvent e);
}
