/*
 * Gives out one shared StorageManager and, on first request, builds and caches a
 * BindingunitDataAreaInfo and a PersistentDataAreaInfo, returning that same object on every later
 * call.
 */
package org.bluray.storage;

import com.draratro.bdjstack.org.bluray.storage.BindingunitDataAreaInfo;
import com.draratro.bdjstack.org.bluray.storage.PersistentDataAreaInfo;

public class StorageManager {

	static StorageManager instance;

	/**
	 * Static, so one cached info serves every StorageManager instance.
	 */
	static DataAreaInfo bindingunit;
	static DataAreaInfo persistent;

	protected StorageManager() {
		// do nothing
	}

	public static StorageManager getInstance() {
		if (instance == null) {
			instance = new StorageManager();
		}
		return instance;
	}

	public DataAreaInfo getBindingunitDataAreaInfo() {
		if (bindingunit == null) {
			bindingunit = new BindingunitDataAreaInfo();
		}
		return bindingunit;
	}

	public DataAreaInfo getPersistentDataAreaInfo() {

		if (persistent == null) {
			persistent = new PersistentDataAreaInfo();
		}
		return persistent;

	}

}
