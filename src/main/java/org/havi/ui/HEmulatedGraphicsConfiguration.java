package org.havi.ui;

import java.awt.Dimension;

/**
 * Holds an implemented and an emulated pixel aspect ratio. Both templates are built from
 * getConfigTemplate, and only the aspect ratio preference differs between them.
 */
public class HEmulatedGraphicsConfiguration extends HGraphicsConfiguration {
	
	/**
	 * Must be set by subclasses. The template getters pass these values on unchanged as required
	 * preferences.
	 */
	protected Dimension implementedAspectRatio;
	protected Dimension emulatedAspectRatio;

	/** 
	Default constructor. This should be called by constructors of all subclasses.
	 */
	protected HEmulatedGraphicsConfiguration() {
		super();
	}

	//Inherit doc
	public HGraphicsConfigTemplate getConfigTemplate() {
		//Returns an HGraphicsConfigTemplate configured with the attributes of the 
		//HGraphicsConfiguration.
		return super.getConfigTemplate();
	}

	/** 
	Returns an HGraphicsConfigTemplate representing the emulated attributes of the 
	HEmulatedGraphicsConfiguration, with the emulated aspect ratio set on preference 7.
	@return an HGraphicsConfigTemplate representing the emulated attributes of the 
	HEmulatedGraphicsConfiguration.
	 */
	public HGraphicsConfigTemplate getEmulation() {
		HGraphicsConfigTemplate gcTemp = getConfigTemplate();
		gcTemp.setPreference(HScreenConfigTemplate.PIXEL_ASPECT_RATIO, emulatedAspectRatio, HScreenConfigTemplate.REQUIRED);		
		return gcTemp;
	}

	/** 
	Returns an HGraphicsConfigTemplate representing the implemented attributes of the 
	HEmulatedGraphicsConfiguration, with the implemented aspect ratio set on preference 7.
	@return an HGraphicsConfigTemplate representing the implemented attributes of the 
	HEmulatedGraphicsConfiguration.
	 */
	public HGraphicsConfigTemplate getImplementation() {
		HGraphicsConfigTemplate gcTemp = getConfigTemplate();
		gcTemp.setPreference(HScreenConfigTemplate.PIXEL_ASPECT_RATIO, implementedAspectRatio, HScreenConfigTemplate.REQUIRED);		
		return gcTemp;
	}

}
