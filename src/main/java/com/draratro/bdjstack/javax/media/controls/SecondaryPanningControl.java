/*
 * Exposes secondary audio panning on the left-right and front-rear axes by forwarding to the
 * PlaybackControlEngine singleton, so all instances share one position. The three setters apply
 * only when the AV decoder resource is free or held by this control's player. After an applied
 * change, each setter reads both axes back from the engine and posts a PanningChangeEvent to the
 * listener managers of every instance through a static list. Listener managers are made lazily,
 * disposed when empty, replaced on reset and removed on dispose, under the instance lock and then
 * the class lock.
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

import org.bluray.media.PanningChangeEvent;
import org.bluray.media.PanningChangeListener;

public class SecondaryPanningControl implements org.bluray.media.PanningControl, AbstractControl {

    /**
     * Null until the first listener is added; while non-null it is also an entry in lmlist.
     */
    private ListenerManager lm;
    private AbstractPlayer player;
    /**
     * Static, so an event posted by one instance reaches the listeners of all instances; it is
     * mutated only under the class lock.
     */
    private static ArrayList lmlist = new ArrayList();

    public SecondaryPanningControl(AbstractPlayer player) {
        this.player = player;
    }

    public void addPanningChangeListener(PanningChangeListener listener) {

        synchronized (this) {
            // Instance lock, then class lock, the same nesting used in the other listener methods,
            // so they cannot deadlock against each other.
            if (lm == null) {
                synchronized (com.draratro.bdjstack.javax.media.controls.SecondaryPanningControl.class) {
                    this.lm = new ListenerManager(false, 18);
                    lmlist.add(lm);
                }
            }

            lm.addListener(listener);
        }
    }

    public void removePanningChangeListener(PanningChangeListener listener) {

        synchronized (this) {
            if (lm != null) {
                lm.removeListener(listener);
                // An empty manager is disposed and unlisted so postEvent no longer visits it.
                if (lm.size() == 0) {
                    synchronized (com.draratro.bdjstack.javax.media.controls.SecondaryPanningControl.class) {
                        lm.dispose();
                        lmlist.remove(lm);
                        lm = null;
                    }
                }
            }
        }
    }

    public void setLeftRight(float value) {

        Object client =
              ResourceManager.getInstance().getClient(Resource.AV_DECODER);
        // A null client counts as free; only a decoder held by another client makes the call a
        // no-op with no event.
        if ((client != null) && (client != player)) {
            return;
        }

        // No range check is done here; the value is passed to the engine as given.
        PlaybackControlEngine
              .getInstance().setSecondaryPanningLR(value);

        // Both axes are read back from the engine, so the event shows the stored position, not the
        // raw argument.
        PanningChangeEvent evt =
              new PanningChangeEvent(this, getLeftRight(), getFrontRear());
        postEvent(evt);
    }

    public void setFrontRear(float value) {

        Object client =
              ResourceManager.getInstance().getClient(Resource.AV_DECODER);
        if ((client != null) && (client != player)) {
            return;
        }

        PlaybackControlEngine
              .getInstance().setSecondaryPanningFR(value);

        PanningChangeEvent evt =
              new PanningChangeEvent(this, getLeftRight(), getFrontRear());
        postEvent(evt);
    }

    public void setPosition(float lr, float fr) {

        Object client =
              ResourceManager.getInstance().getClient(Resource.AV_DECODER);
        if ((client != null) && (client != player)) {
            return;
        }

        // Sets both axes in one engine call and posts one event, where calling the two single-axis
        // setters would post two.
        PlaybackControlEngine
              .getInstance().setSecondaryPanningPosition(lr, fr);

        PanningChangeEvent evt =
              new PanningChangeEvent(this, getLeftRight(), getFrontRear());
        postEvent(evt);
    }

    public float getLeftRight() {

        return PlaybackControlEngine
              .getInstance().getSecondaryPanningLR();
    }

    public float getFrontRear() {

        return PlaybackControlEngine
              .getInstance().getSecondaryPanningFR();
    }

    public Component getControlComponent() {
        return null;
    }

    // AbstractControl interfaces

    public void reset() {

        synchronized (this) {
            // Only an existing manager is replaced; the new one is empty, so earlier listeners are
            // dropped.
            if (lm != null) {
                synchronized (com.draratro.bdjstack.javax.media.controls.SecondaryPanningControl.class) {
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
                synchronized (com.draratro.bdjstack.javax.media.controls.SecondaryPanningControl.class) {
                    lm.dispose();
                    lmlist.remove(lm);
                    lm = null;
                }
            }
        }

        // With no player, the ownership check blocks setters whenever any client holds the
        // decoder.
        this.player = null;
    }

    /**
     * Holds the class lock that guards lmlist, so managers cannot be added or removed while it
     * iterates.
     */
    static synchronized void postEvent(PanningChangeEvent evt) {

        for (int i = 0; i < lmlist.size(); i++) {
            ((ListenerManager) lmlist.get(i)).call(
                  new PanningChangeAction(evt));
        }
    }

    /**
     * doIt casts each listener, so only PanningChangeListeners may be registered in these
     * managers.
     */
    private static class PanningChangeAction implements Action {

        private final PanningChangeEvent evt;

        PanningChangeAction(PanningChangeEvent evt) {

            this.evt = evt;
        }

        public void doIt(Object listener) {
            ((PanningChangeListener) listener).panningChange(evt);
        }
    }
}
