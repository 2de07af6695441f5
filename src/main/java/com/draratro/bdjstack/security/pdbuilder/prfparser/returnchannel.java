/*
 * Grants return channel permissions from a returnchannel element. A defaultisp child maps to
 * target:default, and each phonenumber child maps to its content followed by an asterisk, so 0123
 * becomes target:0123*. Every matching child adds its own permission, and other children are
 * ignored.
 */
package com.draratro.bdjstack.security.pdbuilder.prfparser;

import nanoxml.XMLElement;

import java.util.Enumeration;

import org.dvb.net.rc.RCPermission;

class returnchannel extends PRFElementParser {
    public returnchannel() {
        super("returnchannel");
    }

    public void parse(XMLElement element, PermissionSet job) {
        Enumeration children = element.enumerateChildren();

        while (children.hasMoreElements()) {
            XMLElement current = (XMLElement) children.nextElement();
            String name = current.getName();

            if ("defaultisp".equals(name)) {
                setPermission(job, "default");
            } else if ("phonenumber".equals(name)) {
                setPermission(job, current.getContent() + "*");
            }
        }
    }


    private void setPermission(PermissionSet objects, String target) {
        objects.add(new RCPermission("target:" + target));
    }
}
