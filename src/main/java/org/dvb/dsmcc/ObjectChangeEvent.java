/*
 * Event with a DSMCCObject source that carries the new version number given at construction,
 * returned by getNewVersionNumber.
 */
package org.dvb.dsmcc;

import java.util.EventObject;

public class ObjectChangeEvent extends EventObject {
	private final int version;

	public ObjectChangeEvent(DSMCCObject source, int version) {
		super(source);
		this.version = version;
	}

	public Object getSource() { return super.getSource(); }
	public int getNewVersionNumber() { return version; }
}
