/*
 * Lets URLs with the bd scheme be built and parsed but never opened; openConnection always throws
 * IOException.
 */
package com.draratro.protocol.bd;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

public class Handler extends URLStreamHandler {

    protected void parseURL(URL u, String spec, int start, int limit) {
	// The whole spec text between start and limit becomes the path, with no host, port, query or
	// ref.
	setURL(u, "bd", "", -1, null, null, spec.substring(start, limit), null, null);
    }

    protected URLConnection openConnection(URL u) throws IOException {
	throw new java.io.IOException("can't open connection to bd protocol");
    }
}
