/*
 * Listener with one callback that receives an AppStateChangeEvent.
 */
package org.dvb.application;

import java.util.EventListener;

public interface AppStateChangeEventListener extends EventListener {
	public void stateChange(AppStateChangeEvent evt);
}
