/*
 * Carries out the actionable behaviour of an HVisible: it holds an action command, an action sound
 * and the HActionListeners, and handles ACTION_PERFORMED events. processHActionEvent moves the
 * client into an actioned state, plays the sound, notifies the listeners, and then undoes the
 * state change if it made one. Each state change made this way is reported to the client's look as
 * a STATE_CHANGE hint.
 */
package org.havi.ui;

import com.draratro.mhpstack.mhpsupport.listener.Action;
import com.draratro.mhpstack.mhpsupport.listener.ListenerManager;

import org.havi.ui.event.HActionEvent;
import org.havi.ui.event.HActionListener;

/**
 * This object delegates the functionality of the HActionable
 * interface to a private helper class instance.
 */
  class ActionableDelegate extends NavigableDelegate
	implements HActionable
{

    private HSound _actionSound = null;
    private String _actionCommand = null;
    private ListenerManager alm = new ListenerManager(true,0);

    public ActionableDelegate(HVisible parent)
    {
	super(parent);
    }

    /**
     * Writes the client's state field directly, so no look is told here; changeActionedState sends
     * that notice itself.
     */
    public void setInteractionState(int state) {
	// accepted interaction states: 128..133
	switch (state)
	{
	case 128:
	case 129:
	case 130:
	case 131:
	case 132:
	case 133:
	    _client._state = state;
	    break;
	default:
	    throw new IllegalArgumentException();
	}   
    }

    public void addHActionListener(HActionListener al){
      if (al==null) throw new NullPointerException();
      alm.addListener(al);
    }

    public void removeHActionListener(HActionListener al){
      if (al==null) throw new NullPointerException();
      alm.removeListener(al);
    }

    /**
     * Process the incoming event.  In this version,
     * process ActionPerformed events only.  
     */
    public void processHActionEvent(HActionEvent e) {

        if( e.getID() == HActionEvent.ACTION_PERFORMED)
        {
            // changed records whether this call moved the state, so the reset below runs only
            // then; a client in some other state, such as 132, is left as it is.
            boolean changed = changeActionedState(true);
            HSound sound = getActionSound();
            if (sound != null)
		sound.play();
            // The client is cast to HActionInputPreferred to act as the event source, and the
            // command is still null if setActionCommand was never called.
            notify(new HActionEvent( (HActionInputPreferred) _client,
                             HActionEvent.ACTION_PERFORMED, _actionCommand));
            if( changed )
                changeActionedState( false);
        }
    }

  /**
   * With pressed true, 128 becomes 130 and 129 becomes 131; with pressed false, 130 becomes 128
   * and 131 becomes 129; any other state returns false and sends nothing.
   */
  boolean changeActionedState(boolean pressed) {


        int state = _client.getInteractionState();
        boolean changed = true;
        if ( pressed )
            switch (state)
            {
                case 128: // normal -> actioned
                    setInteractionState( 130);
                    break;
                case 129: // focused -> actioned focused
                    setInteractionState( 131);
                    break;
                default:
                    changed = false;
                    break;
            }
        else
            switch (state)
            {
                case 130: // actioned -> normal
                    setInteractionState( 128);
                    break;
                case 131: // actioned focused -> focused
                    setInteractionState( 129);
                    break;
                default:
                    changed = false;
                    break;
            }
        if( changed)
        {
            HChangeData[] cdata = new HChangeData[1];
            // 4: state change hint, carrying the previous state
            cdata[0] = new HChangeData( HVisible.STATE_CHANGE,
                        new Integer( state));
            // With no look set, the state still changes but no one is told.
            HLook look = _client.getLook();
            if( look != null)
                look.widgetChanged( _client, cdata);
        }

        return changed;
    }

    protected void notify(HActionEvent e) {
      // Every registered listener gets the same ActionPerformed wrapper, whose doIt casts it to
      // HActionListener.
      alm.call(new ActionPerformed(e));
    }

    public void setActionCommand(String actionCommand) {
      // Null is rejected, so once a command is set it can't go back to null.
      if (actionCommand==null) throw new NullPointerException();
        _actionCommand = actionCommand;
    }

    public String getActionCommand(){
        return _actionCommand;
    }

    public void setActionSound( HSound sound) {
        _actionSound = sound;
    }

    public HSound getActionSound() {
        return _actionSound;
    }

    private class ActionPerformed implements Action {

      private HActionEvent e;

      ActionPerformed(HActionEvent e){
        this.e = e;
      }

      public void doIt(Object listener){
          ( (HActionListener)listener).actionPerformed(e);
      }
    }

}
