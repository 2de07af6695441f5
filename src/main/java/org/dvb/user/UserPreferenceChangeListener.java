/*
 * Listener with one callback that receives a UserPreferenceChangeEvent.
 */
package org.dvb.user;

import java.util.EventListener;

public interface UserPreferenceChangeListener extends EventListener {
	public void receiveUserPreferenceChangeEvent(UserPreferenceChangeEvent e);
}
