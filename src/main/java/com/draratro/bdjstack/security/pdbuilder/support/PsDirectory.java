package com.draratro.bdjstack.security.pdbuilder.support;

import com.draratro.bdjstack.security.cert.RootCertManager;
import com.draratro.gemstack.core.CoreAppId;
import com.draratro.gemstack.io.FilePath;
import com.draratro.gemstack.io.factories.ps.PSAttributes;

import java.util.NoSuchElementException;
import java.util.StringTokenizer;

/**
 *  manages creating PS directory.
 */

public class PsDirectory {
    // System property "dvb.persistent.root"
    private static String persistentRoot = null;

    private final static int orgDirAccessRights = 0664; // octal
    private final static int appDirAccessRights = 0600; // octal

    public static void createPsRoot() {
        persistentRoot = System.getProperty("dvb.persistent.root", "/OS/persistent");
        FilePath ps = new FilePath(persistentRoot);
        ps.mkdir();
    }
    
    /*
     *  create directory:
     */
    public static void create(String id) {

        // persistentRoot must be set here, because appDirPath and orgDirPath read it.
        createPsRoot();

        try {

            // The id has the form "oid/aid[/dir...]" in hex. With fewer than two tokens,
            // NoSuchElementException is thrown and the call does nothing.
            StringTokenizer st = new StringTokenizer(id, "/");
            // The OID is parsed as a long and then cast, so an eight-digit value above 7fffffff
            // becomes a negative int instead of failing. For example, "80000001" becomes
            // -2147483647, and Integer.toHexString turns it back into "80000001" for the path. The
            // AID is parsed directly as an int and must fit in one.
            int oid = (int) Long.parseLong(st.nextToken(), 16);
            int aid = Integer.parseInt(st.nextToken(), 16);
            CoreAppId app_id = new CoreAppId(oid, aid);
            
            create(app_id);
            
            String path = appDirPath(app_id);
            while (st.hasMoreTokens()) {
                path += "/" + st.nextToken();
                createDirectory(path, app_id, appDirAccessRights);
            }

        } catch (NumberFormatException e) {
            // Ignore: invalid application credential.
        } catch (NoSuchElementException e) {
            // Ignore: invalid application credential.
        }
    }

    /*
     *   create directory for the app id:
     */
    public static void create(CoreAppId id) {

        createPsRoot();

        // Creating org directory:
        createDirectory(orgDirPath(id), orgDirOwner(id), orgDirAccessRights);

        // Creating application directory:
        createDirectory(appDirPath(id), id, appDirAccessRights);
    }
    
    private static CoreAppId orgDirOwner(CoreAppId id) {
        // The org directory is owned by the OID combined with the system AID, not by the calling
        // application.
        return new CoreAppId(id.getOID(), CoreAppId.systemId.getAID());
    }
    
    private static String orgDirPath(CoreAppId id) {
        return (persistentRoot + "/" + Integer.toHexString(id.getOID()));
    }
    
    private static String appDirPath(CoreAppId id) {
        return (persistentRoot + "/" + Integer.toHexString(id.getOID()) +
                                 "/" + Integer.toHexString(id.getAID()));
    }
    
    /*
     * Create directory and set the specified owner ID and access permissions.
     */
    private static void createDirectory(String path, CoreAppId owner_id, int permissions) {

        PSAttributes pa = PSAttributes.getAttributes(path);

        // A path without PS attributes is treated as absent and is created.
        boolean create = (pa == null);

        if (!create) {
            
            // an existing directory with the same owner is kept as it is
            create = !owner_id.equals(pa.getOwner());

            if (create) {
                // when AppId is not the same one, delete the dir:
                deleteRecursively(path);
            }
        }

        if (create) {
            pa = new PSAttributes(1,
                                       null,
                                       owner_id,
                                       permissions);
            FilePath ps = new FilePath(path);
            ps.mkdir();

            PSAttributes.setAttributes(pa, path);
        }
    }

    /*
     *   Delete dir and file recursively:
     */
    private static void deleteRecursively(String path) {

        FilePath f = new FilePath(path);
        String[] files = f.list();

        if (files != null) {
            // Delete files under the path:
            for (int i = 0; i < files.length; i++) {
                // Skipping "." and ".." keeps the recursion from reaching the directory itself or
                // its parent.
                if (!".".equals(files[i]) && !"..".equals(files[i])) {
                    deleteRecursively(path + "/" + files[i]);
                }
            }
        }

        // Delete specified file:
        f.delete();
    }

    
    
    /**
     *  create directory for Root Certification:
     */
	public static void createCredentialDirectory(String rootCertId, String id) {

		// This tree sits under the root certificate path, not under persistentRoot.
		String rootPath = RootCertManager.createNewPath(rootCertId);
		FilePath rootDir = new FilePath(rootPath);
		rootDir.mkdir();

        try {

            StringTokenizer st = new StringTokenizer(id, "/");
            int oid = (int) Long.parseLong(st.nextToken(), 16);
            int aid = Integer.parseInt(st.nextToken(), 16);
            CoreAppId appId = new CoreAppId(oid, aid);
            
			String orgDirPath = rootPath + "/"
					+ Integer.toHexString(appId.getOID());
			String appDirPath = rootPath + "/"
					+ Integer.toHexString(appId.getOID()) + "/"
					+ Integer.toHexString(appId.getAID());

			// Create directory:
			createDirectory(orgDirPath, orgDirOwner(appId), orgDirAccessRights);
			createDirectory(appDirPath, appId, appDirAccessRights);
		    
			String path = appDirPath;
			while (st.hasMoreTokens()) {
				path += "/" + st.nextToken();
				// create except for the last element.
				if (st.hasMoreTokens()) {
					createDirectory(path, appId, appDirAccessRights);
				}
			}

        } catch (NumberFormatException e) {
            // Ignore: invalid application credential.
        } catch (NoSuchElementException e) {
            // Ignore: invalid application credential.
        }
	}

}
