package org.dvb.application;

import com.draratro.gemstack.org.dvb.application.AppsDatabaseImpl;

/**
 * Accepts the applications signalled in the current service (title).
 */
public class CurrentServiceFilter extends AppsDatabaseFilter {
	public CurrentServiceFilter() {
	}

	public boolean accept(AppID appid) {
		return AppsDatabaseImpl.acceptCurrentService(appid.getOID(), appid.getAID());
	}
}
