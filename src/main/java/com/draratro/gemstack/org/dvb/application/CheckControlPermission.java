/*
 * Works out which application is calling and returns its AppID. When allowOnlyCurrentApp is set, a
 * caller that is neither a system app nor the master of the target must also hold
 * AppsControlPermission.
 */
package com.draratro.gemstack.org.dvb.application;

import com.draratro.gemstack.core.CoreAppContext;
import com.draratro.gemstack.core.CoreAppId;

import java.security.AccessController;

import org.dvb.application.AppID;
import org.dvb.application.AppsControlPermission;

class CheckControlPermission {
	public static AppID checkPermission(AppID appId, boolean allowOnlyCurrentApp)
			throws SecurityException {
		CoreAppId coreAppId = getCaller();
		AppID caller = new AppID(coreAppId.getOID(), coreAppId.getAID());

		// The permission check runs only when all three hold, so system callers and the target's
		// master skip it. AccessController.checkPermission throws SecurityException when the
		// permission is denied.
		if(allowOnlyCurrentApp && !(coreAppId.isSystem())
				&& !caller.equals(AppProxyImpl.n_getMaster(appId.getOID(), appId.getAID())) ) {
				AppsControlPermission perm = new AppsControlPermission();
				AccessController.checkPermission(perm);
		}
		return caller;
	}

	private static CoreAppId getCaller() {
		CoreAppContext context = CoreAppContext.getContext();
		return context.getCoreAppId();
	}
}
