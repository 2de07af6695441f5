package com.draratro.gemstack.io.factories.bu;

import com.ibm.oti.bdj.io.BDJFile;
import com.ibm.oti.bdj.io.BDJFileInputStream;
import com.ibm.oti.bdj.io.BDJFileOutputStream;
import com.ibm.oti.bdj.io.BDJRandomAccessFile;
import com.ibm.oti.bdj.io.BDJZipFile;
import com.draratro.bdjstack.security.cert.RootCertManager;
import com.draratro.gemstack.core.CoreAppContext;
import com.draratro.gemstack.core.CoreAppId;
import com.draratro.gemstack.io.factories.ComponentDescriptorFactory;
import com.draratro.gemstack.io.factories.ps.PersistentStoragePermission;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.AccessControlException;
import java.security.AccessController;
import java.security.AllPermission;
import java.security.PrivilegedAction;

/**
 * BUDescriptorFactory is a descriptor factory to handle Bindung Unit related
 * files.
 */
public class BUDescriptorFactory implements ComponentDescriptorFactory {

	private static String buRoot;

	private static String currentBuRoot;

	private static String tempDir;
	
	/**
	 * Constructor initializes instance variables.
	 */
	BUDescriptorFactory() {

		// These fields are static, so each new instance overwrites them for all callers.
		buRoot = System.getProperty("bluray.bindingunit.root", "/OS/BUDA"); // defaults to /OS/BUDA
		tempDir = System.getProperty("java.io.tmpdir");
	}

	/**
	 * Return true if the path is under buRoot.
	 * 
	 * @return true if file is under buRoot
	 */
	public boolean handles(int fileSystemRoot, final String path) {

		// Paths under the temp directory are never handled, even when they also lie under the
		// binding unit root.
		if (tempDir != null && path.startsWith(tempDir)) {
			return false;
		}
		// currentBuRoot is set only here, and getCredentialPath and checkBumfOrBusf read it, so
		// handles() must have run before any descriptor is requested. The property is read again
		// in a privileged block on every call, while buRoot keeps the value from construction.
		currentBuRoot = (String) AccessController
				.doPrivileged(new PrivilegedAction() {
					public Object run() {

						return System.getProperty("bluray.bindingunit.root",
								"/OS/BUDA");
					}
				});
		return path != null ? path.startsWith(buRoot) : false;
	}

	/**
	 * Return BDJFileInputStream for this path if the following two conditions
	 * are true: 1) Java permission (based on path) is granted 2) PS permission
	 * (based on BD file, catagory and path) is granted
	 * 
	 * Destination of BDJFileInputStream can be policyPath, grantorPath or
	 * <tt>path</tt>.
	 * 
	 * @return BDJFileInputStream for input to this path
	 */
	public BDJFileInputStream getInputStreamDescriptor(int fileSystemRoot,
			final String path) throws FileNotFoundException {

		String credentialPath = getCredentialPath(path, 1);
		if (credentialPath != null) {
			return new BDJFileInputStream(credentialPath);
		} else if (isGrantorPath(path, 1)) {
			throw new AccessControlException("direct access to grantor path");
		} else {
			return new BDJFileInputStream(path);
		}
	}

	/**
	 * Return BDJFileOutputStream for this path if the following two conditions
	 * are true: 1) Java permission (based on path) is granted 2) PS permission
	 * (based on BD file, catagory and path) is granted
	 * 
	 * Destination of BDJFileOutputStream can be policyPath or
	 * <tt>path</tt>.
	 * 
	 * For bumf and bumf.sf file in Persistent directory, throw
	 * security exception if it is tried to write into the path;
	 * 
	 * @return BDJFileOutputStream for input to this path
	 */
	public BDJFileOutputStream getOutputStreamDescriptor(int fileSystemRoot,
			final String path, boolean append) throws FileNotFoundException {
		checkBumfOrBusf(path);
		String credentialPath = getCredentialPath(path, 2);
		if (credentialPath != null) {
			return new BDJFileOutputStream(credentialPath, append);
		}
		else {
			// Stream output always uses access mode 2. Reads use 1 and read-write opens use 3.
			if (isGrantorPath(path, 2)) {
				throw new AccessControlException("direct access to grantor path");
			}
			return new BDJFileOutputStream(path, append);
		}
	}

	/**
	 * Return BDJRandomAccessFile for this path if the following two conditions
	 * are true: 1) Java permission (based on path) is granted 2) PS permission
	 * (based on BD file, catagory and path) is granted
	 * 
	 * Destination of BDJRandomAccessFile can be policyPath, grantorPath or
	 * <tt>path</tt>.
	 * 
	 * If bumf and bumf.sf file in persistent area is tried to open by
	 * "rw" mode, then throws security exception.
	 * 
	 * @return BDJRandomAccessFile for input to this path
	 */
	public BDJRandomAccessFile getRandomAccessDescriptor(int fileSystemRoot,
			final String path, String mode) throws FileNotFoundException {

		// Any mode other than "r" counts as a write for the bumf check and uses access mode 3.
		if (!mode.equals("r")) {
			checkBumfOrBusf(path);
		}
		String credentialPath = null;
		if (mode.equals("r")) {
			credentialPath = getCredentialPath(path, 1);
		}
		else {
			credentialPath = getCredentialPath(path, 3);
		}
		if (credentialPath != null) {
			return new BDJRandomAccessFile(credentialPath, mode);
		}
		else {
			if (mode.equals("r")) {
				if (isGrantorPath(path, 1)) {
					throw new AccessControlException("direct access to grantor path");
				} 
			}
			else {
				if (isGrantorPath(path, 3)) {
					throw new AccessControlException("direct access to grantor path");
				} 
			}
			return new BDJRandomAccessFile(path, mode);
		}
	}

	/**
	 * Return BDJZipFile for this path if the following two conditions are true:
	 * 1) Java permission (based on path) is granted 2) PS permission (based on
	 * BD file, catagory and path) is granted
	 * 
	 * Destination of BDJZipFile can be policyPath, grantorPath or
	 * <tt>path</tt>.
	 * 
	 * If bumf and bumf.sf file in persistent area is tried to open in
	 * read-write mode, then throws security exception.
	 * 
	 * @return BDJZipFile for input to this path
	 */
	public BDJZipFile getZipFileDescriptor(int fileSystemRoot,
			final String path, int mode) throws IOException {
		// Only zip mode 5 checks bumf files. Every mode other than 1 asks for access mode 3.
		if (mode == 5) {
			checkBumfOrBusf(path);
		}
		String credentialPath = null;
		if (mode == 1) {
			credentialPath = getCredentialPath(path, 1);
		}
		else {
			credentialPath = getCredentialPath(path, 3);
		}
		if (credentialPath != null) {
			return new BDJZipFile(credentialPath, mode);
		}
		else {
			if (mode == 1) {
				if (isGrantorPath(path, 1)) {
					throw new AccessControlException("direct access to grantor path");
				} 
			}
			else {
				if (isGrantorPath(path, 3)) {
					throw new AccessControlException("direct access to grantor path");
				} 
			}
			return new BDJZipFile(path, mode);
		}
	}

	/**
	 * Return a BUFile for this path.
	 * 
	 * @return BDJFile for this path
	 */
	public BDJFile getFileDescriptor(int fileSystemRoot, String path) {
		return new BUFile(path);
	}

	/**
	 * Return destination path if <tt>path</tt> is OK to access based on Java
	 * and PS permission and maps to a grantor binding unit, otherwise return
	 * null.
	 * 
	 * @param path
	 *            absolute path
	 * @param accessMode
	 *            access mode used
	 * @return destination path
	 */
	private String getCredentialPath(String path, int accessMode) {

		String credentialPath = null;
		try {
			// check Java permission
			AccessController.checkPermission(new PersistentStoragePermission(
					path, accessMode));
			// chek if path is binding unit, and adjust appropriately
			if (path.startsWith(currentBuRoot)) {
				// The digest lookup gets only the part after the root, e.g. "/1a/x" for
				// "/OS/BUDA/1a/x". That same suffix is appended to the grantor's binding unit
				// path.
				String grantorDigest = RootCertManager.getGrantorDigest(
						CoreAppContext.getContext().getCoreAppId(), path
								.substring(currentBuRoot.length()));
				if (grantorDigest != null) {
					credentialPath = RootCertManager
							.createNewBuPath(grantorDigest)
							+ path.substring(currentBuRoot.length());
				}
			}
		} catch (AccessControlException e) {
			// no permission - no destination path
			credentialPath = null;
		}
		// This is null when permission is denied, when the path is outside currentBuRoot, or when
		// no grantor digest is found.
		return credentialPath;
	}

	/**
	 * Return true if path is Grantor path. The real path may be Apps itself
	 * which has a permission to access real path. Check if an application has
	 * an All permission to check this is not a real path. This check is
	 * absolutely necessary because an exception must not be thrown if
	 * credentials does not have PS permission otherwise it infinitely loops the
	 * File operation methods (because of of this in its implementation access
	 * BDJ LOGICAL FS.)
	 * 
	 * @param path
	 *            a path to examine
	 * @param accessMode
	 *            access mode used
	 * @return true if path is for grantor grant
	 */
	private boolean isGrantorPath(String path, int accessMode) {

		// The persistent storage check runs first, so an application without that permission gets
		// false here rather than an exception.
		try {
			// check Java permission
			AccessController.checkPermission(new PersistentStoragePermission(
					path, accessMode));
		} catch (AccessControlException e1) {
			// App does not have permission to access - not a grantor path
			return false;
		}
		// The result is true only when persistent storage permission is granted but AllPermission
		// is not.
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

	/*
	 * This check is to confirm if application is trying to write into bumf or
	 * busf which are in persistent directory, and the bumf and bumf.sf are read
	 * only so should throw security exception
	 */
	private void checkBumfOrBusf(String path) {

		CoreAppId appId = CoreAppContext.getContext().getCoreAppId();
		// Builds the application's own directory, e.g. root "/OS/BUDA" and OID 0x1a give
		// "/OS/BUDA/1a".
		String appRoot = new StringBuffer().append(currentBuRoot).append("/")
				.append(Integer.toHexString(appId.getOID())).toString();
		if (path.startsWith(appRoot)
				&& (path.endsWith("/bumf.xml") || path.endsWith("/bumf.sf"))) {
			// For "/OS/BUDA/1a/ff/bumf.xml" this yields "/ff", and "ff" after the leading slash is
			// dropped.
			String catagory = path.substring(appRoot.length(), path
					.lastIndexOf("/"));
			// A bumf file directly in the application directory has an empty category and stays
			// writable.
			if (catagory.equals("")) {
				return;
			}
			catagory = catagory.substring(1);
			// The check throws only for a single directory level of at most 32 characters, all of
			// them hex digits. Any non-hex character lets the write through.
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

	public String toString() {
		return new StringBuffer().append("<BUDescriptorFactory(").append(buRoot).append(")>").toString();
	}
}
