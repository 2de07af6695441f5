/*
 * Exposes the secondary audio gain (mute, decibel gain and level) by forwarding its accessors to
 * the PlaybackControlEngine singleton, so every instance reads and writes the same state. A setter
 * acts only when the AV decoder resource has no client or is held by this control's player;
 * otherwise it changes nothing. Each applied change builds a GainChangeEvent and posts it through
 * a static list of per-instance listener managers, so listeners added on any instance hear changes
 * made through any instance. An instance's manager is created with its first listener and dropped
 * when the last one leaves or on dispose.
 */
package com.draratro.bdjstack.javax.media.controls;

import com.draratro.gemstack.resources.Resource;
import com.draratro.gemstack.resources.ResourceManager;
import com.draratro.mhpstack.javax.media.AbstractControl;
import com.draratro.mhpstack.javax.media.AbstractPlayer;
import com.draratro.mhpstack.mhpsupport.listener.Action;
import com.draratro.mhpstack.mhpsupport.listener.ListenerManager;

import java.awt.Component;
import java.util.ArrayList;

import javax.media.GainChangeEvent;
import javax.media.GainChangeListener;

public class SecondaryGainControl implements org.bluray.media.SecondaryGainControl, AbstractControl {

    /**
     * This instance's listener manager; it is null while no listener is registered, and it is in
     * lmlist whenever it is non-null.
     */
    private ListenerManager lm;
    private AbstractPlayer player;
    /**
     * Shared by all instances and changed only under the class lock; postEvent walks it to reach
     * every instance's listeners.
     */
    private static ArrayList lmlist = new ArrayList();

    public SecondaryGainControl(AbstractPlayer player) {
        this.player = player;
    }

    // Control interfaces

    public void setMute(boolean mute) {

        Object client =
              ResourceManager.getInstance().getClient(Resource.AV_DECODER);
        // A null client means the decoder is free, so the change goes ahead; only a different
        // holder blocks it.
        if ((client != null) && (client != player)) {
            return;
        }

        PlaybackControlEngine
              .getInstance().setSecondaryGainMute(mute);

        // The event reads the state back from the engine after the call instead of echoing the
        // argument.
        GainChangeEvent evt =
              new GainChangeEvent(this, getMute(), getDB(), getLevel());
        postEvent(evt);
    }

    public boolean getMute() {

        return PlaybackControlEngine
              .getInstance().getSecondaryGainMute();
    }

    public float setDB(float value) {

        Object client =
              ResourceManager.getInstance().getClient(Resource.AV_DECODER);
        if ((client != null) && (client != player)) {
            return getDB();
        }

        // The engine's returned value, not the requested one, goes into the event and is returned
        // to the caller.
        value = PlaybackControlEngine
              .getInstance().setSecondaryGainDB(value);

        GainChangeEvent evt =
              new GainChangeEvent(this, getMute(), value, getLevel());
        postEvent(evt);

        return value;
    }

    public float getDB() {

        return PlaybackControlEngine
              .getInstance().getSecondaryGainDB();
    }

    public float setLevel(float value) {

        Object client =
              ResourceManager.getInstance().getClient(Resource.AV_DECODER);
        if ((client != null) && (client != player)) {
            return getLevel();
        }

        // Levels outside 0 to 1 are ignored: for example, 1.5 posts no event and returns the
        // current level unchanged.
        if (0.0f <= value && value <= 1.0f) {

            value = PlaybackControlEngine
                  .getInstance().setSecondaryGainLevel(value);

            GainChangeEvent evt =
                  new GainChangeEvent(this, getMute(), getDB(), value);
            postEvent(evt);
        } else {
            value = getLevel();
        }

        return value;
    }

    public float getLevel() {

        return PlaybackControlEngine
              .getInstance().getSecondaryGainLevel();
    }

    public void addGainChangeListener(GainChangeListener listener) {

        // Locks are always taken as the instance first, then the class; remove, reset and dispose
        // nest them in the same order.
        synchronized (this) {
            if (lm == null) {
                synchronized (com.draratro.bdjstack.javax.media.controls.SecondaryGainControl.class) {
                    this.lm = new ListenerManager(false, 18);
                    lmlist.add(lm);
                }
            }

            lm.addListener(listener);
        }
    }

    public void removeGainChangeListener(GainChangeListener listener) {

        synchronized (this) {
            if (lm != null) {
                lm.removeListener(listener);
                // Once the last listener is gone, the manager is disposed and unlisted so posts
                // skip it; a later add creates a fresh one.
                if (lm.size() == 0) {
                    synchronized (com.draratro.bdjstack.javax.media.controls.SecondaryGainControl.class) {
                        lm.dispose();
                        lmlist.remove(lm);
                        lm = null;
                    }
                }
            }
        }
    }

    public Component getControlComponent() {
        return null;
    }

    // AbstractControl interfaces

    public void reset() {

        // Swaps in an empty manager, dropping all listeners but keeping the instance listed; it
        // does nothing if no manager exists.
        synchronized (this) {
            if (lm != null) {
                synchronized (com.draratro.bdjstack.javax.media.controls.SecondaryGainControl.class) {
                    lm.dispose();
                    lmlist.remove(lm);
                    lm = new ListenerManager(false, 18);
                    lmlist.add(lm);
                }
            }
        }
    }

    public void dispose() {

        synchronized (this) {
            if (lm != null) {
                synchronized (com.draratro.bdjstack.javax.media.controls.SecondaryGainControl.class) {
                    lm.dispose();
                    lmlist.remove(lm);
                    lm = null;
                }
            }
        }

        // With player cleared, a setter is blocked whenever any client holds the decoder, and
        // still applies when none does.
        this.player = null;
    }

    /**
     * Static synchronized takes the class lock that guards lmlist changes, so the list cannot
     * change mid-loop.
     */
    static synchronized void postEvent(GainChangeEvent evt) {

        for (int i = 0; i < lmlist.size(); i++) {
            ((ListenerManager) lmlist.get(i)).call(
                  new GainChangeAction(evt));
        }
    }

    /**
     * Carries one event to each listener; doIt casts, so the managers must hold only
     * GainChangeListeners.
     */
    private static class GainChangeAction implements Action {

        private final GainChangeEvent evt;

        GainChangeAction(GainChangeEvent evt) {

            this.evt = evt;
        }

        public void doIt(Object listener) {
            ((GainChangeListener) listener).gainChange(evt);
        }
    }
}
