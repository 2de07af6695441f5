/*
 * Listener with one callback that receives a VideoFormatEvent.
 */
package org.dvb.media;

import java.util.EventListener;

public interface VideoFormatListener extends EventListener {
	public void receiveVideoFormatEvent(VideoFormatEvent anEvent);
}
