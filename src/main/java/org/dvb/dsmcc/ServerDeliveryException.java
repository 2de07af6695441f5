/*
 * DSMCCException subtype with constructors that take a message string or none.
 */
package org.dvb.dsmcc;

public class ServerDeliveryException extends DSMCCException {
	public ServerDeliveryException() { }
	public ServerDeliveryException(String s) { super(s); }
}
