/*
 * Extends the HAVi video configuration template with one extra preference, KEEP_RESOLUTION, kept
 * in its own two fields instead of the parent's tables, while every other preference id is handed
 * to the parent. setPreference records the priority and object, and the two getters read them
 * back. isConfigurationSupported first applies the parent's check. Then, depending on whether
 * keeping the resolution is REQUIRED or REQUIRED_NOT, it asks the ConfigurationManager singleton
 * and scans the parent's priorities array for requirements that rule the configuration out.
 */
package org.bluray.ui;

import com.draratro.bdjstack.org.havi.ui.ConfigurationManager;

import org.havi.ui.HVideoConfigTemplate;
import org.havi.ui.HVideoConfiguration;

public class BDVideoConfigTemplate extends HVideoConfigTemplate {
	
	public static final int KEEP_RESOLUTION = 16;

	/**
	 * Starts at DONT_CARE, so isConfigurationSupported adds no checks until a caller sets REQUIRED
	 * or REQUIRED_NOT for KEEP_RESOLUTION.
	 */
	private int keepResolution = DONT_CARE;
	/**
	 * Object supplied with KEEP_RESOLUTION; it is stored and returned as given and never examined
	 * by this class.
	 */
	private Object object = null;

	public BDVideoConfigTemplate() {
		super();
	}
	
  /**
   * @see org.havi.ui.HVideoConfigTemplate#getPreferenceObject
   */
	public Object getPreferenceObject(int preference) {
		switch (preference) {
		case KEEP_RESOLUTION:
			return this.object;
		default:
			return super.getPreferenceObject(preference);
		}
	}

  /**
   * @see org.havi.ui.HVideoConfigTemplate#getPreferencePriority
   */
	public int getPreferencePriority(int preference) {
		switch (preference) {
		case KEEP_RESOLUTION:
			return this.keepResolution;
		default:
			return super.getPreferencePriority(preference);
		}
	}

  /**
   * @see org.havi.ui.HVideoConfigTemplate#setPreference
   */
	public void setPreference(int preference, Object object, int priority) {

		// only the priority values 1 to 5 are accepted
		if (DONT_CARE != priority && REQUIRED != priority && REQUIRED_NOT != priority
		    && PREFERRED != priority && PREFERRED_NOT != priority) 
		{
		    throw new IllegalArgumentException();
		}
		// The priority is validated before dispatch, so an invalid priority is rejected even for
		// preferences the parent would handle.
		switch (preference) {
		case KEEP_RESOLUTION:
			this.keepResolution = priority;
			this.object = object;
			break;
		default:
			super.setPreference(preference, object, priority);
		}
	}

  /**
   * @see org.havi.ui.HVideoConfigTemplate#isConfigSupported
   */
	public boolean isConfigSupported(HVideoConfiguration input) {
		// Delegates to the protected check, so an override of isConfigurationSupported in a
		// subclass also changes this public entry point.
		return isConfigurationSupported(input);
	}

  /**
   * @see org.havi.ui.HVideoConfigTemplate#isConfigurationSupported
   */
    protected boolean isConfigurationSupported(HVideoConfiguration input) {

        ConfigurationManager configurationManager = 
            ConfigurationManager.getInstance();
        int i;

        // The parent's checks run first, and failing them ends the test before the keep-resolution
        // rules are applied.
        if (!super.isConfigurationSupported(input)) {
            return false;
        }
        
		if (REQUIRED == this.keepResolution) {

            if (!configurationManager.supportsKeepResolution(input)) {
                return false;
            }
                
            // Starts at index 1, so the priority stored at index 0 of the parent's array is never
            // examined.
            for (i = 1; i < this.priorities.length; i++) {
                if (REQUIRED == this.priorities[i]) {
                    // preference 9: the screen area has to lie inside the unit square
                    if (i == SCREEN_RECTANGLE &&
                        (input.getScreenArea().x < 0.0F ||
                         input.getScreenArea().y < 0.0F ||
                         (input.getScreenArea().x + 
                           input.getScreenArea().width) > 1.0F ||
                         (input.getScreenArea().y + 
                           input.getScreenArea().height) > 1.0F)) 
                    {
                        // Example: an area at x 0.5 with width 0.6 reaches 1.1, beyond the unit
                        // square, so the configuration is rejected.
                        return false;
                    }
                } else if (REQUIRED_NOT == this.priorities[i] && i == ZERO_GRAPHICS_IMPACT) {
                    return false;
                }
            }
        } else if (REQUIRED_NOT == this.keepResolution) {

            // With REQUIRED_NOT, a configuration the manager reports as able to keep the
            // resolution is rejected.
            if (configurationManager.supportsKeepResolution(input)) {
                return false;
            }

            for (i = 1; i < this.priorities.length; i++) {
                if (REQUIRED == this.priorities[i]) {
                    switch (i) {
                    // In this branch any REQUIRED zero-impact preference rejects the configuration
                    // outright.
                    case ZERO_BACKGROUND_IMPACT:
                    case ZERO_GRAPHICS_IMPACT:
                        return false;
                    // The area must both equal the template's own screenRectangle and be exactly
                    // the unit rectangle, so a required rectangle other than full screen can never
                    // be met here.
                    case SCREEN_RECTANGLE:
                        // preference 9: only the full-screen area is accepted
                        if (!input.getScreenArea().equals(this.screenRectangle)
                            || 0.0F != input.getScreenArea().x ||
                            0.0F != input.getScreenArea().y ||
                            1.0F != input.getScreenArea().width ||
                            1.0F != input.getScreenArea().height)
                        {
                            return false;
                        }
                        break;
                    default:
                    }
                }
            }
        }
        // A keepResolution of DONT_CARE, PREFERRED or PREFERRED_NOT adds nothing beyond the
        // parent's result.
        return true;
    }


  /**
   * toString
   */
    public String toString() {
        
        // The stored object is shown as a fixed placeholder rather than printed; only the priority
        // name is reported.
        String keepResolutionStr = "KEEP_RESOLUTION" + " : " + "***" + " : "
            + getPriorityString(this.keepResolution);

        return super.toString()
            + "{" + keepResolutionStr + "}";
    }
}
