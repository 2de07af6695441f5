/*
 * Checks the default HScreen's graphics, video and background devices: their names, the current
 * 1920x1080 16:9 configuration, and the best and coherent configurations for 1280x720 templates.
 * It also checks that setting a configuration needs the device reserved. While the device is
 * reserved, the screen is switched coherently to 720 and back to HD. Status events are logged as
 * "+reserved" or "+released", and configuration changes as "changed:" plus the new width. The
 * finally block restores HD and releases the device even after a failed check. The class is the
 * ResourceClient for the reservation.
 */
package test.xlet;

import java.awt.Dimension;

import org.davic.resources.ResourceClient;
import org.davic.resources.ResourceProxy;
import org.davic.resources.ResourceStatusEvent;
import org.davic.resources.ResourceStatusListener;
import org.havi.ui.HBackgroundDevice;
import org.havi.ui.HGraphicsConfigTemplate;
import org.havi.ui.HGraphicsConfiguration;
import org.havi.ui.HGraphicsDevice;
import org.havi.ui.HPermissionDeniedException;
import org.havi.ui.HScreen;
import org.havi.ui.HScreenConfigTemplate;
import org.havi.ui.HScreenConfiguration;
import org.havi.ui.HVideoConfigTemplate;
import org.havi.ui.HVideoConfiguration;
import org.havi.ui.HVideoDevice;
import org.havi.ui.event.HScreenConfigurationEvent;
import org.havi.ui.event.HScreenConfigurationListener;
import org.havi.ui.event.HScreenDeviceReleasedEvent;
import org.havi.ui.event.HScreenDeviceReservedEvent;

/**
 * Screen devices: the default screen's devices and configurations, the best and coherent
 * configurations for templates, setting them with the graphics device reserved, and the
 * configuration and reservation listeners.
 */
public class Screens extends Scenario implements ResourceClient {
    private static final Dimension HD = new Dimension(1920, 1080);
    private static final Dimension HD720 = new Dimension(1280, 720);

    protected void test() throws Exception {
	HScreen screen = HScreen.getDefaultHScreen();
	HGraphicsDevice gfx = screen.getDefaultHGraphicsDevice();
	HVideoDevice video = screen.getDefaultHVideoDevice();
	HBackgroundDevice bg = screen.getDefaultHBackgroundDevice();
	check(HScreen.getHScreens()[0] == screen && screen.getHGraphicsDevices()[0] == gfx, "devices");
	check(gfx.getIDstring().equals("HGraphicsDevice") && video.getIDstring().equals("HVideoDevice")
	      && bg.getIDstring().equals("HBackgroundDevice"), "device names");
	HGraphicsConfiguration hd = gfx.getCurrentConfiguration();
	check(hd == gfx.getDefaultConfiguration() && HD.equals(hd.getPixelResolution())
	      && new Dimension(16, 9).equals(gfx.getScreenAspectRatio()), "current " + hd.getPixelResolution());

	// graphics marks the resolution REQUIRED, so a match must have exactly that size; for 800x600
	// the check expects null.
	HGraphicsConfiguration c720 = gfx.getBestConfiguration(graphics(HD720));
	check(c720 != null && HD720.equals(c720.getPixelResolution()), "best 720 graphics");
	check(gfx.getBestConfiguration(graphics(new Dimension(800, 600))) == null, "no 800x600 graphics");
	HVideoConfigTemplate v = new HVideoConfigTemplate();
	v.setPreference(HScreenConfigTemplate.PIXEL_RESOLUTION, HD720, HScreenConfigTemplate.REQUIRED);
	// The result is expected in template order: the graphics configuration first, the same object
	// as c720, then the video one.
	HScreenConfiguration[] coherent = screen.getCoherentScreenConfigurations(new HScreenConfigTemplate[] { graphics(HD720), v });
	check(coherent != null && coherent.length == 2 && coherent[0] == c720
	      && HD720.equals(((HVideoConfiguration) coherent[1]).getPixelResolution()), "coherent 720");

	// Without reserveDevice, setGraphicsConfiguration must throw HPermissionDeniedException;
	// returning normally reaches check(false).
	try {
	    gfx.setGraphicsConfiguration(c720);
	    check(false, "set without the device");
	} catch (HPermissionDeniedException e) {
	}
	ResourceStatusListener status = new ResourceStatusListener() {
	    public void statusChanged(ResourceStatusEvent e) {
		log(e instanceof HScreenDeviceReservedEvent ? "+reserved" : e instanceof HScreenDeviceReleasedEvent ? "+released" : "?");
	    }
	};
	HScreenConfigurationListener changes = new HScreenConfigurationListener() {
	    public void report(HScreenConfigurationEvent e) {
		log("changed:" + ((HGraphicsDevice) e.getSource()).getCurrentConfiguration().getPixelResolution().width);
	    }
	};
	gfx.addResourceStatusEventListener(status);
	gfx.addScreenConfigurationListener(changes);
	try {
	    // this is passed as the ResourceClient, and its requestRelease returns false, so the test
	    // keeps the device.
	    check(gfx.reserveDevice(this), "reserved");
	    check(screen.setCoherentScreenConfigurations(coherent) && gfx.getCurrentConfiguration() == c720
		  && HD720.equals(video.getCurrentConfiguration().getPixelResolution()), "set coherent 720");
	    // logged waits up to 5 s, because the listener is called separately from
	    // setCoherentScreenConfigurations.
	    logged("changed:1280");
	    check(gfx.setGraphicsConfiguration(hd) && gfx.getCurrentConfiguration() == hd
		  && HD.equals(video.getCurrentConfiguration().getPixelResolution()), "back to HD");
	    logged("changed:1920");
	} finally {
	    gfx.setGraphicsConfiguration(hd);
	    gfx.releaseDevice();
	    gfx.removeScreenConfigurationListener(changes);
	}
	// Both status events are awaited before the status listener is removed, so neither is dropped.
	// Each is looked up on its own, so their order does not matter here.
	logged("released");
	logged("reserved");
	gfx.removeResourceStatusEventListener(status);
	// the reservation and the configuration listeners are called on pool threads: in any order
	String events = log.toString().replaceAll("changed:\\d+ ", "");
	check(log.toString().replaceAll("\\+\\w+ ", "").equals("changed:1280 changed:1920 ")
	      && (events.equals("+reserved +released ") || events.equals("+released +reserved ")), "events " + log);
    }

    private static HGraphicsConfigTemplate graphics(Dimension resolution) {
	HGraphicsConfigTemplate t = new HGraphicsConfigTemplate();
	t.setPreference(HScreenConfigTemplate.PIXEL_RESOLUTION, resolution, HScreenConfigTemplate.REQUIRED);
	return t;
    }

    /**
     * Refuses every request from another client to take the reserved device.
     */
    public boolean requestRelease(ResourceProxy proxy, Object data) {
	return false;
    }

    public void release(ResourceProxy proxy) {
    }

    public void notifyRelease(ResourceProxy proxy) {
    }
}
