/*
 * Builds the ProtectionDomain for a disc application: signed apps start from the permissions
 * parsed from their permission request file, while unsigned apps start from an empty set, and both
 * then receive shared file and property grants. The file grants come from two static lists filled
 * beforehand through setFileAccessInfoPaths and addAppCacheInfoEntry and read by every later
 * build. Because setFileAccessInfoPaths clears both lists, it must run before any
 * addAppCacheInfoEntry calls whose entries should survive.
 */
package com.draratro.bdjstack.security.pdbuilder;

import com.draratro.bdjstack.security.pdbuilder.prfparser.PRFParser;
import com.draratro.bdjstack.security.pdbuilder.support.SecuritySettings;
import com.draratro.gemstack.core.CoreAppId;
import com.draratro.gemstack.core.PDBuilder;

import java.io.File;
import java.io.FilePermission;
import java.net.URL;
import java.security.CodeSource;
import java.security.PermissionCollection;
import java.security.Permissions;
import java.security.ProtectionDomain;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.PropertyPermission;
import java.util.StringTokenizer;

import javax.tv.media.MediaSelectPermission;
import javax.tv.service.ReadPermission;
import javax.tv.service.selection.ServiceContextPermission;

public class PDBuilderImpl extends PDBuilder {

  /**
   * Paths relative to bluray.vfs.root, without duplicates; each one is later granted read access
   * to itself and its whole subtree.
   */
  private static ArrayList fileAccessInfo = new ArrayList();

  /**
   * Entries relative to BDMV/JAR under the vfs root, either a single jar name or a directory
   * wildcard.
   */
  private static ArrayList appCacheInfo = new ArrayList();

  /**
   * Splits on ';' and skips empty tokens, so "A;B;;A" stores [A, B]; paths must be non-null.
   */
  public static void setFileAccessInfoPaths(String paths) {

    // Wipes appCacheInfo as well, discarding any cache entries added earlier.
    clear();

    if (paths.equals("")) {
      return;
    }
    StringTokenizer st = new StringTokenizer(paths, ";");
    while (st.hasMoreTokens()) {
      String path = st.nextToken();
      if (!fileAccessInfo.contains(path)) {
        fileAccessInfo.add(path);
      }
    }
  }

  /**
   * Type 1 grants one jar, so val "00001" becomes "00001.jar"; type 2 grants a directory tree,
   * "00001" becoming "00001/-" with '/' as separator; any other type is ignored.
   */
  public static void addAppCacheInfoEntry(int type, String val) {

    String appCacheInfoEntry = "";
    switch (type) {
      case 1:
        appCacheInfoEntry = val + ".jar";
      break;
      case 2:
        appCacheInfoEntry = val + File.separator + "-";
      break;
      default:
      return;
    }

    if (!appCacheInfo.contains(appCacheInfoEntry)) {
      appCacheInfo.add(appCacheInfoEntry);
    }
  }

  /**
   * Only matches type-1 entries, since type-2 entries end in the "-" wildcard rather than ".jar".
   */
  public static boolean isAppCacheInfoEntry(String val) {

    return appCacheInfo.contains(val + ".jar");
  }

  public static void clear() {

    fileAccessInfo.clear();
    appCacheInfo.clear();
  }

  public ProtectionDomain build(URL url, CoreAppId appID) {
    return build(url, appID, null, null);
  }

  /**
   * Also grants read access to the app's own jar and each preloaded jar under BDMV/JAR of the vfs
   * root.
   */
  public ProtectionDomain build(URL url, CoreAppId appID, 
                                String theJarFileName, String[] preLoadJars) {

       // Read without a default and joined directly to "BDMV", with no separator in between.
       String bluray_vfs_root = System.getProperty("bluray.vfs.root");
	   
       PermissionCollection pc = buildPermissionCollection(url, appID);
       CodeSource source = buildCodeSource(url);

	   if (theJarFileName != null) {
		// Keeps the name up to and including ".jar" (extension + 4), so "/00001.jar!/x" becomes
		// "00001.jar"; names without ".jar" are skipped.
		int extension = theJarFileName.indexOf(".jar");
		if( extension != -1 ){
	       if (theJarFileName.startsWith("/")) {
	          pc.add(new FilePermission(bluray_vfs_root + "BDMV" + File.separator + "JAR" + File.separator +theJarFileName.substring(1, extension + 4), "read"));
	       } else {
	          pc.add(new FilePermission(bluray_vfs_root + "BDMV" + File.separator + "JAR" + File.separator +theJarFileName.substring(0, extension + 4), "read"));
	       }
	    }
	   }
	   if (preLoadJars != null) {
	      for (int i=0; i < preLoadJars.length; i++) {
	         int extension = preLoadJars[i].indexOf(".jar");
	         if( extension != -1 ) {
	            if (preLoadJars[i].startsWith("/")) {
	              pc.add(new FilePermission(bluray_vfs_root + "BDMV" + File.separator + "JAR" + File.separator +preLoadJars[i].substring(1, extension + 4), "read"));
	            } else {
	              pc.add(new FilePermission(bluray_vfs_root + "BDMV" + File.separator + "JAR" + File.separator +preLoadJars[i].substring(0, extension + 4), "read"));
	           } 
	         }
	      }
	   }
	   
       // make pc read-only
       pc.setReadOnly();

       return new ProtectionDomain(source, pc);
  }

  /**
   * No certificates are attached; the domain's rights come from the permission collection alone.
   */
  static CodeSource buildCodeSource(URL url) {
    return new CodeSource(url, (Certificate[]) null);
  }

  PermissionCollection buildPermissionCollection(URL url, CoreAppId appID) {

    PermissionCollection pc;

    // Every policy value takes the default branch, so only the signed flag chooses the permission
    // set.
    switch (SecuritySettings.getSecurityPolicy()) {

    default:

      // If app is signed, parse PRF file,
      // add signed app permissions and return PC

      if (appID.isSigned()) {

        try {
          // On any parse failure the app gets an empty set, but still receives the signed extras
          // below.
          pc = PRFParser.parse(url, appID);
        } catch (Exception e) {
          e.printStackTrace();
          pc = new Permissions();
        }

        addSignedAppPermissions(pc);

      }
      // If app is unsigned, use unsigned permission set
      else {

        pc = new Permissions();
        addUnsignedAppPermissions(pc);

      }
    }
    return pc;
  }

  private static void addFilePermissions(PermissionCollection pc) {

    // Unlike build, falls back to "." when the property is unset.
    String bluray_vfs_root = System.getProperty("bluray.vfs.root", ".");

    for (int i = 0; i < fileAccessInfo.size(); i++) {

      String path = (String) fileAccessInfo.get(i);

      // If path starts with the separator it is appended directly
      // (otherwise a separator is inserted after bluray.vfs.root).
      // Add FilePermissions for the whole tree and the directory itself.

      if (path.startsWith(File.separator)) {

        // For root "/vfs" and path "/AUX" this grants "/vfs/AUX/-" (the subtree) and "/vfs/AUX"
        // itself; for "AUX" the separator is inserted, giving the same two paths.
        pc.add(new FilePermission(
            bluray_vfs_root + path + File.separator + "-", "read"));
        pc.add(new FilePermission(bluray_vfs_root + path, "read"));

      } else {

        pc.add(new FilePermission(bluray_vfs_root + File.separator + path +
            File.separator + "-", "read"));
        pc.add(new FilePermission(bluray_vfs_root + File.separator + path,
            "read"));
      }
    }

    for (int i = 0; i < appCacheInfo.size(); i++) {
      String path = (String) appCacheInfo.get(i);
      pc.add(new FilePermission(bluray_vfs_root +
          "BDMV" + File.separator +
          "JAR" + File.separator + path, "read"));
    }
    // The temp directory's contents may be read, written and deleted, but the directory itself
    // only read and written.
    String tdir = System.getProperty("java.io.tmpdir");
    if (tdir != null) {
      pc.add(new FilePermission(tdir + File.separator + "-",
                                "read,write,delete"));
      pc.add(new FilePermission(tdir, "read,write"));
    }
  }

  /**
   * Shared by signed and unsigned apps: read access to platform and disc-profile properties, the
   * /dsm tree, and media selection, service reading and own service context access.
   */
  static void addDefaultPermissions(PermissionCollection pc) {

    pc.add(new PropertyPermission("file.separator", "read"));
    pc.add(new PropertyPermission("path.separator", "read"));
    pc.add(new PropertyPermission("line.separator", "read"));

    pc.add(new PropertyPermission("dvb.returnchannel.timeout", "read"));

    // mhp.profile
    pc.add(new PropertyPermission("mhp.profile.*", "read"));

    // mhp.eb.*
    pc.add(new PropertyPermission("mhp.eb.*", "read"));

    // mhp.ib.*
    pc.add(new PropertyPermission("mhp.ib.*", "read"));

    // mhp.ia.*
    pc.add(new PropertyPermission("mhp.ia.*", "read"));

    // mhp.option.*
    pc.add(new PropertyPermission("mhp.option.*", "read"));

    // havi.specification.*
    pc.add(new PropertyPermission("havi.specification.*", "read"));

    // havi.implementation.*
    pc.add(new PropertyPermission("havi.implementation.*", "read"));

    // bluray.profile.*

    pc.add(new PropertyPermission("bluray.profile.*", "read"));

    // bluray.p1.*

    pc.add(new PropertyPermission("bluray.p1.*", "read"));

    // bluray.p2.*

    pc.add(new PropertyPermission("bluray.p2.*", "read"));

    // bluray.localstorage.level

    pc.add(new PropertyPermission("bluray.localstorage.level", "read"));

    // bluray.audiomixing.channels

    pc.add(new PropertyPermission("bluray.audiomixing.channels", "read"));

    // bluray.rccapability.*

    pc.add(new PropertyPermission("bluray.rccapability.*", "read"));

    // aacs.bluray.*

    pc.add(new PropertyPermission("aacs.bluray.*", "read"));

    pc.add(new FilePermission("/dsm/-", "read"));
    pc.add(new FilePermission("/dsm", "read"));

    // MediaSelectPermission is granted by default
    pc.add(new MediaSelectPermission(null));

    // ReadPermission
    pc.add(new ReadPermission(null));

    // ServiceContextPermission

    pc.add(new ServiceContextPermission("access", "own"));
    pc.add(new ServiceContextPermission("getServiceContentHandlers", "own"));
  }

  /**
   * Signed apps additionally may read the storage root properties, which CredentialFileName uses
   * to place persistent files.
   */
  private static void addSignedAppPermissions(PermissionCollection pc) {

    addFilePermissions(pc);
    addDefaultPermissions(pc);

    // org.dvb.* extension permissions
    pc.add(new PropertyPermission("dvb.persistent.root", "read"));

    // org.bluray.* extension permissions
    pc.add(new PropertyPermission("bluray.bindingunit.root", "read"));
    pc.add(new PropertyPermission("bluray.vfs.root", "read"));
  }

  private static void addUnsignedAppPermissions(PermissionCollection pc) {
    addFilePermissions(pc);
    addDefaultPermissions(pc);
  }
}
