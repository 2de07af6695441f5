package test.xlet;

import com.ibm.oti.bdj.io.BDJFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File access as the player's JVM does it for java.io: through the handler the stack
 * installed with BDJFactory.addHandler (this JVM's java.io never consults it).
 */
final class FileIo {
    private FileIo() {
    }

    static BDJFactory io() {
	return BDJFactory.getHandler();
    }

    /**
     * Reads byte by byte to the end, closes the stream and decodes as UTF-8; a failing read leaves
     * the stream open.
     */
    static String read(InputStream in) throws IOException {
	ByteArrayOutputStream b = new ByteArrayOutputStream();
	int c;
	while ((c = in.read()) != -1) {
	    b.write(c);
	}
	in.close();
	return b.toString("UTF-8");
    }

    static String read(String path) throws IOException {
	return read(io().getFileInputStreamInstance(path));
    }

    /**
     * The text is written as UTF-8; a failing write leaves the stream open.
     */
    static void write(String path, String text, boolean append) throws IOException {
	OutputStream out = io().getFileOutputStreamInstance(path, append);
	out.write(text.getBytes("UTF-8"));
	out.close();
    }

    static boolean contains(String[] names, String name) {
	// A null listing counts as not containing the name.
	for (int i = 0; names != null && i < names.length; i++) {
	    if (names[i].equals(name)) {
		return true;
	    }
	}
	return false;
    }
}
