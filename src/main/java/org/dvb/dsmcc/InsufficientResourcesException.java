/*
 * DSMCCException subtype, and through it an IOException, with an optional message.
 */
package org.dvb.dsmcc;

public class InsufficientResourcesException extends DSMCCException {
	public InsufficientResourcesException() { }
	public InsufficientResourcesException(String s) { super(s); }
}
