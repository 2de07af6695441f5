package com.draratro.bdjstack.org.havi.ui;

import com.draratro.mhpstack.mhpsupport.listener.Action;
import com.draratro.mhpstack.mhpsupport.listener.ListenerManager;

import java.awt.Dimension;

import org.havi.ui.HConfigurationException;
import org.havi.ui.HGraphicsConfigTemplate;
import org.havi.ui.HGraphicsConfiguration;
import org.havi.ui.HGraphicsDevice;
import org.havi.ui.HPermissionDeniedException;
import org.havi.ui.HScreen;
import org.havi.ui.HScreenConfigTemplate;
import org.havi.ui.HScreenDevice;
import org.havi.ui.HVideoConfiguration;
import org.havi.ui.event.HScreenConfigurationEvent;
import org.havi.ui.event.HScreenConfigurationListener;

/**
 * Implementation of HGraphicsDevices.
 **/
public class HGraphicsDeviceImpl {
	private ListenerManager listeners;
	private ConfigurationManager configManager;
	protected GraphicsConfiguration[] configurations;
	protected GraphicsConfiguration defaultConfig;
	protected GraphicsConfiguration currentConfig;
	
	/**
	 * Constructs object.
	 */
	public HGraphicsDeviceImpl() {
		// The event source is the default HScreen's graphics device, not this object; see
		// fireConfigurationEvent.
		listeners = new ListenerManager(true, 16);
		configManager = ConfigurationManager.getInstance();

		// (resolution, display aspect ratio)
		if (configManager.supportsPAL()) { 
			// PAL support adds the two resolution-4 entries. Array order is also preference order,
			// because getMatchedConfig returns the first match.
			configurations = new GraphicsConfiguration[] {
					new GraphicsConfiguration(1, 3),
					new GraphicsConfiguration(2, 3),
					new GraphicsConfiguration(5, 3),
					new GraphicsConfiguration(5, 2),
					new GraphicsConfiguration(4, 3),
					new GraphicsConfiguration(4, 2),
					new GraphicsConfiguration(6, 3), 
			}; 
		} else { 
			configurations = new GraphicsConfiguration[] {
					new GraphicsConfiguration(1, 3),
					new GraphicsConfiguration(2, 3),
					new GraphicsConfiguration(5, 3),
					new GraphicsConfiguration(5, 2),
					new GraphicsConfiguration(6, 3), 
			};
		}
		// The first entry is both the start-up current and the default configuration.
		currentConfig = configurations[0];
		defaultConfig = configurations[0];
		// Registration comes last so the manager only ever sees this device with its
		// configurations and current configuration set.
		configManager.setGraphicsDevice(this);
	}

	/**
	 * Returns the supported GraphicsConfigurations for this device.
	 *
	 * @return the supported GraphicsConfigurations for this device.
	 */
	public HGraphicsConfiguration[] getConfigurations() {
		// This is the internal array itself, so writing into it changes what this device reports
		// and matches against.
		return this.configurations;
	}

	/**
	 * Returns the default configuration for this device.
	 *
	 * @return the default configuration for this device.
	 */
	public HGraphicsConfiguration getDefaultConfiguration() {
		return this.defaultConfig;
	}

	/**
	 * (extension) Returns the current configuration for this device.
	 *
	 * @return the current configuration for this device.
	 */
	public HGraphicsConfiguration getCurrentConfiguration() {
		return this.currentConfig;
	}

	private boolean setCurrentConfiguration(GraphicsConfiguration cfg) {
		// currentConfig changes only when the manager accepts the change. No listeners are
		// notified here.
		if (this.configManager.setGraphicsConfiguration(
				cfg.getResolution(), cfg.getDisplayAspectRatio())) { 
			this.currentConfig = cfg;
			return true;
		} 
		return false;
	}

	/**
	 * Attempts to activate the configuration specified by the configuration
	 * parameter.
	 *
	 * @param configuration the requested configuration.
	 *
	 * @return true if changing the graphics configuration to that specified
	 * was successful, otherwise false.
	 *
	 * @exception HPermissionDeniedException if there is insufficient permission to
	 * change the graphics configuration.
	 * @exception HConfigurationException if the HScreen configuration will not
	 * support a change in the graphics configuration.
	 */
	public boolean setGraphicsConfiguration(HGraphicsConfiguration configuration)
	throws HPermissionDeniedException, HConfigurationException {
		// Re-requesting the current configuration succeeds before any priority, acceptance or
		// permission check is made.
		if (configuration.equals(this.currentConfig)) return true;

		HGraphicsConfigTemplate template = configuration.getConfigTemplate();

		// An unsatisfiable template gives false rather than an exception. Only pixel alignment and
		// video mixing are checked as mandatory.
		if ((!isValidPriority(template, HScreenConfigTemplate.ZERO_BACKGROUND_IMPACT, false)) ||
				(!isValidPriority(template, HScreenConfigTemplate.ZERO_VIDEO_IMPACT, false)) ||  
				(!isValidPriority(template, HScreenConfigTemplate.ZERO_GRAPHICS_IMPACT, false)) || 
				(!isValidPriority(template, HScreenConfigTemplate.VIDEO_GRAPHICS_PIXEL_ALIGNED, true)) ||
				(!isValidPriority(template, HGraphicsConfigTemplate.VIDEO_MIXING, true))) { 
			return false;
		}

		if (!this.configManager.isAcceptedChangeConfig(configuration)) {
			throw new HConfigurationException();
		}

		// The cast comes after the manager accepted the change. Any HGraphicsConfiguration of
		// another class fails here with ClassCastException.
		GraphicsConfiguration cfg = (GraphicsConfiguration)configuration;
		// Without configuration permission, only resolution 6 may still be set. Any other
		// resolution throws.
		if (!ConfigurationManager.hasConfigPermission(false, true, true) && 
				(cfg.getResolution() != 6)) {
			throw new HPermissionDeniedException();
		}

		return setCurrentConfiguration(cfg);
	}

	/**
	 * Determines whether the passed in graphics configuration is supported by
	 * this HDevice.
	 *
	 * @param configuration the HGraphicsConfiguration that is to be tested.
	 *
	 * @return true if the graphics configuration passed in is supported by this
	 * device, otherwise false.
	 */
	public boolean isValidConfiguration(HGraphicsConfiguration configuration) {
		// A null configuration throws NullPointerException at the first equals call. An empty
		// array gives false.
		for (int i = 0; i < this.configurations.length; i++) {
			if (configuration.equals(this.configurations[i])) return true;
		}
		return false;
	}

	private static boolean isValidPriority(HScreenConfigTemplate template, int key, boolean isMandatory) { 
		// a pixel alignment preference holding a video configuration is always accepted
		if (key == HScreenConfigTemplate.VIDEO_GRAPHICS_PIXEL_ALIGNED && isMandatory) { 
			Object value = template.getPreferenceObject(HScreenConfigTemplate.VIDEO_GRAPHICS_PIXEL_ALIGNED);
			if ((value == null) || (value instanceof HVideoConfiguration)) { 
				return true; 
			}
			return ConfigurationManager.isValidPriority(template, key, false);
		}
		return ConfigurationManager.isValidPriority(template, key, isMandatory);
	}

	/**
	 * Returns a GraphicsConfiguration which best fits the requirements specified
	 * in the template. For details on how the configuration is selected, see
	 * the \"Device Configuration\" section.
	 *
	 * @param template the requested configuration expressed as a
	 * HGraphicsConfigTemplate.
	 *
	 * @return a GraphicsConfiguration which best fits the requirements specified
	 * in the template, null if no configuration can be found that supports all
	 * the specifications in the template.
	 */
	public HGraphicsConfiguration getBestConfiguration(HGraphicsConfigTemplate template) {
		// Each check returns null at the first failure. Only a template that passes all of them
		// reaches the manager's matching.
		if (!ConfigurationManager.isValidTemplate(template, this.currentConfig)) return null;

		if (!isValidPriority(template, HScreenConfigTemplate.ZERO_BACKGROUND_IMPACT, false)) return null;
		if (!isValidPriority(template, HScreenConfigTemplate.ZERO_GRAPHICS_IMPACT, false)) return null;	
		if (!isValidPriority(template, HGraphicsConfigTemplate.VIDEO_MIXING, true)) return null;
		if (!isValidPriority(template, HGraphicsConfigTemplate.IMAGE_SCALING_SUPPORT, false)) return null; 
		if (!isValidPriority(template, HGraphicsConfigTemplate.MATTE_SUPPORT, false)) return null;
		if (!isValidPriority(template, HScreenConfigTemplate.VIDEO_GRAPHICS_PIXEL_ALIGNED, false)) return null;

		// The manager's result is indexed like configurations, so the first true entry picks the
		// earliest-listed configuration.
		return getMatchedConfig(this.configManager.getConfigMatches(template, this.configurations));
	}

	private HGraphicsConfiguration getMatchedConfig(boolean[] matchResults) {
		// A null match result means no configuration fits. A result longer than configurations
		// would throw ArrayIndexOutOfBoundsException.
		if (matchResults == null) return null;

		for (int i = 0; i < matchResults.length; ++i) {
			if (matchResults[i]) return this.configurations[i];
		}
		return null;
	}

	/**
	 * Returns the first non-null GraphicsConfiguration found when invoking
	 * getBestConfiguration(HGraphicsConfigTemplate) on each of the elements
	 * of the array. If a match cannot be found for any of the elements in the
	 * array, null is returned.
	 *
	 * @param templates an array of HGraphicsConfigTemplates specifying the
	 * required configuration.
	 *
	 * @return the first non-null GraphicsConfiguration found when invoking
	 * getBestConfiguration(HGraphicsConfigTemplate) on each of the elements
	 * of the array.
	 */
	public HGraphicsConfiguration getBestConfiguration(HGraphicsConfigTemplate[] templates) {
		// Templates are tried in array order, and the first non-null result wins. A null array
		// throws NullPointerException.
		for (int i = 0; i < templates.length; i++) {
			HGraphicsConfiguration bestConfig = getBestConfiguration(templates[i]);
			if (bestConfig != null) return bestConfig;
		}
		return null;
	}

	private GraphicsConfiguration getConfiguration(int resolution, int displayAspectRatio) {
		int i;
		// This returns the first entry matching both resolution and display aspect ratio, or null
		// when none does.
		for (i = 0; i < this.configurations.length; i++) {
			if (this.configurations[i].getResolution() == resolution) { 
				if (this.configurations[i].getDisplayAspectRatio() == displayAspectRatio) {
					return this.configurations[i];
				}
			}
		}
		return null;
	}

	/**
	 * (extension)
	 */
	boolean changeInternalConfiguration(int resolution, int displayAspectRatio) {
		GraphicsConfiguration configuration = getConfiguration(resolution, displayAspectRatio);
		// The change bypasses the manager and notifies no listeners. The result is true only when
		// a known, different configuration became current.
		if ((configuration != null) && (!this.currentConfig.equals(configuration))) { 
			this.currentConfig = configuration;
			return true;    
		}
		return false;   
	}

	/**
	 * (extension)
	 */
	void fireConfigurationEvent() {
		HScreen screen = HScreen.getDefaultHScreen();
		HGraphicsDevice graphics = screen.getDefaultHGraphicsDevice();
		// All listeners receive the same event object.
		this.listeners.call(new ChangeConfiguration(new HScreenConfigurationEvent(graphics)));
	}

	/**
	 * (extension)
	 */
	public void addScreenConfigurationListener(HScreenConfigurationListener listener) {
		this.listeners.addListener(listener);
	}


	/**
	 * If the template cannot be activated by this HDevice a
	 * HScreenConfigurationEvent is sent immediately to the given
	 * listener.
	 *
	 * @param listener HScreenConfigurationListener object for notification of
	 * changes in graphics configuration.
	 * @param template the HScreenTemplate specifying the preferred configuration.
	 * @param config the configuration of the HDevice at the time
	 * addComponentsChangedListener is called.
	 * @param hDevice the HDevice to which this HComponent is related.
	 */
	public void addScreenConfigurationListener(
			HScreenConfigurationListener listener,
			HScreenConfigTemplate template,
			HGraphicsConfiguration config, HScreenDevice hDevice) {
		// This overload never registers the listener. It only reports once, at call time, when the
		// template is not a graphics template or does not support config.
		if (template instanceof HGraphicsConfigTemplate) {
			if (!((HGraphicsConfigTemplate)template).isConfigSupported(config)) {
				listener.report(new HScreenConfigurationEvent(hDevice));
			}
		} else {
			listener.report(new HScreenConfigurationEvent(hDevice));
		}
	}

	/**
	 * (extension)
	 */
	public void removeScreenConfigurationListener(HScreenConfigurationListener observer) {
		this.listeners.removeListener(observer);
	}

	/**
	 * (extension)
	 */
	public Dimension getScreenAspectRatio() {
		// Display aspect ratio 2 gives 4:3. Every other value gives 16:9.
		if (this.currentConfig.getDisplayAspectRatio() == 2) {
			return new Dimension(4, 3);
		}
		return new Dimension(16, 9);
	}

	private static class ChangeConfiguration implements Action {
		HScreenConfigurationEvent event;

		ChangeConfiguration(HScreenConfigurationEvent event) {
			this.event = event;
		}

		public void doIt(Object receiver) {
			((HScreenConfigurationListener)receiver).report(this.event);
		}
	}
        
}
