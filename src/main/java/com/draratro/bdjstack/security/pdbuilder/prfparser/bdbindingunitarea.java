/*
 * Handles a bd-bindingunitarea element. When its value attribute is true or absent, it creates the
 * binding unit directories for the application and the current disc, then grants file access
 * beneath them. Directories are made before any permission is added. The org-level directories and
 * grants are added only when the disc has an org id that differs from the application's hex id.
 */
package com.draratro.bdjstack.security.pdbuilder.prfparser;

import com.draratro.bdjstack.security.cert.RootCertManager;
import com.draratro.gemstack.core.CoreAppId;
import com.draratro.gemstack.io.FilePath;
import nanoxml.XMLElement;

import java.io.File;
import java.io.FilePermission;

import org.bluray.ti.DiscManager;

class bdbindingunitarea extends PRFElementParser {
    private CoreAppId appId;
    /**
     * Root of the binding unit tree, read from the bluray.bindingunit.root property with
     * /bindingunit as the fallback; every path built here starts with it.
     */
    final String bindingunitRoot = System.getProperty("bluray.bindingunit.root", "/bindingunit");
    /**
     * Read access on the root path alone; with no trailing dash it does not reach the files below
     * the root.
     */
    final FilePermission buFilePermission = new FilePermission(bindingunitRoot, "read");

    public bdbindingunitarea(CoreAppId appid) {
        super("bd-bindingunitarea");
        appId = appid;
    }

    public void parse(XMLElement element, PermissionSet job) {
        // A missing value attribute counts as true, so the bare element enables the area.
        boolean isEnabled = element.getBooleanAttribute("value", "true", "false", true);
        setPermissions(job, isEnabled);
    }

    public void setPermissions(PermissionSet permissionSet, boolean value) {
        if (value) {
            // For example, an OID of 0x1234 gives the segment 1234, with no leading zeros.
            String appIdHexStr = Integer.toHexString(appId.getOID());
            String discOrgId = RootCertManager.getDiscOID();
            String discId = DiscManager.getDiscManager().getCurrentDisc().getId();

            // Levels are created parent first (root, then app id, then disc id), so each parent
            // exists when its child is made.
            FilePath buRootPath = new FilePath(bindingunitRoot);
            buRootPath.mkdir();
            FilePath buRootAppIdPath = new FilePath(bindingunitRoot + "/" + appIdHexStr);
            buRootAppIdPath.mkdir();
            FilePath buRootAppIdDiscIdPath = new FilePath(bindingunitRoot + "/" + appIdHexStr + "/" + discId);
            buRootAppIdDiscIdPath.mkdir();

            // Skipped when the org id is null or equals the app hex string, since that would only
            // repeat the app directories and grants.
            if (discOrgId != null && !appIdHexStr.equals(discOrgId)) {
                FilePath buRootOrgIdPath = new FilePath(bindingunitRoot + "/" + discOrgId);
                buRootOrgIdPath.mkdir();
                FilePath buRootOrgIdDiscIdPath = new FilePath(bindingunitRoot + "/" + discOrgId + "/" + discId);
                buRootOrgIdDiscIdPath.mkdir();
            }

            permissionSet.add(buFilePermission);
            // The dash makes this recursive, giving read, write and delete on everything below the
            // app directory; the next grant covers the directory entry itself.
            permissionSet.add(new FilePermission
                    (bindingunitRoot + File.separator + appIdHexStr + File.separator + "-", "read,write,delete"));
            permissionSet.add(new FilePermission
                    (bindingunitRoot + File.separator + appIdHexStr, "read,write"));

            if (discOrgId != null && !appIdHexStr.equals(discOrgId)) {
                permissionSet.add(new FilePermission
                        (bindingunitRoot + File.separator + discOrgId + File.separator + "-", "read,write,delete"));
                permissionSet.add(new FilePermission
                        (bindingunitRoot + File.separator + discOrgId, "read,write"));
            }
        }
    }
}
