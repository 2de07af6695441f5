package javax.tv.service.navigation;

import javax.tv.service.SIChangeType;

/**
 * Signals that a component of a service was added, removed or changed.
 */
public class ServiceComponentChangeEvent extends ServiceDetailsSIChangeEvent
{
    public ServiceComponentChangeEvent(ServiceDetails service, SIChangeType type, ServiceComponent component)
    {
        super(service, type, component);
    }

    public ServiceComponent getServiceComponent()
    {
        return (ServiceComponent) getSIElement();
    }
}
