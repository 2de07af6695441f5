/*
 * Listener whose one callback takes a plain EventObject rather than a specific subtype.
 */
package org.dvb.media;

import java.util.EventListener;
import java.util.EventObject;

public interface SubtitleListener extends EventListener {
	public void subtitleStatusChanged(EventObject event);
}
