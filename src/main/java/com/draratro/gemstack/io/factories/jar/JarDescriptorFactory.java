package com.draratro.gemstack.io.factories.jar;

import com.ibm.oti.bdj.io.BDJFile;
import com.ibm.oti.bdj.io.BDJFileInputStream;
import com.ibm.oti.bdj.io.BDJFileOutputStream;
import com.ibm.oti.bdj.io.BDJRandomAccessFile;
import com.ibm.oti.bdj.io.BDJZipFile;
import com.draratro.gemstack.core.CoreAppContext;
import com.draratro.gemstack.io.factories.ComponentDescriptorFactory;
import com.draratro.gemstack.io.factories.MhpPath;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * This class implements the file descriptor factory for JAR files on the
 * file system when media is mounted.
 *
 */
public class JarDescriptorFactory implements ComponentDescriptorFactory {

	private String mountedJar;
	private int appKey;
	
	/**
	 * Caches at most one open JarFile. The reference is weak, so the collector may clear it at any
	 * time, and getJarFile then reopens the file.
	 */
	private WeakReference refJarFile = new WeakReference(null);
	private String jarRootPath;
	
	private static final String DSM = "/dsm/";
	
	private static final String DSM_APP_BASE = "/dsm/app_base/";
	
	/**
	 * Read once at class load and joined to "BDMV/JAR/" with no separator in between, so a
	 * non-empty value needs its own trailing separator.
	 */
	private static String vfsRoot = System.getProperty("bluray.vfs.root", "");
	
    /**
     * Construct a <code>JarDescriptorFactory</code> for the JAR file with the specified path.
     * @param mountedJar path of the mounted JAR file
     * @param appKey key which identifies of an application that use the factory
     * @param jarRootPath root path of JAR or ZIP file
     */
    public JarDescriptorFactory(String mountedJar, int appKey, String jarRootPath){
    	this.mountedJar = mountedJar;
    	this.appKey = appKey;
    	this.jarRootPath = jarRootPath;
    }
    
    /**
     * @see com.draratro.gemstack.io.factories.ComponentDescriptorFactory#handles(int, java.lang.String)
     */
	public boolean handles(int id, String path) {
    	// A factory serves only the application whose key it was built with; calls from any other
    	// application context are declined before the path is looked at.
    	int appKey = CoreAppContext.getContext().getAppKey();
    	if (this.appKey != appKey)
    		return false;
 
    	// Handle all case of null path
    	if (path == null)
    		return false;

    	// In all applications, a path that starts with "/dsm/app_base/" can be handled.
    	if (path.startsWith(DSM_APP_BASE)) {
			// Checked before the "/dsm/" rule below, so app_base paths are accepted even when the
			// mounted JAR is not under "/dsm/".
			return true;
    	}
    	
    	// If an application wants to access other root, incorrect mount jar, return false.
    	if (path.startsWith(DSM) && (!mountedJar.startsWith(DSM))) {
    			return false;
    	}

		// For only a mounted jar, the following urls possibly can be handled.
    	// 1) root url = mounted jar:
    	//      /dsm/app_base/abc/abc.jar
    	// 2) root url = external jar:
    	//      /dsm/BDMV/JAR/abc.jar
    	//		/dsm/BDMV/JAR/abc.jar/
    	//		/dsm/BDMV/JAR/abc.jar/abc/abc.jar
    	//		/dsm/BDMV/JAR/abc/abc.jar
    	// 3) root url = file system or internal jar
    	//		file:/dsm/BDMV/JAR/xyz.jar!/abc.jar
    	// 4) relative path url
    	//		abc.jar
    	//		abc.jar/
    	if (path.startsWith(DSM)) {
    		// A substring match, not a prefix match: any "/dsm/" path that contains the mounted
    		// JAR path anywhere is accepted.
    		if (path.indexOf(mountedJar) != -1) {
    			return true;
    		}
    	}
    	
    	// Other absolute paths are not handled.
    	if (path.startsWith("/")) {
    		return false;
    	}    	    
    		
    	
    	// A "file:" URL needs both the "!/" separator and the mounted JAR path; otherwise it falls
    	// through to the relative-path test.
    	if (path.startsWith("file:")) {
    		if ((path.indexOf("!/") != -1) &&
    			(path.indexOf(mountedJar) != -1)) {
    			return true;
    		}
    	}
    	
    	// Rest case is the path that can't be judged whether can be handled or not.
    	// For example, the path that starts with '.' etc.
    	String jarFilePath;
    	// A root of "." means the canonical path is used alone; any other root is prefixed as is,
    	// with no separator added.
    	if(this.jarRootPath.equals(".")) {
    		jarFilePath = MhpPath.getCanonicalPath(path);
    	} else {
    		jarFilePath = this.jarRootPath + MhpPath.getCanonicalPath(path);
    	} 
		if(jarFilePath.indexOf(this.mountedJar) != -1) {
    		return true;
    	}
    	
    	return false;
	}

    /**
     * @see com.draratro.gemstack.io.factories.ComponentDescriptorFactory#getInputStreamDescriptor(int, java.lang.String)
     */
    public BDJFileInputStream getInputStreamDescriptor(int id, String path)	throws FileNotFoundException {
        // Only paths naming an entry inside a JAR, matched case-insensitively on ".jar/", open a
        // stream; a bare JAR path is refused.
        String abspath = getAbsPath(path);
        if (abspath.toLowerCase().indexOf(".jar/") == -1)
        	throw new FileNotFoundException("invalid path of jar access: " + abspath);
        
        return new JarEntryInputStream(abspath);
	}

    /**
     * @see com.draratro.gemstack.io.factories.ComponentDescriptorFactory#getOutputStreamDescriptor(int, java.lang.String, boolean)
     */
    public BDJFileOutputStream getOutputStreamDescriptor(int id, String path, boolean append) throws FileNotFoundException {
    	throw new FileNotFoundException("Can't write jar entry " + path);
	}

    /**
     * @see com.draratro.gemstack.io.factories.ComponentDescriptorFactory#getRandomAccessDescriptor(int, java.lang.String, java.lang.String)
     */
    public BDJRandomAccessFile getRandomAccessDescriptor(int id, String path, String mode) throws FileNotFoundException {
    	// Only "r" is accepted: null gives NullPointerException, "rw" gives FileNotFoundException
    	// like any write, other modes IllegalArgumentException.
    	if (!"r".equals(mode)) {
    		if (mode == null)
        		throw new NullPointerException("mode is null");
        	else if (mode.equals("rw"))
        		throw new FileNotFoundException("Can't write jar entry " + path);
        	else
        		throw new IllegalArgumentException("invalid mode " + mode + " for " + path);
    	}
		
        String abspath = getAbsPath(path);
        if (abspath.toLowerCase().indexOf(".jar/") == -1)
        	throw new FileNotFoundException("invalid path of jar access: " + abspath);
        	
        return new JarRandomAccessFile(abspath, mode);
	}

	/**
	 * @see com.draratro.gemstack.io.factories.ComponentDescriptorFactory#getZipFileDescriptor(int, java.lang.String, int)
	 */
	public BDJZipFile getZipFileDescriptor(int handle, String path, int mode)	throws IOException {
		// 1: open for reading only
		if (mode != 1) {
			// 5: open for reading and delete on close
			if (mode == 5) {
	    		// Mode 5 deletes the file on close, which counts as a write, so it is refused the
	    		// same way as "rw".
	    		throw new FileNotFoundException("Can't write jar entry " + path);
			}
			throw new IllegalArgumentException("invalid mode " + mode + " for " + path);
		}

		String abspath = getAbsPath(path);
		if (abspath.toLowerCase().indexOf(".jar/") == -1) {
			throw new FileNotFoundException("invalid path of jar access: " + abspath);
		}
		return new JarZipFile(abspath, mode, path);
	}
    
	/**
	 * @see com.draratro.gemstack.io.factories.ComponentDescriptorFactory#getFileDescriptor(int, java.lang.String)
	 */
	public BDJFile getFileDescriptor(int handle, String path) {
		
		// get properties of accessed entry in JAR file.
		String abspath = getAbsPath(path);
		
		// If the accessed path isn't the path of JAR file,
		// return the file descriptor of the case of te file system.
		int jarPos = abspath.toLowerCase().indexOf(".jar");
		// Without ".jar" anywhere, the plain file system descriptor is built from the caller's
		// path, not the mapped one.
		if (jarPos == -1) {
			return new BDJFile(path);
		}
		
		try {
			// Example: for "/x/a.jar/b/c.txt" jarPos is 4, so jarPos + 4 gives the JAR "/x/a.jar"
			// and jarPos + 5 gives the entry "b/c.txt".
			JarFile jarFile = getJarFile(abspath.substring(0, jarPos + 4));
			
			// If the accessed path is only JAR root, or it ends with JAR root,
			// this means the root directory of mounted JAR.
			if (abspath.toLowerCase().indexOf(".jar/") == -1 && abspath.toLowerCase().endsWith(".jar"))
			{
				// Jar root file descriptor
				return new JarRootFile(jarFile, path, path.startsWith("/") ? true : false);
			}
			
			// If the accessed path isn't JAR root, compare to the path list
			// of entries in JAR.
			JarEntry tailSlash = jarFile.getJarEntry(abspath.substring(jarPos + 5) + "/");
			// Directory entries are stored with a trailing "/", so that form is tried first; a
			// name present as both directory and file resolves to the directory.
			if (tailSlash != null)
			{
				return new JarEntryFile(jarFile, tailSlash, path.startsWith("/") ? true : false);
			}
			
			JarEntry entry = jarFile.getJarEntry(abspath.substring(jarPos + 5));
			if (entry != null)
			{				
				// a file in the JAR root file
				return new JarEntryFile(jarFile, entry, path.startsWith("/") ? true : false);
			}
			else
			{
				// Drop the cached JAR file and open it again from the file system.
				refJarFile = new WeakReference(null);
				jarFile =getJarFile(abspath.substring(0, jarPos + 4));
			}
			
			// If the JAR entry could not be found, just return a JarEntryFile
		    // The getInputStreamDescriptor() method above will deal with a non-existent JAR entry
			return new JarEntryFile(jarFile, abspath.substring(jarPos + 5), path.startsWith("/") ? true : false);
		} catch (IOException e) {
			// The JAR file could not be opened
			return new JarRootFile(null, path, path.startsWith("/") ? true : false);
		}
		
	}

	private JarFile getJarFile(String abspath) throws IOException {
		JarFile jarFile = (JarFile) refJarFile.get();
		// A hit needs the cached file's name to equal the requested path exactly; any other JAR
		// replaces the cached one. Files are opened without verification.
		if (jarFile != null && jarFile.getName().equals(abspath))
			return jarFile;
		
		// get the JAR file::
		jarFile = new JarFile(abspath, false);
		refJarFile = new WeakReference(jarFile);
		return jarFile;
	}

	// Maps a path to the file system:
	// /dsm/xyz (except /dsm/app_base/) -> VFS root/BDMV/JAR/xyz
	// file:abc.jar!/xyz -> abc.jar/xyz
	// anything else (with /dsm/app_base/ stripped) -> JAR root path + canonical path
	private String getAbsPath(String path) {
		String abspath;
		// Example: with vfsRoot "/v/", "/dsm/abc.jar/x" maps to "/v/BDMV/JAR/abc.jar/x".
		if (path.startsWith(DSM) && (!path.startsWith(DSM_APP_BASE))) {
			abspath = vfsRoot + "BDMV/JAR/" + path.substring(DSM.length());
		} else {
			int jarPos;
			if (path.startsWith("file:") && 
				(jarPos = path.indexOf("!/")) != -1) {
				// Example: for "file:/a/b.jar!/c/d" the part between "file:" and "!" is "/a/b.jar"
				// and the part after "!" is "/c/d", giving "/a/b.jar/c/d".
				abspath = path.substring(5, jarPos) + path.substring(jarPos + 1);
			} else if (path.startsWith(DSM_APP_BASE)) {
				// With the prefix stripped, app_base paths resolve against the JAR root exactly
				// like relative paths.
				path = path.substring(DSM_APP_BASE.length());
				if(this.jarRootPath.equals(".")) {
					abspath = MhpPath.getCanonicalPath(path);
				} else {
					abspath = this.jarRootPath + MhpPath.getCanonicalPath(path);
				} 
			} else {
				if(this.jarRootPath.equals(".")) {
					abspath = MhpPath.getCanonicalPath(path);
				} else {
					abspath = this.jarRootPath + MhpPath.getCanonicalPath(path);
				} 
			}
		}
		return abspath;
	}
	
    /**
     * Retrieve the default string representation for this object.
     *
     * @return  the <code>String</code> representing the value of the object.
     */
	public String toString() {
		return "<JarDescriptorFactory(" + mountedJar + ", " + appKey + ")>";
	}
}
