/*
 * Stream event object. Each subscription, unsubscription and listing call goes straight to a
 * DSMCCStreamEventImpl, which the constructor builds from this object and its DSMCCObject.
 */
package org.dvb.dsmcc;

import com.draratro.bdjstack.org.dvb.dsmcc.DSMCCStreamEventImpl;

import java.io.IOException;

/**
 * A stream event object: its events fire at playlist marks (DSMCCStreamEventImpl).
 */
public class DSMCCStreamEvent extends DSMCCStream {
	private final DSMCCStreamEventImpl impl;

	public DSMCCStreamEvent(DSMCCObject aDSMCCObject) throws NotLoadedException, IllegalObjectTypeException {
		super(aDSMCCObject);
		// Created only after the superclass constructor returns, so any exception from it means no
		// impl is ever built.
		impl = new DSMCCStreamEventImpl(this, aDSMCCObject);
	}

	public DSMCCStreamEvent(String path) throws IOException, IllegalObjectTypeException {
		// The path form just wraps the path in a new DSMCCObject and delegates to the constructor
		// above.
		this(new DSMCCObject(path));
	}

	public int subscribe(String eventName, StreamEventListener l)
		throws UnknownEventException, InsufficientResourcesException
	{
		// The returned id is the one to pass to unsubscribe(int, listener) later.
		return impl.subscribe(eventName, l);
	}

	public void unsubscribe(int eventId, StreamEventListener l) throws UnknownEventException {
		impl.unsubscribe(eventId, l);
	}

	public void unsubscribe(String eventName, StreamEventListener l) throws UnknownEventException {
		impl.unsubscribe(eventName, l);
	}

	public String[] getEventList() {
		return impl.getEventList();
	}
}
