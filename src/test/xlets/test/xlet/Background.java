/*
 * First checks that the background colour can change only while the device is reserved. Then it
 * loads bg.png from bytes, a URL and a file, counting each load through the shared log. Finally it
 * switches to the still-image configuration and shows the images, both whole and in a region. The
 * finally block puts the colour configuration back, releases the device and deletes the file, so
 * later scenarios find the device as it was.
 */
package test.xlet;

import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

import org.davic.resources.ResourceClient;
import org.davic.resources.ResourceProxy;
import org.havi.ui.HBackgroundConfigTemplate;
import org.havi.ui.HBackgroundConfiguration;
import org.havi.ui.HBackgroundDevice;
import org.havi.ui.HBackgroundImage;
import org.havi.ui.HPermissionDeniedException;
import org.havi.ui.HScreen;
import org.havi.ui.HScreenRectangle;
import org.havi.ui.HStillImageBackgroundConfiguration;
import org.havi.ui.event.HBackgroundImageEvent;
import org.havi.ui.event.HBackgroundImageListener;

/**
 * Background: the background colour, and bg.png (4x2) loaded from bytes, a URL and a file
 * with load events, then shown by the still-image configuration (whole and in a region).
 */
public class Background extends Scenario implements ResourceClient, HBackgroundImageListener {

    protected void test() throws Exception {
	HBackgroundDevice device = HScreen.getDefaultHScreen().getDefaultHBackgroundDevice();
	HBackgroundConfiguration colour = device.getCurrentConfiguration();
	byte[] png = read(getClass().getResourceAsStream("bg.png"));
	// The file constructor needs a real path, so the PNG bytes are written under the persistent
	// root first.
	File file = new File(System.getProperty("dvb.persistent.root"), "bg.png");
	FileOutputStream out = new FileOutputStream(file);
	out.write(png);
	out.close();
	try {
	    colour.setColor(Color.red);
	    // Reaching this line means setColor did not throw HPermissionDeniedException without a
	    // reservation, and the scenario fails.
	    check(false, "colour set without the device");
	} catch (HPermissionDeniedException e) {
	    check(!Color.red.equals(colour.getColor()), "refused colour kept");
	}
	// This object is the resource client. Its requestRelease refuses every request, so the
	// reservation holds until releaseDevice.
	check(device.reserveDevice(this), "reserved");
	try {
	    colour.setColor(Color.blue);
	    check(Color.blue.equals(colour.getColor()), "colour");

	    HBackgroundImage fromBytes = load(new HBackgroundImage(png));
	    HBackgroundImage fromUrl = load(new HBackgroundImage(getClass().getResource("bg.png")));
	    HBackgroundImage fromFile = load(new HBackgroundImage(file.getPath()));
	    // Each load adds one event to the log, so three successful loads give exactly this string.
	    check(log.toString().equals("loaded loaded loaded "), "load events " + log);
	    check(fromUrl.getWidth() == 4 && fromUrl.getHeight() == 2 && fromFile.getWidth() == 4
		  && fromBytes.getHeight() == 2, "sizes");

	    HBackgroundConfigTemplate t = new HBackgroundConfigTemplate();
	    t.setPreference(HBackgroundConfigTemplate.STILL_IMAGE, HBackgroundConfigTemplate.REQUIRED);
	    // STILL_IMAGE is required, so the cast holds only if the device returns a still-image
	    // configuration.
	    HStillImageBackgroundConfiguration still = (HStillImageBackgroundConfiguration) device.getBestConfiguration(t);
	    check(device.setBackgroundConfiguration(still) && device.getCurrentConfiguration() == still, "still image configuration");
	    still.displayImage(fromFile);
	    // the last one stays on the player's background plane: the test looks at it
	    still.displayImage(fromUrl, new HScreenRectangle(0.5f, 0.5f, 0.5f, 0.25f));
	    fromBytes.flush();
	    // After flush the image reports width -1 until it is loaded again.
	    check(fromBytes.getWidth() == -1, "flushed");
	    // loaded again: the flushed bytes, and a file that is still loaded (its flush must return)
	    load(fromBytes);
	    load(fromFile);
	    fromFile.flush();
	    check(fromBytes.getWidth() == 4, "bytes loaded again " + log);
	} finally {
	    device.setBackgroundConfiguration(colour);
	    device.releaseDevice();
	    file.delete();
	}
    }

    /**
     * Completion is detected by the log's length changing, so any event counts, failed as well as
     * loaded. The image is returned even if nothing arrives within 50 waits of 100 ms.
     */
    private HBackgroundImage load(HBackgroundImage image) throws InterruptedException {
	synchronized (log) {
	    int before = log.length();
	    image.load(this);
	    for (int i = 0; i < 50 && log.length() == before; i++) {
		log.wait(100);
	    }
	}
	return image;
    }

    public void imageLoaded(HBackgroundImageEvent e) {
	log("loaded");
    }

    public void imageLoadFailed(HBackgroundImageEvent e) {
	log("failed");
    }

    private static byte[] read(InputStream in) throws Exception {
	ByteArrayOutputStream b = new ByteArrayOutputStream();
	byte[] buf = new byte[256];
	int n;
	// Copies the stream in 256-byte chunks into memory, and then closes the stream.
	while ((n = in.read(buf)) > 0) {
	    b.write(buf, 0, n);
	}
	in.close();
	return b.toByteArray();
    }

    /**
     * The answer is false for every request, so the device is never given up before the finally
     * block.
     */
    public boolean requestRelease(ResourceProxy proxy, Object data) {
	return false;
    }

    public void release(ResourceProxy proxy) {
    }

    public void notifyRelease(ResourceProxy proxy) {
    }
}
