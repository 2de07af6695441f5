/*
 * Defines a pluggable source of BD-J file objects keyed by a component number and a name. handles
 * says whether the factory claims that pair, and the getters build file, stream, random-access or
 * zip objects for it.
 */
package com.draratro.gemstack.io.factories;

import com.ibm.oti.bdj.io.BDJFile;
import com.ibm.oti.bdj.io.BDJFileInputStream;
import com.ibm.oti.bdj.io.BDJFileOutputStream;
import com.ibm.oti.bdj.io.BDJRandomAccessFile;
import com.ibm.oti.bdj.io.BDJZipFile;

import java.io.FileNotFoundException;
import java.io.IOException;

public interface ComponentDescriptorFactory {
	/**
	 * The composite asks this before using any getter, and the first factory that answers true is
	 * the one used.
	 */
	boolean handles(int component, String name);

	BDJFileInputStream getInputStreamDescriptor(int component, String name)
			throws FileNotFoundException;

	BDJFileOutputStream getOutputStreamDescriptor(int component, String name,
			boolean append) throws FileNotFoundException;

	BDJRandomAccessFile getRandomAccessDescriptor(int component, String name, String mode) throws FileNotFoundException;

	BDJZipFile getZipFileDescriptor(int component, String name, int mode) throws IOException;
	
	BDJFile getFileDescriptor(int component, String name);
}
