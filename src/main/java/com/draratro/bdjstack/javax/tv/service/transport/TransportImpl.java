package com.draratro.bdjstack.javax.tv.service.transport;

import javax.tv.service.navigation.DeliverySystemType;
import javax.tv.service.transport.ServiceDetailsChangeListener;
import javax.tv.service.transport.Transport;

/**
 * Implementation of the service's extension JavaTV API.
 */
public class TransportImpl implements Transport
{

	/**
	 * Registers the specified listener to receive events regarding the status
	 * of this Transport stream.
	 * @param listener ServiceDetailsChangeListener to notify about events
	 * regarding this transport stream.
	 */
	public void addServiceDetailsChangeListener(ServiceDetailsChangeListener
									listener)
	{
		if (listener == null) {
			throw new NullPointerException();
		}
	}

	/**
	 * Unregisters the specified listener to stop receiving events regarding the
	 * status of this Transport stream.
	 * @param listener ServiceDetailsChangeListener to unregister.
	 */
	public void removeServiceDetailsChangeListener(ServiceDetailsChangeListener
											   listener)
	{
		if (listener == null) {
			throw new NullPointerException();
		}
	}

	/**
	 * Gets the value of the delivery system type of the Transport object.
	 * <P>This method always returns the org.bluray.ti.DeliverySystemType.BD_ROM.
	 * @return The DeliverySystemType contains an enumerated value of BD_ROM,
	 * this indicate this service come from BD disk.
	 * BD_ROM type in <code>org.bluray.ti</code> package.
	 * @see DeliverySystemType
	 * @see org.bluray.ti.DeliverySystemType
	 */
	public DeliverySystemType getDeliverySystemType()
	{
		return org.bluray.ti.DeliverySystemType.BD_ROM;
	}
}
