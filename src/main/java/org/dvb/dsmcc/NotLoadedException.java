/*
 * DSMCCException for an object that is not loaded, with an optional message.
 */
package org.dvb.dsmcc;

public class NotLoadedException extends DSMCCException {
	public NotLoadedException() { }
	public NotLoadedException(String s) { super(s); }
}
