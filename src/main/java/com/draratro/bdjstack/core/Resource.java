package com.draratro.bdjstack.core;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.security.cert.Certificate;
import java.util.jar.Manifest;

/**
 * A class or resource found on a URLClassPath.
 */
abstract class Resource {
    abstract String getName();

    abstract URL getURL();

    abstract URL getCodeSourceURL();

    abstract InputStream getInputStream() throws IOException;

    abstract int getContentLength() throws IOException;

    Manifest getManifest() throws IOException {
	return null;
    }

    /** Valid once the content has been read. */
    Certificate[] getCertificates() {
	return null;
    }

    /** True when the entry is covered by its JAR's signature. */
    boolean isBDJVerified() {
	return false;
    }

    /** Returns the whole content. */
    byte[] getBytes() throws IOException {
	return readBytes();
    }

    /** Reads the whole content; for a JAR entry this fills in its certificates. */
    byte[] readBytes() throws IOException {
	int len = getContentLength();
	InputStream in = getInputStream();
	try {
	    ByteArrayOutputStream out =
		new ByteArrayOutputStream(len > 0 ? len : 1024);
	    byte[] buf = new byte[4096];
	    int n;
	    while ((n = in.read(buf)) != -1) {
		out.write(buf, 0, n);
	    }
	    return out.toByteArray();
	} finally {
	    in.close();
	}
    }
}
