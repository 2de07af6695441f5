package org.havi.ui;

public abstract class HEmulatedGraphicsDevice extends HGraphicsDevice {
	
	/** 
	Default constructor. This should be called by constructors of all subclasses.
	 */
	protected HEmulatedGraphicsDevice() {
		super();
	}

	/** Sets the HEmulatedGraphicsConfiguration for this HGraphicsDevice. 
	@param gc The HEmulatedGraphicsConfiguration to set. This value must not be null.
	@return false indicating that a change in HGraphicsConfiguration will not take effect.
	@exception NullPointerException if gc is null
	 */
	public boolean setGraphicsConfiguration(HEmulatedGraphicsConfiguration gc) throws SecurityException, HPermissionDeniedException, HConfigurationException {
		//The configuration of an emulated device cannot be changed.
		if (gc == null) throw new NullPointerException();
		return false;
	}
}
