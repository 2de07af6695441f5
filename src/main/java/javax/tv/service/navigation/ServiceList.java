/*
 * Declares an ordered, indexed collection of services; sorting and filtering each return a
 * ServiceList.
 */
package javax.tv.service.navigation;

import javax.tv.locator.InvalidLocatorException;
import javax.tv.locator.Locator;
import javax.tv.service.Service;

/**
 * An ordered collection of services.
 */
public interface ServiceList
{
    public ServiceList sortByName();

    /**
     * Unlike sortByName, this sort can fail with SortNotAvailableException.
     */
    public ServiceList sortByNumber() throws SortNotAvailableException;

    /**
     * Throws InvalidLocatorException for a locator it cannot look up.
     */
    public Service findService(Locator locator) throws InvalidLocatorException;

    public ServiceList filterServices(ServiceFilter filter);

    public ServiceIterator createServiceIterator();

    public boolean contains(Service service);

    public int indexOf(Service service);

    public int size();

    public Service getService(int index);

    public boolean equals(Object obj);

    public int hashCode();
}
