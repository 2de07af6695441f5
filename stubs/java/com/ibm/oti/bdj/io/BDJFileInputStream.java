// Stands in for the player JVM's com.ibm.oti.bdj.io.BDJFileInputStream: what java.io.FileInputStream
// delegates to. Not a FileInputStream, whose getFD is final; reads the named file with plain java.io.
package com.ibm.oti.bdj.io;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class BDJFileInputStream extends InputStream {

	private FileInputStream in;

	// for subclasses that read from elsewhere
	protected BDJFileInputStream() {
	}

	public BDJFileInputStream(String name) throws FileNotFoundException {
		in = new FileInputStream(name);
	}

	public int available() throws IOException {
		return in.available();
	}

	public int read() throws IOException {
		return in.read();
	}

	public int read(byte[] b) throws IOException {
		return in.read(b, 0, b.length);
	}

	public int read(byte[] b, int off, int len) throws IOException {
		return in.read(b, off, len);
	}

	public long skip(long n) throws IOException {
		return in.skip(n);
	}

	public void close() throws IOException {
		if (in != null) {
			in.close();
		}
	}

	public FileDescriptor getFD() throws IOException {
		return in.getFD();
	}

	protected void finalize() throws IOException {
		if (in != null) {
			in.close();
		}
	}
}
