/*
 * Reports the binding unit area's total and free space under one Probe key. Under a second key it
 * reports the persistent area's total space and its free space before and after a second write of
 * 4096 characters, each as a long array.
 */
package test.xlet;

import com.ibm.oti.bdj.io.BDJFile;

import org.bluray.storage.DataAreaInfo;
import org.bluray.storage.StorageManager;

import test.Probe;

/** The sizes of the binding unit and persistent data areas, reported to the test. */
public class StorageSizes extends Scenario {
    protected void test() throws Exception {
	DataAreaInfo bu = StorageManager.getInstance().getBindingunitDataAreaInfo();
	DataAreaInfo ps = StorageManager.getInstance().getPersistentDataAreaInfo();
	Probe.put("StorageSizes.bu", new long[] { bu.getTotalSpace(), bu.getFreeSpace() });

	// Deleting any leftover file first means the measured write starts from the single "x",
	// whatever an earlier run left.
	String path = System.getProperty("dvb.persistent.root") + "/1/4001/sizes.dat";
	BDJFile f = FileIo.io().getFileInstance(path);
	if (f.exists(path)) {
	    f.delete(path);
	}
	FileIo.write(path, "x", false);
	long before = ps.getFreeSpace();
	// new String(new char[4096]) holds 4096 NUL characters, and replace turns them into 4096 'y's.
	FileIo.write(path, new String(new char[4096]).replace('\0', 'y'), true);
	Probe.put("StorageSizes.ps", new long[] { ps.getTotalSpace(), before, ps.getFreeSpace() });
    }
}
