/*
 * IOException subclass, so code that catches IOException also catches it.
 */
package org.dvb.dsmcc;

import java.io.IOException;

public class DSMCCException extends IOException {
	public DSMCCException() { }
	public DSMCCException(String s) { super(s); }
}
