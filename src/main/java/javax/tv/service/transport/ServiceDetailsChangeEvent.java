package javax.tv.service.transport;

import javax.tv.service.SIChangeType;
import javax.tv.service.navigation.ServiceDetails;

public class ServiceDetailsChangeEvent extends TransportSIChangeEvent {
    /**
     * Create an event reporting an <code>SIChangeType</code> for 
     * a <code>ServiceDetails</code> instance
     * The <code>getTransport()</code> method returns the 
     * Transport Stream that the event is associated with. 
     * The <code>getServiceDetails()</code> method returns the 
     * <code>ServiceDetails</code> whose change is reported by the event.
     * 
     * @param t    The <code>Transport</code> that the 
     *             <code>SIChangeEvent</code> is associated with.
     * @param ct   One of the SIChangeTypes.
     * @param sd   The <code>ServiceDetails</code> object of the changed status.
     */
    public ServiceDetailsChangeEvent(Transport t, SIChangeType ct, ServiceDetails sd) {
        super(t, ct, sd);
    }

    /**
     * Get the  <code>ServiceDetails</code> that has changed.     
     */
    public ServiceDetails getServiceDetails() {
        return (ServiceDetails) getSIElement();
    }
}
