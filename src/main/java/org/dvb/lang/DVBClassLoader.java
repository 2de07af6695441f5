package org.dvb.lang;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.security.ProtectionDomain;
import java.security.SecureClassLoader;

public
abstract class DVBClassLoader  extends SecureClassLoader {

    /**
     * Creates a new <code>DVBClassLoader</code> object for a given search
     * path and a null parent class loader.
     *
     * @param urls The search path of URLs from which 
     *             the <code>findClass</code> or
     *		   <code>loadClass</code> methods will
     *             load classes and resources.
     * @exception SecurityException if the caller does not have 
     *            the required {@link java.lang.RuntimePermission} whose name is "createClassLoader".
     */
    public DVBClassLoader(URL[] urls) 
	throws SecurityException {
	this(urls, null);
    }

    /**
     * Creates a new <code>DVBClassLoader</code> object for a given search
     * path and a parent class loader.
     *
     * @param urls The search path of URLs from which 
     *             the <code>findClass</code> or
     *		   <code>loadClass</code> methods will
     *             load classes and resources.
     * @param parent The parent class loader for delegation. 
     *               If null, the system class loader will be used.
     * @exception SecurityException if the caller does not have 
     *            the required {@link java.lang.RuntimePermission} whose name is "createClassLoader".
     */
    public DVBClassLoader(URL[] urls, ClassLoader parent) 
	throws SecurityException {
	super(parent);

	AccessController.checkPermission
	    (new RuntimePermission("createClassLoader"));
	this.parent = parent;
	searchPath = new URLSearchPath(urls);
    }

    /**
     * Finds the class with the specified binary name.
     *
     * @param name Class name
     * @return The class
     * @exception ClassNotFoundException Thrown if no such class with the
     * 		  class name can be found.
     */
    protected Class findClass(String name) throws ClassNotFoundException {
	Class clasz = internalFindClass(name);
	resolveClass(clasz);
	return clasz;
    }

   
    /**
     * Creates a new <code>DVBClassLoader</code> object for a given search
     * path and a null parent class loader.
     *
     * @param urls The search path of URLs from which 
     *             the <code>findClass</code> or
     *		   <code>loadClass</code> methods will
     *             load classes and resources.
     * @return The class loader
     * @exception SecurityException if the caller does not have 
     *            the required {@link java.lang.RuntimePermission} whose name is "createClassLoader".
     */
    public static DVBClassLoader newInstance(URL[] urls) {
	return newInstance(urls, null);
    }

    /**
     * Creates a new <code>DVBClassLoader</code> object for a given search
     * path and a parent class loader.
     *
     * @param urls The search path of URLs from which 
     *             the <code>findClass</code> or
     *		   <code>loadClass</code> methods will
     *             load classes and resources.
     * @param parent The parent class loader for delegation. 
     *               If null, the system class loader will be used.
     * @return The class loader
     * @exception SecurityException if the caller does not have 
     *            the required {@link java.lang.RuntimePermission} whose name is "createClassLoader".
     */
    public static DVBClassLoader newInstance(final URL[] urls, 
				 final ClassLoader parent) {
	return (DVBClassLoader) AccessController.doPrivileged
	    (new PrivilegedAction() {
		    public Object run() {
			return new DVBClassLoaderImpl(urls, parent);
		    }});
    }

    private Class internalFindClass(String name) 
	throws ClassNotFoundException {

	SecurityManager security = System.getSecurityManager();
	if (security != null) {
	    security.checkPackageDefinition(packageName(name));
	}

	return loadClassFromClassPath(name);
    }

    /**
     * Gets an input stream for reading the specified resource.
     * <p>
     * The search order is described in the documentation for {@link #getResource(String)}.
     *
     * @param  name The resource name
     * @return An input stream for reading the resource, or
     *         <code>null</code> if the resource could not be found
     */
    public InputStream getResourceAsStream(String name) {
	InputStream retval = null;
	try {
	    retval = searchPath.openFile(name);
	} catch (IOException e) { 
	}
	return retval;
    }

    /**
     * Finds the resource with the specified name.
     * Determines if the named resource can be found in the URL search 
     * path. If it can be found, it returns a URL which can be used to access 
     * the resource.  Jar files are handled by using a jar URL.
     *
     * @param  name The name of the resource. When locating a resource in a JAR
     *         file, only "/" is supported as the separator. It must appear at
     *         the end of the DVBClassLoader URI which resolves to the path where
     *         the JAR resides.
     * @return <code>URL</code> object of the resource if an entry with the specified 
     *         name exists; otherwise <code>null</code>.
     */
    public URL getResource(String name) {
	URL retval = null;
	try {
	    retval = searchPath.locateFile(name);
	} catch (IOException e) { 
	}
	return retval;
    }

    /**
     * Loads the class with the specified binary name.
     *
     * @param  name The name of the class
     * @param approveNow true if the class should be resolved before this method returns
     * @return The resulting <code>Class</code> object
     * @exception ClassNotFoundException
     *            If the class could not be found
     */
    protected Class loadClass(String name, boolean approveNow) 
	throws ClassNotFoundException {
	SecurityManager security = System.getSecurityManager();
	if (security != null) {
	    security.checkPackageAccess(packageName(name));
	}
	Class clasz = findLoadedClass(name);
	if (clasz == null) {
	    try {
		if (parent == null) {
		    clasz = findSystemClass(name);
		} else {
		    clasz = parent.loadClass(name);
		}
	    } catch (ClassNotFoundException e) { 
	    }
	}
	if (clasz == null) {
	    clasz = internalFindClass(name);
	}
	
	if ((clasz != null) && approveNow) {
	    resolveClass(clasz);
	}

	return clasz;
    }

    private Class loadClassFromClassPath(String name) 
	throws ClassNotFoundException {
	String fileName = name.replace('.', File.separatorChar) + ".class";
	try {
	    byte[] codes = searchPath.readFile(fileName); 
	    ProtectionDomain pd = 
		((DVBClassLoaderImpl) this).getProtectionDomain();
	    return defineClass(name, codes, 0, codes.length, pd);
	} catch (IOException e) {
	    throw new ClassNotFoundException(name);
	}
    }

    private static String packageName(String className) {
	int index = className.lastIndexOf('.');
	if (index == -1) return "";
	else return className.substring(0, index);
    }

    private URLSearchPath searchPath;
    private ClassLoader parent;
}
