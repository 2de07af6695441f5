package org.dvb.dsmcc;

import java.util.EventObject;

/**
 * Tells how an asynchronous load of a DSMCCObject ended.
 */
public abstract class AsynchronousLoadingEvent extends EventObject {
	public AsynchronousLoadingEvent(DSMCCObject o) {
		super(o);
	}

	public Object getSource() { return super.getSource(); }
}
