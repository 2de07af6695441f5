/*
 * Base for parsers that each handle one named child element of a permission request file, adding
 * permissions to a PermissionSet.
 */
package com.draratro.bdjstack.security.pdbuilder.prfparser;

import nanoxml.XMLElement;

abstract class PRFElementParser {

    protected String name;

    public String getName() {
        return name;
    }

    public abstract void parse(XMLElement child, PermissionSet ps);

    /**
     * No permissions are added unless a subclass overrides this.
     */
    public void addDefaultPermissions(PermissionSet ps) {}

    protected PRFElementParser(String name) {
        this.name = name;
    }
}
