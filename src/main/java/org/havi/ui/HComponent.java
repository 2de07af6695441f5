/*
 * Base for HAVi widgets that turns AWT key and focus events into HAVi behaviour. processEvent
 * receives key events and may first send a FOCUS_TRANSFER for navigation keys. An enabled
 * component then passes each key to processHaviEvent, which reports HAVi event codes to EventInput
 * according to the component's current capabilities, modes and orientation. After that the key
 * goes either to the component's HKeyEvent handler while editing, or to normal AWT dispatch,
 * wrapped as an HRcEvent when it is a supported remote-control key. Focus events update
 * FocusManager and reset pressed button or list states. setEnabled ends any active adjust, edit or
 * selection mode of the focused component. requestFocus only acts when the application context and
 * the enclosing HScene allow it.
 */
package org.havi.ui;

import com.draratro.gemstack.core.CoreAppContext;
import com.draratro.gemstack.core.CoreAppState;
import com.draratro.gemstack.event.EventInput;
import com.draratro.mhpstack.mhpsupport.focus.FocusManager;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Frame;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;

import org.dvb.ui.TestOpacity;
import org.havi.ui.event.HAdjustmentEvent;
import org.havi.ui.event.HFocusEvent;
import org.havi.ui.event.HItemEvent;
import org.havi.ui.event.HKeyEvent;
import org.havi.ui.event.HRcCapabilities;
import org.havi.ui.event.HRcEvent;
import org.havi.ui.event.HTextEvent;

/**
 * HComponent is a modified AWT Component for use in HAVi user interfaces.
 * It is the root of the HAVi graphics component class hierarchy.
 */
public abstract class HComponent extends Component implements HMatteLayer, TestOpacity {
  /**
   * Enabled state kept by this class, starting true; processEvent checks it and isEnabled returns
   * it.
   */
  private boolean _enabled = true;

  /**
   * Creates a new instance of HComponent.
   * The x, y, width and height values are all equal to 0.
   */
  public HComponent() {
    // Enabling these masks makes AWT deliver key and focus events to processEvent even when no
    // listeners are registered.
    this.enableEvents(AWTEvent.KEY_EVENT_MASK|AWTEvent.FOCUS_EVENT_MASK);
  }

  /**
   * Creates a new instance of HComponent and initialises it to the supplied values.
   * @param x The x position.
   * @param y The y position.
   * @param width The width.
   * @param height The height.
   */
  public HComponent(int x, int y, int width, int height) {
    // Bounds are set before events are enabled, matching the no-argument constructor apart from
    // the position and size.
    this.setBounds(x, y, width, height);
    this.enableEvents(AWTEvent.KEY_EVENT_MASK|AWTEvent.FOCUS_EVENT_MASK);
  }

  /**
   * This method is not supported by HComponent.
   * @exception HMatteException Always thrown
   */
  public void setMatte(HMatte matte) throws HMatteException {
    throw new HMatteException();
  }

  /**
   * This method is not supported by HComponent.
   * @return null
   */
  public HMatte getMatte() {
    return null;
  }

  /**
   * This method is not implemented by HComponents.
   * @return false indicating that double buffering is not available
   */
  public boolean isDoubleBuffered() {
    return false;
  }

  /**
   * This method is not applicable to HComponents.
   * @return false, indicating that this component is not opaque
   * @see HContainer
   */
  public boolean isOpaque() {
    return false;
  }

  /**
   * Sets whether or not this component is enabled.
   * @param   enabled  If <code>true</code>, this component is
   *                   enabled; otherwise this component is disabled.
   */
  public void setEnabled(boolean enabled) {
    // Only this field and EventInput are updated here; the inherited Component enabled state is
    // not changed by this method.
    this._enabled = enabled;

    com.draratro.gemstack.event.EventInput.componentEnabled(this, enabled);

    // A focused component leaving any active adjust, edit or selection mode gets the matching end event
    if (this == com.draratro.mhpstack.mhpsupport.focus.FocusManager.getFocusedComponent()) {
      // End events go straight to the component's own handlers, so a component disabled while
      // focused and adjusting, editing or selecting leaves that mode.
      if (this instanceof HAdjustmentInputPreferred && ((HAdjustmentInputPreferred) this).getAdjustMode()) {
        HAdjustmentEvent evt = new HAdjustmentEvent((HAdjustmentInputPreferred) this, HAdjustmentEvent.ADJUST_END_CHANGE);
        ((HAdjustmentInputPreferred) this).processHAdjustmentEvent(evt);
      }
      if (this instanceof HKeyboardInputPreferred && ((HKeyboardInputPreferred) this).getEditMode()) {
        HTextEvent hEvt = new HTextEvent((HKeyboardInputPreferred) this, HTextEvent.TEXT_END_CHANGE);
        ((HKeyboardInputPreferred) this).processHTextEvent(hEvt);
      }
      if (this instanceof HSelectionInputPreferred && ((HSelectionInputPreferred) this).getSelectionMode()) {
        HItemEvent evt = new HItemEvent((HSelectionInputPreferred) this, HItemEvent.ITEM_END_CHANGE, null);
        ((HSelectionInputPreferred) this).processHItemEvent(evt);
      }
    }
  }

  public boolean isEnabled() {
    return this._enabled;
  }

  /**
   * Processes incoming events occurring on this component. 
   *
   * @param e the event
   */
  protected void processEvent(java.awt.AWTEvent e) {
    EventInput.isNavigable();

    if (e instanceof KeyEvent) {   

      if (e.getID() == KeyEvent.KEY_PRESSED) {
        if (EventInput.isNavigable()) {
          int keyCode = ((KeyEvent) e).getKeyCode();
  
          if (keyCode != KeyEvent.VK_UNDEFINED) {
            // When EventInput counts the key among this component's navigation keys, a
            // FOCUS_TRANSFER carrying the key code goes to the component's focus handler; the cast
            // requires the component to implement HNavigationInputPreferred.
            if (EventInput.isInNavigKeys(keyCode, this)) {
              ((HNavigationInputPreferred) this).processHFocusEvent(new HFocusEvent(this, HFocusEvent.FOCUS_TRANSFER, keyCode));
            }
          }
        }
      }

      // A disabled component still performs the focus transfer above, but its keys are neither
      // processed nor dispatched to AWT, because of the return below.
      if (this._enabled) {
        //All key events go through processHaviEvent, as a key may only be handled by an
        //enclosing layer (e.g. a HListGroup) even if this component does not declare it
        processHaviEvent(e);

        // While editing, every key except Enter is delivered as an HKeyEvent and skips AWT
        // dispatch. Enter takes the normal path, since processHaviEvent has already reported
        // TEXT_END_CHANGE for it. The cast requires HKeyboardInputPreferred.
        if (EventInput.isEditMode() && (((KeyEvent) e).getKeyCode()!= KeyEvent.VK_ENTER)) {
          ((HKeyboardInputPreferred) this).processHKeyEvent(new HKeyEvent((Component) e.getSource(), e.getID(), 
              ((KeyEvent) e).getWhen(), ((KeyEvent) e).getModifiers(), ((KeyEvent) e).getKeyCode(), ((KeyEvent) e).getKeyChar()));
        }
        else {
          // Supported remote-control keys are rebuilt as HRcEvent with the same source, ID, time,
          // modifiers, code and character, so AWT key listeners receive the subtype.
          if (HRcCapabilities.isSupported(((KeyEvent) e).getKeyCode())) {
            e = new HRcEvent((Component) e.getSource(), e.getID(), 
                            ((KeyEvent) e).getWhen(), ((KeyEvent) e).getModifiers(), ((KeyEvent) e).getKeyCode(), ((KeyEvent) e).getKeyChar());
          }
          super.processEvent(e);
        }
      }

      // Key events never reach the final super.processEvent call; every enabled path has already
      // dispatched them above.
      return;
    }
    else if (e instanceof FocusEvent) {
      // FocusManager is told about each gain and loss before any component-specific handling runs.
      if (e.getID() ==  FocusEvent.FOCUS_GAINED) {
        FocusManager.focusChanged(this, true);
      }
      else if (e.getID() == FocusEvent.FOCUS_LOST) {
        FocusManager.focusChanged(this, false);

        //Reset the actioned state when the component loses focus
        if (this instanceof HTextButton) {
          ((HTextButton) this).changeActionedState(false);
        }
        else if (this instanceof HGraphicButton) {
          ((HGraphicButton) this).changeActionedState(false);
        }
        else if (this instanceof HListGroup) {
          ((HListGroup) this).pressItemSelectionKey(false);
        }
      }

      // Components that handle navigation also get an HFocusEvent with the same ID as the AWT
      // focus event.
      if (this instanceof HNavigationInputPreferred) {
        ((HNavigationInputPreferred) this).processHFocusEvent(new HFocusEvent((Component) e.getSource(), e.getID()));
      }
     
      super.processEvent(e);
      return;
    }

    super.processEvent(e);
  }

  /**
   * Requests that this Component gets the input focus.
   * Only takes effect for a system application, or for an application that
   * is not interrupted and whose state is not 1.
   * 
   * @see Component#requestFocus()
   */
  public void requestFocus() {
    CoreAppContext context = CoreAppContext.getContext();
    // The system context always passes this check; other contexts pass only when not interrupted
    // and their state is not 1.
    if (context.isSystem() || (!context.isInterrupted() && CoreAppState.getState(context) != 1)) {
      Component parent = this.getParent();  //get parent (HScene)
      HScene hscene = null;
      
      // The loop does not stop at the first match, so hscene ends as the outermost HScene among
      // the ancestors.
      while (parent != null) {
        if (parent instanceof HScene) {
          hscene = (HScene)parent;
        }
        parent = parent.getParent();
      } 

      if (hscene != null && hscene.isAcceptFocus()) {
        if (isDisplayable()) {
          // Assumes the HScene's parent is a Frame.
          Frame frame = (Frame)hscene.getParent();
          Component fc= frame.getFocusOwner();
          // When nothing in the frame owns focus, the scene is focused first so that the
          // component's own request can land inside it.
          if (fc == null) {
            hscene.requestFocus();
          }
          // A scene that is not active is shown before the component asks for focus.
          if (!hscene.isActive) {
            hscene.show();
          }

          super.requestFocus();
            
        }          
      }
    }
  } 

  /**
   * Each capability block below is tested independently, so one key can produce several HAVi
   * codes. For example, Enter pressed on a component that is both actionable and adjustable but
   * not adjusting reports ACTION_PERFORMED and ADJUST_START_CHANGE.
   */
  void processHaviEvent(java.awt.AWTEvent e) {
    KeyEvent keyEvent = ((KeyEvent) e);
    int keyCode = keyEvent.getKeyCode();

    //NOTE: Every layer is handled separately here in order to take care of a HListGroup
    //which contains both FrameGroup and Items.

    if (EventInput.isActionable()) {
      if (e.getID() == KeyEvent.KEY_PRESSED) {
        // Enter press marks a text or graphic button as actioned and reports ACTION_PERFORMED
        // once; the release only clears the actioned state.
        if (keyCode == KeyEvent.VK_ENTER) {
          if (this instanceof HTextButton) {
            ((HTextButton) this).changeActionedState(true);
          }
          else if (this instanceof HGraphicButton) {
            ((HGraphicButton) this).changeActionedState(true);
          }
          EventInput.haviEventOccured(java.awt.event.ActionEvent.ACTION_PERFORMED);
        }
      }
      else if (e.getID() == KeyEvent.KEY_RELEASED) {
        if (keyCode == KeyEvent.VK_ENTER) {
          if (this instanceof HTextButton) {
            ((HTextButton) this).changeActionedState(false);
          }
          else if (this instanceof HGraphicButton) {
            ((HGraphicButton) this).changeActionedState(false);
          }
        }
      }
    }

    // Editing is toggled on the Enter release, not the press: outside edit mode the release
    // reports TEXT_START_CHANGE, and inside it reports TEXT_END_CHANGE.
    if (EventInput.isEditable() && (keyCode == KeyEvent.VK_ENTER)) {
      if (!EventInput.isEditMode() && e.getID() == KeyEvent.KEY_RELEASED) {
        EventInput.haviEventOccured(HTextEvent.TEXT_START_CHANGE);
      }
      else if (EventInput.isEditMode() && e.getID() == KeyEvent.KEY_RELEASED) {
        EventInput.haviEventOccured(HTextEvent.TEXT_END_CHANGE);
      }
    }

    // In edit mode the arrow keys move the caret by line (up and down) or by character (left and
    // right) on key press.
    if (EventInput.isEditMode() && (e.getID() == KeyEvent.KEY_PRESSED)) {
      if (keyCode == KeyEvent.VK_UP) {
        EventInput.haviEventOccured(HTextEvent.CARET_PREV_LINE);
      }
      else if (keyCode == KeyEvent.VK_DOWN) {
        EventInput.haviEventOccured(HTextEvent.CARET_NEXT_LINE);
      }
      else if (keyCode == KeyEvent.VK_RIGHT) {
        EventInput.haviEventOccured(HTextEvent.CARET_NEXT_CHAR);
      }
      else if (keyCode == KeyEvent.VK_LEFT) {
        EventInput.haviEventOccured(HTextEvent.CARET_PREV_CHAR);
      }
    }

    if (EventInput.isAdjustable() && (e.getID() == KeyEvent.KEY_PRESSED)) {
      // Enter toggles adjust mode. Inside the mode, keys along the orientation axis report LESS or
      // MORE, and keys across it report PAGE_LESS or PAGE_MORE.
      if (!EventInput.isAdjustmentMode()) {
        if (keyCode == KeyEvent.VK_ENTER) {
          EventInput.haviEventOccured(HAdjustmentEvent.ADJUST_START_CHANGE);
        }
      }
      else {
        if (keyCode == KeyEvent.VK_ENTER) {
          EventInput.haviEventOccured(HAdjustmentEvent.ADJUST_END_CHANGE);
        }
        else if (keyCode == KeyEvent.VK_UP) {
           // Example: with ORIENT_BOTTOM_TO_TOP, VK_UP reports ADJUST_MORE; with either horizontal
           // orientation it reports ADJUST_PAGE_LESS. An unknown orientation is treated as
           // ORIENT_LEFT_TO_RIGHT here and in the three blocks below.
           switch (EventInput.getOrientation()) {
             case HOrientable.ORIENT_LEFT_TO_RIGHT:
             case HOrientable.ORIENT_RIGHT_TO_LEFT:
               EventInput.haviEventOccured(HAdjustmentEvent.ADJUST_PAGE_LESS);
               break;
             case HOrientable.ORIENT_TOP_TO_BOTTOM:
               EventInput.haviEventOccured(HAdjustmentEvent.ADJUST_LESS);
               break;
             case HOrientable.ORIENT_BOTTOM_TO_TOP:
               EventInput.haviEventOccured(HAdjustmentEvent.ADJUST_MORE);
               break;
             default:
               EventInput.haviEventOccured(HAdjustmentEvent.ADJUST_PAGE_LESS);
               break;
           }
        }
        else if (keyCode == KeyEvent.VK_DOWN) {
           switch (EventInput.getOrientation()) {
             case HOrientable.ORIENT_LEFT_TO_RIGHT:
             case HOrientable.ORIENT_RIGHT_TO_LEFT:
               EventInput.haviEventOccured(HAdjustmentEvent.ADJUST_PAGE_MORE);
               break;
             case HOrientable.ORIENT_TOP_TO_BOTTOM:
               EventInput.haviEventOccured(HAdjustmentEvent.ADJUST_MORE);
               break;
             case HOrientable.ORIENT_BOTTOM_TO_TOP:
               EventInput.haviEventOccured(HAdjustmentEvent.ADJUST_LESS);
               break;
             default:
               EventInput.haviEventOccured(HAdjustmentEvent.ADJUST_PAGE_MORE);
               break;
           }
        }
        else if (keyCode == KeyEvent.VK_RIGHT) {
           switch (EventInput.getOrientation()) {
             case HOrientable.ORIENT_LEFT_TO_RIGHT:
               EventInput.haviEventOccured(HAdjustmentEvent.ADJUST_MORE);
               break;
             case HOrientable.ORIENT_RIGHT_TO_LEFT:
               EventInput.haviEventOccured(HAdjustmentEvent.ADJUST_LESS);
               break;
             case HOrientable.ORIENT_TOP_TO_BOTTOM:
             case HOrientable.ORIENT_BOTTOM_TO_TOP:
               EventInput.haviEventOccured(HAdjustmentEvent.ADJUST_PAGE_LESS);
               break;
             default:
               EventInput.haviEventOccured(HAdjustmentEvent.ADJUST_MORE);
               break;
           }
        }
        else if (keyCode == KeyEvent.VK_LEFT) {
           switch (EventInput.getOrientation()) {
             case HOrientable.ORIENT_LEFT_TO_RIGHT:
               EventInput.haviEventOccured(HAdjustmentEvent.ADJUST_LESS);
               break;
             case HOrientable.ORIENT_RIGHT_TO_LEFT:
               EventInput.haviEventOccured(HAdjustmentEvent.ADJUST_MORE);
               break;
             case HOrientable.ORIENT_TOP_TO_BOTTOM:
             case HOrientable.ORIENT_BOTTOM_TO_TOP:
               EventInput.haviEventOccured(HAdjustmentEvent.ADJUST_PAGE_MORE);
               break;
             default:
               EventInput.haviEventOccured(HAdjustmentEvent.ADJUST_LESS);
               break;
           }
        }
      }
    }

    // Selection uses the same Enter toggle. Inside the mode, keys along the axis move to the
    // previous or next item. Across the axis, the down or right key toggles the current item and
    // the up or left key clears the selection. For an HListGroup these cross-axis keys also mark
    // its selection key as pressed.
    if (EventInput.isSelectable()) {
      if (e.getID() == KeyEvent.KEY_PRESSED) {
        if (!EventInput.isSelectionMode()) {
          if (keyCode == KeyEvent.VK_ENTER) {
            EventInput.haviEventOccured(HItemEvent.ITEM_START_CHANGE);
          }
        }
        else {
          if (keyCode == KeyEvent.VK_ENTER) {
           EventInput.haviEventOccured(HItemEvent.ITEM_END_CHANGE);
          }
          else if(keyCode == KeyEvent.VK_UP) {
            // Unlike adjustment, an unknown orientation in selection mode is treated as
            // ORIENT_TOP_TO_BOTTOM for every arrow key. For example, VK_RIGHT falls into the
            // toggle branch.
            switch (EventInput.getOrientation()) {
              case HOrientable.ORIENT_LEFT_TO_RIGHT:
              case HOrientable.ORIENT_RIGHT_TO_LEFT:
                if (this instanceof HListGroup){
                  ((HListGroup) this).pressItemSelectionKey(true);
                }
                EventInput.haviEventOccured(HItemEvent.ITEM_SELECTION_CLEARED);
                break;
              case HOrientable.ORIENT_TOP_TO_BOTTOM:
                EventInput.haviEventOccured(HItemEvent.ITEM_SET_PREVIOUS);
                break;
              case HOrientable.ORIENT_BOTTOM_TO_TOP:
                EventInput.haviEventOccured(HItemEvent.ITEM_SET_NEXT);
                break;
              default:
                EventInput.haviEventOccured(HItemEvent.ITEM_SET_PREVIOUS);
                break;
            }
          }
          else if(keyCode == KeyEvent.VK_DOWN) {
            switch (EventInput.getOrientation()) {
              case HOrientable.ORIENT_LEFT_TO_RIGHT:
              case HOrientable.ORIENT_RIGHT_TO_LEFT:
                if (this instanceof HListGroup){
                  ((HListGroup) this).pressItemSelectionKey(true);
                }
                EventInput.haviEventOccured(HItemEvent.ITEM_TOGGLE_SELECTED);
                break;
              case HOrientable.ORIENT_TOP_TO_BOTTOM:
                EventInput.haviEventOccured(HItemEvent.ITEM_SET_NEXT);
                break;
              case HOrientable.ORIENT_BOTTOM_TO_TOP:
                EventInput.haviEventOccured(HItemEvent.ITEM_SET_PREVIOUS);
                break;
              default:
                EventInput.haviEventOccured(HItemEvent.ITEM_SET_NEXT);
                break;
            }
          }
          else if(keyCode == KeyEvent.VK_RIGHT) {
            switch (EventInput.getOrientation()) {
              case HOrientable.ORIENT_LEFT_TO_RIGHT:
                EventInput.haviEventOccured(HItemEvent.ITEM_SET_NEXT);
                break;
              case HOrientable.ORIENT_RIGHT_TO_LEFT:
                EventInput.haviEventOccured(HItemEvent.ITEM_SET_PREVIOUS);
                break;
              case HOrientable.ORIENT_TOP_TO_BOTTOM:
              case HOrientable.ORIENT_BOTTOM_TO_TOP:
              default:
                if (this instanceof HListGroup) {  
                  ((HListGroup) this).pressItemSelectionKey(true);
                }
                EventInput.haviEventOccured(HItemEvent.ITEM_TOGGLE_SELECTED);
                break;
            }
          }
          else if(keyCode == KeyEvent.VK_LEFT) {
            switch (EventInput.getOrientation()) {
              case HOrientable.ORIENT_LEFT_TO_RIGHT:
                EventInput.haviEventOccured(HItemEvent.ITEM_SET_PREVIOUS);
                break;
              case HOrientable.ORIENT_RIGHT_TO_LEFT:
                EventInput.haviEventOccured(HItemEvent.ITEM_SET_NEXT);
                break;
              case HOrientable.ORIENT_TOP_TO_BOTTOM:
              case HOrientable.ORIENT_BOTTOM_TO_TOP:
              default:
                if (this instanceof HListGroup) {
                  ((HListGroup) this).pressItemSelectionKey(true);
                }
                EventInput.haviEventOccured(HItemEvent.ITEM_SELECTION_CLEARED);
                break;
            }
          }
        }
      }
      else if (e.getID() == KeyEvent.KEY_RELEASED) {
        // Releasing any key in selection mode clears the HListGroup's pressed state set above and
        // repaints so the pressed look disappears.
        if (EventInput.isSelectionMode() && this instanceof HListGroup) {
          ((HListGroup) this).pressItemSelectionKey(false);
          this.repaint();
        }
      }
    }
  }

}
