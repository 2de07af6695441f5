package javax.tv.service.navigation;

import javax.tv.service.Service;
import javax.tv.service.ServiceType;

/**
 * This class filers <code>Service</code> by <code>ServiceType</code>,
 * if <code>Service.getServiceType</code> returns service type passed
 * in construction time, <code>accept</code> method returns <code>true</code>,
 * or returns <code>false</code> otherwise.
 *
 *
 */
public final class  ServiceTypeFilter extends ServiceFilter {

    private ServiceType _type;

    /**
     * Create a <code>ServiceTypeFilter</code> that identifies <code>ServiceType</code> object
     * instances whose type is the same type as the argument
     * <code>type</code> specifies.
     *
     * @param  type  The service type used to filter entries.
     * @exception NullPointerException if <code>type</code> is null.
     */
    public ServiceTypeFilter(ServiceType type) {
        if (type == null) {
            throw new NullPointerException();
        }
        _type = type;
    }

    /**
     * Retrieves a <code>ServiceType</code> that is used when filtering entries.
     * @return The same <code>ServiceType</code> which this <code>ServiceFilter</code> was instantiated.
     */
    public ServiceType getFilterValue() {
        return _type;
    }

    /**
     * Method to determine whether a <code>Service</code>
     * is the same type of the argument service type specified in construction time.
     *
     * @param  obj  The <code>Service</code> to test for the service type.
     * @return true indicating an filter does catch on a "member" of the collection is returned.
     *         false indicating it is not.
     */
    public boolean accept(Service obj) {

        return (obj.getServiceType() == _type);
    }
}
