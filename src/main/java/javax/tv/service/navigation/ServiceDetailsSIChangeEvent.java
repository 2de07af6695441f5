package javax.tv.service.navigation;

import javax.tv.service.SIChangeEvent;
import javax.tv.service.SIChangeType;
import javax.tv.service.SIElement;

public abstract class ServiceDetailsSIChangeEvent extends SIChangeEvent {
    /**
     * Construct a <code>ServiceDetailsSIChangeEvent</code> object indicating a change to a
     * <code>ServiceDetails</code> object.  The
     * <code>getServiceDetails()</code> method returns the <code>ServiceDetails</code>
     * object that was changed, and the <code>getSIElement()</code> returns
     * an <code>SIElement</code> related to the change.
     * @param ud   The <code>ServiceDetails</code> object for which the change event is fired.
     * @param ct    One of the SIChangetypes.
     * @param se   The <code>SIElement</code> object of the changed status.
     */
    public ServiceDetailsSIChangeEvent(ServiceDetails ud, SIChangeType ct, SIElement se) {
        super(ud, ct, se);
    }

    /**
     * Get the Service Details object where the change occurred.
     * @return  The <code>ServiceDetails</code> object where the <code>SIChangeEvent</code> occurred.
     */
    public ServiceDetails getServiceDetails() {
        return (ServiceDetails) getSource();
    }
}
