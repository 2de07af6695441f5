/*
 * Joins SIElement and CAIdentification and adds service-level queries: asynchronous retrievals
 * that return an SIRequest and report through an SIRequestor, plain getters, and listener
 * registration for component changes.
 */
package javax.tv.service.navigation;

import javax.tv.service.SIElement;
import javax.tv.service.SIRequest;
import javax.tv.service.SIRequestor;
import javax.tv.service.Service;
import javax.tv.service.ServiceType;
import javax.tv.service.guide.ProgramSchedule;

/**
 * The SI describing a service.
 */
public interface ServiceDetails extends SIElement, CAIdentification
{
    public SIRequest retrieveServiceDescription(SIRequestor requestor);

    public ServiceType getServiceType();

    /**
     * The result arrives later through the requestor; the returned SIRequest can cancel the
     * retrieval.
     */
    public SIRequest retrieveComponents(SIRequestor requestor);

    public ProgramSchedule getProgramSchedule();

    public String getLongName();

    public Service getService();

    public void addServiceComponentChangeListener(ServiceComponentChangeListener listener);

    public void removeServiceComponentChangeListener(ServiceComponentChangeListener listener);

    public DeliverySystemType getDeliverySystemType();
}
