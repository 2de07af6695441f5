package com.draratro.gemstack.event;

import com.draratro.mhpstack.mhpsupport.focus.FocusManager;

import org.havi.ui.HActionInputPreferred;
import org.havi.ui.HAdjustmentInputPreferred;
import org.havi.ui.HComponent;
import org.havi.ui.HKeyboardInputPreferred;
import org.havi.ui.HListElement;
import org.havi.ui.HListGroup;
import org.havi.ui.HNavigationInputPreferred;
import org.havi.ui.HOrientable;
import org.havi.ui.HSelectionInputPreferred;
import org.havi.ui.event.HActionEvent;
import org.havi.ui.event.HAdjustmentEvent;
import org.havi.ui.event.HItemEvent;
import org.havi.ui.event.HTextEvent;

/**
 * This is a class to handle User Event Input. 
 * This is used for updating Interactive Input mode.
 */
public class EventInput {
    private static boolean editmode = false;
    private static boolean selectionmode = false;
    private static boolean adjustmentmode = false;
    private static boolean navigable = false;

    private static boolean edit = false;
    private static boolean selection = false;
    private static boolean adjustment = false;
    private static boolean actionable = false;

    private static HComponent focusOwner = null;

    static {
        // Runs once at class load, so focus tracking begins the first time this class is used.
        FocusManager.addHFocusChangedListener(
                new EventInputFocusChangedListener());
    }

    /**
     * HAVi Event is occured
     * @param key HAVi event id.
     */
    public static void haviEventOccured(int key) {

        // Events are dropped while nothing holds focus, and a key of 0 is ignored.
        if (focusOwner == null || key == 0) return;

        if (key >= HActionEvent.ACTION_FIRST && key <= HActionEvent.ACTION_LAST) {
            // action event
            HActionInputPreferred comp = (HActionInputPreferred)focusOwner;
            // The focus owner must implement the interface matching the event range, or the cast
            // throws ClassCastException.
            comp.processHActionEvent(
                    new HActionEvent(comp, key, comp.getActionCommand()));
        } else if (key >= HTextEvent.TEXT_FIRST
                && key <= HTextEvent.TEXT_LAST) {
            // text events; 2019 starts and 2022 ends the edit mode
            if (key == HTextEvent.TEXT_START_CHANGE)  editmode = true;
            else if (key == HTextEvent.TEXT_END_CHANGE) editmode = false;
            // The mode flag is updated before the event is dispatched, so isEditMode() already
            // reflects the change while the component processes the event.
            HKeyboardInputPreferred comp =  (HKeyboardInputPreferred)focusOwner;
            comp.processHTextEvent(new HTextEvent(comp, key));
        } else if (key >= HAdjustmentEvent.ADJUST_FIRST
                && key <= HAdjustmentEvent.ADJUST_LAST) {
            // adjustment events; 2000 starts and 2005 ends the adjustment mode
            if (key == HAdjustmentEvent.ADJUST_START_CHANGE)
                adjustmentmode = true;
            else if (key == HAdjustmentEvent.ADJUST_END_CHANGE)
                adjustmentmode = false;
            HAdjustmentInputPreferred comp = (HAdjustmentInputPreferred)focusOwner;
            comp.processHAdjustmentEvent(new HAdjustmentEvent(comp, key));
        } else if (key >= HItemEvent.ITEM_FIRST
                && key <= HItemEvent.ITEM_LAST) {
            // item events; 2006 starts and 2018 ends the selection mode
            if (key == HItemEvent.ITEM_START_CHANGE)
                selectionmode = true;
            else if (key == HItemEvent.ITEM_END_CHANGE)
                selectionmode = false;
            HSelectionInputPreferred comp = (HSelectionInputPreferred)focusOwner;
            HListElement element = null;
            // The list's current item is attached only for set-next and set-previous on an
            // HListGroup; every other item event carries a null element.
            if (focusOwner instanceof HListGroup &&
                    (key == HItemEvent.ITEM_SET_NEXT || key == HItemEvent.ITEM_SET_PREVIOUS))
                element = ((HListGroup)focusOwner).getCurrentItem();
            comp.processHItemEvent(new HItemEvent(comp, key, element));
        }
    }

    /**
     * HAVi Focus is changed.
     * @param comp          new focus-owned component.
     * @param hasFocus      whether it is focused or not.
     */
    public static synchronized void focusChanged(HComponent comp, boolean hasFocus) {

        if (hasFocus) {
            // A gaining component replaces the owner directly; capabilities are taken from the
            // interfaces it implements.
            focusOwner = comp;
            adjustment = focusOwner instanceof HAdjustmentInputPreferred;
            edit = focusOwner instanceof HKeyboardInputPreferred;
            selection = focusOwner instanceof HSelectionInputPreferred;
            actionable = focusOwner instanceof HActionInputPreferred;
            navigable = focusOwner instanceof HNavigationInputPreferred;
        } else {
            // A late focus-lost from a previous owner, arriving after another component has gained
            // focus, is ignored so it does not wipe the new owner's state.
            if (comp != focusOwner) return;

            edit = false;
            selection = false;
            adjustment = false;
            actionable = false;
            navigable = false;
            focusOwner = null;
        }

        // Every focus change leaves all three modes off, so a new owner starts outside edit,
        // selection and adjustment mode.
        editmode = false;
        selectionmode = false;
        adjustmentmode = false;
    }

    /**
     * HAVi component enabled/disabled property is changed
     * @param comp  new changed component
     * @param enabled   new changed property
     */
    public static synchronized void componentEnabled(HComponent comp, boolean enabled) {

        if (comp == focusOwner) {

            if (enabled) {
                // Re-enabling recomputes the capabilities only; the modes cleared on disable stay
                // off.
                adjustment = focusOwner instanceof HAdjustmentInputPreferred;
                edit = focusOwner instanceof HKeyboardInputPreferred;
                selection = focusOwner instanceof HSelectionInputPreferred;
                actionable = focusOwner instanceof HActionInputPreferred;
                navigable = focusOwner instanceof HNavigationInputPreferred;
            } else {
                // Disabling clears capabilities and modes but keeps navigable and the focus owner,
                // so isNavigable() can still report true for a disabled owner.
                edit = false;
                selection = false;
                adjustment = false;
                actionable = false;
                editmode = false;
                selectionmode = false;
                adjustmentmode = false;
            }

        }
    }

    /**
     * @return returns the HAVi component supports HKeyboardInputPreferred
     * or not.
     */
    public static boolean isEditable() {
        return edit;
    }

    /**
     * @return returns true if the component receives the edit mode
     * events.
     */
    public static boolean isEditMode() {
        return editmode;
    }

    /**
     * @return returns true if the component is actionable.
     */
    public static boolean isActionable() {
        return actionable;
    }

    /**
     * @return returns true if the component is adjustable.
     */
    public static boolean isAdjustable() {
        return adjustment;
    }

    /**
     * @return returns true if the component is in adjustment mode.
     */
    public static boolean isAdjustmentMode() {
        return adjustmentmode;
    }

    /**
     * @return returns true if the component is selectable.
     */
    public static boolean isSelectable() {
        return selection;
    }

    /**
     * @return returns true if the component is in selection mode.
     */
    public static boolean isSelectionMode() {
        return selectionmode;
    }

    /**
     * @return returns true if the component is navigable.
     */
    public static boolean isNavigable() {
        // While any mode is active the owner counts as not navigable.
        return navigable && !editmode && !selectionmode && !adjustmentmode;
    }

    /**
     * @return returns true in the case that navig keys are configured to the key.
     */
    public static boolean isInNavigKeys(int key, HComponent comp) {
        // The component must implement HNavigationInputPreferred; a null key array means no
        // navigation keys.
        int navi_keys[] = ((HNavigationInputPreferred)comp).getNavigationKeys();
        if (navi_keys == null) {
            return false;
        }

        for (int i = 0; i < navi_keys.length; i++) {
            if (navi_keys[i] == key) {
                return true;
            }
        }

        return false;
    }

    /**
     * @return returns the orientation of preferable layout, or -1 if the
     * component is neither adjustable nor selectable.
     */
    public static int getOrientation() {

        if (!(adjustment || selection)) return -1;

        // An adjustable or selectable owner must also implement HOrientable for this cast.
        return ((HOrientable)focusOwner).getOrientation();
    }
}
