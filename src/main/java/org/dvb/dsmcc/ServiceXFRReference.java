package org.dvb.dsmcc;

import org.davic.net.Locator;

/**
 * Where an object moved to: a carousel of another service, or an NSAP address.
 */
public class ServiceXFRReference {
	/**
	 * Two forms: a locator with a carousel id, or an NSAP address. Both take a path name.
	 */
	public ServiceXFRReference(Locator serviceLocator, int carouselId, String pathName) {
	}

	public ServiceXFRReference(byte[] nsapAddress, String pathName) {
	}
}
