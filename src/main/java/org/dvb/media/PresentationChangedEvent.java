/*
 * Media controller event that says presentation changed, and carries the affected stream locator
 * plus an integer reason code.
 */
package org.dvb.media;

import javax.media.Controller;
import javax.media.ControllerEvent;
import javax.media.MediaLocator;

public class PresentationChangedEvent extends ControllerEvent {

    public PresentationChangedEvent(Controller mediaController,
				    MediaLocator mediaLocator, int reason) {
	super(mediaController);

	this._stream = mediaLocator;
	this._reason = reason;
    }

    public MediaLocator getStream() {
	return _stream;
    }

    public int getReason() {
	return _reason;
    }
    
    private final MediaLocator _stream;
    private final int _reason;

    /**
     * Reason codes for the constructor's reason argument, which is stored without checking it
     * against them.
     */
    public static final int STREAM_UNAVAILABLE = 0;
    public static final int CA_FAILURE = 1;
    public static final int CA_RETURNED = 2;
}
