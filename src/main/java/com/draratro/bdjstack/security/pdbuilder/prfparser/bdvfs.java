/*
 * Grants a VFSPermission with an empty name and null actions when the bd-vfs element's value
 * attribute is true or missing; a false value adds nothing.
 */
package com.draratro.bdjstack.security.pdbuilder.prfparser;

import nanoxml.XMLElement;

import org.bluray.vfs.VFSPermission;

class bdvfs extends PRFElementParser {
    public bdvfs() {
        super("bd-vfs");
    }

    public void parse(XMLElement element, PermissionSet job) {
        boolean isEnabled = element.getBooleanAttribute("value", "true", "false", true);
        setPermissions(job, isEnabled);
    }

    //
    // Set individual permissions
    //
    public void setPermissions(PermissionSet permissionSet, boolean value) {
        if (value) {
            permissionSet.add(new VFSPermission("", null));
        }
    }
}
