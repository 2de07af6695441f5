package org.dvb.application;

import com.draratro.gemstack.org.dvb.application.AppsDatabaseImpl;

/**
 * Accepts the applications that are running (started or paused).
 */
public class RunningApplicationsFilter extends AppsDatabaseFilter {
	public RunningApplicationsFilter() {
	}

	public boolean accept(AppID appid) {
		return AppsDatabaseImpl.acceptRunningApplications(appid.getOID(), appid.getAID());
	}
}
