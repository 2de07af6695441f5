package org.havi.ui;

import com.draratro.mhpstack.mhpsupport.appsupport.StaticManager;

import java.awt.Image;

import org.havi.ui.event.HFocusEvent;
import org.havi.ui.event.HFocusListener;

/**
 * A one-state component derived from an HStaticIcon, which may potentially
 * accept input focus. It implements the HNavigable interface.
 *
 */
public class HIcon extends HStaticIcon implements HNavigable
{
	/**
	 * One default look is shared by all HIcon instances. Constructors read it once, when they run,
	 * so setDefaultLook only affects icons built after the call.
	 */
	private static StaticManager _defaultHIconLook = new StaticManager(new HGraphicLook());

	/**
	 * Default constructor. Creates an icon with no graphical content and
	 * applies the default look.
	 *
	 */
	public HIcon()
	{
		// Every HNavigable method forwards to this delegate. Each constructor must create it, or
		// those methods will fail on a null field.
		_delegate = new NavigableDelegate(this);
		try
		{
			// A look rejected with HInvalidLookException is ignored, so construction never fails
			// on it and the icon keeps the look it had before this call.
			setLook( getDefaultLook() );
		}
		catch (HInvalidLookException e)
		{}
	}

	/**
	 * Creates an icon with the given image as its graphical content.
	 *
	 * @param img The icon's graphical content.
	 *
	 */
	public HIcon(Image img)
	{
		super(img);
		_delegate = new NavigableDelegate(this);
		try
		{
			setLook( getDefaultLook() );
		}
		catch (HInvalidLookException e)
		{}
	}

	/**
	 * Creates an icon with the given image at the given position and size.
	 *
	 * @param srcImg The source of the icon's graphical content.
	 * @param dx 	X co-ord.
	 * @param dy 	Y co-ord.
	 * @param dw 	Width.
	 * @param dh 	Height.
	 *
	 */
	public HIcon(Image srcImg, int dx, int dy, int dw, int dh)
	{
		super(srcImg, dx, dy, dw, dh);
		_delegate = new NavigableDelegate(this);
		try
		{
			setLook( getDefaultLook() );
		}
		catch (HInvalidLookException e)
		{}
	}

	/**
	 * Creates an icon with the given image at the given position and size,
	 * using a separate image for the focused states.
	 *
	 * @param srcImg The source of the icon's graphical content.
	 * @param focImg The graphical content for the focused states.
	 * @param dx 	X co-ord.
	 * @param dy 	Y co-ord.
	 * @param dw 	Width.
	 * @param dh 	Height.
	 *
	 */
	public HIcon(Image srcImg, Image focImg, int dx, int dy, int dw, int dh)
	{
		super(srcImg, dx, dy, dw, dh);
		_delegate = new NavigableDelegate(this);
		try
		{
			setLook( getDefaultLook() );
		}
		catch (HInvalidLookException e)
		{}

		// The focused image replaces the content of all four focused states, while srcImg stays in
		// the unfocused ones. This runs after the look is applied, so it overrides whatever the
		// superclass constructor set for those states.
		setGraphicContent(focImg, HIcon.FOCUSED_STATE);
		setGraphicContent(focImg, DISABLED_FOCUSED_STATE);
		setGraphicContent(focImg, ACTIONED_FOCUSED_STATE);
		setGraphicContent(focImg, DISABLED_ACTIONED_FOCUSED_STATE);
	}

	/**
	 *  Sets the default look for HIcon instances. The referenced HGraphicLook
	 * 	shall be used by any HIcon unless the application explicitly sets a look
	 * 	for it.
	 *
	 * @param hGL The default look for HIcon instances.
	 *
	 * @see org.havi.ui.HIcon#getDefaultLook()
	 */
	public static void setDefaultLook(HGraphicLook hGL)
	{
		_defaultHIconLook.setStatic(hGL);
	}

	/**
	 *  Get the default look for HIcon instances.
	 *
	 * @return The default look for HIcon instances.
	 *
	 * @see org.havi.ui.HIcon#setDefaultLook(HGraphicLook hGL)
	 */
	public static HGraphicLook getDefaultLook()
	{
		// The cast always holds here: the field is private, it starts with an HGraphicLook, and
		// setDefaultLook only accepts HGraphicLook.
		return (HGraphicLook)_defaultHIconLook.getStatic();
	}

	/**
	 * These methods act as convenience accessor methods for the
	 * HNavigable interface.
	 */

	public void setMove(int id, HNavigable move)
	{
		_delegate.setMove(id, move);
	}

	/**
	 * Navigation targets live only in the delegate. setFocusTraversal sets the same table that
	 * getMove reads.
	 */
	public HNavigable getMove(int id)
	{
		return _delegate.getMove(id);
	}
	/**
	 * Defines the component movement (focus traversal) to be used when
	 * the keys representing the directions Up, Down, Left and Right are
	 * pressed.
	 *
	 * @param up The component to move focus to when the UP directional
	 * key is pressed.
	 *
	 * @param down The component to move focus to when the DOWN directional
	 * key is pressed.
	 *
	 * @param left The component to move focus to when the LEFT directional
	 * key is pressed.
	 *
	 * @param right The component to move focus to when the RIGHT directional
	 * key is pressed.
	 *
	 * @see #setMove
	 * @see #getNavigationKeys
	 *
	 */
	public void setFocusTraversal(HNavigable up, HNavigable down,
	                              HNavigable left, HNavigable right)
	{
		_delegate.setFocusTraversal(up, down, left, right);
	}

	/**
	 * Returns true if the component is selected, otherwise false.
	 *
	 * @return true if the component is selected, otherwise false.
	 *
	 */
	public boolean isSelected()
	{
		return _delegate.isSelected();
	}

	/**
	 * Sets the sound to be played when the component gains focus.
	 *
	 * @param gainFocusSound
	 *
	 */
	public void setGainFocusSound(org.havi.ui.HSound gainFocusSound)
	{
		_delegate.setGainFocusSound(gainFocusSound);
	}

	/**
	 * Sets the sound to be played when the component loses focus.
	 *
	 * @param loseFocusSound
	 *
	 */
	public void setLoseFocusSound(org.havi.ui.HSound loseFocusSound)
	{
		_delegate.setLoseFocusSound(loseFocusSound);
	}

	/**
	 * Returns the HSound to be played when the component
	 * gains focus.
	 *
	 * @return HSound to be played when the component
	 * gains focus.
	 *
	 */
	public HSound getGainFocusSound()
	{
		return _delegate.getGainFocusSound();
	}

	/**
	 * Returns the HSound to be played when
	 * the component loses focus.
	 *
	 * @return HSound to be played when
	 * the component loses focus.
	 *
	 */
	public HSound getLoseFocusSound()
	{
		return _delegate.getLoseFocusSound();
	}

	/**
	 * Adds a listener to the component to be notified when
	 * focus related events occur.
	 *
	 * @param hFL The listener to register.
	 *
	 * @see #removeHFocusListener
	 *
	 */
	public void addHFocusListener(HFocusListener hFL)
	{
		_delegate.addHFocusListener(hFL);
	}

	/**
	 * Removes a listener to the component so that
	 * it will no longer be notified of focus
	 * related events.
	 *
	 * @param hFL The listener to unregister.
	 *
	 * @see #addHFocusListener
	 *
	 */
	public void removeHFocusListener(HFocusListener hFL)
	{
		_delegate.removeHFocusListener(hFL);
	}

	public boolean isFocusTraversable()
	{
		// This stays true whatever the icon's state, so it is always offered for focus traversal.
		return true;
	}

	public int[] getNavigationKeys()
	{
		return _delegate.getNavigationKeys();
	}

	public void processHFocusEvent(HFocusEvent he)
	{
		_delegate.processHFocusEvent(he);
	}
}
