package org.dvb.dsmcc;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * A file or directory of a mounted object carousel (here a cached JAR under /dsm/).
 */
public class DSMCCObject extends File {
	public DSMCCObject(String path) {
		super(path);
	}

	/** a file: URL of the object's absolute path */
	public URL getURL() {
		try {
			return new URL("file", "", getAbsolutePath().replace(separatorChar, '/'));
		} catch (MalformedURLException e) {
			return null;
		}
	}
}
