/*
 * DSMCCException for an MPEG delivery failure, with an optional message.
 */
package org.dvb.dsmcc;

public class MPEGDeliveryException extends DSMCCException {
	public MPEGDeliveryException() { }
	public MPEGDeliveryException(String s) { super(s); }
}
