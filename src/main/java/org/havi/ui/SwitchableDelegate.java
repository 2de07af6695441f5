/*
 * Keeps an on/off switch state for a client HVisible by folding it into the interaction state, so
 * "on" is any of the four ACTIONED variants. An action-performed event flips that state, plays the
 * set or unset sound, and then re-raises the action to listeners. setSwitchableState reports each
 * change to the client's look as a STATE_CHANGE carrying the previous state.
 */
package org.havi.ui;

import org.havi.ui.event.HActionEvent;

//
// this class contains code common to on/off components
//

class SwitchableDelegate extends ActionableDelegate implements HSwitchable
{
    /**
     * Played when an action switches the client off; null keeps that transition silent.
     */
    private HSound _unsetActionSound = null;

    public SwitchableDelegate(HVisible client)
    {
        super(client);
    }

    // HState implementation
    
    public void setInteractionState(int interactionState)
    {
        // Check for illegal states
        if (interactionState != NORMAL_STATE &&
            interactionState != DISABLED_STATE &&
            interactionState != FOCUSED_STATE &&
            interactionState != DISABLED_FOCUSED_STATE &&
            interactionState != ACTIONED_STATE &&
            interactionState != ACTIONED_FOCUSED_STATE &&
            interactionState != DISABLED_ACTIONED_STATE &&
            interactionState != DISABLED_ACTIONED_FOCUSED_STATE)
            throw new IllegalArgumentException();

        // Only the eight listed states reach this line, and the write goes straight to the
        // client's field without telling the look, unlike setSwitchableState.
        _client._state = interactionState;
    }

    public void processHActionEvent(HActionEvent evt)
    {
        // Any other event id is ignored, so it causes no toggle, sound or notification.
        if (evt.getID() == HActionEvent.ACTION_PERFORMED)
        {    
            // toggle switchable state
            HSwitchable switchable = (HSwitchable)_client;
            // The cast needs the client to implement HSwitchable, and the toggle goes through the
            // client, so any override of setSwitchableState there takes part.
            if (!switchable.getSwitchableState())
            {
                switchable.setSwitchableState(true);
                // play actionsound
                HSound actionSound = getActionSound();
                if (actionSound != null)
                    actionSound.play();
            }
            else
            {
                switchable.setSwitchableState(false);
                // play unset actionsound
                HSound unsetActionSound = getUnsetActionSound();
                if (unsetActionSound != null)
                    unsetActionSound.play();
            }
            // notify the action listeners
            notify(new HActionEvent((HActionInputPreferred)_client, HActionEvent.ACTION_PERFORMED, getActionCommand()));
        }
    }

    public boolean getSwitchableState()
    {
        return ((_client.getInteractionState() == HState.ACTIONED_STATE) || (_client.getInteractionState() == HState.ACTIONED_FOCUSED_STATE) || (_client.getInteractionState() == HState.DISABLED_ACTIONED_STATE) || (_client.getInteractionState() == HState.DISABLED_ACTIONED_FOCUSED_STATE));
    }

    public void setSwitchableState(boolean b)
    {
        // The old state is read before any change because the look is told what the client was in,
        // not what it became.
        int old = _client.getInteractionState();
        
        if (b)
        {
            // Turning on keeps the focus and disabled parts, so FOCUSED_STATE becomes
            // ACTIONED_FOCUSED_STATE; a state that is already actioned falls to default and stays
            // as it is.
            switch (old)
            {
              case HState.NORMAL_STATE:
                setInteractionState(HState.ACTIONED_STATE);
                break;
              case HState.FOCUSED_STATE:
                setInteractionState(HState.ACTIONED_FOCUSED_STATE);
                break;
              case HState.DISABLED_STATE:
                setInteractionState(HState.DISABLED_ACTIONED_STATE);
                break;
              case HState.DISABLED_FOCUSED_STATE:
                setInteractionState(HState.DISABLED_ACTIONED_FOCUSED_STATE);
                break;
              default:
                break;
            }
        }
        else
        {
            switch (old)
            {
              case HState.ACTIONED_STATE:
                setInteractionState(HState.NORMAL_STATE);
                break;
              case HState.ACTIONED_FOCUSED_STATE:
                setInteractionState(HState.FOCUSED_STATE);
                break;
              case HState.DISABLED_ACTIONED_STATE:
                setInteractionState(HState.DISABLED_STATE);
                break;
              case HState.DISABLED_ACTIONED_FOCUSED_STATE:
                setInteractionState(HState.DISABLED_FOCUSED_STATE);
                break;
              default:
                break;
            }
        }

        // The change record is sent even when neither switch changed the state, so
        // setSwitchableState(true) on ACTIONED_STATE still reports STATE_CHANGE with old value
        // ACTIONED_STATE.
        HChangeData []a = new HChangeData [1];

	a [0] = new HChangeData (HVisible.STATE_CHANGE,
				 new Integer(old));

	HLook l = _client.getLook ();
	    
	// A client without a look just takes the new state with no notification.
	if (l != null)
	    l.widgetChanged (_client, a);
    }

    public void setUnsetActionSound(HSound sound)
    {
        _unsetActionSound = sound;
    }

    public HSound getUnsetActionSound()
    {
        return _unsetActionSound;
    }
}
