/*
 * Gives read-only random access to one JAR entry by copying the entry's whole uncompressed content
 * into a byte array when constructed, then serving reads and seeks from that array. The
 * constructor splits the path at the first ".jar/" into the JAR file path and the entry name,
 * opens the JAR, copies the entry and closes the JAR again, so no file stays open afterwards. The
 * entry field doubles as the open flag: reads and length() need it non-null, and close() clears it
 * together with the validity object tied to the descriptor. Every write-type call throws
 * IOException.
 */
package com.draratro.gemstack.io.factories.jar;

import com.ibm.oti.bdj.io.BDJFileDescriptor;
import com.ibm.oti.bdj.io.BDJRandomAccessFile;

import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * This class implements the random access file of an entry in the Jar file.
 *
 */
public class JarRandomAccessFile extends BDJRandomAccessFile {

	private JarEntry entry = null;

	/**
	 * Index of the next byte to return from buffer; seek may set it to any value, and reads at or
	 * past buffer.length report end of data.
	 */
	private long filePointer;
	
	private byte[] buffer;
	
	private FileDescriptor fd;
	private JarFileDescriptor fdProxy;

    public JarRandomAccessFile(String path, String mode)
            throws FileNotFoundException {

        String fullPath = path;
        int i = -1;
        String op = path;
        // For "/x/app.jar/img/a.png", i is 6, so op becomes "/x/app.jar" (substring up to 10) and
        // path becomes "img/a.png" (from 11).
        if ((i = path.indexOf(".jar/")) != -1)
        {
            op = path.substring(0, i + 4);
            path = path.substring(i + 5);
        }
        else
            throw new FileNotFoundException(path);

		SecurityManager security = System.getSecurityManager();
		if (security != null)
			security.checkRead(op);
		
		fd = new FileDescriptor();
	
		//create the FileDescriptor Proxy and associate them
		fdProxy = new JarFileDescriptor();   
		// Ties the descriptor to the validity object, so the descriptor from getFD() reads as
		// valid only while entry is set.
		setProxy(fd, fdProxy);
		
        JarFile jarFile = null;
        try {
			jarFile = new JarFile(op, false);
			entry = (JarEntry) jarFile.getEntry(path);
			if (entry == null) {
			    throw new FileNotFoundException(path);
			}
			else
			{
				InputStream in = jarFile.getInputStream(entry);
				int offset = 0;
				// The entry's reported size sets the buffer length, and the loop repeats because
				// one read may return fewer bytes than asked; -1 before the buffer is full means
				// the data ended early and becomes a FileNotFoundException.
				int total = (int) entry.getSize();
				buffer = new byte[total];
				while (offset < total)
				{
					int count = in.read(buffer, offset, total - offset);
					if (count != -1)
						offset += count;
					else
						throw new IOException();
				}
				in.close();
			}
		} catch (IOException e) {
		    // Every I/O failure here, including an entry that ends early, reaches the caller as
		    // FileNotFoundException naming the full path.
		    throw new FileNotFoundException(fullPath);
		} finally {
			if (jarFile != null) {
				try {
					jarFile.close();
				} catch (IOException ignored) {
				}
			}
		}
			
		filePointer = 0;
		//set valid
		fdProxy.set(entry);		
    }

	/**
	 * @see java.io.RandomAccessFile#length()
	 */
	public long length() throws IOException {
		if (entry != null)
			return entry.getSize();
		else
		    throw new IOException();
	}
	
	/**
	 * @see java.io.RandomAccessFile#read()
	 */
	public int read() throws IOException {
		if (entry != null) {
			if (filePointer < buffer.length)
				return buffer[(int) (filePointer++)] & 0xFF;
			else
				return -1;
		} else
		    throw new IOException();
	}

	/**
	 * @see java.io.RandomAccessFile#read(byte[], int, int)
	 */
	public int read(byte[] b, int off, int length) throws IOException {
		if (entry != null) {
			// Copies at most length bytes and stops early at the end of the buffer; with a 10-byte
			// buffer, pointer 8 and length 5 it returns 2 and leaves the pointer at 10. A length
			// of zero returns 0 unless the pointer is already at the end.
			if (filePointer < buffer.length) {
				int len;
				for (len = 0; len < length && filePointer < buffer.length; len++) {
					b[off + len] = buffer[(int) (filePointer++)];
				}
				return len;
			} else
			    return -1;
		} else
		    throw new IOException();
	}

	/**
	 * @see java.io.RandomAccessFile#write(int)
	 */
	public void write(int b) throws IOException {
		throw new IOException();
	}

	/**
	 * @see java.io.RandomAccessFile#write(byte[], int, int)
	 */
	public void write(byte[] b, int off, int len) throws IOException {
	    throw new IOException();
	}

	/**
	 * @see java.io.RandomAccessFile#seek(long)
	 */
	public void seek(long pos) throws IOException {
	    // No bounds check: a position past the end just makes later reads return -1.
	    this.filePointer = pos;
	}

	/**
	 * @see java.io.RandomAccessFile#setLength(long)
	 */
	public void setLength(long newLength) throws IOException {
	    throw new IOException();
	}

	/**
	 * @see java.io.RandomAccessFile#close()
	 */
	public void close() throws IOException {
		// The buffer stays allocated; only entry and the validity object are cleared, so later
		// reads and length() throw IOException.
		entry = null;
		fdProxy.set(null);
	}

	/**
	 * @see java.io.RandomAccessFile#getFD()
	 */
	public final FileDescriptor getFD() throws IOException {
		if (fd != null)
			return fd;
		else
		    throw new IOException();
	}
	
	/**
	 * @see com.ibm.oti.bdj.io.BDJRandomAccessFile#getFilePointer()
	 */
	public long getFilePointer() throws IOException {
		return filePointer;
	}
	
	/**
     * Ensures that the {@code close} method of this file random access stream is called if 
     * there are no more references to this object.
     * 
     * @throws Throwable
     */
	public void finalize() throws Throwable {
		if(entry != null)
			close();
		super.finalize();

	}

	private native void setProxy(FileDescriptor proxyfd, BDJFileDescriptor proxyObject);
	private native BDJFileDescriptor getProxy(FileDescriptor fd);
}
