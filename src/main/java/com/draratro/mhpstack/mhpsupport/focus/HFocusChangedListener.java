package com.draratro.mhpstack.mhpsupport.focus;

import org.havi.ui.HComponent;

/**
 * Notified by the FocusManager when a component gains or loses focus.
 */
public interface HFocusChangedListener {
    public void focusChanged(HComponent component, boolean exact);
}
