package com.draratro.mhpstack.mhpsupport.focus;

import com.draratro.mhpstack.mhpsupport.listener.ListenerManager;

import java.awt.Component;

import org.havi.ui.HComponent;
import org.havi.ui.HScene;

/**
 * This class keeps track of the focused scene and notifies registered
 * HFocusChangedListeners when a component gains or loses focus.
 */
public class FocusManager {
    /**
     * Add/Register a new HFocusChangedListener to get notified on changed
     * focus.
     */
    public static void addHFocusChangedListener(HFocusChangedListener listener) {
        focusChangeListeners.addListener(listener);
    }

    /**
     * Remove/Un-Register an already existing HFocusChangedListener to stop
     * from being notified about changed focus events.
     */
    public static void removeHFocusChangedListener(HFocusChangedListener listener) {
        focusChangeListeners.removeListener(listener);
    }

    /**
     * Notifies the registered listeners that the given component gained or
     * lost focus.
     */
    public static void focusChanged(HComponent component, boolean exact) {
        FocusChange handleFocusChange = new FocusChange(component, exact);
        focusChangeListeners.call(handleFocusChange);
    }

    /**
     * Keeps track of the focused scene.
     */
    public static synchronized void focusChanged(HScene scene, boolean focused) {
        if (focused)
            theScene = scene;
        else {
            if (theScene == scene)
                theScene = null;
        }
    }

    /**
     * Get the toplevel focused scene.
     */
    public static HScene getFocusedScene() {
        return theScene;
    }

    /**
     * Get the current focused component in the currently focused scene.
     */
    public static Component getFocusedComponent() {
        if (theScene == null)
            return null;
        else
            return theScene.getFocusOwner();
    }

    private static ListenerManager focusChangeListeners = new ListenerManager(false, ListenerManager.DEFAULT);
    private static HScene theScene = null;
}
