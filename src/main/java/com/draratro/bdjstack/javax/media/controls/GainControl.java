/*
 * Keeps the mute flag and decibel gain of one sound mixer channel. It reads and writes them
 * through the SoundManager singleton once a channel is set, and in its own fields while the
 * channel is -1. Each setter reads the old value, applies the new one and reads it back. Only when
 * that value differs does it hand a GainChangeEvent to the listeners. Level and decibels are
 * converted by SoundManager, and the listener manager exists only while at least one listener is
 * registered.
 */
package com.draratro.bdjstack.javax.media.controls;

import com.draratro.mhpstack.javax.media.AbstractControl;
import com.draratro.mhpstack.mhpsupport.listener.Action;
import com.draratro.mhpstack.mhpsupport.listener.ListenerManager;

import java.awt.Component;

import javax.media.GainChangeEvent;
import javax.media.GainChangeListener;

/**
 * Gain of one sound mixer channel (sound clip players). While no channel is
 * set (-1) the values are kept here and applied when the channel is set.
 */
public class GainControl implements javax.media.GainControl, AbstractControl {
    /**
     * Null while there are no listeners, so postEvent then does nothing.
     */
    private ListenerManager lm;
    private int channel = -1;
    private boolean mute = false;
    private float db = 0.0f;

    public GainControl() {
    }

    /**
     * Sets the sound channel the gain applies to; -1 for none.
     */
    public synchronized void setChannel(int channel) {
        if (this.channel != -1) {
            // keep the values of the channel being left
            mute = getMute();
            db = getDB();
        }
        // Assigned only after the old channel's values are saved, because getMute and getDB read
        // whichever channel this field names.
        this.channel = channel;
        if (channel != -1) {
            boolean oldMute = mute;
            float oldDB = db;
            SoundManager sm = (SoundManager) SoundManager.getInstance();
            sm.setGainDB(channel, oldDB);
            sm.setGainMute(channel, oldMute);
            // Read back from the channel, so the fields and the event carry what the manager
            // holds. For example, moving from -1 to channel 3 with unchanged values posts no
            // event, and setting the channel to -1 never posts one.
            mute = getMute();
            db = getDB();
            if (mute != oldMute || db != oldDB) {
                postEvent(new GainChangeEvent(this, mute, db, getLevel()));
            }
        }
    }

    public int getChannel() {
        return channel;
    }

    public synchronized void setMute(boolean mute) {
        boolean oldMute = getMute();
        // With no channel the flag is only stored; it reaches a channel at the next setChannel.
        if (channel == -1) {
            this.mute = mute;
        } else {
            ((SoundManager) SoundManager.getInstance()).setGainMute(channel, mute);
        }
        // Compared on the value read back, so setting the same mute state twice posts nothing.
        if (getMute() != oldMute) {
            postEvent(new GainChangeEvent(this, getMute(), getDB(), getLevel()));
        }
    }

    public synchronized boolean getMute() {
        if (channel == -1) {
            return mute;
        }
        return ((SoundManager) SoundManager.getInstance()).getGainMute(channel);
    }

    public synchronized float setDB(float gain) {
        float oldDB = getDB();
        float newDB;
        if (channel == -1) {
            db = gain;
            newDB = gain;
        } else {
            // The caller gets back the value the manager returns, and that value is what the event
            // compares and carries.
            newDB = ((SoundManager) SoundManager.getInstance()).setGainDB(channel, gain);
        }
        if (newDB != oldDB) {
            postEvent(new GainChangeEvent(this, getMute(), newDB, getLevel()));
        }
        return newDB;
    }

    public synchronized float getDB() {
        if (channel == -1) {
            return db;
        }
        return ((SoundManager) SoundManager.getInstance()).getGainDB(channel);
    }

    public synchronized float setLevel(float level) {
        // A level outside 0 to 1, or NaN (which fails both comparisons), changes nothing and
        // returns the current level without an event.
        if (!(level >= 0.0f && level <= 1.0f)) {
            return getLevel();
        }
        float oldLevel = getLevel();
        float newLevel;
        SoundManager sm = (SoundManager) SoundManager.getInstance();
        if (channel == -1) {
            // Stored as decibels via levelToGain, so getLevel converts back; the value returned is
            // the requested level, not that round trip.
            db = sm.levelToGain(level);
            newLevel = level;
        } else {
            newLevel = sm.setGainLevel(channel, level);
        }
        if (newLevel != oldLevel) {
            postEvent(new GainChangeEvent(this, getMute(), getDB(), newLevel));
        }
        return newLevel;
    }

    public synchronized float getLevel() {
        SoundManager sm = (SoundManager) SoundManager.getInstance();
        if (channel == -1) {
            return sm.gainToLevel(db);
        }
        return sm.getGainLevel(channel);
    }

    public void addGainChangeListener(GainChangeListener listener) {
        synchronized (this) {
            if (lm == null) {
                lm = new ListenerManager(false, 18);
            }
            lm.addListener(listener);
        }
    }

    public void removeGainChangeListener(GainChangeListener listener) {
        synchronized (this) {
            if (lm != null) {
                lm.removeListener(listener);
                // The manager is disposed with its last listener, so postEvent skips the lookup
                // until a listener is added again.
                if (lm.size() == 0) {
                    lm.dispose();
                    lm = null;
                }
            }
        }
    }

    public Component getControlComponent() {
        return null;
    }

    /**
     * Drops all listeners; the gain values and channel stay as they are.
     */
    public void reset() {
        synchronized (this) {
            if (lm != null) {
                lm.dispose();
                lm = null;
            }
        }
    }

    public void dispose() {
        reset();
    }

    synchronized void postEvent(GainChangeEvent event) {
        if (lm != null) {
            lm.call(new GainChangeAction(event));
        }
    }

    /**
     * Wraps one event; ListenerManager passes each listener to doIt, which hands it the same
     * event.
     */
    private static class GainChangeAction implements Action {
        private final GainChangeEvent event;

        GainChangeAction(GainChangeEvent event) {
            this.event = event;
        }

        public void doIt(Object listener) {
            ((GainChangeListener) listener).gainChange(event);
        }
    }
}
