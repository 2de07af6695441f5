/*
 * Exercises the VFSManager on the current disc. It writes a signature file and an update manifest
 * into the "1/<disc id>" directory under the binding unit root, requests an update, and requires
 * the manager to be STABLE afterwards. A second manifest, differing only in the credential's
 * grantor hash, must be refused with PreparingFailedException and leave the state STABLE. Finally
 * clip 00002 is disabled and enabled again, with the enabled flags and the list of disabled clips
 * checked after each step.
 */
package test.xlet;

import org.bluray.ti.DiscManager;
import org.bluray.vfs.PreparingFailedException;
import org.bluray.vfs.VFSManager;

/**
 * A virtual package update with a manifest in the binding unit data area (one asset
 * of the application's organisation, one of the grantor's under the credential), then
 * clips disabled and enabled.
 */
public class VfsUpdate extends Scenario {
    // Base64 SHA-1 of the grantor's root certificate (src/test/keys/grantor.jks, alias root)
    private static final String GRANTOR = "bhuDXNKRy9SZE43JKxt/iWtaycQ=";

    protected void test() throws Exception {
	String disc = DiscManager.getDiscManager().getCurrentDisc().getId();
	// This is the same "1/<disc id>" prefix that the manifest's BUDAFile and ProgressiveAsset
	// names use.
	String dir = System.getProperty("bluray.bindingunit.root") + "/1/" + disc;
	VFSManager vfs = VFSManager.getInstance();
	check(vfs.getState() == VFSManager.STABLE, "state " + vfs.getState());

	FileIo.write(dir + "/update.sf", "signature", false);
	FileIo.write(dir + "/update.xml", manifest(disc, GRANTOR), false);
	vfs.requestUpdating(dir + "/update.xml", dir + "/update.sf", false);
	check(vfs.getState() == VFSManager.STABLE, "state after the update " + vfs.getState());

	// It is signed by the same update.sf; only the grantor hash of credential c1 differs from the
	// accepted manifest.
	FileIo.write(dir + "/wrong.xml", manifest(disc, "AAAA"), false);
	try {
	    vfs.requestUpdating(dir + "/wrong.xml", dir + "/update.sf", false);
	    check(false, "a manifest with a wrong grantor hash was taken");
	} catch (PreparingFailedException e) {
	    check(vfs.getState() == VFSManager.STABLE, "state after the refusal " + vfs.getState());
	}

	check(vfs.disableClip("00002") && !vfs.isEnabledClip("00002") && vfs.isEnabledClip("00001"),
	      "clip disabled");
	String[] off = vfs.getDisabledClipIDs();
	// The list must hold "2" rather than the "00002" passed to disableClip, so IDs come back in
	// another form than they are given.
	check(off.length == 1 && off[0].equals("2"), "disabled clips " + off.length);
	check(vfs.enableClip("00002") && vfs.isEnabledClip("00002")
	      && vfs.getDisabledClipIDs().length == 0, "clip enabled");
    }

    /**
     * Builds the manifest text: one asset in this disc's directory, one under "2/shared" tied to
     * credential c1, and both clips as progressive assets; grantorHash goes into c1 unchanged.
     */
    private static String manifest(String disc, String grantorHash) {
	return "<manifest orgID=\"0x00000001\">\n"
	    + " <Assets>\n"
	    + "  <Asset><BUDAFile name=\"1/" + disc + "/notes.txt\"/></Asset>\n"
	    + "  <Asset credentialID=\"c1\"><BUDAFile name=\"2/shared/data.txt\"/></Asset>\n"
	    + "  <Progressive><ProgressiveAsset name=\"1/" + disc + "/00001.m2ts\"/>"
	    + "<ProgressiveAsset name=\"1/" + disc + "/00002.m2ts\"/></Progressive>\n"
	    + " </Assets>\n"
	    + " <Credentials><Credential ID=\"c1\" grantorHash=\"" + grantorHash + "\"/></Credentials>\n"
	    + "</manifest>\n";
    }
}
