// Stands in for the player JVM's com.ibm.oti.bdj.io.BDJZipFile: what java.util.zip.ZipFile delegates
// to. Opens the named file as a plain ZipFile.
package com.ibm.oti.bdj.io;

import java.io.File;
import java.io.IOException;
import java.util.zip.ZipFile;

public class BDJZipFile extends ZipFile {

	// mode: 1 = OPEN_READ, 5 = OPEN_READ | OPEN_DELETE
	public BDJZipFile(String name, int mode) throws IOException {
		super(new File(name), mode);
	}

	// declared here since ZipFile has none from JDK 12 on; ZipFile's own cleaner closes the file
	protected void finalize() throws IOException {
	}
}
