package org.dvb.media;

import javax.media.Controller;
import javax.media.MediaLocator;
import javax.media.StopEvent;

public class StopByResourceLossEvent extends StopEvent {

    /**
     * Constructs a StopByResourceLossEvent
     *
     * @param stream the identification of the stream causing the event
     */
    public StopByResourceLossEvent(Controller stream, int previousState,
		       int currentState, int targetState, MediaLocator mediaLocator) {
	super(stream, previousState, currentState, targetState, null);

	this._stream = mediaLocator;
    }

    public MediaLocator getStream() {
	return _stream;
    }
    
    private final MediaLocator _stream;
}
