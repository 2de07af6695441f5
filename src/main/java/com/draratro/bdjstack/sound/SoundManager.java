package com.draratro.bdjstack.sound;

import java.io.IOException;

/**
 * The sound mixer's channels and clip memory, as HSound and the sound players use them.
 */
public abstract class SoundManager {

    protected SoundManager() {
    }

    public static SoundManager getInstance() {
        return com.draratro.bdjstack.javax.media.controls.SoundManager.getInstance();
    }

    // index of a sound.bdmv sound
    public abstract SoundIndex getIndex(int soundid);

    // index of a sound file in a disc JAR (jarid >= 0) or in the file system (jarid -1)
    public abstract SoundIndex getIndex(int jarid, String filename) throws IOException;

    public abstract SoundIndex getIndex(byte[] sound);

    public abstract int alloc(int jarid, String filename, SoundIndex idx);

    public abstract void free(int soundid);

    // returns the (first) channel reserved for obj, or -1
    public abstract int reserve(Object obj, boolean stereo);

    public abstract void release(Object obj);

    public abstract boolean load(int channel, byte[] sound, SoundIndex idx);

    public abstract boolean bind(int channel, int dataType, int soundid);

    public abstract void unbind(int channel);

    public abstract void unload(int channel);

    public abstract boolean start(int channel);

    public abstract boolean stop(int channel);

    public abstract void resetGain(int channel);
}
