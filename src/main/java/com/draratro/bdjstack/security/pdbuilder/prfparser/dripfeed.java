/*
 * Grants a DripFeedPermission with an empty name when the dripfeed element's value attribute is
 * true or missing; a false value neither adds nor removes anything.
 */
package com.draratro.bdjstack.security.pdbuilder.prfparser;

import nanoxml.XMLElement;

import org.dvb.media.DripFeedPermission;

class dripfeed extends PRFElementParser {
    public dripfeed() {
        super("dripfeed");
    }

    public void parse(XMLElement element, PermissionSet job) {
        boolean isEnabled = element.getBooleanAttribute("value", "true", "false", true);
        setPermissions(job, isEnabled);
    }

    //
    // Set individual permissions
    //
    private void setPermissions(PermissionSet objects, boolean value) {
        if (value) {
            objects.add(new DripFeedPermission(""));
        }
    }

}
