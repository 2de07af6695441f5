package org.dvb.dsmcc;

/**
 * A stream object of a carousel.
 */
public class DSMCCStream {
	public DSMCCStream(DSMCCObject aDSMCCObject) throws NotLoadedException, IllegalObjectTypeException {
	}
}
