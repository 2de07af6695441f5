package javax.tv.service.navigation;

import javax.tv.service.Service;

/**
 * Selects the services that go into a ServiceList.
 */
public abstract class ServiceFilter
{
    protected ServiceFilter()
    {
    }

    public abstract boolean accept(Service service);
}
