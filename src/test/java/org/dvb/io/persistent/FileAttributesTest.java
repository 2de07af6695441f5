/*
 * Creates a file in the persistent storage root and gives it attributes owned by application
 * 0x4001 of organisation 1, with mode 0640. Then, acting as application 0x4002 of the same
 * organisation through AppContexts, the test reads those attributes and writes them back
 * unchanged. The write must throw IOException, while the read goes through, so the refusal comes
 * from setting the attributes alone.
 */
package org.dvb.io.persistent;

import static org.junit.Assert.fail;

import com.draratro.gemstack.core.CoreAppContext;
import com.draratro.gemstack.core.CoreAppId;
import com.draratro.gemstack.io.factories.ps.PSAttributes;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.concurrent.Callable;

import org.junit.Test;

import test.AppContexts;
import test.TestPlayer;

public class FileAttributesTest {

    /** Only the owner sets a file's attributes; the others of its organisation read them. */
    @Test
    public void othersCannotSetTheAttributes() throws Exception {
	TestPlayer.boot();
	final File f = new File(System.getProperty("dvb.persistent.root"), "owned.dat");
	f.createNewFile();
	PSAttributes.setAttributes(new PSAttributes(1, null, new CoreAppId(1, 0x4001), 0640),
				   f.getCanonicalPath());
	CoreAppContext orgmate = AppContexts.make(9104, 1, 0x4002, new URL[0]);
	try {
	    AppContexts.as(orgmate, new Callable() {
		    public Object call() throws Exception {
			FileAttributes.setFileAttributes(FileAttributes.getFileAttributes(f), f);
			return null;
		    }
		});
	    fail("set by another application");
	} catch (IOException e) {
	    // expected
	}
    }
}
