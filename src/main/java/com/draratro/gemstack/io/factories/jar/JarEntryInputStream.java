package com.draratro.gemstack.io.factories.jar;

import com.ibm.oti.bdj.io.BDJFileDescriptor;
import com.ibm.oti.bdj.io.BDJFileInputStream;

import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * This class implements the input stream of an entry in the JAR file.
 *
 */
public class JarEntryInputStream extends BDJFileInputStream {

    private InputStream entryStream = null;
    /**
     * Opened per stream and owned by it; only close() releases it.
     */
    private JarFile jarFile = null;
    private FileDescriptor fd;
    private JarFileDescriptor fdProxy;

    /**
     * The path must contain ".jar/" in lower case: the part up to ".jar" names the JAR file, the
     * rest names the entry.
     */
    public JarEntryInputStream(String path) throws FileNotFoundException {
        String fullPath = path;
        int i = -1;
        String op = path;
        if ((i = path.indexOf(".jar/")) != -1)
        {
            op = path.substring(0, i + 4);
            path = path.substring(i + 5);
        }
        else
        {
            throw new FileNotFoundException(path);
        }

		// Permission is checked on the JAR file path, before anything is opened.
		SecurityManager security = System.getSecurityManager();
		if (security != null)
			security.checkRead(op);
		
		fd = new FileDescriptor();
		//create the FileDescriptor Proxy and associate them
		fdProxy = new JarFileDescriptor();
		setProxy(fd, fdProxy);
		
		try {
			jarFile = new JarFile(op, false);
			// A name stored as a directory entry is refused even if a file of the same name
			// exists.
			JarEntry entryDir = jarFile.getJarEntry(path + "/");
			if (entryDir != null)
				throw new FileNotFoundException(path + " is a directory");
			
			JarEntry entry = jarFile.getJarEntry(path);
			if (entry != null)
				entryStream = jarFile.getInputStream(entry);
			else
			    throw new FileNotFoundException(path);
		} catch (IOException e) {
			// FileNotFoundException is an IOException, so the directory and missing-entry errors
			// above are replaced here by one carrying the full path.
			throw new FileNotFoundException(fullPath);
		}
		
		//set valid variable of the proxy
		fdProxy.set(entryStream);
		
	}

	/**
	 * @see java.io.InputStream#available()
	 */
	public int available() throws IOException {
		return entryStream.available();
	}

	/**
	 * @see java.io.InputStream#read()
	 */
	public int read() throws IOException {
		if (entryStream != null)
			return entryStream.read();
		else
		    throw new IOException();
	}

	/**
	 * @see java.io.FileInputStream#read(byte[])
	 */
	public int read(byte[] a) throws IOException {
		return read(a, 0, a.length);
	}

	/**
	 * @see java.io.FileInputStream#read(byte[], int, int)
	 */
	public int read(byte[] b, int off, int len) throws IOException {
		if (entryStream != null)
			return entryStream.read(b, off, len);
		else
		    throw new IOException();
	}

	/**
	 * @see java.io.InputStream#skip(long)
	 */
	public long skip(long n) throws IOException {
		return entryStream.skip(n);
	}

	/**
	 * @see java.io.FileInputStream#close()
	 */
	public void close() throws IOException {
		// Fields are nulled so a second close does nothing more; clearing the proxy marks the
		// descriptor closed.
		if (entryStream != null)
			entryStream.close();
		entryStream = null;
		if (jarFile != null)
			jarFile.close();
		jarFile = null;
		//reset the valid variable
		fdProxy.set(null);
	}

	/**
	 * @see java.io.FileInputStream#getFD()
	 */
	public final FileDescriptor getFD() throws IOException {
		if (fd != null)
			return fd;
		else
		    throw new IOException();
	}

	/**
     * Ensures that the {@code close} method of this file input stream is called if 
     * there are no more references to this object.
     * 
     * @throws IOException
     * 
     * @see com.ibm.oti.bdj.io.BDJFileInputStream#finalize()
     */
	public void finalize() throws IOException {
		if(entryStream != null)
			close();
		super.finalize();
	}
	
	private native void setProxy(FileDescriptor proxyfd, BDJFileDescriptor proxyObject);
	private native BDJFileDescriptor getProxy(FileDescriptor fd);
}
