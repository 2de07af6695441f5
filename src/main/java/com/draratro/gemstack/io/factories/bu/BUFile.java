/*
 * Routes file operations on binding-unit storage paths, checking a PersistentStoragePermission
 * first: mode 1 for read queries and mode 2 for changes. If the permission is granted, the path
 * lies under the binding-unit root and the current app has a grantor digest for it,
 * getCredentialPath rewrites the path under a digest-based directory. Without such a rewrite,
 * isGrantorPath rejects callers holding the storage permission but not AllPermission; others reach
 * the base class unchanged. Write operations first run checkBumfOrBusf. Every constructor rewrites
 * the shared static root that these helpers read.
 */
package com.draratro.gemstack.io.factories.bu;

import com.ibm.oti.bdj.io.BDJFile;
import com.draratro.bdjstack.security.cert.RootCertManager;
import com.draratro.gemstack.core.CoreAppContext;
import com.draratro.gemstack.core.CoreAppId;
import com.draratro.gemstack.io.factories.ps.PersistentStoragePermission;

import java.io.IOException;
import java.security.AccessControlException;
import java.security.AccessController;
import java.security.AllPermission;
import java.security.PrivilegedAction;

class BUFile extends BDJFile {

	/**
	 * Static and overwritten by each constructor; getCredentialPath and checkBumfOrBusf read it,
	 * so an instance must be constructed before either runs.
	 */
	private static String buRoot;

	public BUFile(String path) {
		super(path);
		// Reads the property inside doPrivileged, so callers without property permission still get
		// a value; "/OS/BUDA" is used when the property is unset.
		buRoot = (String) AccessController.doPrivileged(new PrivilegedAction() {
			public Object run() {

				return System.getProperty("bluray.bindingunit.root", "/OS/BUDA");
			}
		});
	}

	/**
	 * Unlike the other queries, this never rewrites the path: a granted mode-1 permission gives
	 * true at once, and a denial falls back to the base check.
	 */
	public boolean canRead(String path) {
		try {
			// check Java permission
			AccessController.checkPermission(new PersistentStoragePermission(path, 1));
			return true;
		} catch (AccessControlException e1) {
			return super.canRead(path);
		}
	}

	public boolean canWrite(String path) {
		// Runs before the permission check, so a protected bumf file raises SecurityException here
		// rather than returning false.
		checkBumfOrBusf(path);
		try {
			// check Java permission
			AccessController.checkPermission(new PersistentStoragePermission(path, 2));
			return true;
		} catch (AccessControlException e1) {
			return super.canWrite(path);
		}
	}

	public boolean delete(String path) {
		checkBumfOrBusf(path);
		String credentialPath = getCredentialPath(path, 2);
		if (credentialPath != null) {
			return super.delete(credentialPath);
		} else {
			if (isGrantorPath(path, 2)) {
				throw new AccessControlException("direct access to grantor path");
			} else {
				return super.delete(path);
			}
		}
	}

	/**
	 * Registers nothing, so the path is never deleted on exit.
	 */
	public void deleteOnExit(String path) {

	}

	public boolean exists(String path) {
		// Same three-way pattern as the other methods: rewritten path, grantor rejection, or the
		// raw path.
		String credentialPath = getCredentialPath(path, 1);
		if (credentialPath != null) {
			return super.exists(credentialPath);
		} else {
			if (isGrantorPath(path, 1)) {
				throw new AccessControlException("direct access to grantor path");
			} else {
				return super.exists(path);
			}
		}
	}

	/**
	 * Reports true for every path, whatever its form.
	 */
	public boolean isAbsolute(String path) {
		return true;
	}

	public boolean isDirectory(String path) {
		String credentialPath = getCredentialPath(path, 1);
		if (credentialPath != null) {
			return super.isDirectory(credentialPath);
		} else {
			if (isGrantorPath(path, 1)) {
				throw new AccessControlException("direct access to grantor path");
			} else {
				return super.isDirectory(path);
			}
		}
	}

	public boolean isFile(String path) {
		String credentialPath = getCredentialPath(path, 1);
		if (credentialPath != null) {
			return super.isFile(credentialPath);
		} else {
			if (isGrantorPath(path, 1)) {
				throw new AccessControlException("direct access to grantor path");
			} else {
				return super.isFile(path);
			}
		}
	}

	public boolean isHidden(String path) {
		return false;
	}

	public long lastModified(String path) {
		String credentialPath = getCredentialPath(path, 1);
		if (credentialPath != null) {
			return super.lastModified(credentialPath);
		} else {
			if (isGrantorPath(path, 1)) {
				throw new AccessControlException("direct access to grantor path");
			} else {
				return super.lastModified(path);
			}
		}
	}

	public boolean setReadOnly(String path) {
		String credentialPath = getCredentialPath(path, 2);
		if (credentialPath != null) {
			return super.setReadOnly(credentialPath);
		} else {
			if (isGrantorPath(path, 2)) {
				throw new AccessControlException("direct access to grantor path");
			} else {
				return super.setReadOnly(path);
			}
		}
	}

	public long length(String path) {
		String credentialPath = getCredentialPath(path, 1);
		if (credentialPath != null) {
			return super.length(credentialPath);
		} else {
			if (isGrantorPath(path, 1)) {
				throw new AccessControlException("direct access to grantor path");
			} else {
				return super.length(path);
			}
		}
	}

	public String[] list(String path) {
		String credentialPath = getCredentialPath(path, 1);
		if (credentialPath != null) {
			return super.list(credentialPath);
		} else {
			if (isGrantorPath(path, 1)) {
				throw new AccessControlException("direct access to grantor path");
			} else {
				return super.list(path);
			}
		}
	}

	public boolean mkdir(String path) {
		checkBumfOrBusf(path);
		String credentialPath = getCredentialPath(path, 2);
		if (credentialPath != null) {
			return super.mkdir(credentialPath);
		} else {
			if (isGrantorPath(path, 2)) {
				throw new AccessControlException("direct access to grantor path");
			} else {
				return super.mkdir(path);
			}
		}
	}

	public boolean createNewFile(String path) throws IOException {
		checkBumfOrBusf(path);
		String credentialPath = getCredentialPath(path, 2);
		if (credentialPath != null) {
			return super.createNewFile(credentialPath);
		} else {
			if (isGrantorPath(path, 2)) {
				throw new AccessControlException("direct access to grantor path");
			} else {
				return super.createNewFile(path);
			}
		}
	}

	/**
	 * Both paths are resolved independently before anything moves; either one being a grantor path
	 * aborts the rename, and a rewritten path may be paired with a raw one.
	 */
	public boolean renameTo(String oldPath, String newPath) {
		checkBumfOrBusf(oldPath);
		checkBumfOrBusf(newPath);
		String credentialOldPath = getCredentialPath(oldPath, 2);
		String credentialNewPath = getCredentialPath(newPath, 2);
		if (credentialOldPath == null) {
			if (isGrantorPath(oldPath, 2)) {
				throw new AccessControlException("direct access to grantor path");
			} else {
				credentialOldPath = oldPath;
			}
		}
		if (credentialNewPath == null) {
			if (isGrantorPath(newPath, 2)) {
				throw new AccessControlException("direct access to grantor path");
			} else {
				credentialNewPath = newPath;
			}
		}
		return super.renameTo(credentialOldPath, credentialNewPath);
	}

	/**
	 * Returns null when the permission is denied, the path is outside buRoot, or no digest exists.
	 * Example: root "/OS/BUDA" and path "/OS/BUDA/1a/x" pass the suffix "/1a/x" to
	 * getGrantorDigest and yield createNewBuPath(digest) + "/1a/x".
	 */
	private String getCredentialPath(String path, int accessMode) {
		String credentialPath = null;
		try {
			// check Java permission
			AccessController.checkPermission(new PersistentStoragePermission(path, accessMode));
			// chek if path is binding unit, and adjust appropriately
			if (path.startsWith(buRoot)) {
				String grantorDigest = RootCertManager.getGrantorDigest(CoreAppContext.getContext().getCoreAppId(), path.substring(buRoot.length()));
				if (grantorDigest != null) {
					credentialPath = RootCertManager.createNewBuPath(grantorDigest) + path.substring(buRoot.length());
				}
			}
		} catch (AccessControlException e) {
			credentialPath = null;
		}
		return credentialPath;
	}

	/**
	 * True only when the storage permission is granted but AllPermission is not; callers reach
	 * this only after getCredentialPath returned null.
	 */
	private boolean isGrantorPath(String path, int accessMode) {
		try {
			// check Java permission
			AccessController.checkPermission(new PersistentStoragePermission(path, accessMode));
		} catch (AccessControlException e1) {
			// App does not have permission to access - not a grantor path
			return false;
		}
		try {
			/* if app has permission, check all granted */
			AccessController.checkPermission(new AllPermission());
			// "all permission" granted - not a grantor path
			return false;
		} catch (AccessControlException e) {
			// does not grant "all permission"
		}
		// app has Java permission and PS permission but not All-permission =
		// grantor path
		return true;
	}

	/**
	 * Throws SecurityException for "bumf.xml" or "bumf.sf" inside a single hex-named subdirectory
	 * of the app's own root. Example: OID 0x7fff0001 gives root "/OS/BUDA/7fff0001";
	 * "…/7fff0001/a1b2/bumf.xml" throws, "…/7fff0001/bumf.xml" has an empty category and passes,
	 * and "…/7fff0001/data/bumf.xml" passes because 't' is not hex.
	 */
	private void checkBumfOrBusf(String path) {
		CoreAppId appId = CoreAppContext.getContext().getCoreAppId();
		String appRoot = new StringBuffer().append(buRoot).append("/").append(Integer.toHexString(appId.getOID())).toString();

		if (path.startsWith(appRoot) && (path.endsWith("/bumf.xml") || path.endsWith("/bumf.sf"))) {
			// Spans from the end of appRoot to the last slash, so it keeps a leading slash that
			// the next step drops.
			String catagory = path.substring(appRoot.length(), path.lastIndexOf("/"));
			if (catagory.equals("")) {
				return;
			}
			catagory = catagory.substring(1);
			// Deeper nesting, or a name longer than 32 characters, leaves the file writable.
			if (catagory.indexOf("/") == -1 && catagory.length() <= 32) {
				for (int i = 0; i < catagory.length(); i++) {
					if (Character.digit(catagory.charAt(i), 16) == -1) {
						return;
					}
				}
				throw new SecurityException("bumf/busf is read-only");
			}
		}
	}
}
