package com.draratro.bdjstack.org.havi.ui;

import com.draratro.bdjstack.sound.SoundIndex;

/**
 * Implements HSoundData.
 **/
public class HSoundData extends com.draratro.gemstack.org.havi.ui.HSoundData {
	protected final SoundIndex index;

	/**
	 * Calls super(byte[] data).
	 * @param data Audio data
	 */
	public HSoundData(byte[] data) {
		super(data);
		this.index = null;
	}

	/** 
	 * Creates Hsoundata.
	 * @param id Index id of clip
	 */	
	public HSoundData(int id) {
		super(id);
		this.index = null;
	}

	/** 
	 * Creates Hsoundata.
	 * @param id Index id of clip
	 * @param index A sound index for id
	 */	
	public HSoundData(int id, SoundIndex index) {
		super(id);
		this.index = index;
	}

	/** 
	 * Returns index of this sound data.
	 * @return index of this sound data.
	 */	
	public SoundIndex getIndex() {
		return this.index;
	}
}
