/*
 * Holds the navigation and focus behaviour that an HVisible client delegates to it: a map from key
 * codes to the components focus should move to, the two focus sounds, and the listeners for focus
 * events. Arrow keys live in a fixed four-slot array and every other key code in a hashtable, so
 * setMove, getMove and getNavigationKeys must all agree on that split. processHFocusEvent drives
 * the rest: a transfer event resolves its target through getMove and asks it for focus, while
 * gained and lost events rewrite the client's interaction state, tell the client's look, play the
 * matching sound and then notify registered listeners.
 */
package org.havi.ui;

import com.draratro.mhpstack.mhpsupport.listener.Action;
import com.draratro.mhpstack.mhpsupport.listener.ListenerManager;

import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.NoSuchElementException;

import org.havi.ui.event.HFocusEvent;
import org.havi.ui.event.HFocusListener;

class NavigableDelegate implements HNavigable, HState
{
    /**
     * Slot order is fixed as up, down, left, right; setMove, getMove, getNavigationKeys and
     * setFocusTraversal all index it that way, so changing the order means changing all four.
     */
    private HNavigable _navigationTargets[] = new HNavigable[4];   // up, down, left, right
    /**
     * Keys are boxed Integer key codes; lookups build a new Integer each time, which works because
     * Integer compares by value.
     */
    private Hashtable _otherTargets;          // maps keycodes to HNavigables

    private HSound _gainFocusSound = null;
    private HSound _loseFocusSound = null;

    protected HVisible _client;
    
    /**
     * Holds the registered HFocusListeners; processHFocusEvent hands it a FocusGained or FocusLost
     * action to deliver.
     */
    private ListenerManager lm;

    public NavigableDelegate(HVisible client)
    {
	super();

        _otherTargets = new Hashtable();

	_client = client;

	lm = new ListenerManager (true, 2);	
    }

    // HState implementation
    
    public void setInteractionState(int interactionState)
    {
        // Check for illegal states
        if (interactionState != NORMAL_STATE &&
            interactionState != DISABLED_STATE &&
            interactionState != FOCUSED_STATE &&
            interactionState != DISABLED_FOCUSED_STATE)
            throw new IllegalArgumentException();

        // Only the four states accepted by the check above reach this write, which goes straight
        // into the client's field.
        _client._state = interactionState;
    }

    // HNavigable implementation

    // arrow keys use the fixed slots, any other key goes into the table
    public void setMove (int keycode, HNavigable target)
    {
        // A null target in an arrow slot simply clears that slot.
        switch (keycode)
        {
          case KeyEvent.VK_UP:
            _navigationTargets[0] = target;
	    break;
          case KeyEvent.VK_DOWN:
            _navigationTargets[1] = target;
            break;
          case KeyEvent.VK_LEFT:
            _navigationTargets[2] = target;
            break;
          case KeyEvent.VK_RIGHT:
            _navigationTargets[3] = target;
            break;
          default:
	    // For other keys a null target removes the entry, since Hashtable rejects null values.
	    if (target == null)
		_otherTargets.remove(new Integer(keycode));
	    else
		_otherTargets.put(new Integer(keycode), target);
	    break;
        }
    }

    public HNavigable getMove (int keycode)
    {
        switch (keycode)
        {
          case KeyEvent.VK_UP:
            return _navigationTargets[0];
          case KeyEvent.VK_DOWN:
            return _navigationTargets[1];
          case KeyEvent.VK_LEFT:
            return _navigationTargets[2];
          case KeyEvent.VK_RIGHT:
            return _navigationTargets[3];
          default:
            // Returns null when no target is stored for the key.
            return (HNavigable)_otherTargets.get(new Integer(keycode));
        }
    }

    // Returns every key that has a navigation target, or null if there is none
    public synchronized int[] getNavigationKeys()
    {
	int []keys = null;
	int nav_count = 0;

	// Check if any arrow keys defined
	for (int i=0; i<4; i++)
	    if (_navigationTargets [i] != null)
		++nav_count;

	// When no arrow slot is set and the table is empty, keys stays null and null is returned
	// rather than an empty array.
	if ((nav_count != 0) || !(_otherTargets.isEmpty()))
	{
	    int k = 0;

	    Enumeration enu = _otherTargets.keys();
	    // Sized for the table entries plus the set arrow slots, so every index written below is in
	    // range. Example: up and right set and one other key in the table gives length 3, filled
	    // as that key, VK_UP, VK_RIGHT.
	    keys = new int[nav_count + _otherTargets.size()];
	  
	    // Walks the table's keys until the enumeration throws NoSuchElementException at its end,
	    // which serves as the loop exit.
	    while (true)
	    {
	    
		try
		{
		    keys[k] = ((Integer)enu.nextElement()).intValue();
		    k++;
		}
		catch (NoSuchElementException e) { break; }
	    
	    }

	    // Arrow keys follow the table keys, in up, down, left, right order, skipping empty slots.
	    if (_navigationTargets[0] != null)
	    {
		keys[k] = KeyEvent.VK_UP;
		k++;
	    }

	    if (_navigationTargets[1] != null)
	    {
		keys[k] = KeyEvent.VK_DOWN;
		k++;
	    }

	    if (_navigationTargets[2] != null)
	    {
		keys[k] = KeyEvent.VK_LEFT;
		k++;
	    }

	    if (_navigationTargets[3] != null)
	    {
		keys[k] = KeyEvent.VK_RIGHT;
		k++;
	    }

	}
	return keys;
    }

    // Set only sets the 4 arrow keys
    public void setFocusTraversal(HNavigable up, HNavigable down,
                                  HNavigable left, HNavigable right)
    {
        // Replaces all four arrow slots, so a null argument clears that direction; table entries
        // for other keys are left as they are.
        _navigationTargets[0] = up;
        _navigationTargets[1] = down;
        _navigationTargets[2] = left;
        _navigationTargets[3] = right;
    }

    public boolean isSelected ()
    {
	// True for any of the four focused variants, whether or not the client is also disabled or
	// actioned.
	return (_client.getInteractionState() == HState.FOCUSED_STATE) ||
	    (_client.getInteractionState() == HState.ACTIONED_FOCUSED_STATE) ||
	    (_client.getInteractionState() == HState.DISABLED_FOCUSED_STATE) ||
	    (_client.getInteractionState() == HState.DISABLED_ACTIONED_FOCUSED_STATE);
    }

    public void setGainFocusSound(HSound sound)
    {
        _gainFocusSound = sound;
    }

    public void setLoseFocusSound(HSound sound)
    {
        _loseFocusSound = sound;
    }

    public HSound getGainFocusSound()
    {
        return _gainFocusSound;
    }

    public HSound getLoseFocusSound()
    {
	return _loseFocusSound;
    }

    public void processHFocusEvent(HFocusEvent evt)
    {

        // Component moving to/from not selected state

	if (evt.getID() == HFocusEvent.FOCUS_TRANSFER)
	{
	    HNavigable  nv = null;

	    // The event's transfer id is treated as a key code and resolved through getMove; the
	    // target is then cast to Component, so it must be one or the cast throws.
	    nv = getMove(evt.getTransferId());

	    if (nv != null)
		((Component)nv).requestFocus ();

	}

        else if (evt.getID() == FocusEvent.FOCUS_GAINED)
        {
            // Each unfocused state maps to its focused counterpart; any other state is left
            // unchanged.
            int oldstate = _client.getInteractionState ();

            switch (oldstate)
            {
              case HState.NORMAL_STATE:
                  setInteractionState (HState.FOCUSED_STATE);
                  break;
              case HState.ACTIONED_STATE:
                  setInteractionState (HState.ACTIONED_FOCUSED_STATE);
                  break;
              case HState.DISABLED_STATE:
                  setInteractionState (HState.DISABLED_FOCUSED_STATE);
                  break;
              case HState.DISABLED_ACTIONED_STATE:  
                  setInteractionState (HState.DISABLED_ACTIONED_FOCUSED_STATE);
                  break;
              default:
                  break;
            }

	    HChangeData []a = new HChangeData [1];

	    // The change record carries the state before the update, while the client already holds
	    // the new one when the look is told.
	    a [0] = new HChangeData (HVisible.STATE_CHANGE,
				     new Integer(oldstate));

	    HLook l = _client.getLook ();
	    
	    if (l != null)
		l.widgetChanged (_client, a);

	    // play focus sound
            if (_gainFocusSound != null)
                _gainFocusSound.play();

	    // Listeners are notified last, after the state, look and sound have been handled.
	    lm.call(new FocusGained(evt));

        }
        
        else if (evt.getID() == FocusEvent.FOCUS_LOST)
        {
            // Reverses the mapping used on focus gain; any other state is left unchanged.
            int oldstate = _client.getInteractionState ();

            switch (oldstate)
            {
              case HState.FOCUSED_STATE:
                  setInteractionState (HState.NORMAL_STATE);
                  break;
              case HState.ACTIONED_FOCUSED_STATE:
                  setInteractionState (HState.ACTIONED_STATE);
                  break;
              case HState.DISABLED_FOCUSED_STATE:
                  setInteractionState (HState.DISABLED_STATE);
                  break;
              case HState.DISABLED_ACTIONED_FOCUSED_STATE:
                  setInteractionState (HState.DISABLED_ACTIONED_STATE);
                  break;
              default:
                  break;
            }

	    HChangeData []a = new HChangeData [1];

	    a [0] = new HChangeData (HVisible.STATE_CHANGE,
				     new Integer(oldstate));

	    HLook l = _client.getLook ();
	    
	    if (l != null)
		l.widgetChanged (_client, a);
                         
            // play focus lost sound
            if (_loseFocusSound != null)
                _loseFocusSound.play();

	    lm.call(new FocusLost(evt));
        }
    }

    public void addHFocusListener(HFocusListener listener)
    {
	// Null listeners are rejected here before they reach the listener manager.
	if (listener == null) throw new NullPointerException();
	lm.addListener (listener);
    }

    public void removeHFocusListener(HFocusListener listener)
    {
	if (listener == null) throw new NullPointerException();
	lm.removeListener (listener);
    }

    /**
     * Captures one event so the listener manager can apply it to a listener passed to doIt, which
     * calls focusGained with that event.
     */
    private class FocusGained implements Action
    {
	private HFocusEvent e;

	FocusGained(HFocusEvent e)
	{
	    super();
	    this.e = e;
	}
	
	public void doIt(Object l)
	{
	    ((HFocusListener)l).focusGained(e);
	}
    }

    /**
     * Same as FocusGained but calls focusLost.
     */
    private class FocusLost implements Action
    {
	private HFocusEvent e;
	
	FocusLost(HFocusEvent e)
	{
	    super();
	    this.e = e;
	}
	
	public void doIt(Object l)
	{
	    ((HFocusListener)l).focusLost(e);
	}
    }

}
