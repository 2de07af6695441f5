/*
 * DSMCCException for an unknown event name or id, with an optional message.
 */
package org.dvb.dsmcc;

public class UnknownEventException extends DSMCCException {
	public UnknownEventException() { }
	public UnknownEventException(String s) { super(s); }
}
