/*
 * Loads application classes and resources from a set of URLs through a URLClassPath helper,
 * running each lookup under the access control context captured when the loader was built.
 * findClass turns a dotted name into a ".class" path, and defineClass1 then enforces package
 * sealing and requires that a signer certificate carry the app's organization ID. It keeps
 * certificates in the CodeSource only when the resource reports BD-J verification. getPermissions
 * rejects signers missing from the root key store whenever verification is required, and otherwise
 * grants the permissions of the app context's protection domain. setAppContext has to run before
 * any class is defined, because getPermissions and checkOrganizationId dereference the context.
 */
package com.draratro.bdjstack.core;

import com.draratro.bdjstack.security.cert.RootCertManager;
import com.draratro.gemstack.core.CoreAppClassLoader;
import com.draratro.gemstack.core.CoreAppContext;
import com.draratro.gemstack.core.CoreIxcClassLoader;

import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.security.AccessControlContext;
import java.security.AccessController;
import java.security.CodeSource;
import java.security.PermissionCollection;
import java.security.PrivilegedAction;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.security.ProtectionDomain;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.StringTokenizer;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

class XletClassLoader extends URLClassLoader implements CoreAppClassLoader,
	CoreIxcClassLoader {
    /**
     * AppContext of this loader.
     */
    private CoreAppContext appContext;

    /**
     * Lookup path for both classes and resources. It is built in the constructor with a back
     * reference to this loader, and cleanup hands that loader back when releasing it.
     */
    private URLClassPath ucp;

    /**
     * Context of the code that created the loader. findClass and findResource pass it to
     * doPrivileged, so their lookups are limited to what that creator could do, whatever stack
     * calls them.
     */
    private AccessControlContext acc;

    public XletClassLoader(URL[] urls, boolean bdjJar) {
	super(urls);

	// permissions checks etc.
	SecurityManager sm = System.getSecurityManager();
	// Construction fails with a SecurityException if an installed security manager refuses class
	// loader creation.
	if (sm != null) {
	    sm.checkCreateClassLoader();
	}
	ucp = new URLClassPath(urls, bdjJar, this);
	acc = AccessController.getContext();
    }

    /**
     * Sets the AppContext of this loader.
     *
     * @param ctx AppContext of this loader.
     */
    void setAppContext(CoreAppContext ctx) {
	this.appContext = ctx;
    }

    public CoreAppContext getAppContext() {
	return this.appContext;
    }

    protected Class loadClass(String name, boolean resolve)
	    throws ClassNotFoundException {
	return super.loadClass(name, resolve);
    }

    public Class findLoadedProxyClass(String name) {
	return super.findLoadedClass(name);
    }

    /**
     * Accepts slash-separated names with or without a leading slash, for example "/a/b/C" becomes
     * "a.b.C". The class is defined without a CodeSource, so getPermissions is not consulted for
     * it.
     */
    public Class defineProxyClass(String name, byte[] b){
	String dotname;
	if ( name.startsWith("/")) {
	    dotname = name.substring(1).replace('/','.');
	} else {
	    dotname = name.replace('/','.');
	}

        SecurityManager sm = System.getSecurityManager();
	if (sm != null) {
	    // The package definition check runs on the dotted name, so "a.b.C" checks "a.b".
	    sm.checkPackageDefinition(packageName(dotname));
	}
	return super.defineClass(dotname, b, 0, b.length);
    }

    /**
     * Returns everything before the last dot, for example "a.b.C" gives "a.b" and "C" gives "".
     */
    static String packageName(String name) {
	int index = name.lastIndexOf('.');
	if (index == -1)
	    return "";
	return name.substring(0, index);
    }

    /**
     * defineClass1 may have stripped the certificates, so certs can be null here. With
     * verification required, RootCertManager then decides whether such a class is rejected.
     */
    protected PermissionCollection getPermissions(CodeSource source) {
	Certificate[] certs = source.getCertificates();

	if (needsToVerify() && ! RootCertManager.inKeyStore(certs)) {
	    System.err.println("cannot load unsigned class.");
	    dumpCertificates(source.toString(), certs);
	    throw new SecurityException("cannot load unsigned class.");
	}

	// Permissions come from the app context, not from the code source. A null domain yields null.
	ProtectionDomain pd = getAppContext().getProtectionDomain();
	return (pd != null ? pd.getPermissions() : null);
    }

    protected Class findClass(final String name)
	    throws ClassNotFoundException {
	int lastIndexOfDot = name.lastIndexOf('.');
	if (lastIndexOfDot != -1) {
	    SecurityManager sm = System.getSecurityManager();
	    if (sm != null) {
		sm.checkPackageDefinition(name.substring(0, lastIndexOfDot));
	    }
	}

	// The lookup runs privileged under acc with the flag false, and "a.b.C" maps to "a/b/C.class".
	// run throws only ClassNotFoundException, so the cast at the catch always holds.
	try {
	    return ((Class) (AccessController.doPrivileged(
		new PrivilegedExceptionAction() {
		    public Object run() throws ClassNotFoundException {
			String path =
			    name.replace('.', '/').concat(".class");
			Resource res =
			    ucp.getResource(path, false);
			if (res != null) {
			    try {
				return defineClass1(name, res);
			    } catch (IOException e) {
				throw new ClassNotFoundException(name, e);
			    }
			} else {
			    throw new ClassNotFoundException(name);
			}
		    }
		}, acc)));
	} catch (PrivilegedActionException pae) {
	    throw (ClassNotFoundException)pae.getException();
	}
    }

    /**
     * Defines the class after the package checks. A package that is already sealed must come from
     * the same URL. An unsealed existing package must not be sealed by this resource's manifest. A
     * new package is defined from the manifest when there is one, otherwise with all attributes
     * null.
     */
    private Class defineClass1(String name, Resource res)
	    throws IOException {
	int i = name.lastIndexOf('.');
	URL url = res.getCodeSourceURL();
	if (i != -1) {
	    String pkgname = name.substring(0, i);
	    // Check if package already loaded.
	    Package pkg = getPackage(pkgname);
	    Manifest man = res.getManifest();
	    if (pkg != null) {
		// Package found, so check package sealing.
		if (pkg.isSealed()) {
		    // Verify that code source URL is the same.
		    if (!pkg.isSealed(url)) {
			throw new SecurityException("sealing violation");
		    }
		} else {
		    // Make sure we are not attempting to seal the package
		    // at this code source URL.
		    if ((man != null) && isSealed(pkgname, man)) {
			throw new SecurityException("sealing violation");
		    }
		}
	    } else {
		if (man != null) {
		    definePackage(pkgname, man, url);
		} else {
		    definePackage(pkgname, null, null, null, null, null,
			null, null);
		}
	    }
	}
	// A SecurityException from the organization check or from defineClass becomes an IOException
	// here, and findClass turns that into ClassNotFoundException.
	Certificate[] certs = null;
	try {
	    byte[] b = res.getBytes();
	    // permission needs to be verified by certificates.
	    certs = res.getCertificates();
	    checkOrganizationId(certs);
	    // Certificates of a resource that is not BD-J verified are discarded, so the class is
	    // defined as unsigned.
	    if ((certs != null) && ! (res.isBDJVerified())) {
		certs = null;
	    }
	    CodeSource cs = new CodeSource(url, certs);
	    return defineClass(name, b, 0, b.length, cs);
	} catch (SecurityException ex) {
	    throw new IOException(ex.getMessage());
	}
    }

    /**
     * A null array passes. Otherwise each subject DN is split on commas, and tokens starting with
     * "O=" or " O=" (after ", ") are examined. The text after the last dot is parsed as hex and
     * truncated to int. For example, " O=x.1a" gives 26, which must equal the app's OID. The first
     * match in any certificate returns, and no match throws.
     */
    private void checkOrganizationId(Certificate[] certs) throws SecurityException {
        if (certs == null) return;

	for ( int k=0; k<certs.length; k++ ) {
	    String dn = ((X509Certificate)certs[k]).getSubjectDN().getName();

	    StringTokenizer stok = new StringTokenizer ( dn, "," );

	    while ( stok.hasMoreTokens() ) {
		String str = stok.nextToken();

		if ( str.startsWith("O=") || str.startsWith(" O=") ) {
		    int pos = str.lastIndexOf(".");
		    if ( pos != -1 ) {
			if ( (int)Long.parseLong(str.substring(pos + 1), 16) == (appContext.getCoreAppId().getOID()) ) {
			    return;
			}
		    }
		}
	    }
	}

	throw new SecurityException ( "cannot load classes with invalid oid" );
    }

    /**
     * The per-entry attributes for "a/b/" are used first, with the main attributes as fallback.
     * Only the value "true", ignoring case, counts as sealed.
     */
    private boolean isSealed(String name, Manifest man) {
	String path = name.replace('.', '/').concat("/");
	Attributes attr = man.getAttributes(path);
	String sealed = null;
	if (attr != null) {
	    sealed = attr.getValue(Attributes.Name.SEALED);
	}
	if (sealed == null) {
	    if ((attr = man.getMainAttributes()) != null) {
		sealed = attr.getValue(Attributes.Name.SEALED);
	    }
	}
	return "true".equalsIgnoreCase(sealed);
    }

    /**
     * Returns null when the resource is absent, fails to read, or is unsigned while verification
     * is required. Otherwise the URL is passed through ucp.checkURL.
     */
    public URL findResource(final String name) {
	Resource res = (Resource) AccessController.doPrivileged(
	    new PrivilegedAction() {
		public Object run() {
		    return ucp.getResource(name);
		}
	    }, acc);
        if (res == null) {
            return null;
        }

	try {
	    // The bytes are read before the certificates are requested.
	    res.readBytes();

	    Certificate[] certs = res.getCertificates();

	    if (needsToVerify() && ! RootCertManager.inKeyStore(certs)) {
		System.err.println("cannot load unsigned resource.");
		dumpCertificates(name, certs);
		return null;
	    }
	} catch (IOException e) {
	    e.printStackTrace();
	    return null;
	} catch (SecurityException e) {
	    e.printStackTrace();
	    System.err.println("cannot load unsigned resource.");
	    return null;
	}
        return (res != null ? ucp.checkURL(res.getURL()) : null);
    }

    /**
     * Verification is required when there is no context or no app ID. Otherwise the app ID's
     * signed flag decides.
     */
    private boolean needsToVerify() {
	if ( getAppContext() == null ) {
	    return true;
	}

	if ( getAppContext().getCoreAppId() == null ) {
	    return true;
	}

	return getAppContext().getCoreAppId().isSigned();
    }

    private void dumpCertificates(String str, Certificate[] certs) {
	if (certs == null) return;

	for (int i=0; i < certs.length; i++) {
	}
    }

    public String toString() {
	return new StringBuffer()
	    .append("XletClassLoader@")
	    .append(Integer.toHexString(hashCode()))
	    .toString();
    }

    protected void finalize() throws Throwable {
	super.finalize();
    }

    /**
     * Releases the lookup path. The null check allows calling it on a loader whose path was never
     * built.
     */
    void cleanup() {
	if (ucp != null) {
	    ucp.cleanup(this);
	}
    }
}
