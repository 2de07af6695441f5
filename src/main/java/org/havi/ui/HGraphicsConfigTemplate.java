package org.havi.ui;

/**
 * The HGraphicsConfigTemplate class allows to select an instance of a
 * {@link HGraphicsConfiguration HGraphicsConfiguration} which must match or
 * exceed the HScreenConfigTemplate attributes.
 * <p>
 * The HGraphicsConfigTemplate extends the HScreenConfigTemplate by adding the
 * ability to express its preferences relating to specific graphics
 * capabilities of a HGraphicsConfiguration.
 *
 * @see HScreenConfigTemplate
 */
public class HGraphicsConfigTemplate extends HScreenConfigTemplate {
    /**
         * Defines the constant used by setPreference or getPreferencePriority
         * methods to specify the degree of support for video mixing of the
         * selected HGraphicsConfiguration.
         * <p>
         * This preference is used to specify a HVideoConfiguration object
         * together with its preference priority.
         */
    public final static int VIDEO_MIXING = 12;

    /**
    * Defines the constant used by setPreference or getPreferencePriority
    * methods to specify the degree of support for matte of the selected HGraphicsConfiguration. 
    */
    public final static int MATTE_SUPPORT = 13;

    /**
    * Defines the constant used by setPreference or getPreferencePriority
    * methods to specify the degree of support for image scaling (shrinking,zooming) of the selected HGraphicsConfiguration. 
    */
    public final static int IMAGE_SCALING_SUPPORT = 14;

    private int videoMixing = DONT_CARE;
    private int matteSupport = DONT_CARE;
    private int imageScalingSupport = DONT_CARE;    
    private HVideoConfiguration videoMixingObject = null;

    /**
     * Returns true if the specified configuration matches or exceeds the
     * attributes described by this configuration template.
     *
     * @param configuration
     *            an HGraphicsConfiguration object with which to compare
     */
    public boolean isConfigSupported(HGraphicsConfiguration configuration) {
        return isConfigurationSupported(configuration);
    }

   /**
    * Specifies whether the attribute that is specified with preferenceID is
    * preferred or not.
    * 
    * @param preferenceID
    *            the ID of the preference to set. Preference IDs not defined
    *            in this class are passed to the HScreenConfigTemplate class.
    * @param priority
    *            the preference as one of the pre-defined priority values:
    *            REQUIRED, PREFERRED, DONT_CARE, PREFERRED_NOT or
    *            REQUIRED_NOT.
    * @throws IllegalArgumentException
    *             if the priority is not one of the pre-defined priority
    *             value constants.
    * @see #getPreferencePriority
    * @see #setPreference(int, Object, int)
    *
    */
public void setPreference(int preferenceID, int priority) {

        //Check the value of PRIORITY 
        if(!(REQUIRED == priority || 
             PREFERRED == priority || 
             DONT_CARE == priority || 
             PREFERRED_NOT == priority || 
             REQUIRED_NOT == priority)){
            throw new IllegalArgumentException();
        }
        switch(preferenceID) {
            case MATTE_SUPPORT:
                matteSupport = priority;
                break;
            case IMAGE_SCALING_SUPPORT:
                imageScalingSupport = priority;
                break;
            default:
                super.setPreference(preferenceID, priority);
            break;
        }
    }

    /**
     * Returns the priority level associated with the preference ID passed as
     * an argument.
     *
     * @param preferenceID
     *            the preference ID to look up
     * @return a priority level
     * @see #setPreference(int, int)
     * @see #getPreferenceObject
     */
     public int getPreferencePriority(int preferenceID) {

        switch(preferenceID) {
            case VIDEO_MIXING:
                return videoMixing;

            case MATTE_SUPPORT:
                return matteSupport;
            case IMAGE_SCALING_SUPPORT:
                return imageScalingSupport;
            default:
                return super.getPreferencePriority(preferenceID);
        }
    }

    /**
     * Sets the object associated with the particular preference together
     * with its priority.
     *
     * @param preferenceID the ID of the preference to set.
     * @param preferenceObject
     *                     an object with which to narrow a request (may be null)
     * @param priority     the preference as one of the pre-defined priority values.
     * @throws IllegalArgumentException if the priority is not one of the
     *                     pre-defined priority value constants.
     * @see #setPreference(int, int)
     * @see #getPreferenceObject
     */
    public void setPreference(int preferenceID, Object preferenceObject, int priority){

        //Check the value of PRIORITY 
        if(!(REQUIRED == priority || 
             PREFERRED == priority || 
             DONT_CARE == priority || 
             PREFERRED_NOT == priority || 
             REQUIRED_NOT == priority)){
            throw new IllegalArgumentException();
        }
       switch (preferenceID){
            case VIDEO_MIXING:
                // objects other than HVideoConfiguration or null are ignored.
                if(preferenceObject == null || preferenceObject instanceof HVideoConfiguration) {
                    videoMixing = priority;
                    videoMixingObject = (HVideoConfiguration)preferenceObject;
                }
                break;
            default:
                super.setPreference(preferenceID, preferenceObject, priority);
                break;
        }
    }

    /**
     * Provides the object associated with the specified preference.
     *
     * @param preferenceID the preference ID to look up
     * @return an object
     * @see #setPreference(int, Object, int)
     * @see #getPreferencePriority
     */
    public Object getPreferenceObject(int preferenceID) {
        switch(preferenceID) {
            case VIDEO_MIXING:
                return videoMixingObject;
            default:
                return super.getPreferenceObject(preferenceID);
        }
    }

    /**
     * Returns true if the specified configuration matches or exceeds the attributes described by this configuration template.
     *
     * @param hConfig an HScreenConfiguration object with which to compare
     */
    protected boolean isConfigurationSupported(HScreenConfiguration hConfig)
    {
        boolean configIsCompatible = super.isConfigurationSupported(hConfig);
        if(!configIsCompatible) {
            //If super class rejects then return false.
            return false;
        }
        /*
         * If super class accepts check also the followings:
         * ZERO_BACKGROUND_IMPACT and ZERO_GRAPHICS_IMPACT cannot be REQUIRED.
         * A REQUIRED SCREEN_RECTANGLE must be the full screen 0,0,1.0f,1.0f.
         */
        for(int index = 1;index < priorities.length; index++){
            if(REQUIRED == priorities[index]){
                switch(index) {
                    case ZERO_BACKGROUND_IMPACT:
                    return false;
                    case ZERO_GRAPHICS_IMPACT:
                    return false;
                    case SCREEN_RECTANGLE:
                        if(!(hConfig.getScreenArea().equals(screenRectangle) &&
                             hConfig.getScreenArea().x == 0.0f &&
                             hConfig.getScreenArea().y == 0.0f &&
                             hConfig.getScreenArea().width == 1.0f &&
                             hConfig.getScreenArea().height == 1.0f)){
                            return false;
                        }
                    default:
                    break;
                }
            }
        }

        //VIDEO_MIXING preference check
        if(REQUIRED == videoMixing){
            if(videoMixingObject != null && 
               !videoMixingObject.getPixelAspectRatio().equals(hConfig.getPixelAspectRatio())){
                return false;
            }
        }else if(REQUIRED_NOT == videoMixing){
            if(videoMixingObject != null && 
               videoMixingObject.getPixelAspectRatio().equals(hConfig.getPixelAspectRatio())){
                return false;
            }
        }
        //MATTE_SUPPORT preference check
        if(REQUIRED == matteSupport){
            if(!((HGraphicsConfiguration)hConfig).matteSupport)
                return false;
        }else if(REQUIRED_NOT == matteSupport){
            if(((HGraphicsConfiguration)hConfig).matteSupport)
                return false;
        }
        //IMAGE_SCALING_SUPPORT preference check
        if(REQUIRED == imageScalingSupport){
            if(!((HGraphicsConfiguration)hConfig).imageScalingSupport)
                return false;
        }else if(REQUIRED_NOT == imageScalingSupport){
            if(((HGraphicsConfiguration)hConfig).imageScalingSupport)
                return false;
        }
        //all configuration will match. return true.
        return true;
    }

    /**
     * Returns the string representation of this HGraphicsConfigTemplate's
     * values.
     * 
     * @return a string representation of this HGraphicsConfigTemplate
     */
    public String toString() {

        String strVal = "IMAGE_SCALING_SUPPORT : "+getPriorityString(imageScalingSupport)+" , ";
        strVal += "MATTE_SUPPORT : "+getPriorityString(matteSupport)+" , ";
        strVal += "VIDEO_MIXING : "+videoMixingObject+" : "+getPriorityString(videoMixing);
        return super.toString()+"{"+strVal+"}";
    }
}
