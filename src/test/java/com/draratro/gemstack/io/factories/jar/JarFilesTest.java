/*
 * Builds small JARs and ZIPs beside the test classes, then reads their entries back through
 * JarDescriptorFactory and JarZipFile. One test checks that two JARs with an entry of the same
 * name are kept apart. The other reads an entry of a ZIP stored inside a JAR, and asks for an
 * entry that ZIP lacks.
 */
package com.draratro.gemstack.io.factories.jar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;

/** Entries of mounted JARs and of ZIPs inside them, as the file hook serves them. */
public class JarFilesTest {

    /**
     * Writes a ZIP whose entries take their bytes from data at the same index; a file of that name
     * left from an earlier run is replaced.
     */
    private static File jar(String name, String[] entries, byte[][] data) throws IOException {
	File dir = new File(System.getProperty("bdj.test.classes"), "../jar-files-test");
	dir.mkdirs();
	File f = new File(dir, name);
	ZipOutputStream out = new ZipOutputStream(new FileOutputStream(f));
	for (int i = 0; i < entries.length; i++) {
	    out.putNextEntry(new ZipEntry(entries[i]));
	    out.write(data[i]);
	    out.closeEntry();
	}
	out.close();
	return f;
    }

    @Test
    public void eachJarPathGetsItsOwnJar() throws Exception {
	File a = jar("a.jar", new String[] { "same.txt" }, new byte[][] { "a".getBytes() });
	File b = jar("b.jar", new String[] { "same.txt" }, new byte[][] { "bbb".getBytes() });
	JarDescriptorFactory f = new JarDescriptorFactory("/dsm/00001.jar", 1, ".");
	// The path gives the JAR's canonical location, then "!/" and the entry inside it.
	String pa = "file:" + a.getCanonicalPath() + "!/same.txt";
	String pb = "file:" + b.getCanonicalPath() + "!/same.txt";
	JarEntryFile ea = (JarEntryFile) f.getFileDescriptor(0, pa);
	JarEntryFile eb = (JarEntryFile) f.getFileDescriptor(0, pb);
	// The lengths 1 and 3 show that each path reached its own JAR, although both entries are named
	// same.txt.
	assertEquals(1, ea.length(pa));
	assertEquals(3, eb.length(pb));
    }

    @Test
    public void missingEntryOfANestedZipHasNoStream() throws Exception {
	File inner = jar("inner.zip", new String[] { "x.txt" }, new byte[][] { "x".getBytes() });
	byte[] zip = java.nio.file.Files.readAllBytes(inner.toPath());
	File outer = jar("outer.jar", new String[] { "inner.zip" }, new byte[][] { zip });
	// The nested ZIP is named by the outer JAR's path followed by the entry's name.
	JarZipFile z = new JarZipFile(outer.getCanonicalPath() + "/inner.zip", 1, "inner.zip");
	try {
	    assertEquals("x", new String(new byte[] { (byte) z.getInputStream(z.getEntry("x.txt")).read() }));
	    // An entry the ZIP lacks gives a null stream, not an exception.
	    assertNull(z.getInputStream(new ZipEntry("y.txt")));
	} finally {
	    z.close();
	}
    }
}
