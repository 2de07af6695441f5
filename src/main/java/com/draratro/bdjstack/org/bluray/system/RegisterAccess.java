package com.draratro.bdjstack.org.bluray.system;

/**
 * Access to BD Player Registers
 */
public interface RegisterAccess
{
	/**
	 * Gets the values of PSRs (Player Status Registers).
	 * (Virtual machine specific)
	 * @param psrNumber Specifies the target PSR.
	 * @return The value of the PSR.
	 * @see SystemServices#getPSR
	 */
	public abstract int getPSR(int psrNumber);

	/**
	 * Gets the values of GPRs (General Purpose Register).
	 * (Virtual machine specific)
	 * @param gprNumber Specifies the target GPR.
	 * @return The value of the GPR.
	 * @see SystemServices#getGPR
	 */
	public abstract int getGPR(int gprNumber);

	/**
	 * Sets the values of the GPRs (General Purpose Registers).
	 * (Virtual machine specific)
	 * @param gprNumber Specifies the target GPR.
	 * @param value Specifies the value to set.
	 * @see SystemServices#setGPR
	 */
	public abstract void setGPR(int gprNumber, int value);

}
