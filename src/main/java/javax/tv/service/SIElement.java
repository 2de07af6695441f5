package javax.tv.service;

import javax.tv.locator.Locator;

/**
 * The base interface of the elements of the SI database.
 */
public interface SIElement extends SIRetrievable
{
    public Locator getLocator();

    public boolean equals(Object obj);

    public int hashCode();

    public ServiceInformationType getServiceInformationType();
}
