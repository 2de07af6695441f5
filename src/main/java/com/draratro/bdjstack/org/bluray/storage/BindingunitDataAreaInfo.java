package com.draratro.bdjstack.org.bluray.storage;

import com.draratro.bdjstack.core.SysProfile;

import org.bluray.storage.DataAreaInfo;

/**
 *
 * This class represents disc specific Bindingunit Data Area
 *
 */

public class BindingunitDataAreaInfo implements DataAreaInfo {

	/**
	 * Obtains a physical storage size of the Binding Unit Data Area.
	 * @return The size of the Binding Unit Data Area in bytes.
	 **/
	public long getTotalSpace() {
		if (!SysProfile.supportsVFS() || SysProfile.storageLevel <= 0) {
			return 0L;
		}
		return getTotalBuSize();
	}

	/**
	 * Obtains an available physical storage size of the Binding Unit Data Area.
	 * @return The available size of the Binding Unit Data Area in bytes.
	 **/
	public long getFreeSpace() {
		if (!SysProfile.supportsVFS() || SysProfile.storageLevel <= 0) {
			return 0L;
		}
		return getFreeBuSize();
	}

	private native long getTotalBuSize();
	private native long getFreeBuSize();
}
