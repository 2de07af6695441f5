/*
 * Forwards each HAVi focus change, with the component and whether it gained focus, to EventInput's
 * static focusChanged handler.
 */
package com.draratro.gemstack.event;

import com.draratro.mhpstack.mhpsupport.focus.HFocusChangedListener;

import org.havi.ui.HComponent;

class EventInputFocusChangedListener implements HFocusChangedListener {

    public void focusChanged(HComponent comp, boolean hasFocus) {
        EventInput.focusChanged(comp, hasFocus);
    }
}
