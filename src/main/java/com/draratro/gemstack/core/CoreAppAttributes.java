package com.draratro.gemstack.core;

import com.draratro.gemstack.org.dvb.application.AppsDatabaseImpl;

import org.dvb.application.AppAttributes;
import org.dvb.application.AppID;

/**
 * An application's attributes as signalled in the title's application table.
 */
public class CoreAppAttributes {
    /** Returns the application's priority, 0 when it is not in the table. */
    public static int getPriority(CoreAppId id) {
	if (id == null || id.isSystem()) {
	    return 0;
	}
	AppAttributes attr = AppsDatabaseImpl.getInstance().getAppAttributes(
	    new AppID(id.getOID(), id.getAID()));
	return attr != null ? attr.getPriority() : 0;
    }
}
