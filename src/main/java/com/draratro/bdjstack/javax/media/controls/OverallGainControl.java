/*
 * Mute, decibels and level of the output all live in PlaybackControlEngine, so every instance
 * reads and writes the same values. A setter acts only when the AV decoder is held by this
 * control's player or by nobody. A change is found by reading before and after the engine call. It
 * is then passed to the static postEvent, which reaches the listener managers of every instance
 * listed in lmlist.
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

/**
 * Gain of the overall audio output (the mixer's output), the playlist player's GainControl.
 */
public class OverallGainControl implements org.bluray.media.OverallGainControl, AbstractControl {

    /**
     * One manager per instance that has listeners; guarded by synchronizing on the list itself.
     */
    private static ArrayList lmlist = new ArrayList();
    private ListenerManager lm;
    private AbstractPlayer player;

    public OverallGainControl(AbstractPlayer player) {
        this.player = player;
    }

    // setters are ignored unless the player holds the AV decoder or nobody does
    private boolean mayControl() {
        Object obj = ResourceManager.getInstance().getClient(Resource.AV_DECODER);
        return obj == null || obj == player;
    }

    public void setMute(boolean mute) {
        // A refused change returns quietly, with no event.
        if (!mayControl()) {
            return;
        }
        boolean oldState = getMute();
        PlaybackControlEngine.getInstance().setOverallGainMute(mute);
        boolean currentState = getMute();
        if (currentState != oldState) {
            postEvent(new GainChangeEvent(this, currentState, getDB(), getLevel()));
        }
    }

    public boolean getMute() {
        return PlaybackControlEngine.getInstance().getOverallGainMute();
    }

    public float setDB(float db) {
        if (!mayControl()) {
            // A refused change returns the current value unchanged.
            return getDB();
        }
        float oldDB = getDB();
        // The engine returns the value it applied, and that value is what the caller receives and
        // the event carries.
        float newDB = PlaybackControlEngine.getInstance().setOverallGainDB(db);
        if (newDB != oldDB) {
            postEvent(new GainChangeEvent(this, getMute(), newDB, getLevel()));
        }
        return newDB;
    }

    public float getDB() {
        return PlaybackControlEngine.getInstance().getOverallGainDB();
    }

    public float setLevel(float level) {
        // A refusal, a level outside 0 to 1, and NaN all return the current level without an
        // event.
        if (!mayControl() || !(level >= 0.0f && level <= 1.0f)) {
            return getLevel();
        }
        float oldLevel = getLevel();
        float newLevel = PlaybackControlEngine.getInstance().setOverallGainLevel(level);
        if (newLevel != oldLevel) {
            postEvent(new GainChangeEvent(this, getMute(), getDB(), newLevel));
        }
        return newLevel;
    }

    public float getLevel() {
        return PlaybackControlEngine.getInstance().getOverallGainLevel();
    }

    public void addGainChangeListener(GainChangeListener listener) {
        synchronized (this) {
            if (lm == null) {
                // Lock order is this control, then lmlist; disposeListeners runs under the
                // control's lock and takes lmlist the same way.
                synchronized (lmlist) {
                    lm = new ListenerManager(false, 18);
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
                if (lm.size() == 0) {
                    disposeListeners();
                }
            }
        }
    }

    public Component getControlComponent() {
        return null;
    }

    public void reset() {
        synchronized (this) {
            if (lm != null) {
                disposeListeners();
            }
        }
    }

    public void dispose() {
        reset();
        player = null;
    }

    private void disposeListeners() {
        synchronized (lmlist) {
            lm.dispose();
            lmlist.remove(lm);
            lm = null;
        }
    }

    // the overall gain is shared: every overall gain control's listeners hear its changes
    static void postEvent(GainChangeEvent event) {
        // lmlist stays locked for the whole loop, so no manager is added or disposed while the
        // event is handed out.
        synchronized (lmlist) {
            for (int i = 0; i < lmlist.size(); i++) {
                ((ListenerManager) lmlist.get(i)).call(new GainChangeAction(event));
            }
        }
    }

    /**
     * Wraps one event; each manager passes its listeners to doIt, which calls gainChange.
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
