/*
 * Presents one entry of an opened JAR archive as a read-only BDJFile, answering existence, type,
 * size, time and listing queries from the JarEntry fixed at construction. Every path argument is
 * ignored, so each query reads the stored entry. A null entry makes the file report as absent,
 * with zero size and time. Every mutating operation throws AccessControlException instead of
 * returning false. Listing scans the whole archive for names below this entry.
 */
package com.draratro.gemstack.io.factories.jar;

import com.ibm.oti.bdj.io.BDJFile;

import java.io.IOException;
import java.security.AccessControlException;
import java.util.Enumeration;
import java.util.Vector;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * Virtual file which describe an entry in JAR file.
 *
 */
public class JarEntryFile extends BDJFile {
	
	/**
	 * Archive that owns the entry; list walks all of its entries, not just this one.
	 */
	JarFile jar;
	JarEntry entry;
	
	/**
	 * Fixed by the caller and returned as is by isAbsolute; the entry name is never inspected for
	 * this.
	 */
	boolean absolute;
	
	/**
     * Constructs a new JarEntryFile instance from a JarFile and a JarEntry.
     */
	public JarEntryFile(JarFile jar, JarEntry entry, boolean absolute) {
		super(entry.getName());
		this.jar = jar;
		this.entry = entry;
		this.absolute = absolute;
	}

	public JarEntryFile(JarFile jar, String name, boolean absolute) {
		super(name);
		this.jar = jar;
		// getJarEntry returns null for a name the archive lacks; the object is still built, and
		// exists, canRead, isFile and isDirectory then report false.
		this.entry = jar.getJarEntry(name);
		this.absolute = absolute;
	}

	public boolean canRead(String path) {
		return this.entry != null ? true : false;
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
		return this.entry != null ? true : false;
	}

	public boolean isAbsolute(String path) {
		return this.absolute;
	}

	public boolean isDirectory(String path) {
		return this.entry != null ? this.entry.isDirectory() : false;
	}

	public boolean isFile(String path) {
		return this.entry != null ? !this.entry.isDirectory() : false;
	}

	public boolean isHidden(String path) {
		return false;
	}

	public long lastModified(String path) {
		return this.entry != null ? this.entry.getTime() : 0;
	}

	public boolean setLastModified(String path, long time) {
		throw new AccessControlException("can't write JAR file");
	}

	public boolean setReadOnly(String path) {
		throw new AccessControlException("can't write JAR file");
	}

	public long length(String path) {
		// getSize gives -1 when the archive records no uncompressed size, and that value is passed
		// through unchanged.
		return this.entry != null ? this.entry.getSize() : 0;
	}

	public String[] list(String path) {
		if (!isDirectory(path))
			return null;
		
		Vector names = new Vector();
		// For directory entry "img/", the entry "img/a.png" becomes "a.png" and "img/sub/" becomes
		// "sub", both kept. "img/sub/b.png" leaves "sub/b.png" and is dropped. "img/" itself,
		// stripped to "img", does not contain "img/" and is skipped.
		for (Enumeration enu = jar.entries(); enu.hasMoreElements(); ) {
			JarEntry item = (JarEntry) enu.nextElement();
			String itemName = item.getName();

			// strip tail slash
			if (itemName.endsWith("/")) {
				// Stripping the slash lets a nested folder entry such as "img/sub/" pass the
				// no-slash test below as a direct child.
				itemName = itemName.substring(0, itemName.length() - 1);
			}
			
			// Check the condition of folder
			if (itemName.indexOf(entry.getName()) != -1) {
				String subName = itemName.substring(entry.getName().length());
				
				// Only list direct children of folder, don't list other files
			    // under another folder.
				if (subName.indexOf("/") == -1)
					names.add(subName);
			}
		}
		// Names keep the order in which jar.entries() yielded them.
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
		return this.entry != null ? this.entry.toString() : super.toString();
	}
}
