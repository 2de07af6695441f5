/*
 * Turns a file element into persistent storage access. When its value attribute is true or
 * missing, the application's storage directory is created and a recursive read, write and delete
 * permission over the whole persistent root is granted.
 */
package com.draratro.bdjstack.security.pdbuilder.prfparser;

import com.draratro.bdjstack.security.cert.RootCertManager;
import com.draratro.bdjstack.security.pdbuilder.support.PsDirectory;
import com.draratro.gemstack.core.CoreAppId;
import nanoxml.XMLElement;

import java.io.File;
import java.io.FilePermission;

class file extends PRFElementParser {
    private CoreAppId appId;
    /**
     * Static, so all instances share these two fields, and each constructor call replaces them
     * with values from RootCertManager.
     */
    private static String persistentRoot;
    private static FilePermission psFilePermission;

    public file(CoreAppId appId) {
        super("file");
        this.appId = appId;
        persistentRoot = RootCertManager.getOriginalPersistentRoot();

        // The trailing dash covers every file and directory beneath the root, but not the root
        // entry itself.
        psFilePermission = new FilePermission(persistentRoot + File.separator + "-", "read,write,delete");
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
            // Create the application's persistent storage directory
            PsDirectory.create(appId);
            permissionSet.add(psFilePermission);
        }
    }
}
