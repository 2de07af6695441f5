/*
 * Opens a ZIP archive that is itself stored as an entry inside a JAR and presents it through the
 * BDJZipFile interface. The constructor splits the path at the first ".jar/" into the outer JAR
 * file and the inner entry name, opens the outer JAR, finds the entry and rejects it unless its
 * first four bytes carry the ZIP local file header signature. The outer JarFile stays open in
 * jarFile, and its being non-null is the open flag checked by entries(), getEntry(),
 * getInputStream() and size(). Each of those opens a fresh ZipInputStream over the inner entry and
 * scans from the start, because ZipInputStream only reads entries in sequence.
 */
package com.draratro.gemstack.io.factories.jar;

import com.ibm.oti.bdj.io.BDJZipFile;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipInputStream;

/**
 * This class will implement the extension of the BDJZipFile class so that it can process a JAR file.
 *
 */
public class JarZipFile extends BDJZipFile {
    private JarFile jarFile;
    private ZipEntry zipEntry;
    /**
     * Name supplied by the caller and returned by getName(); it plays no part in locating data.
     */
    private String filename;

    /**
     * Constructs a new JarZipFile instance from a path and a mode.
     *
     * @param path path of the ZIP entry inside the JAR file
     * @param mode open mode
     * @param filename name reported by {@link #getName()}
     * @throws ZipException
     * @throws IOException
     */
    public JarZipFile(String path, int mode, String filename) throws IOException {
    	// The superclass gets only the outer JAR path, e.g. "/x/app.jar" for
    	// "/x/app.jar/lib/inner.zip"; the inner entry name "lib/inner.zip" is resolved below.
    	super(path.substring(0, path.indexOf(".jar/") + 4), mode);
    	
    	this.filename = filename;
    	int i;
        String jarPath;
        if ((i = path.indexOf(".jar/")) != -1)
        {
            jarPath = path.substring(0, i + 4);
            path = path.substring(i + 5);
        }
        else
        {
            throw new FileNotFoundException(path);
        }

		SecurityManager security = System.getSecurityManager();
		if (security != null)
			security.checkRead(jarPath);
    	
		jarFile = new JarFile(jarPath, false);
		
		zipEntry = jarFile.getJarEntry(path);
		if (zipEntry == null)
		    throw new FileNotFoundException(path);

		DataInputStream dis = null;
		try {
			dis = new DataInputStream(jarFile.getInputStream(zipEntry));
			// DataInputStream reads big-endian, so the bytes 'P','K',3,4 in file order yield
			// 0x504B0304; an entry shorter than four bytes throws EOFException and is reported as
			// not a zip file.
			int header = dis.readInt();
			// local file header signature "PK\3\4"
			if (header != 0x504B0304)
				throw new ZipException(filename + " is not a zip file");
		} catch (IOException e) {
			e.printStackTrace();
			throw new ZipException(filename + " is not a zip file");
		} finally {
			if (dis != null) {
				try {
					dis.close();
				} catch (IOException e1) {
				}
			}
		}
    }
	
	/**
	 * @see java.util.zip.ZipFile#close()
	 */
	public void close() throws IOException {
		if(jarFile != null){
			jarFile.close();	
			jarFile = null;
		}
		zipEntry = null;
		filename = null;
		// The outer JAR is closed and the fields cleared before the superclass close, so the state
		// checks in the other methods fail from then on.
		super.close();
	}

    /**
     * @see java.util.zip.ZipFile#entries()
     */
	public Enumeration entries() {
		if (jarFile == null) {
			throw new IllegalStateException("the zip file has been closed");
		}

		try {
			final ZipInputStream zis = new ZipInputStream(jarFile.getInputStream(zipEntry));
		
			// hasMoreElements reads one entry ahead into next and nextElement hands that entry
			// over and clears it, so repeated hasMoreElements calls skip nothing; a read error
			// ends the enumeration instead of throwing.
			return new Enumeration() {
			    private ZipEntry next = null;
	
			    public boolean hasMoreElements() {
			        if (next == null) {
			            try {
			                next = zis.getNextEntry();
			            }
			            catch (IOException e) {
			                next = null;
			            }
			        }
					
			        return next != null;
			    }
			    public Object nextElement() {
			        if (next == null) {
			            try {
			                next = zis.getNextEntry();
			            }
			            catch (IOException e) {
			                next = null;
			            }
			        }
					
			        if (next == null) {
			            throw new NoSuchElementException();
			        }
					
			        ZipEntry result = next;
			        next = null;
			        return result;
			    }
			};
        }
        catch (IOException e) {
            // If the inner entry can't be opened, the caller gets null rather than an empty
            // enumeration.
            return null;
        }
	}

    /**
     * @see java.util.zip.ZipFile#getEntry(java.lang.String)
     */
	public ZipEntry getEntry(String name) {
		if (jarFile == null) {
			throw new IllegalStateException("the zip file has been closed");
		}

        try {
            ZipInputStream zis = new ZipInputStream(jarFile.getInputStream(zipEntry));
            ZipEntry result = null;
			// Linear scan by exact name; returns the first match, or null when none matches or a
			// read fails.
			while ((result = zis.getNextEntry()) != null) {
			    if (name.equals(result.getName())) {
			        return result;
			    }
			    zis.closeEntry();
			}
            return null;
        }
        catch (IOException e) {
            return null;
        }
	}

    /**
     * @see java.util.zip.ZipFile#getInputStream(java.util.zip.ZipEntry)
     */
	public InputStream getInputStream(ZipEntry entry) throws IOException {
        if (jarFile == null) {
        	throw new IllegalStateException("the zip file has been closed");
        }

        ZipInputStream zis = new ZipInputStream(jarFile.getInputStream(zipEntry));
        ZipEntry result = null;
		while ((result = zis.getNextEntry()) != null) {
		    if (entry.getName().equals(result.getName())) {
		    	// The manifest is read fully into memory and returned as its own stream; any other
		    	// match returns zis itself, positioned at that entry's data, so reading stops at
		    	// that entry's end.
		    	if (entry.getName().endsWith("MANIFEST.MF") && result != null) {
		    		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		    		byte[] data = new byte[1024];
		    		int total = 0;
		    		int count = 0;
		    		while ((count = zis.read(data, 0, data.length)) != -1) {
		    			total += count;
		    			bos.write(data, 0, count);
		    		}
		    		return new ByteArrayInputStream(bos.toByteArray());
		    	}
		        return zis;
		    }
		    zis.closeEntry();
		}
		
		// A name with no matching entry gives null, not an exception.
		return null;
	}
	
	/**
	 * @see java.util.zip.ZipFile#getName()
	 */
	public String getName() {
		return filename;
	}

	/**
	 * @see java.util.zip.ZipFile#size()
	 */
	public int size() {
		if (jarFile == null) {
			throw new IllegalStateException("the zip file has been closed");
		}
		
		int count = 0;
		try {
			ZipInputStream zis = new ZipInputStream(jarFile.getInputStream(zipEntry));
			// Counts by walking the whole inner archive; an I/O error stops the walk and returns
			// the count so far.
			while ((zis.getNextEntry()) != null) {
				count++;
				zis.closeEntry();
			}
		} catch (IOException e) {
		}
		
		return count;
	}
	
	/**
     * Ensures that the {@code close} method of this JAR file  is called if 
     * there are no more references to this object.
     * 
     * @throws IOException
     * 
     * @see java.util.zip.ZipFile#finalize()
     */
	public void finalize() throws IOException {
		if(jarFile != null)
			close();
		super.finalize();
	}
}
