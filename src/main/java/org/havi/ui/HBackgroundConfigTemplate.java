package org.havi.ui;

/**
 A configuration template for background devices.

 Additionally, this class adds the following preferences to those of HScreenConfigTemplate:
 <ul>
 <li>CHANGEABLE_SINGLE_COLOR</li>
 <li>STILL_IMAGE</li>
 </ul>
 */
public class HBackgroundConfigTemplate extends HScreenConfigTemplate
{
	/**
	 A preference that indicates whether the background can be changed to a single color.

	 @see HBackgroundConfigTemplate#setPreference(int, int)
	 */
	public static final int CHANGEABLE_SINGLE_COLOR = 10;
	/**
	 A preference that indicates whether the background supports still images.

	 @see HBackgroundConfigTemplate#setPreference(int, int)
	 @see HStillImageBackgroundConfiguration
	 */
	public static final int STILL_IMAGE = 11;

	private int changeableSingleColor = DONT_CARE;
	private int stillImage = DONT_CARE;

	/**
	 Constructs an HBackgroundConfigTemplate. The CHANGEABLE_SINGLE_COLOR and STILL_IMAGE preferences start as <b>DONT_CARE</b>.
	 */
	public HBackgroundConfigTemplate()
	{
		super();
	}

	/**
	 Returns whether the given configuration satisfies this template.
	 */
	public boolean isConfigSupported(HBackgroundConfiguration config)
	{
		return isConfigurationSupported(config);
	}

	/**
	 Sets the selection preference.

	 @param pref     The preference index.
	 @param newValue The preference value.

	 @throws IllegalArgumentException if the preference value is invalid.
	 @see HScreenConfigTemplate#setPreference(int, int)
	 */
	public void setPreference(int pref, int newValue)
			throws IllegalArgumentException
	{
		if ((DONT_CARE != newValue) && (REQUIRED != newValue) && (REQUIRED_NOT != newValue) &&
				(PREFERRED != newValue) && (PREFERRED_NOT != newValue)) throw new IllegalArgumentException();

		switch (pref)
		{
			case CHANGEABLE_SINGLE_COLOR:
				changeableSingleColor = newValue;
				break;
			case STILL_IMAGE:
				stillImage = newValue;
				break;
			default:
				super.setPreference(pref, newValue);
				break;
		}
	}

	/**
	 Returns the selection preference value for a preference index.

	 @param pref The preference index.

	 @return The value for the index.

	 @see HScreenConfigTemplate#getPreferencePriority(int)
	 */
	public int getPreferencePriority(int pref) throws IllegalArgumentException
	{
		switch (pref)
		{
			case CHANGEABLE_SINGLE_COLOR:
				return changeableSingleColor;
			case STILL_IMAGE:
				return stillImage;
			default:
				return super.getPreferencePriority(pref);
		}
	}

	/**
	 {@inheritDoc}

	 Implementation specific notes:<ul>
	 <li>If ZERO_BACKGROUND_IMPACT or ZERO_GRAPHICS_IMPACT is <b>REQUIRED</b>, it always returns <b>false</b>.
	 <li>If SCREEN_RECTANGLE is <b>REQUIRED</b>, the screen area must equal the template's rectangle and cover the full screen.
	 <li>If STILL_IMAGE is <b>REQUIRED</b>, the configuration must be an HStillImageBackgroundConfiguration; if <b>REQUIRED_NOT</b>, it must not be one.
	 </ul>

	 @param config {@inheritDoc}

	 @return {@inheritDoc}

	 @see HScreenConfigTemplate#isConfigurationSupported(HScreenConfiguration)
	 */
	protected boolean isConfigurationSupported(HScreenConfiguration config)
	{
		if (super.isConfigurationSupported(config))
		{
			for (int i = 1; i < priorities.length; i++)
			{
				if (REQUIRED == priorities[i])
				{
					switch (i)
					{
						case HScreenConfigTemplate.ZERO_BACKGROUND_IMPACT:
						case HScreenConfigTemplate.ZERO_GRAPHICS_IMPACT:
							return false;
						case HScreenConfigTemplate.SCREEN_RECTANGLE:
							if (!((config.getScreenArea().equals(screenRectangle)) && (config.getScreenArea().x == 0.0f) && (config.getScreenArea().y == 0.0f) &&
									(config.getScreenArea().width == 1.0f) && (config.getScreenArea().height == 1.0f))) return false;
							break;
						default:
							break;
					}
				}
			}

			if (REQUIRED == stillImage)
			{
				if (!(config instanceof HStillImageBackgroundConfiguration)) return false;
			}
			else if ((REQUIRED_NOT == stillImage) && (config instanceof HStillImageBackgroundConfiguration)) return false;

			return true;
		}
		else return false;
	}

	/**
	 Returns a string with the superclass representation followed by
	 "{CHANGEABLE_SINGLE_COLOR : ... , STILL_IMAGE : ... }".
	 */
	public String toString()
	{
		String strCQ = "";

		strCQ = strCQ + "";
		strCQ = strCQ + "CHANGEABLE_SINGLE_COLOR : " + getPriorityString(changeableSingleColor) + " , ";
		strCQ = strCQ + "STILL_IMAGE : " + getPriorityString(stillImage) + " ";

		strCQ = super.toString() + "{" + strCQ + "}";

		return strCQ;
	}
}
