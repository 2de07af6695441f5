/*
 * Gives every application own-level select and service context permissions for all services by
 * default, and takes them away when a servicesel element's value attribute is false. A true or
 * missing value leaves the defaults as they are.
 */
package com.draratro.bdjstack.security.pdbuilder.prfparser;

import nanoxml.XMLElement;

import javax.tv.service.selection.SelectPermission;
import javax.tv.service.selection.ServiceContextPermission;

class servicesel extends PRFElementParser {
    /**
     * Shared final instances, so the remove calls target the same objects that
     * addDefaultPermissions added.
     */
    private final static SelectPermission defaultSelectPermission =
            new SelectPermission("*", "own");
    private final static ServiceContextPermission defaultContextPermission =
            new ServiceContextPermission("*", "own");

    public servicesel() {
        super("servicesel");
    }

    public void parse(XMLElement element, PermissionSet job) {
        boolean isEnabled = element.getBooleanAttribute("value", "true", "false", true);
        setPermissions(job, isEnabled);
    }

    //
    // Set individual permissions
    //
    protected void setPermissions(PermissionSet permissionSet, boolean value) {
        // This relies on permissionrequestfile adding the defaults before it parses the children.
        if (!value) {
            permissionSet.remove(defaultSelectPermission);
            permissionSet.remove(defaultContextPermission);
        }
    }

    public void addDefaultPermissions(PermissionSet permissionSet) {
        permissionSet.add(defaultSelectPermission);
        permissionSet.add(defaultContextPermission);
    }

}
