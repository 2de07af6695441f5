package com.draratro.bdjstack.org.bluray.ti;

import org.bluray.ti.Disc;

/**
 * An implementation of the Disc interface.
 * 
 */
class DiscImpl implements Disc
{
	/**
	 * Holds the disc ID.
	 */
	private final String discId;
	
	/*
	 * Constructor. Trims leading zeros from the parameter to create the disc id.
	 * 
	 * @param String
	 */
	DiscImpl(String discId)
	{
		if (discId == null) {
			this.discId = null;
		} else {
			int idx;
			for (idx = 0;
				 idx < discId.length()-1 && discId.charAt(idx) == '0';
				 idx++) {};
			this.discId = discId.substring(idx, discId.length());
		}
	}
	
	/**
	 * Gets the disc ID.
	 * 
	 * @return String the disc ID.
	 */
	public String getId()
	{
		return discId;
	}
	
	public String toString() {
		return super.toString() + "[id=" + discId + "]";
	}
}
