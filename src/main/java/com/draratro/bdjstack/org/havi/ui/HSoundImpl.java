package com.draratro.bdjstack.org.havi.ui;

import com.draratro.bdjstack.sound.SoundIndex;
import com.draratro.bdjstack.sound.SoundManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.havi.ui.HSound;

/**
 * Implementation of HSoundImpl.
 **/
public class HSoundImpl {
	// enables direct allocation of large clips in the sound manager
	private static boolean directAlloc = true; 
	private static int MIN_ALLOC_SIZE = 102400; 	

	private HSound sound;
	private SoundManager manager;
	private int channel = -1;	// has channel which is playing this sound data 

	private boolean endOfClip = false;	// notified of end of clip
	private Object endOfClipObj = new Object();	// for synchronize 

	/**
	 * Constructs object.
	 */
	public HSoundImpl(HSound sound) {
		this.sound = sound;
	}

	/**
	 * Stops playing an audio clip started with playAudioClip.
	 * This method gives a quick way to stop a sound clip playing on a specific
	 * device.
	 */
	public void stop() {
		sound.stop();
	}
        
	/**
	 * Loads an audio clip from a byte array.
	 * @param bytes a byte array containing the sound data.
	 * @return a HSoundData that should be passed to other HSounds to play
	 * this sound.
	 */
	public com.draratro.gemstack.org.havi.ui.HSoundData loadAudioClip(byte[] bytes) {
		return new HSoundData(bytes);
	}

	/**
	 * Loads an audio clip from a file whose name is specified as a String.
	 *
	 * @param name name of the file to be loaded.
	 * @return a HSoundData that should be passed to other HSounds to play
	 * this sound, or null if no sound manager is available.
	 *
	 * @exception IOException if the sound file could not be found.
	 * @exception SecurityException if there is insufficient permission to
	 * load the audio clip.  */	 
	public com.draratro.gemstack.org.havi.ui.HSoundData loadAudioClip(String name) throws IOException, SecurityException {

		if (manager == null) manager = SoundManager.getInstance();
		if (manager == null) return null; 

		FileInputStream fis = null;

		try {
			File file = new File(name);
			if (!file.exists()) { 
				HSoundData hsd = null;
				throw new FileNotFoundException(name);
			}
			byte[] bytes = null;
			int size =(int)file.length();

			// direct allocation of large clips
			if (directAlloc && (size > MIN_ALLOC_SIZE)) {
				SoundIndex index = manager.getIndex(-1/*null*/, name);

				int id = manager.alloc(-1/*null*/, name, index);
				return new HSoundData(id, index);
			} 

			fis = new FileInputStream(file); // Create Stream 
			bytes = new byte[size];
			int pos = 0;
			while(true) {
				int readSize = fis.read(bytes, pos, size-pos);
				if (readSize > 0 ) {
					pos += readSize;
				} else {
					break;
				}
			}
			fis.close(); 
			fis = null;
			return new HSoundData(bytes);
		} catch (IOException e) {
			throw e;
		} catch (SecurityException e) {
			throw e;

		} finally {
			if (fis != null) {
				fis.close(); 
			}
		}
	}

	/**
	 * Unloads an audio clip loaded with loadAudioClip by freeing its
	 * allocation in the sound manager.
	 *
	 * @param sound the audio clip to unload.
	 */
	public void unloadAudioClip(com.draratro.gemstack.org.havi.ui.HSoundData sound) {

		if (manager == null) manager = SoundManager.getInstance();
		if (manager == null) return;

		if (sound == null) return;
		if (sound.getId() == -1) return;	// clip without an allocated id

		synchronized(this) {
			manager.free(sound.getId());
		}
	}

	/**
	 * Plays an audio clip already loaded with loadAudioClip.
	 * This is a synchronous method that will return when the sound has finished
	 * playing.
	 *
	 * @param data the audio clip to play.
	 * @return true if playing succeeded, otherwise false.
	 */
	public synchronized boolean playAudioClip(com.draratro.gemstack.org.havi.ui.HSoundData data) {
		synchronized(endOfClipObj) {

			if (manager == null) manager = SoundManager.getInstance();
			if (manager == null) return false;

			if (data == null) return false;

			if (data.getData() != null) { // clip data held in memory
				SoundIndex index = manager.getIndex(data.getData());  // retrieve index
				if (index == null) return false;
				boolean isStereo = ( index.getChannelConfiguration() == 3);
				synchronized(manager) {
					channel = manager.reserve(this, isStereo);
					// load clip data
					manager.load(channel, data.getData(), index);
					// reset gain
					manager.resetGain(channel);
					// start sound
					manager.start(channel);  
				}
			} else {	// clip allocated in the sound manager
				// a clip without an allocated id cannot be played
				if (data.getId() == -1) {
					return false;
				}
				SoundIndex index = ((HSoundData)data).getIndex();
				if (index == null) return false;
				boolean isStereo = ( index.getChannelConfiguration() == 3);
				synchronized(manager) {
					channel = manager.reserve(this, isStereo);
					manager.bind(channel, 0/*unused*/, data.getId());
					// reset gain
					manager.resetGain(channel);
					// start sound
					manager.start(channel);  
				}
			}
			endOfClip = false;
			while (!endOfClip)  { 
				try {
					endOfClipObj.wait();
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
					break;
				}
			}
		}

		if (((HSoundData)data).getData() != null) {	// in-memory clip
			manager.unload(channel); // unload clip data
		} else {	// allocated clip
			manager.stop(channel);
			manager.unbind(channel);
		}
		// release channel
		manager.release(this);
		channel = -1;
		return true;	

	}

	/**
	 * Stops a sound currently playing.
	 */
	public boolean stopAudioClip() {
		synchronized(endOfClipObj) {
			// notice of end of clip to waiting thread
			endOfClip = true;
			endOfClipObj.notifyAll();
		}
		// waits until a running playAudioClip has released its channel
		synchronized(this) {
		}
		return true;
	}

	/**
	 * Called to notify that end of clip.
	 * (extension)
	 */
	public void notifyEndOfClip() {
		synchronized(endOfClipObj) {
			endOfClip = true;
			endOfClipObj.notifyAll();
		}
	}
 
	/** 
	 * Returns representation of this object.
	 * @return representation of this object. 
	 */
	public String toString() {
		return "HSoundImpl@" + Integer.toHexString(hashCode());
	}
}
