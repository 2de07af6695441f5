/*
 * A delivery mechanism whose SI changes reach registered ServiceDetailsChangeListeners.
 * getDeliverySystemType reports which kind of delivery system it is.
 */
package javax.tv.service.transport;

import javax.tv.service.navigation.DeliverySystemType;

/**
 * A delivery mechanism (here the disc).
 */
public interface Transport
{
    public void addServiceDetailsChangeListener(ServiceDetailsChangeListener listener);

    public void removeServiceDetailsChangeListener(ServiceDetailsChangeListener listener);

    public DeliverySystemType getDeliverySystemType();
}
