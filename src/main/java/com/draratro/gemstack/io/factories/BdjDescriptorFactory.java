/*
 * Acts as a BDJFactory handler that routes name-based file, stream, random-access and zip requests
 * to the shared composite factory from Init, always passing component 0. It declines requests by
 * FileDescriptor: canHandle(FileDescriptor) returns false and the descriptor-based stream getters
 * return null. Because the composite's handles() is always true, canHandle(String) claims every
 * name.
 */
package com.draratro.gemstack.io.factories;

import com.ibm.oti.bdj.io.BDJFactory;
import com.ibm.oti.bdj.io.BDJFile;
import com.ibm.oti.bdj.io.BDJFileInputStream;
import com.ibm.oti.bdj.io.BDJFileOutputStream;
import com.ibm.oti.bdj.io.BDJRandomAccessFile;
import com.ibm.oti.bdj.io.BDJZipFile;

import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;

public class BdjDescriptorFactory extends BDJFactory {

	public boolean canHandle(String name) {
		return Init.getFactories().handles(0, name);
	}

	public boolean canHandle(FileDescriptor fd) {
		return false;
	}

	public BDJFile getFileInstance(String name) {
		// The object comes from the first registered component factory whose handles() accepts the
		// name, or else from the default factory.
		return Init.getFactories().getFileDescriptor(0, name);
	}

	public BDJFileInputStream getFileInputStreamInstance(String name)
			throws FileNotFoundException {
		return Init.getFactories().getInputStreamDescriptor(0, name);
	}

	public BDJFileInputStream getFileInputStreamInstance(FileDescriptor fd) {
		return null;
	}

	public BDJFileOutputStream getFileOutputStreamInstance(String name,
			boolean append) throws FileNotFoundException {
		return Init.getFactories().getOutputStreamDescriptor(0, name, append);
	}

	public BDJFileOutputStream getFileOutputStreamInstance(FileDescriptor fd) {
		return null;
	}

	public BDJRandomAccessFile getRandomAccessFileInstance(String name, String mode) throws FileNotFoundException {
		return Init.getFactories().getRandomAccessDescriptor(0, name, mode);
	}
	
	public BDJZipFile getZipFileInstance(String name, int mode) throws IOException {
		return Init.getFactories().getZipFileDescriptor(0, name, mode);
	}

}
