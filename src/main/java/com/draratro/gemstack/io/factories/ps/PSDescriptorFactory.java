package com.draratro.gemstack.io.factories.ps;

import com.ibm.oti.bdj.io.BDJFile;
import com.ibm.oti.bdj.io.BDJFileInputStream;
import com.ibm.oti.bdj.io.BDJFileOutputStream;
import com.ibm.oti.bdj.io.BDJRandomAccessFile;
import com.ibm.oti.bdj.io.BDJZipFile;
import com.draratro.gemstack.core.CoreAppContext;
import com.draratro.gemstack.core.CoreAppId;
import com.draratro.gemstack.io.factories.ComponentDescriptorFactory;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.AccessController;
import java.security.PrivilegedAction;

/**
 * Descriptor factory for the files under dvb.persistent.root: gives the files an
 * application creates their PSAttributes and refuses accesses their rights deny.
 */
class PSDescriptorFactory implements ComponentDescriptorFactory {

	// rights bits of one triplet: owner (<< 6), organisation (<< 3), world
	static final int READ = 04;
	static final int WRITE = 02;

	// as PsDirectory gives application directories
	private static final int DEFAULT_PRIORITY = 1;
	private static final int DEFAULT_RIGHTS = 0600;

	public boolean handles(int fileSystemRoot, String path) {
		String root = (String) AccessController.doPrivileged(new PrivilegedAction() {
			public Object run() {
				return System.getProperty("dvb.persistent.root");
			}
		});
		return path != null && root != null && path.startsWith(root + "/");
	}

	public BDJFileInputStream getInputStreamDescriptor(int fileSystemRoot, String path)
			throws FileNotFoundException {
		check(path, READ);
		return new BDJFileInputStream(path);
	}

	public BDJFileOutputStream getOutputStreamDescriptor(int fileSystemRoot, String path,
			boolean append) throws FileNotFoundException {
		boolean created = checkWrite(path, WRITE);
		BDJFileOutputStream out = new BDJFileOutputStream(path, append);
		if (created) {
			setDefaultAttributes(path);
		}
		return out;
	}

	public BDJRandomAccessFile getRandomAccessDescriptor(int fileSystemRoot, String path,
			String mode) throws FileNotFoundException {
		if ("r".equals(mode)) {
			check(path, READ);
			return new BDJRandomAccessFile(path, mode);
		}
		boolean created = checkWrite(path, READ | WRITE);
		BDJRandomAccessFile raf = new BDJRandomAccessFile(path, mode);
		if (created) {
			setDefaultAttributes(path);
		}
		return raf;
	}

	public BDJZipFile getZipFileDescriptor(int fileSystemRoot, String path, int mode)
			throws IOException {
		// 5: deleted on close
		check(path, mode == 1 ? READ : READ | WRITE);
		return new BDJZipFile(path, mode);
	}

	public BDJFile getFileDescriptor(int fileSystemRoot, String path) {
		return new PSFile(path);
	}

	/**
	 * Checks writing an existing file, or creating one in its directory; true
	 * if the file does not exist yet.
	 */
	static boolean checkWrite(String path, int access) {
		if (new BDJFile(path).exists(path)) {
			check(path, access);
			return false;
		}
		check(parent(path), WRITE);
		return true;
	}

	static void check(String path, int access) {
		if (!allowed(path, access)) {
			throw new SecurityException("access to " + path + " denied by its file access permissions");
		}
	}

	/**
	 * True if the calling application's rights on the path include access; the
	 * stack itself and paths without attributes are not restricted here.
	 */
	static boolean allowed(String path, int access) {
		CoreAppContext ctx = CoreAppContext.getContext();
		PSAttributes a = PSAttributes.getAttributes(path);
		if (ctx.isSystem() || a == null || a.getOwner() == null) {
			return true;
		}
		CoreAppId id = ctx.getCoreAppId();
		CoreAppId owner = a.getOwner();
		int shift = owner.equals(id) ? 6 : (id != null && owner.getOID() == id.getOID() ? 3 : 0);
		return ((a.getAccessRights() >> shift) & access) == access;
	}

	static void setDefaultAttributes(String path) {
		PSAttributes.setAttributes(new PSAttributes(DEFAULT_PRIORITY, null,
				CoreAppContext.getContext().getCoreAppId(), DEFAULT_RIGHTS), path);
	}

	static String parent(String path) {
		int i = path.lastIndexOf('/');
		return i > 0 ? path.substring(0, i) : "/";
	}

	public String toString() {
		return "<PSDescriptorFactory>";
	}
}
