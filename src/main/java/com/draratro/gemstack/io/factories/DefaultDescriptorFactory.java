/*
 * Serves as the fallback factory: it accepts every component and name and builds plain BD-J file
 * objects straight from the name, ignoring the component number. FileNotFoundException from the
 * stream and random-access constructors, and IOException from zip creation, propagate to the
 * caller.
 */
package com.draratro.gemstack.io.factories;

import com.ibm.oti.bdj.io.BDJFile;
import com.ibm.oti.bdj.io.BDJFileInputStream;
import com.ibm.oti.bdj.io.BDJFileOutputStream;
import com.ibm.oti.bdj.io.BDJRandomAccessFile;
import com.ibm.oti.bdj.io.BDJZipFile;

import java.io.FileNotFoundException;
import java.io.IOException;

class DefaultDescriptorFactory implements ComponentDescriptorFactory {
	public boolean handles(int component, String name) {
		return true;
	}

	public BDJFile getFileDescriptor(int component, String name) {
		return new BDJFile(name);
	}
	
	public BDJFileInputStream getInputStreamDescriptor(int component, String name)
			throws FileNotFoundException {
		return new BDJFileInputStream(name);
	}

	public BDJFileOutputStream getOutputStreamDescriptor(int component,
			String name, boolean append) throws FileNotFoundException {
		// The append flag is passed through unchanged to choose between appending and overwriting.
		return new BDJFileOutputStream(name, append);
	}

	public BDJRandomAccessFile getRandomAccessDescriptor(int component,
			String name, String mode) throws FileNotFoundException {
		// The mode string goes unchanged to BDJRandomAccessFile.
		return new BDJRandomAccessFile(name, mode);
	}

	public BDJZipFile getZipFileDescriptor(int component, String name, int mode) throws IOException {
		return new BDJZipFile(name, mode);
	}
	
}
