/*
 * Builds the permission collection for one application from its permission request file. The
 * constructor registers one parser per tag name. parse first adds every parser's default
 * permissions; then, if the root tag and its orgid and appid attributes match this application, it
 * hands each child to the parser registered for its tag. Defaults come first so that a parser such
 * as servicesel can remove them. The defaults are still returned when the root element is null or
 * fails the checks.
 */
package com.draratro.bdjstack.security.pdbuilder.prfparser;

import com.draratro.gemstack.core.CoreAppId;
import nanoxml.XMLElement;

import java.security.PermissionCollection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

class permissionrequestfile {
    private CoreAppId id;
    /**
     * Keyed by each parser's getName value; a second parser with the same name replaces the first.
     */
    private Map elementParsers;

    public permissionrequestfile(String prfUrl, CoreAppId id) {
        this.id = id;
        elementParsers = new HashMap();
        addElementParser(new applifecyclecontrol());
        addElementParser(new dripfeed());
        addElementParser(new file(id));
        addElementParser(new network());
        addElementParser(new persistentfilecredential(prfUrl, id));
        addElementParser(new returnchannel());
        addElementParser(new servicesel());
        addElementParser(new userpreferences());
        addElementParser(new bdbindingunitarea(id));
        addElementParser(new bdbindingunitareacredential(prfUrl, id));
        addElementParser(new bdvfs());
    }

    public PermissionCollection parse(XMLElement element) {
        PermissionSet permissionSet = new PermissionSet();
        addDefaultPermissions(permissionSet);

        if (element != null &&
                checkElementTag(element) &&
                checkElementAttributes(element)) {
            parseElementChildren(element, permissionSet);
        }

        return permissionSet.getCollection();
    }

    void addDefaultPermissions(PermissionSet permissionSet) {
        PRFElementParser elementParser;
        // HashMap order is unspecified, so the defaults are added in no fixed order.
        Iterator it = elementParsers.values().iterator();
        while (it.hasNext()) {
            elementParser = (PRFElementParser) it.next();
            elementParser.addDefaultPermissions(permissionSet);
        }
    }

    private boolean checkElementTag(XMLElement element) {
        // This is a substring test, so any tag that contains permissionrequestfile passes.
        if (element.getName().indexOf("permissionrequestfile") == -1) {
            // the <permissionrequestfile> tag is required
            return false;
        }
        return true;
    }

    private boolean checkElementAttributes(XMLElement element) {
        CoreAppId unsignedId = parseId(element.getStringAttribute("orgid"),
                element.getStringAttribute("appid"));

        // The id must equal the one parsed from the attributes, with a missing attribute taken as
        // 0.
        if (!unsignedId.equals(id)) {
            return false;
        }
        return true;
    }

    private void parseElementChildren(XMLElement element, PermissionSet permissionSet) {
        PRFElementParser elementParser;
        Enumeration e = element.enumerateChildren();

        while (e.hasMoreElements()) {
            XMLElement current = (XMLElement) e.nextElement();
            // Children with no registered parser are skipped.
            elementParser = (PRFElementParser) elementParsers.get(current.getName());
            if (elementParser != null) {
                elementParser.parse(current, permissionSet);
            }
        }
    }

    private void addElementParser(PRFElementParser elementParser) {
        elementParsers.put(elementParser.getName(), elementParser);
    }

    /**
     * Drops the first two characters, such as 0x, and reads the rest as hex, so 0x00000001 gives
     * 1. The org id goes through a long and a cast, so 0xffffffff gives -1. The app id uses
     * Integer.parseInt, so a value above 7fffffff throws NumberFormatException out of parse.
     */
    private static CoreAppId parseId(String orgId, String appId) {
        int orgIdInt = 0;
        int appIdInt = 0;

        if (orgId != null) {
            orgIdInt = (int) Long.parseLong(orgId.substring(2), 16);
        }
        if (appId != null) {
            appIdInt = Integer.parseInt(appId.substring(2), 16);
        }

        return new CoreAppId(orgIdInt, appIdInt);
    }
}
