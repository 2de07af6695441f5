/*
 * DSMCCException for an invalid address, with an optional message.
 */
package org.dvb.dsmcc;

public class InvalidAddressException extends DSMCCException {
	public InvalidAddressException() { }
	public InvalidAddressException(String s) { super(s); }
}
