/*
 * Reads the host children of a network element. For each one that has content and an action
 * attribute, it grants socket access to that host and read access to the four proxy properties.
 * Nothing is granted when SysProfile reports no network support. If an HTTP proxy host is set,
 * connect and resolve on it are granted as well, with the port appended when that property is set.
 */
package com.draratro.bdjstack.security.pdbuilder.prfparser;

import com.draratro.bdjstack.core.SysProfile;
import nanoxml.XMLElement;

import java.net.SocketPermission;
import java.util.Enumeration;
import java.util.PropertyPermission;

class network extends PRFElementParser {
    public network() {
        super("network");
    }

    public void parse(XMLElement element, PermissionSet job) {
        Enumeration children = element.enumerateChildren();

        while (children.hasMoreElements()) {
            XMLElement current = (XMLElement) children.nextElement();
            String name = current.getName();

            // Children with any other name are ignored.
            if ("host".equals(name)) {
                setPermission(job, current.getContent(), current.getStringAttribute("action"));
            }
        }
    }

    private void setPermission(PermissionSet objects,
                               String host,
                               String action) {
        // Only grant network access if the player profile supports it.
        if ((host != null)
                && (action != null)
                && SysProfile.supportsNetworkAccess()
                ) {
            objects.add(new SocketPermission(host, action));
            objects.add(new PropertyPermission("http.proxyHost", "read"));
            objects.add(new PropertyPermission("http.proxyPort", "read"));
            objects.add(new PropertyPermission("https.proxyHost", "read"));
            objects.add(new PropertyPermission("https.proxyPort", "read"));
            // Only the http proxy properties are used for the extra grant; for proxyHost proxy and
            // proxyPort 8080 it targets proxy:8080.
            String proxyHost = System.getProperty("http.proxyHost");
            String proxyPort = System.getProperty("http.proxyPort");
            if (proxyHost != null) {
                if (proxyPort != null) {
                    proxyHost += ":" + proxyPort;
                }
                objects.add(new SocketPermission(proxyHost, "connect,resolve"));
            }
        }

    }

}
