/*
 * Grants user preference read and write permissions from a userpreferences element's read and
 * write attributes, each of which defaults to false when absent.
 */
package com.draratro.bdjstack.security.pdbuilder.prfparser;

import com.draratro.bdjstack.security.pdbuilder.support.SecuritySettings;
import nanoxml.XMLElement;

import org.dvb.user.UserPreferencePermission;

class userpreferences extends PRFElementParser {
    public userpreferences() {
        super("userpreferences");
    }

    public void parse(XMLElement element, PermissionSet job) {
        boolean isReadEnabled = element.getBooleanAttribute("read", "true", "false", false);
        boolean isWriteEnabled = element.getBooleanAttribute("write", "true", "false", false);
        setPermissions(job, isReadEnabled, isWriteEnabled);
    }

    //
    // Set individual permissions
    //
    public void setPermissions(PermissionSet permissionSet, boolean isReadEnabled, boolean isWriteEnabled) {

        // Each grant also needs SecuritySettings to allow it, so read set to true is not enough on
        // its own.
        if (isReadEnabled && SecuritySettings.canViewUserPrefs()) {
            permissionSet.add(new UserPreferencePermission("read"));
        }
        if (isWriteEnabled && SecuritySettings.canChangeUserPrefs()) {
            permissionSet.add(new UserPreferencePermission("write"));
        }
    }

}
