package org.havi.ui;

import com.draratro.mhpstack.mhpsupport.appsupport.StaticManager;

import java.awt.Image;

import org.havi.ui.event.HActionEvent;
import org.havi.ui.event.HActionListener;

/**
 * An HGraphicButton is a graphic that can be actioned. It can hold separate
 * graphics for its focused and actioned states. Action handling is forwarded
 * to an ActionableDelegate.
 */

public class HGraphicButton extends HIcon implements HActionable {

    /**
     * The default look.
     */
    private static StaticManager _defaultHGraphicButtonLook=new StaticManager (new HGraphicLook());

    /**
     * Default Constructor. The look is set from the default look.
     */
    public HGraphicButton() {
	// The delegate is created right after the superclass constructor so that every HActionable
	// method below can forward to it. None of them checks it for null.
	super();
	_delegate=new ActionableDelegate(this);
	try {
	    // An HInvalidLookException is ignored, so the constructor never fails because of the
	    // default look.
	    setLook(getDefaultLook());
	} catch (HInvalidLookException e) {}
    }

    /**
     * Construct an instance
     *
     * @param content the content. 
     * @param x x location
     * @param y y location
     * @param width width
     * @param height height
     */
    public HGraphicButton(Image content,int x,int y,int width,int height) {
	super(content,x,y,width,height);
	_delegate=new ActionableDelegate(this);
	try {
	    setLook(getDefaultLook());
	} catch (HInvalidLookException e) {}
    }

    /**
     * Construct an instance
     *
     * @param content the content (normal)
     * @param focusedContent the focused content
     * @param actionedContent the actioned content
     * @param x x location
     * @param y y location
     * @param width width
     * @param height height
     */
    public HGraphicButton(Image content,Image focusedContent,
			  Image actionedContent,int x,int y,
			  int width,int height) {
	// Only the normal content goes to the superclass. The focused and actioned images are stored
	// per state below.
	super(content,x,y,width,height);
	_delegate=new ActionableDelegate(this);
	try {
	    setLook(getDefaultLook());
	} catch (HInvalidLookException e) {}
	// state codes: focused content for 129 and 133, actioned content for 131, 130, 135 and 134
	setGraphicContent(focusedContent,FOCUSED_STATE);
	setGraphicContent(focusedContent,DISABLED_FOCUSED_STATE);
	setGraphicContent(actionedContent,ACTIONED_FOCUSED_STATE);
	setGraphicContent(actionedContent,ACTIONED_STATE);
	setGraphicContent(actionedContent,DISABLED_ACTIONED_FOCUSED_STATE);
	setGraphicContent(actionedContent,DISABLED_ACTIONED_STATE);
    }

    /**
     * Construct an instance
     *
     * @param content the content.
     */
    public HGraphicButton(Image content) {
	super(content);
	_delegate=new ActionableDelegate(this);
	try {
	    setLook(getDefaultLook());
	} catch (HInvalidLookException e) {}
    }

    /**
     * Construct an instance
     *
     * @param content the content (normal)
     * @param focusedContent the focused content
     * @param actionedContent the actioned content
     */
    public HGraphicButton(Image content,Image focusedContent,
			  Image actionedContent) {
	super(content);
	_delegate=new ActionableDelegate(this);
	try {
	    setLook(getDefaultLook());
	} catch (HInvalidLookException e) {}
	// state codes: focused content for 129 and 133, actioned content for 131, 130, 135 and 134
	setGraphicContent(focusedContent,FOCUSED_STATE);
	setGraphicContent(focusedContent,DISABLED_FOCUSED_STATE);
	setGraphicContent(actionedContent,ACTIONED_FOCUSED_STATE);
	setGraphicContent(actionedContent,ACTIONED_STATE);
	setGraphicContent(actionedContent,DISABLED_ACTIONED_FOCUSED_STATE);
	setGraphicContent(actionedContent,DISABLED_ACTIONED_STATE);
    }


    /**
     * Set the default look for all HGraphicButtons
     *
     * @param look the default look
     */
    public static void setDefaultLook(HGraphicLook look) {
	// The default look is held in one static StaticManager shared by all HGraphicButtons. Changing
	// it affects only buttons constructed afterwards, because each constructor reads it once.
	_defaultHGraphicButtonLook.setStatic(look);
    }

    /**
     * Get the default look. HGraphicButtons get the look that is the default
     * at the time of their construction.
     *
     * @return the default look.
     */
    public static HGraphicLook getDefaultLook() {
	// The cast holds because the manager starts with an HGraphicLook and setDefaultLook accepts
	// only HGraphicLook.
	return (HGraphicLook)_defaultHGraphicButtonLook.getStatic();
    }

    /**
     * Add a listener to be notified when the component is actioned.
     *
     * @param listener The input listener
     */
    public void addHActionListener(HActionListener listener) {
	((HActionable)_delegate).addHActionListener(listener);
    }

    /**
     * Remove a listener to be that was notified when the component is actioned.
     *
     * @param listener The input listener
     * @see #addHActionListener
     */
    public void removeHActionListener(HActionListener listener) {
	((HActionable)_delegate).removeHActionListener(listener);
    }

    /**
     * Set the action command 
     */
    public void setActionCommand(String cmd) {
	((HActionable)_delegate).setActionCommand(cmd);
    }

    /**
     * Set the sound that will be played when this component is activated 
     * (actioned).
     *
     * @see HSound
     * @param snd The sound.
     */
    public void setActionSound(HSound snd) {
	((HActionable)_delegate).setActionSound(snd);
    }

    /**
     * Get the sound that will be played when this component is activated 
     * (actioned)
     * @return the current sound
     * @see HSound
     */
    public HSound getActionSound() {
	return ((HActionable)_delegate).getActionSound();
    }

    /**
     * Implementation of HActionable
     */
    public void processHActionEvent(HActionEvent evt) {
	((HActionable)_delegate).processHActionEvent(evt);
    }

    /**
     * This is package-private and casts to ActionableDelegate because changeActionedState is not
     * part of HActionable.
     */
    void changeActionedState(boolean st) {
	((ActionableDelegate)_delegate).changeActionedState(st);
    }

    /**
     * Like the other action methods, this only forwards to the delegate, which holds the command.
     */
    public String getActionCommand() {
	return ((HActionable)_delegate).getActionCommand();
    }
}
