package org.havi.ui;

import java.awt.Color;

import javax.tv.graphics.AlphaColor;

/**
 A subclass of HScreenConfiguration that describes a configuration for the HBackgroundDevice, and provides a capability to set the background color.

 @see HBackgroundDevice
 @see HBackgroundConfigTemplate
 */
public class HBackgroundConfiguration extends HScreenConfiguration
{
	private Color color = Color.black;

	/**
	 Constructs an HBackgroundConfiguration
	 */
	protected HBackgroundConfiguration()
	{
	}

	/**
	 Retrieves the target HBackgroundDevice for this HBackgroundConfiguration. Returns <b>null</b> here.

	 @return The associated HBackgroundDevice.
	 */
	public HBackgroundDevice getDevice()
	{
		return null;
	}

	/**
	 Returns a template that describes this configuration.

	 @return An HBackgroundConfigTemplate describing this configuration.
	 @see HBackgroundConfigTemplate
	 */
	public HBackgroundConfigTemplate getConfigTemplate()
	{
		HBackgroundConfigTemplate config = new HBackgroundConfigTemplate();

		config.setPreference(HScreenConfigTemplate.PIXEL_ASPECT_RATIO, getPixelAspectRatio(), HScreenConfigTemplate.REQUIRED);
		config.setPreference(HScreenConfigTemplate.PIXEL_RESOLUTION, getPixelResolution(), HScreenConfigTemplate.REQUIRED);
		config.setPreference(HScreenConfigTemplate.SCREEN_RECTANGLE, getScreenArea(), HScreenConfigTemplate.REQUIRED);
		if (this instanceof HStillImageBackgroundConfiguration)
		{
			config.setPreference(HBackgroundConfigTemplate.CHANGEABLE_SINGLE_COLOR, HScreenConfigTemplate.REQUIRED_NOT);
			config.setPreference(HBackgroundConfigTemplate.STILL_IMAGE, HScreenConfigTemplate.REQUIRED);
		}
		else
		{
			config.setPreference(HBackgroundConfigTemplate.CHANGEABLE_SINGLE_COLOR, HScreenConfigTemplate.REQUIRED);
			config.setPreference(HBackgroundConfigTemplate.STILL_IMAGE, HScreenConfigTemplate.REQUIRED_NOT);
		}
		if (getInterlaced()) config.setPreference(HScreenConfigTemplate.INTERLACED_DISPLAY, HScreenConfigTemplate.REQUIRED);
		else config.setPreference(HScreenConfigTemplate.INTERLACED_DISPLAY, HScreenConfigTemplate.REQUIRED_NOT);

		if (getFlickerFilter()) config.setPreference(HScreenConfigTemplate.FLICKER_FILTERING, HScreenConfigTemplate.REQUIRED);
		else config.setPreference(HScreenConfigTemplate.FLICKER_FILTERING, HScreenConfigTemplate.REQUIRED_NOT);

		return config;
	}

	/**
	 Returns the current background color for this device.
	 <p>
	 The color is initialized to <b>Color.black</b> until a valid color is set by the setColor() method.

	 @return The background color.

	 @see javax.tv.graphics.AlphaColor
	 */
	public Color getColor()
	{
		return color;
	}

	/**
	 Sets the background color for this device.

	 @param color Background color.

	 @throws HPermissionDeniedException is thrown if the caller is not the resource owner of the device.
	 @throws HConfigurationException    is thrown if this is not the current background configuration of the default device or if an AlphaColor is passed and the alpha value is not 255.
	 @see HScreenDevice#reserveDevice
	 @see Color
	 @see javax.tv.graphics.AlphaColor
	 */
	public void setColor(Color color)
			throws HPermissionDeniedException, HConfigurationException
	{
		if (color == null) throw new NullPointerException();

		if (!equals(HScreen.getDefaultHScreen().getDefaultHBackgroundDevice().getCurrentConfiguration()))
			throw new HConfigurationException();

		if (color instanceof AlphaColor)
		{
			if (255 != ((AlphaColor) color).getAlpha()) throw new HConfigurationException();
		}

		synchronized (this.getDevice())
		{

			if (getDevice().isResourceOwner())
			{
				setColor(color.getRed(), color.getGreen(), color.getBlue());
			}
			else
			{
				throw new HPermissionDeniedException();
			}
		}

		synchronized (this)
		{
			this.color = color;
		}
	}

	/**
	 Applies the given color components; does nothing here.
	 */
	protected void setColor(int r, int g, int b)
	{

	}
}
