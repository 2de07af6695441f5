// Stands in for the player JVM's com.ibm.oti.bdj.io.BDJFile: what java.io.File delegates to. Each
// method acts on the path it is given (subclasses call super.x(otherPath)), with plain java.io.
package com.ibm.oti.bdj.io;

import java.io.File;
import java.io.IOException;

public class BDJFile {

	private String path;

	public BDJFile(String path) {
		this.path = path;
	}

	public boolean canRead(String path) {
		return new File(path).canRead();
	}

	public boolean canWrite(String path) {
		return new File(path).canWrite();
	}

	public boolean delete(String path) {
		return new File(path).delete();
	}

	public void deleteOnExit(String path) {
		new File(path).deleteOnExit();
	}

	public boolean exists(String path) {
		return new File(path).exists();
	}

	public boolean isAbsolute(String path) {
		return new File(path).isAbsolute();
	}

	public boolean isDirectory(String path) {
		return new File(path).isDirectory();
	}

	public boolean isFile(String path) {
		return new File(path).isFile();
	}

	public boolean isHidden(String path) {
		return new File(path).isHidden();
	}

	public long lastModified(String path) {
		return new File(path).lastModified();
	}

	public boolean setLastModified(String path, long time) {
		return new File(path).setLastModified(time);
	}

	public boolean setReadOnly(String path) {
		return new File(path).setReadOnly();
	}

	public long length(String path) {
		return new File(path).length();
	}

	public String[] list(String path) {
		return new File(path).list();
	}

	public boolean mkdir(String path) {
		return new File(path).mkdir();
	}

	public boolean createNewFile(String path) throws IOException {
		return new File(path).createNewFile();
	}

	public boolean renameTo(String path, String dest) {
		return new File(path).renameTo(new File(dest));
	}

	public String toString() {
		return path;
	}
}
