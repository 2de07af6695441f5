package org.havi.ui;

/**
 *
 * org.havi.ui.HVideoConfigTemplate
 *
 * HVideoConfigTemplate describes the requirements that a client has for an
 * HVideoConfiguration. It is used to obtain HScreenConfigurations that meet
 * certain requirements via the getBestConfiguration method of HVideoDevice.
 */
public class HVideoConfigTemplate extends HScreenConfigTemplate {

    /**
     * Tests whether an HVideoConfiguration meets the requirements and
     * acceptable preferences specified by the current state of this
     * HVideoConfigTemplate, taking the graphics mixing preference into
     * account.
     *
     * @param config an HVideoConfiguration to be tested.
     * @return true if this HVideoConfiguration meets the requirements specified
     * by the current state of this HVideoConfigTemplate false otherwise.
     */
    public boolean isConfigSupported(HVideoConfiguration config) {
        return isConfigurationSupported(config);
    }

    /**
     * Returns a requested level of preference for a given item.
     *
     * @param item - a static final int value describing the item to which the
     * preference applies.
     * @return the preference for this HVideoConfigTemplate.
     */
    public int getPreferencePriority(int item) {
        switch (item) {
            case GRAPHICS_MIXING: {
                return graphicsMixing;
            }
        }

        return super.getPreferencePriority(item);
    }

    /**
     * Sets a preference for the indicated characteristic.
     *
     * @param item an integer indicating the characteristic that the preference
     * request is about
     * @param preferred the preferred object. This may be null.
     * @param priority the priority of this preference.
     * @exception IllegalArgumentException if the priority is not a known value
     *
     */
    public void setPreference(int item, Object preferred, int priority) {
        // The priority is checked before the item is dispatched, so an unknown priority throws for
        // every item, including those handled by the superclass.
        if (DONT_CARE != priority && REQUIRED != priority && REQUIRED_NOT != priority && PREFERRED != priority && PREFERRED_NOT != priority) {
            throw new IllegalArgumentException();
        }

        // graphics mixing is kept by this class, everything else by the super class
        switch (item) {
            case HVideoConfigTemplate.GRAPHICS_MIXING: {
                // A preferred object of the wrong type is ignored without error, and the priority
                // is not stored either.
                if (!(preferred == null || preferred instanceof HGraphicsConfiguration)) {
                    return;
                }

                this.graphicsMixing = priority;
                this.gfxMixingObject = (HGraphicsConfiguration) preferred;
                return;
            }

        }
        super.setPreference(item, preferred, priority);
    }

    /**
     * Returns the object associated with the indicated characteristic.
     *
     * @param item an integer indicating the characteristic that the request
     * pertains to
     * @return the Object
     */
    public Object getPreferenceObject(int item) {
        switch (item) {
            case HVideoConfigTemplate.GRAPHICS_MIXING: {
                return this.gfxMixingObject;
            }
        }
        return super.getPreferenceObject(item);
    }

    /**
     * With REQUIRED and a mixing configuration, the pixel aspect ratios must be equal; with
     * REQUIRED and null, any configuration passes. REQUIRED_NOT rejects every configuration, while
     * the other priorities do not affect the result.
     */
    protected boolean isConfigurationSupported(HScreenConfiguration hsc) {
        if (super.isConfigurationSupported(hsc)) {
            if (REQUIRED == graphicsMixing) {
                if (gfxMixingObject != null) {
                    if (!gfxMixingObject.getPixelAspectRatio().equals(hsc.getPixelAspectRatio())) {
                        return false;
                    }
                }
            } else if (REQUIRED_NOT == graphicsMixing) {
                return false;
            }

            return true;
        }
        return false;
    }

    /**
     * Returns the string representation of the the values specified with this
     * template.
     *
     * @return a String representation of this HScreenConfigTemplate.
     */
    public String toString() {
        String video = "";
        String gfxMixingStr = "GRAPHICS_MIXING : " + gfxMixingObject + " : "
                + getPriorityString(graphicsMixing);

        video += gfxMixingStr;

        // With nothing set, the added part reads "{GRAPHICS_MIXING : null : " followed by the
        // priority string for DONT_CARE and "}".
        return super.toString() + "{" + video + "}";
    }

    /**
     * Preference item for mixing with a graphics configuration; its preferred
     * object is an HGraphicsConfiguration or null.
     */
    public static final int GRAPHICS_MIXING = 0x0F;
    /**
     * DONT_CARE by default, so mixing does not restrict matching until set.
     */
    private int graphicsMixing = DONT_CARE;
    private HGraphicsConfiguration gfxMixingObject = null;
}
