package com.draratro.bdjstack.org.havi.ui;

import java.awt.Dimension;

import org.bluray.ui.BDVideoConfigTemplate;
import org.havi.ui.HBackgroundConfigTemplate;
import org.havi.ui.HBackgroundConfiguration;
import org.havi.ui.HBackgroundDevice;
import org.havi.ui.HConfigurationException;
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

/**
 * Implementation of HScreen.
 **/
public class HScreenImpl {
	public HScreenImpl() {
	}

	/**
	 * Returns an array of HScreenConfigurations that will create a coherent
	 * configuration for all of the HDevices. At most one HScreenConfiguration
	 * will be returned for each of the HDevices. If it is not possible to create
	 * a coherent configuration from the supplied templates null will be returned.
	 * @param templates an array of HScreenConfigTemplates for which a coherent
	 * configuration is requested.                                                    
	 * @return an array of HScreenConfigurations that will create a coherent
	 * configuration for all of the HDevices.                                         
	 */
	public HScreenConfiguration[] getCoherentScreenConfigurations(HScreenConfigTemplate[] templates) {
		Dimension res = null;
		Dimension par = null;
		boolean isHDVideoPreferred = false;
		boolean is960x540 = false;
		int videoCount = 0;
		int graphicsCount = 0;
		int backgroundCount = 0;

		// Null or unrecognised templates match no branch and are not counted. Each getResAndPAR
		// call overwrites res and par, and a template without a required resolution resets both to
		// null.
		for (int i = 0; i < templates.length; i++) {
			if (templates[i] instanceof HVideoConfigTemplate) {
				Dimension[] result = getResAndPAR(templates[i]);  
				res = result[0];
				par = result[1];
				// Only a BD video template whose KEEP_RESOLUTION is REQUIRED turns on the 960x540
				// graphics requirement in getBestConfiguration.
				if (templates[i] instanceof BDVideoConfigTemplate) {
					isHDVideoPreferred = (templates[i].getPreferencePriority(BDVideoConfigTemplate.KEEP_RESOLUTION) == HScreenConfigTemplate.REQUIRED);
				}
				videoCount++;
			} else if (templates[i] instanceof HGraphicsConfigTemplate) {
				// video settings take precedence over graphics
				if (videoCount == 0) {
					Dimension[] result = getResAndPAR(templates[i]);  
					res = result[0];
					par = result[1];
					is960x540 = ((new Dimension(960, 540)).equals(res));
					if (is960x540) {
						res = null;	// 960x540 graphics is placed on a 1920x1080 screen
					}

				}
				graphicsCount++;
			} else if (templates[i] instanceof HBackgroundConfigTemplate) {
				// background settings are used only without video and graphics
				if (graphicsCount == 0 && videoCount == 0) {
					Dimension[] result = getResAndPAR(templates[i]); 
					res = result[0];
					par = result[1];
				}
				backgroundCount++;
			}
		}
		// Counts are checked only after the loop, so getResAndPAR has already queried devices for
		// every template.
		if (backgroundCount > 1 || graphicsCount > 1 || videoCount > 1) { 
			return null;
		}
		return newConfigs(templates, res, is960x540, isHDVideoPreferred, par,
				graphicsCount + videoCount + backgroundCount);
	}

	/**
	 * With isHDVideoPreferred set, a graphics template is changed in place so that 960x540 is
	 * REQUIRED. This overrides the resolution newConfigs has just written.
	 */
	private static HScreenConfiguration getBestConfiguration(HScreenConfigTemplate template, boolean isHDVideoPreferred) {
		HScreen screen = HScreen.getDefaultHScreen();
		if (template instanceof HBackgroundConfigTemplate) { 
			HBackgroundDevice device = screen.getDefaultHBackgroundDevice();
			return device.getBestConfiguration((HBackgroundConfigTemplate)template);
		} else if (template instanceof HGraphicsConfigTemplate) {
			HGraphicsDevice device = screen.getDefaultHGraphicsDevice();
			if (isHDVideoPreferred) {
				// BD preferred video priority: require 960x540 pixel resolution
				template.setPreference(HScreenConfigTemplate.PIXEL_RESOLUTION, new Dimension(960, 540), HScreenConfigTemplate.REQUIRED);
			}
			return device.getBestConfiguration((HGraphicsConfigTemplate)template);
		} else if (template instanceof HVideoConfigTemplate) {
			HVideoDevice device = screen.getDefaultHVideoDevice();
			return device.getBestConfiguration((HVideoConfigTemplate)template);
		}
		return null;
	}

	private static Dimension[] getResAndPAR(HScreenConfigTemplate template) {
		// resolution preference (8) and pixel aspect ratio of the best match
		Dimension res = (Dimension)template.getPreferenceObject(HScreenConfigTemplate.PIXEL_RESOLUTION);
		if ((res != null) && (template.getPreferencePriority(HScreenConfigTemplate.PIXEL_RESOLUTION) == HScreenConfigTemplate.REQUIRED)) {
			HScreenConfiguration config = getBestConfiguration(template, false);
			// The pixel aspect ratio comes from this template's own best match. It is null when no
			// device configuration fits.
			Dimension par = (config != null) ? config.getPixelAspectRatio() : null;
			return new Dimension[] { res, par }; 
		}
		return new Dimension[] { null, null };
	}

	private HScreenConfiguration[] newConfigs(HScreenConfigTemplate[] templates, Dimension res, boolean is960x540, boolean isHDVideoPreferred, Dimension par, int count) {
		// In 960x540 or HD-preferred mode, the resolution must be unset (taken as 1920x1080) or
		// exactly 1920x1080. Otherwise a required resolution must have been found.
		if (is960x540 || isHDVideoPreferred) {
			if (res == null) {
				res = new Dimension(1920, 1080);
			} else if (!res.equals(new Dimension(1920, 1080))){
				return null;
			}
		} else {
			if (res == null) {
				return null;
			}
		} 
		if (par == null) { 
			return null;
		}
		HScreenConfiguration[] configs = new HScreenConfiguration[count];
		int cnt = 0;
		// Every non-null template, including the caller's own objects, gets res and par written as
		// REQUIRED. One template with no matching configuration fails the whole set.
		for (int i = 0; i < templates.length; i++) {
			if (cnt >= configs.length) break;
			if (templates[i] != null) {
				templates[i].setPreference(HScreenConfigTemplate.PIXEL_RESOLUTION, res, HScreenConfigTemplate.REQUIRED);
				templates[i].setPreference(HScreenConfigTemplate.PIXEL_ASPECT_RATIO, par, HScreenConfigTemplate.REQUIRED);
				configs[cnt] = getBestConfiguration(templates[i], isHDVideoPreferred);
				if (configs[cnt++] == null) {
					return null;
				}
			}
		}
		return configs;
	}

	private static int getGfxRes(int res) {
		ConfigurationManager configMgr = ConfigurationManager.getInstance();
		// Resolution code 1 becomes 6 only while the current graphics resolution is 6. All other
		// codes pass through unchanged.
		if ((res == 1) && (configMgr.getCurrentGraphicsResolution() == 6)) {
			return 6;
		}
		return res;
	}

	private HScreenConfigTemplate[] config2Template(HScreenConfiguration[] configArray) {

		HScreenConfigTemplate[] templateArray = new HScreenConfigTemplate[configArray.length];
		for (int i = 0; i < configArray.length; i++) {
			// A null configuration throws NullPointerException. A configuration of no known kind
			// leaves a null template, which the coherence step skips.
			if (configArray[i] == null) throw new NullPointerException();
			if (configArray[i] instanceof HBackgroundConfiguration) {
				templateArray[i] = ((HBackgroundConfiguration)configArray[i]).getConfigTemplate();
			} else if (configArray[i] instanceof HGraphicsConfiguration) {
				templateArray[i] = ((HGraphicsConfiguration)configArray[i]).getConfigTemplate();
			} else if (configArray[i] instanceof HVideoConfiguration) {
				templateArray[i] = ((HVideoConfiguration)configArray[i]).getConfigTemplate();
			}
		}
		return templateArray;

	}

	/**
	 * Attempts to set a coherent configuration for all devices in this HScreen.
	 * In interactive applications, this should be the method of choice for
	 * setting multiple device configurations because it also automatically
	 * selects coherent configurations to set on other devices that share
	 * resources with this screen device. See the \"Device Configuration\"
	 * section for additional details.
	 *  
	 * @param configs the configurations to be set on this HScreen.
	 * 
	 * @return false if setting new configurations was unsuccessful, otherwise
	 * true.
	 *
	 * @exception SecurityException if the application does not have permission
	 * to set the graphics configuration.
	 * @exception HPermissionDeniedException if the resource manager prohibits
	 * the change in graphics mode.
	 * @exception HConfigurationException if the HScreen configuration will not
	 * support the graphics configuration. 
	 */	
	public boolean setCoherentScreenConfigurations(
			HScreenConfiguration[] configs)	throws SecurityException, HPermissionDeniedException, HConfigurationException {

		HScreenConfigTemplate[] inputTemplates = config2Template(configs);
		HScreenConfiguration[] hdconfigs = getCoherentScreenConfigurations(inputTemplates);
		// An empty or incoherent array throws IllegalArgumentException rather than returning
		// false. For example, no templates leaves res null, so newConfigs returns null.
		if (hdconfigs == null) {
			throw new IllegalArgumentException();
		}

		ConfigurationManager configMgr = ConfigurationManager.getInstance();
		int res = -1;
		int gfxRes = -1;
		int par = -1;
		boolean keepRes = configMgr.supportsKeepResolution(null);
		// A graphics configuration always sets res and par. Video or background values are used
		// only while no graphics configuration has been seen. The last video configuration decides
		// keepRes.
		for (int i = 0; i < hdconfigs.length; i++) {
			if (hdconfigs[i] == null) {
				throw new NullPointerException();
			}
			if (hdconfigs[i] instanceof HGraphicsConfiguration) {
				gfxRes = ((GraphicsConfiguration)hdconfigs[i]).getResolution();
				res = gfxRes;
				par = ((GraphicsConfiguration)hdconfigs[i]).getDisplayAspectRatio();
			} else if (hdconfigs[i] instanceof HVideoConfiguration) {
				keepRes = ((VideoConfiguration)hdconfigs[i]).supportsKeepResolution(); 
				if ((res == -1) && (gfxRes == -1)) {
					res = getGfxRes(((VideoConfiguration)hdconfigs[i]).getResolution());
					par = ((VideoConfiguration)hdconfigs[i]).getDisplayAspectRatio();
				}
			} else if (hdconfigs[i] instanceof HBackgroundConfiguration) {
				if ((res == -1) && (gfxRes == -1)) {
					res = getGfxRes(((BackgroundConfiguration)hdconfigs[i]).getResolution());
					par = ((BackgroundConfiguration)hdconfigs[i]).getDisplayAspectRatio();
				}
			}
		}

		// Acceptance is checked before permission, so a rejected change throws
		// HConfigurationException even for a caller without permission.
		if (!configMgr.isAcceptedChangeConfig(res, keepRes)) {
			throw new HConfigurationException(); 
		}
		if (!ConfigurationManager.hasConfigPermission(true, true, true)) {
			throw new HPermissionDeniedException(); 
		}
        
		return configMgr.setCoherentConfiguration(res, par, keepRes);
	}

}
