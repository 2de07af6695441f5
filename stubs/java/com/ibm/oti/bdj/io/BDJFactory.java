// Stands in for the player JVM's com.ibm.oti.bdj.io.BDJFactory: the hook through which java.io asks the
// stack for every file it opens. This JVM's java.io never consults it, so the handler is kept and handed
// out by getHandler(). The example host opens no file through it; only the tests' xlets do.
package com.ibm.oti.bdj.io;

import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;

public abstract class BDJFactory {

	private static BDJFactory handler;

	public BDJFactory() {
	}

	// Instantiates the named handler class and keeps it.
	public static void addHandler(String className) {
		try {
			handler = (BDJFactory) Class.forName(className).newInstance();
		} catch (Exception e) {
			throw new IllegalArgumentException("can't install file handler " + className + ": " + e);
		}
	}

	public static BDJFactory getHandler() {
		return handler;
	}

	public abstract boolean canHandle(String name);

	public abstract boolean canHandle(FileDescriptor fd);

	public abstract BDJFile getFileInstance(String name);

	public abstract BDJFileInputStream getFileInputStreamInstance(String name)
			throws FileNotFoundException;

	public abstract BDJFileInputStream getFileInputStreamInstance(FileDescriptor fd);

	public abstract BDJFileOutputStream getFileOutputStreamInstance(String name,
			boolean append) throws FileNotFoundException;

	public abstract BDJFileOutputStream getFileOutputStreamInstance(FileDescriptor fd);

	public abstract BDJRandomAccessFile getRandomAccessFileInstance(String name, String mode)
			throws FileNotFoundException;

	public abstract BDJZipFile getZipFileInstance(String name, int mode) throws IOException;
}
