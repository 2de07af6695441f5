/*
 * Writes save.dat in application 4001's persistent directory and checks the attributes a new file
 * gets. It then sets new attributes, reads them back and checks that the content is unchanged.
 */
package test.xlet;

import com.ibm.oti.bdj.io.BDJFile;

import java.io.File;

import org.dvb.io.persistent.FileAccessPermissions;
import org.dvb.io.persistent.FileAttributes;

/** A file in the application's persistent storage directory and its attributes. */
public class PersistentFiles extends Scenario {
    protected void test() throws Exception {
	String path = System.getProperty("dvb.persistent.root") + "/1/4001/save.dat";
	BDJFile f = FileIo.io().getFileInstance(path);
	if (f.exists(path)) {
	    // Deleting first makes the write create a new file, so the first check sees the defaults
	    // for a new file.
	    f.delete(path);	// a previous run's
	}
	FileIo.write(path, "level 3", false);

	File file = new File(path);
	FileAttributes fa = FileAttributes.getFileAttributes(file);
	FileAccessPermissions p = fa.getPermissions();
	check(fa.getPriority() == FileAttributes.PRIORITY_LOW && p.hasReadApplicationAccessRight()
	      && p.hasWriteApplicationAccessRight() && !p.hasReadOrganisationAccessRight()
	      && !p.hasReadWorldAccessRight(), "a new file's attributes: " + fa);

	fa.setPriority(FileAttributes.PRIORITY_HIGH);
	// The arguments are world read, world write, organisation read, organisation write,
	// application read and application write. Only organisation read and the two application
	// rights are granted.
	fa.setPermissions(new FileAccessPermissions(false, false, true, false, true, true));
	FileAttributes.setFileAttributes(fa, file);
	// Read again from the file after setting, so the check covers what was stored.
	fa = FileAttributes.getFileAttributes(file);
	p = fa.getPermissions();
	check(fa.getPriority() == FileAttributes.PRIORITY_HIGH && p.hasReadOrganisationAccessRight()
	      && !p.hasWriteOrganisationAccessRight() && !p.hasReadWorldAccessRight(),
	      "attributes set: " + fa);
	check(FileIo.read(path).equals("level 3"), "content");
    }
}
