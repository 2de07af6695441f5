/*
 * Wraps a per-sound delegate from the bdjstack package, built from the HSound given to the
 * constructor. Clip loading, unloading, playing and stopping are forwarded to it unchanged.
 */
package com.draratro.gemstack.org.havi.ui;

import java.io.IOException;

import org.havi.ui.HSound;

public class HSoundImpl {

    private com.draratro.bdjstack.org.havi.ui.HSoundImpl impl;

    public HSoundImpl(HSound hsound) {
        impl = new com.draratro.bdjstack.org.havi.ui.HSoundImpl(hsound);
    }

    public HSoundData loadAudioClip(byte[] data) {
        return impl.loadAudioClip(data);
    }

    public HSoundData loadAudioClip(String filename) throws IOException,
            SecurityException {
        // IOException and SecurityException come from the delegate's file load.
        return impl.loadAudioClip(filename);
    }

    public void unloadAudioClip(HSoundData clip) {
        impl.unloadAudioClip(clip);
    }

    public boolean playAudioClip(HSoundData clip) {
        return impl.playAudioClip(clip);
    }

    public boolean stopAudioClip() {
        return impl.stopAudioClip();
    }
}
