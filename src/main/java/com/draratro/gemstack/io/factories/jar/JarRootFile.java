/*
 * Presents the top level of an opened JAR archive as a read-only directory BDJFile. Existence,
 * readability and directory status depend only on whether a JarFile was supplied. Length and
 * modification time are always 0, and it is never a file. Listing scans every entry and keeps
 * names that contain no slash apart from a trailing one. Writing operations throw
 * AccessControlException, and every path argument is ignored.
 */
package com.draratro.gemstack.io.factories.jar;

import com.ibm.oti.bdj.io.BDJFile;

import java.io.IOException;
import java.security.AccessControlException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public class JarRootFile extends BDJFile {

	/**
	 * Kept separately so that toString returns exactly the name given at construction.
	 */
	String name;
	JarFile jar;
	boolean absolute;
	
	public JarRootFile(JarFile jar, String name, boolean absolute) {
		super(name);
		this.jar = jar;
		this.name = name;
		this.absolute = absolute;
	}

	public boolean canRead(String path) {
		// A null jar makes the root read as absent, unreadable and not a directory, and list then
		// returns null.
		return jar != null ? true : false;
	}

	public boolean canWrite(String path) {
		throw new AccessControlException("can't write JAR file");
	}

	public boolean delete(String path) {
		throw new AccessControlException("can't write JAR file");
	}

	public void deleteOnExit(String path) {
		throw new AccessControlException("can't write JAR file");
	}

	public boolean exists(String path) {
		return jar != null ? true : false;
	}

	public boolean isAbsolute(String path) {
		return this.absolute;
	}

	public boolean isDirectory(String path) {
		return jar != null ? true : false;
	}

	public boolean isFile(String path) {
		return false;
	}

	public boolean isHidden(String path) {
		return false;
	}

	public long lastModified(String path) {
		if (jar == null)
			return 0;
		
		// Both branches return 0, so no time is reported for the root whether or not a jar is set.
		return 0;
	}

	public boolean setLastModified(String path, long time) {
		throw new AccessControlException("can't write JAR file");
	}

	public boolean setReadOnly(String path) {
		throw new AccessControlException("can't write JAR file");
	}

	public long length(String path) {
		// The root's length is 0 regardless of the archive's size.
		return 0;
	}

	public String[] list(String path) {
		if (jar == null)
			return null;
		
		ArrayList names = new ArrayList();
		for (Enumeration enu = jar.entries(); enu.hasMoreElements(); ) {
			JarEntry item = (JarEntry) enu.nextElement();
			String itemName = item.getName();

			// strip tail slash
			if (itemName.endsWith("/")) {
				itemName = itemName.substring(0, itemName.length() - 1);
			}
			
			// Only list files under the root.
			if (itemName.indexOf("/") == -1) {
				names.add(itemName);
			}
		}
		// Order follows jar.entries(); an archive with no top-level names yields an empty array,
		// not null.
		String[] s_names = new String[names.size()];
		for (int i=0; i<names.size(); i++)
			s_names[i] = (String) names.get(i);
		
		return s_names;
	}

	public boolean mkdir(String path) {
		throw new AccessControlException("can't write JAR file");
	}

	public boolean createNewFile(String path) throws IOException {
		throw new AccessControlException("can't write JAR file");
	}

	public boolean renameTo(String path, String dest) {
		throw new AccessControlException("can't write JAR file");
	}

	public String toString() {
		return this.name;
	}
}
