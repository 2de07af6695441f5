// Stands in for the player JVM's com.ibm.oti.bdj.io.BDJFileOutputStream: what java.io.FileOutputStream
// delegates to. Writes the named file with plain java.io.
package com.ibm.oti.bdj.io;

import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class BDJFileOutputStream extends OutputStream {

	private FileOutputStream out;

	// for subclasses that write elsewhere
	protected BDJFileOutputStream() {
	}

	public BDJFileOutputStream(String name, boolean append) throws FileNotFoundException {
		out = new FileOutputStream(name, append);
	}

	public void write(int b) throws IOException {
		out.write(b);
	}

	public void write(byte[] b, int off, int len) throws IOException {
		out.write(b, off, len);
	}

	public void close() throws IOException {
		if (out != null) {
			out.close();
		}
	}

	public FileDescriptor getFD() throws IOException {
		return out.getFD();
	}
}
