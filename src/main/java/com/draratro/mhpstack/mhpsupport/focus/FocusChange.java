/*
 * Action that delivers one focus change, the component and whether focus was gained, to a
 * listener; doIt casts the listener to HFocusChangedListener.
 */
package com.draratro.mhpstack.mhpsupport.focus;

import com.draratro.mhpstack.mhpsupport.listener.Action;

import org.havi.ui.HComponent;

class FocusChange implements Action {
    FocusChange(HComponent focusOwner, boolean gained) {
        this.focusOwner = focusOwner;
        this.gained = gained;
    }

    public void doIt(Object listener) {
        ((HFocusChangedListener) listener).focusChanged(focusOwner, gained);
    }

    HComponent focusOwner;
    boolean gained;
}
