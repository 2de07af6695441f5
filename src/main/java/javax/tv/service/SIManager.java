/*
 * Abstract entry point to service information: preferred language, rating dimensions, transports,
 * service lookup, filtering and asynchronous retrievals that report to an SIRequestor.
 */
package javax.tv.service;

import com.draratro.gemstack.javax.tv.service.SIManagerImpl;

import javax.tv.locator.InvalidLocatorException;
import javax.tv.locator.Locator;
import javax.tv.service.navigation.ServiceFilter;
import javax.tv.service.navigation.ServiceList;
import javax.tv.service.transport.Transport;

/**
 * Entry point to the SI database: here the titles of the mounted disc.
 */
public abstract class SIManager
{
    protected SIManager()
    {
    }

    /**
     * Builds a new SIManagerImpl on every call instead of handing back a shared instance.
     */
    public static SIManager createInstance()
    {
        return new SIManagerImpl();
    }

    public abstract void setPreferredLanguage(String language);

    public abstract String getPreferredLanguage();

    public abstract void registerInterest(Locator locator, boolean active)
        throws InvalidLocatorException, SecurityException;

    public abstract String[] getSupportedDimensions();

    public abstract RatingDimension getRatingDimension(String name)
        throws SIException;

    public abstract Transport[] getTransports();

    /**
     * Asynchronous: returns an SIRequest the caller can cancel, while the outcome reaches the
     * requestor through notifySuccess with the results or notifyFailure with an
     * SIRequestFailureType.
     */
    public abstract SIRequest retrieveSIElement(Locator locator, SIRequestor requestor)
        throws InvalidLocatorException, SecurityException;

    /**
     * Answers directly instead of through a requestor, with the same locator and security
     * exceptions as the asynchronous calls.
     */
    public abstract Service getService(Locator locator)
        throws InvalidLocatorException, SecurityException;

    public abstract SIRequest retrieveServiceDetails(Locator locator, SIRequestor requestor)
        throws InvalidLocatorException, SecurityException;

    public abstract SIRequest retrieveProgramEvent(Locator locator, SIRequestor requestor)
        throws InvalidLocatorException, SecurityException;

    /**
     * Builds a ServiceList from the services the filter accepts.
     */
    public abstract ServiceList filterServices(ServiceFilter filter);
}
