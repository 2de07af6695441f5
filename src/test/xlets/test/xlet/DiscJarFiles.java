/*
 * Mounts disc JAR 00001 at /dsm/00001.jar and reads it through the BDJFactory handler. It reads as
 * a stream, as a random access file, as a ZIP inside the JAR, and as directory listings and entry
 * queries. It then detaches and checks that the data file can no longer be opened.
 */
package test.xlet;

import com.ibm.oti.bdj.io.BDJFactory;
import com.ibm.oti.bdj.io.BDJFile;
import com.ibm.oti.bdj.io.BDJRandomAccessFile;
import com.ibm.oti.bdj.io.BDJZipFile;

import java.io.FileNotFoundException;

import org.bluray.net.BDLocator;
import org.dvb.dsmcc.ServiceDomain;

/** The disc's JAR mounted with ServiceDomain.attach, read through the JVM's file hook. */
public class DiscJarFiles extends Scenario {
    private static final String JAR = "/dsm/00001.jar";
    private static final String DATA = JAR + "/test/xlet/data.txt";

    protected void test() throws Exception {
	BDJFactory io = FileIo.io();
	ServiceDomain sd = new ServiceDomain();
	sd.attach(new BDLocator("bd://JAR:00001"));
	try {
	    check(FileIo.read(DATA).equals("hello from the disc\n"), "stream");

	    BDJRandomAccessFile raf = io.getRandomAccessFileInstance(DATA, "r");
	    byte[] b = new byte[4];
	    // data.txt holds "hello from the disc\n", 20 bytes. Offset 6 is where "from" starts, so
	    // four bytes read there give that word, and length() must be 20.
	    raf.seek(6);
	    check(raf.read(b, 0, 4) == 4 && new String(b).equals("from") && raf.length() == 20,
		  "random access");
	    raf.close();

	    BDJZipFile zip = io.getZipFileInstance(JAR + "/test/xlet/inner.zip", 1);
	    check(zip.size() == 2 && FileIo.read(zip.getInputStream(zip.getEntry("dir/b.txt"))).equals("bee"),
		  "nested ZIP");
	    zip.close();

	    BDJFile root = io.getFileInstance(JAR);
	    // The JAR root must list the top package directory "test".
	    check(root.isDirectory(JAR) && FileIo.contains(root.list(JAR), "test"), "JAR root listing");
	    String dir = JAR + "/test/xlet";
	    String[] names = io.getFileInstance(dir).list(dir);
	    check(FileIo.contains(names, "data.txt") && FileIo.contains(names, "DiscJarFiles.class"),
		  "directory listing");
	    BDJFile f = io.getFileInstance(DATA);
	    check(f.isFile(DATA) && f.length(DATA) == 20 && !io.getFileInstance(dir).isFile(dir), "entry");
	} finally {
	    // Done in finally, so the JAR is unmounted even when a read or check throws.
	    sd.detach();
	}
	try {
	    FileIo.read(DATA);
	    // Reached only if the read succeeded; the expected FileNotFoundException jumps past it.
	    check(false, "read after detach");
	} catch (FileNotFoundException e) {
	    // the JAR is no longer mounted
	}
    }
}
