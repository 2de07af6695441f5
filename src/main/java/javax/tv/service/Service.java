package javax.tv.service;

import javax.tv.locator.Locator;

/**
 * A service ("channel"); on a disc, a title.
 */
public interface Service
{
    public SIRequest retrieveDetails(SIRequestor requestor);

    public String getName();

    public boolean hasMultipleInstances();

    public ServiceType getServiceType();

    public Locator getLocator();

    public boolean equals(Object obj);

    public int hashCode();
}
