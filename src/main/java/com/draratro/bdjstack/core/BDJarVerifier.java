package com.draratro.bdjstack.core;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.JarURLConnection;
import java.net.URL;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * Tells whether the entries of a JAR file are covered by the JAR's
 * signature: the entry's digest in META-INF/MANIFEST.MF matches its bytes,
 * a signature file (META-INF/*.SF) covers that manifest entry and a
 * signature block signs the signature file. The checks are java.util.jar's.
 */
class BDJarVerifier {
    private final URL url;

    // the JAR opened with verification; null until opened or if it cannot be
    private JarFile jar;
    private boolean opened;

    BDJarVerifier(URL url) {
	this.url = url;
    }

    synchronized boolean isVerifiedEntry(final String name) {
	Boolean verified = (Boolean) AccessController.doPrivileged(
	    new PrivilegedAction() {
		public Object run() {
		    return verify(name) ? Boolean.TRUE : Boolean.FALSE;
		}
	    });
	return verified.booleanValue();
    }

    private boolean verify(String name) {
	try {
	    JarFile jf = getJarFile();
	    if (jf == null) {
		return false;
	    }
	    JarEntry entry = jf.getJarEntry(name);
	    if (entry == null || entry.isDirectory()) {
		return false;
	    }
	    // the signers are known once the entry has been read to its end
	    InputStream in = jf.getInputStream(entry);
	    try {
		byte[] buf = new byte[4096];
		while (in.read(buf) != -1) {
		}
	    } finally {
		in.close();
	    }
	    return entry.getCertificates() != null;
	} catch (IOException e) {
	    return false;
	} catch (SecurityException e) {
	    // the entry's bytes do not match its digest
	    return false;
	}
    }

    private JarFile getJarFile() {
	if (!opened) {
	    opened = true;
	    try {
		if ("file".equals(url.getProtocol())) {
		    jar = new JarFile(url.getFile().replace('/', File.separatorChar), true);
		} else {
		    URL jarUrl = new URL("jar:" + url.toString() + "!/");
		    jar = ((JarURLConnection) jarUrl.openConnection()).getJarFile();
		}
	    } catch (IOException e) {
		jar = null;
	    }
	}
	return jar;
    }
}
