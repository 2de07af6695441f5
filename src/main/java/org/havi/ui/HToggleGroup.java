package org.havi.ui;

import java.util.ArrayList;

/**
 * The <code>HToggleGroup</code> class implements a group of toggle buttons.
 * At most one of the buttons can be selected at a given time.
 */
public class HToggleGroup {

    /**
     * Returns the currently selected toggle button.
     *
     * @return the button.
     */
    public HToggleButton getCurrent() {
        return _current;
    }

    /**
     * Sets the specified toggle button in the group to be the current selected
     * button.
     *
     * @param poButton the button.
     */
    public void setCurrent(HToggleButton poButton) {
        if (poButton == null) {
            throw new NullPointerException();
        }
        this.setCurrentState(poButton, true);
    }

    /**
     * Controls forced selection when currently selected HToggleButton is
     * removed from group. If set to true and currently selected HToggleButton
     * is removed from group, the first HToggleButton in the group will be set to
     * selected.
     *
     * @param pbForcedSelection
     */
    public void setForcedSelection(boolean pbForcedSelection) {
        // Turning forced selection on with nothing selected picks the first button added.
        // setCurrent is ignored while the group is disabled, which leaves nothing selected.
        if (pbForcedSelection && (_current == null) && (_group.size() > 0)) {
            Object[] aToggelButtons = _group.toArray();
            HToggleButton Togglebutton = (HToggleButton) aToggelButtons[0];
            if (Togglebutton != null) {
                this.setCurrent(Togglebutton);
            }
        }
        _forceSelection = pbForcedSelection;
    }

    /**
     * Returns true if the toggle group is in forced selection mode. If the
     * selected HToggleButton is removed from the group the first button in the
     * group will be selected.
     *
     * @return status
     */
    public boolean getForcedSelection() {
        return _forceSelection;
    }

    /**
     * Enables or disables the toggle group. All members of the group are
     * enabled/disabled as well.
     *
     * @param pbEnable true if enabled
     */
    public void setEnabled(boolean pbEnable) {
        // Also applied to buttons added later, since add() copies this flag.
        _enabled = pbEnable;
        Object[] group = _group.toArray();
        for (int ii = 0; ii < group.length; ii++) {
            HToggleButton button = (HToggleButton) group[ii];
            button.setEnabled(pbEnable);
        }
    }

    /**
     * Test whether toggle group is active. If current HToggleGroup is disabled
     * then all group members will be disabled.
     *
     * @return status
     */
    public boolean isEnabled() {
        return _enabled;
    }

    /**
     * Adds a HToggleButton to the group.
     *
     * @param poButton the button to be added
     */
    protected void add(HToggleButton poButton) {
        if (poButton == null) {
            throw new NullPointerException();
        }
        // Adding a button already in the group does nothing.
        if (!_group.contains(poButton)) {
            poButton.setEnabled(_enabled);
            // The first button of a forced-selection group is selected through its delegate
            // directly. This bypasses the enabled check in setCurrentState.
            if (_group.isEmpty() && _forceSelection) {
                ((HSwitchable)poButton._delegate).setSwitchableState(true);
                _current = poButton;
            }
            _group.add(poButton);
            // A button added while already selected becomes current and deselects the previous
            // current button.
            if (poButton.getSwitchableState()) {
                if (_current != null && _current != poButton) {
                    ((HSwitchable)_current._delegate).setSwitchableState(false);
                }
                _current = poButton;
            }
        }
    }

    /**
     * Removes a HToggleButton from the group.
     *
     * @param poButton
     */
    protected void remove(HToggleButton poButton) {
        if (poButton == null) {
            throw new NullPointerException();
        }
        if (_group.remove(poButton)) {
            if (_current == poButton) {
                _current = null;
            }
            // The first remaining button is reselected even when the removed button was not the
            // current one.
            if (_forceSelection && (_group.size() > 0)) {
                Object[] aToggelButtons = _group.toArray();
                HToggleButton Togglebutton = (HToggleButton) aToggelButtons[0];
                if (Togglebutton != null) {
                    this.setCurrent(Togglebutton);
                }
            }
        } else {
            throw new IllegalArgumentException("HToggleButton to remove not in this HToggleGroup");
        }
    }

    /**
     * Works on the delegates directly. HToggleButton.setSwitchableState routes back here, so
     * calling it would recurse. Buttons not in the group are ignored, and deselecting a button
     * that is not current does nothing.
     */
    void setCurrentState(HToggleButton poButton, boolean enable) {
        if (poButton == null) {
            throw new NullPointerException();
        }
        if (_group.contains(poButton)) {
            if (enable && this.isEnabled()) {
                // selection
                if (_current != poButton) {
                    if (_current != null) {
                        ((HSwitchable)_current._delegate).setSwitchableState(false);
                    }
                    _current = poButton;
                    if (_current != null) {
                        ((HSwitchable)_current._delegate).setSwitchableState(true);
                    }
                }
            } else if (!enable && _current == poButton && !this.getForcedSelection()) {
                // unselection
                _current = null;
                ((HSwitchable)poButton._delegate).setSwitchableState(false);
            }
        }
    }
    private ArrayList _group = new ArrayList();
    private HToggleButton _current = null;
    private boolean _forceSelection = false;
    private boolean _enabled = true;
}
