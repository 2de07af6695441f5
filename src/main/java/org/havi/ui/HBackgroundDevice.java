package org.havi.ui;

import com.draratro.gemstack.org.havi.ui.HBackgroundDeviceImpl;

import java.awt.Dimension;

import org.havi.ui.event.HScreenConfigurationListener;

/**
 An HScreenDevice subclass that describes the background device.
 All configuration work is delegated to an HBackgroundDeviceImpl.

 @see HScreen
 @see HBackgroundConfiguration
 @see HStillImageBackgroundConfiguration
 @see HBackgroundConfigTemplate
 @see HScreenDevice
 */
public class HBackgroundDevice extends HScreenDevice
{
	HBackgroundDeviceImpl device;

	/**
	 Constructs an HBackgroundDevice.
	 */
	protected HBackgroundDevice()
	{
		// Construct Impl class associated with this Device
		device = new HBackgroundDeviceImpl();
	}

	/**
	 {@inheritDoc}

	 This method overrides the corresponding one in the super class ({@link HScreenDevice}).

	 @return The array of configurations.
	 */
	public HBackgroundConfiguration[] getConfigurations()
	{
		return device.getConfigurations();
	}

	/**
	 {@inheritDoc}

	 This method overrides the corresponding one in the super class ({@link HScreenDevice}).

	 @return The default configuration.
	 */
	public HBackgroundConfiguration getDefaultConfiguration()
	{
		return device.getDefaultConfiguration();
	}

	/**
	 Returns the configuration that best satisfies the template, or the default configuration if the template is <b>null</b>.

	 @param config The configuration template to use to select the best configuration.

	 @return An HBackgroundConfiguration that satisfies the template.
	 */
	public HBackgroundConfiguration getBestConfiguration(HBackgroundConfigTemplate config)
	{
		if (config == null)
		{
			return device.getDefaultConfiguration();
		}
		else
		{
			return device.getBestConfiguration(config);
		}
	}

	/**
	 Returns the configuration that best satisfies the templates.

	 @param array The array of configuration templates to use to select the best configuration.

	 @return An HBackgroundConfiguration that satisfies the templates.
	 */
	public HBackgroundConfiguration getBestConfiguration(HBackgroundConfigTemplate[] array)
	{
		if (array == null) throw new NullPointerException();

		return device.getBestConfiguration(array);
	}

	/**
	 {@inheritDoc}

	 This method overrides the corresponding one in the super class ({@link HScreenDevice}).

	 @return The HBackgroundConfiguration that is the current background configuration.
	 */
	public HBackgroundConfiguration getCurrentConfiguration()
	{
		return device.getCurrentConfiguration();
	}

	/**
	 Sets the current background configuration.

	 @param config The configuration to set as the current configuration.

	 @return Indicates if the configuration has been applied.

	 @throws HPermissionDeniedException is thrown if the caller is not the resource owner of this device.
	 @throws HConfigurationException    is thrown if the configuration is not a valid configuration of this device.
	 @see HScreenDevice#reserveDevice
	 */
	public boolean setBackgroundConfiguration(HBackgroundConfiguration config)
			throws SecurityException, HPermissionDeniedException, HConfigurationException
	{
		if (config == null)
		{
			throw new NullPointerException();
		}

		if (!device.isValidConfiguration(config))
		{
			throw new HConfigurationException();
		}

		synchronized (this)
		{
			if (isResourceOwner())
			{
				return device.setBackgroundConfiguration(config);
			}
			throw new HPermissionDeniedException();
		}
	}

	/**
	 {@inheritDoc}

	 This method overrides the corresponding one in the super class ({@link HScreenDevice}).

	 @param listener The listener to register with the HScreenDevice.
	 */
	public void addScreenConfigurationListener(HScreenConfigurationListener listener)
	{
		super.addScreenConfigurationListener(listener);

		device.addScreenConfigurationListener(listener);
	}

	/**
	 Adds an HScreenConfigurationListener to receive configuration event notifications from the HScreenDevice.

	 @param listener The listener to register with the HScreenDevice.
	 @param config   The configuration template required by the listener.

	 @see HScreenDevice#addScreenConfigurationListener
	 */
	public void addScreenConfigurationListener(HScreenConfigurationListener listener, HScreenConfigTemplate config)
	{
		super.addScreenConfigurationListener(listener, config);

		device.addScreenConfigurationListener(listener, config, getCurrentConfiguration(), this);
	}

	/**
	 {@inheritDoc}

	 This method overrides the corresponding one in the super class ({@link HScreenDevice}).

	 @param listener The listener to remove from the HScreenDevice.
	 */
	public void removeScreenConfigurationListener(HScreenConfigurationListener listener)
	{
		super.removeScreenConfigurationListener(listener);

		device.removeScreenConfigurationListener(listener);
	}

	/**
	 {@inheritDoc}

	 This method overrides the corresponding one in the super class ({@link HScreenDevice}).

	 @return The screen aspect ratio.
	 */
	public Dimension getScreenAspectRatio()
	{
		return device.getScreenAspectRatio();
	}
}
