package com.draratro.bdjstack.org.bluray.storage;

import org.bluray.storage.DataAreaInfo;

/**
 *
 * This class represents Persistent Data Area
 *
 */
public class PersistentDataAreaInfo implements DataAreaInfo {
	
	/**
	 * Obtains a physical storage size of the Persistent Data Area.
	 * @return The size of the Persistent Data Area in bytes.
	 **/
	public long getTotalSpace() {
		return getMaxPsSize();
	}

	/**
	 * Obtains an available physical storage size of the Persistent Data Area.
	 * @return The available size of the Persistent Data Area in bytes.
	 **/	
	public long getFreeSpace() {
		long maxsize = getMaxPsSize();
		long size = getTotalPsSize();
		if (size < maxsize) return maxsize - size;
		return 0L;
	}

	private native long getTotalPsSize();
	private native long getMaxPsSize();
}
