// Stands in for the player JVM's com.ibm.oti.bdj.io.BDJRandomAccessFile: what java.io.RandomAccessFile
// delegates to. Not a RandomAccessFile, whose getFD is final; acts on the named file with plain java.io.
package com.ibm.oti.bdj.io;

import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class BDJRandomAccessFile {

	private RandomAccessFile raf;

	// for subclasses that act on something else
	protected BDJRandomAccessFile() {
	}

	public BDJRandomAccessFile(String name, String mode) throws FileNotFoundException {
		raf = new RandomAccessFile(name, mode);
	}

	public long length() throws IOException {
		return raf.length();
	}

	public int read() throws IOException {
		return raf.read();
	}

	public int read(byte[] b, int off, int len) throws IOException {
		return raf.read(b, off, len);
	}

	public void write(int b) throws IOException {
		raf.write(b);
	}

	public void write(byte[] b, int off, int len) throws IOException {
		raf.write(b, off, len);
	}

	public void seek(long pos) throws IOException {
		raf.seek(pos);
	}

	public void setLength(long newLength) throws IOException {
		raf.setLength(newLength);
	}

	public void close() throws IOException {
		if (raf != null) {
			raf.close();
		}
	}

	public FileDescriptor getFD() throws IOException {
		return raf.getFD();
	}

	public long getFilePointer() throws IOException {
		return raf.getFilePointer();
	}
}
