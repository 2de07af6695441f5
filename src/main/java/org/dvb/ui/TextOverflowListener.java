/*
 * Declares the callback that reports text too big for an HVisible, in each direction.
 */
package org.dvb.ui;

import java.util.EventListener;

import org.havi.ui.HVisible;

public interface TextOverflowListener extends EventListener {
	public void notifyTextOverflow(String markedUpString, HVisible v, boolean overflowHorizontal, boolean overflowVertical);
}
