/*
 * DSMCCException for an object of the wrong type, with an optional message.
 */
package org.dvb.dsmcc;

public class IllegalObjectTypeException extends DSMCCException {
	public IllegalObjectTypeException() { }
	public IllegalObjectTypeException(String s) { super(s); }
}
