package org.dvb.media;

import javax.media.Controller;
import javax.media.MediaLocator;
import javax.media.StopEvent;

public class ServiceRemovedEvent extends StopEvent {

    /**
     * Constuct a ServiceRemovedEvent with 0s and null.
     *
     * @param stream the identification of the stream that has been deleted
     */
    public ServiceRemovedEvent(Controller stream) {
	super(stream, 0,0,0,null);
	_stream = null;
    }

    /**
     * Constructs a ServiceRemovedEvent
     *
     * @param stream the identification of the stream that has been deleted
     */
    public ServiceRemovedEvent(Controller stream, int previousState,
		       int currentState, int targetState, MediaLocator mediaLocator) {
	super(stream, previousState, currentState, targetState, null);

	this._stream = mediaLocator;
    }

    public MediaLocator getStream() {
	return _stream;
    }
    
    private final MediaLocator _stream;
}
