package test.xlet;

import com.ibm.oti.bdj.io.BDJFile;

import org.bluray.ti.DiscManager;

/**
 * Files in the binding unit data area: the application's own, the disc's read-only
 * manifest, and through the credential in the permission request file the grantor's
 * "2/shared" folder (see FilesTest, which finds the file in the grantor's tree).
 */
public class BindingUnit extends Scenario {
    protected void test() throws Exception {
	String root = System.getProperty("bluray.bindingunit.root");
	// The application's own area is the root, then "/1/", then the current disc's id.
	String own = root + "/1/" + DiscManager.getDiscManager().getCurrentDisc().getId();
	FileIo.write(own + "/notes.txt", "own", false);
	check(FileIo.read(own + "/notes.txt").equals("own"), "own file");
	// Writing the disc's manifest must throw SecurityException; any other exception ends the
	// scenario.
	try {
	    FileIo.write(own + "/bumf.xml", "<manifest/>", false);
	    check(false, "the disc's manifest was written");
	} catch (SecurityException e) {
	    // read-only
	}

	// Reachable only through the credential: without the grant this write throws and the scenario
	// fails here.
	String shared = root + "/2/shared";
	FileIo.write(shared + "/data.txt", "granted", false);
	check(FileIo.read(shared + "/data.txt").equals("granted"), "granted file");
	BDJFile dir = FileIo.io().getFileInstance(shared);
	check(dir.exists(shared) && dir.isDirectory(shared), "granted folder");
	check(FileIo.contains(dir.list(shared), "data.txt"), "granted folder's listing");
    }
}
