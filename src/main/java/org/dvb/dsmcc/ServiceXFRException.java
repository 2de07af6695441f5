/*
 * DSMCCException holding a ServiceXFRReference, built either from a locator, number and service id
 * or from an address and service id.
 */
package org.dvb.dsmcc;

import org.davic.net.Locator;

public class ServiceXFRException extends DSMCCException {
	private ServiceXFRReference xfr;

	public ServiceXFRException(Locator source, int num, String service_id) {
		xfr = new ServiceXFRReference(source, num, service_id);
	}

	public ServiceXFRException(byte[] address, String service_id) {
		xfr = new ServiceXFRReference(address, service_id);
	}

	public ServiceXFRReference getServiceXFR() { return xfr; }
}
