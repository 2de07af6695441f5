/*
 * Event from a DSMCCStreamEvent source that carries the name, id, NPT value and data bytes given
 * to the constructor in final fields. The data array is returned as stored, not copied.
 */
package org.dvb.dsmcc;

import java.util.EventObject;

public class StreamEvent extends EventObject {
	private final String name;
	private final int id;
	private final long npt;
	private final byte[] data;

	public StreamEvent(DSMCCStreamEvent source, long npt, String name, int id, byte[] data) {
		super(source);
		this.npt = npt;
		this.name = name;
		this.id = id;
		this.data = data;
	}

	public Object getSource() { return super.getSource(); }
	public String getEventName() { return name; }
	public int getEventId() { return id; }
	public long getEventNPT() { return npt; }
	public byte[] getEventData() { return data; }	
}
