package org.havi.ui;

import com.draratro.mhpstack.mhpsupport.appsupport.StaticManager;

import java.awt.Image;

import org.havi.ui.event.HFocusEvent;
import org.havi.ui.event.HFocusListener;

/**
 A navigable animation widget.
 */
public class HAnimation extends HStaticAnimation implements HNavigable
{
	/**
	 * Holds the default look shared by all instances. Every constructor reads it once.
	 */
	private static StaticManager _defaultHAnimationLook = new StaticManager(new HAnimateLook());

	/**
	 Constructs an HAnimation.
	 */
	public HAnimation()
	{
		// All navigation and focus methods forward to this delegate, so every constructor must set
		// it.
		_delegate = new NavigableDelegate(this);
		try
		{
			// If the default look is rejected, the exception is ignored and construction still
			// finishes.
			setLook(getDefaultLook());
		}
		catch (HInvalidLookException e) {}
	}

	/**
	 Constructs an HAnimation with an array of graphical content.

	 @param imagesNormal An array of graphical content.
	 @param delay        The delay between frames.
	 @param playMode     The play mode.
	 @param repeatCount  The repeat count.
	 @param x            The horizontal location of the animation.
	 @param y            The vertical location of the animation.
	 @param width        The width of the animation.
	 @param height       The height of the animation.
	 */
	public HAnimation(Image[] imagesNormal, int delay, int playMode, int repeatCount, int x, int y, int width, int height)
	{
		// Normal content, timing and bounds are handled by the superclass. Only navigation and the
		// look are added here.
		super(imagesNormal, delay, playMode, repeatCount, x, y, width, height);
		_delegate = new NavigableDelegate(this);
		try
		{
			setLook(getDefaultLook());
		}
		catch (HInvalidLookException e) {}
	}

	/**
	 Constructs an HAnimation with arrays of graphical content.

	 @param imagesNormal An array of graphical content.
	 @param imagesFocus  An array of graphical content for the focused states.
	 @param delay        The delay between frames.
	 @param playMode     The play mode.
	 @param repeatCount  The repeat count.
	 @param x            The horizontal location of the animation.
	 @param y            The vertical location of the animation.
	 @param width        The width of the animation.
	 @param height       The height of the animation.
	 */
	public HAnimation(Image[] imagesNormal, Image[] imagesFocus, int delay, int playMode, int repeatCount, int x, int y, int width, int height)
	{
		super(imagesNormal, delay, playMode, repeatCount, x, y, width, height);
		_delegate = new NavigableDelegate(this);
		try
		{
			setLook(getDefaultLook());
		}
		catch (HInvalidLookException e) {}
		// The focused states
		setAnimateContent(imagesFocus, FOCUSED_STATE);
		// Each combination of disabled or actioned with focus needs its own entry, or it would
		// show the normal frames.
		setAnimateContent(imagesFocus, DISABLED_FOCUSED_STATE);
		setAnimateContent(imagesFocus, ACTIONED_FOCUSED_STATE);
		setAnimateContent(imagesFocus, DISABLED_ACTIONED_FOCUSED_STATE);
	}

	/**
	 Constructs an HAnimation with an array of graphical content.

	 @param imagesNormal An array of graphical content.
	 @param delay        The delay between frames.
	 @param playMode     The play mode.
	 @param repeatCount  The repeat count.
	 */
	public HAnimation(Image[] imagesNormal, int delay, int playMode, int repeatCount)
	{
		super(imagesNormal, delay, playMode, repeatCount);
		_delegate = new NavigableDelegate(this);
		try
		{
			setLook(getDefaultLook());
		}
		catch (HInvalidLookException e) {}
	}

	/**
	 Constructs an HAnimation with arrays of graphical content.

	 @param imagesNormal An array of graphical content.
	 @param imagesFocus  An array of graphical content for the focused states.
	 @param delay        The delay between frames.
	 @param playMode     The play mode.
	 @param repeatCount  The repeat count.
	 */
	public HAnimation(Image[] imagesNormal, Image[] imagesFocus, int delay, int playMode, int repeatCount)
	{
		super(imagesNormal, delay, playMode, repeatCount);
		_delegate = new NavigableDelegate(this);
		try
		{
			setLook(getDefaultLook());
		}
		catch (HInvalidLookException e) {}
		// The focused states
		setAnimateContent(imagesFocus, FOCUSED_STATE);
		setAnimateContent(imagesFocus, DISABLED_FOCUSED_STATE);
		setAnimateContent(imagesFocus, ACTIONED_FOCUSED_STATE);
		setAnimateContent(imagesFocus, DISABLED_ACTIONED_FOCUSED_STATE);
	}

	/**
	 Sets the default look for all HAnimations that do not have a look set explicitly.

	 @param look The look that becomes the default.
	 */
	public static void setDefaultLook(HAnimateLook look)
	{
		// Only instances created afterwards pick up the new look. Existing ones keep the look they
		// were given.
		_defaultHAnimationLook.setStatic(look);
	}

	/**
	 Returns the default look for all HAnimations that do not have a look set explicitly. Initially, this is an instance of HAnimateLook.

	 @return The default look.

	 @see #setDefaultLook
	 */
	public static HAnimateLook getDefaultLook()
	{
		// The cast holds because setDefaultLook accepts only an HAnimateLook.
		return (HAnimateLook) _defaultHAnimationLook.getStatic();
	}

	/**
	 {@inheritDoc}
	 */
	@Override
	public boolean isFocusTraversable()
	{
		// This widget can always take focus, whatever its state or content.
		return true;
	}

	/**
	 {@inheritDoc}
	 */
	@Override
	public void setMove(int navigationKey, HNavigable navigable)
	{
		// The delegate keeps the mapping from navigation key to target.
		_delegate.setMove(navigationKey, navigable);
	}

	/**
	 {@inheritDoc}
	 */
	@Override
	public HNavigable getMove(int navigationKey)
	{
		return _delegate.getMove(navigationKey);
	}

	/**
	 {@inheritDoc}
	 */
	@Override
	public int[] getNavigationKeys()
	{
		return _delegate.getNavigationKeys();
	}

	/**
	 {@inheritDoc}
	 */
	@Override
	public void setFocusTraversal(HNavigable up, HNavigable down, HNavigable left, HNavigable right)
	{
		_delegate.setFocusTraversal(up, down, left, right);
	}

	/**
	 {@inheritDoc}
	 */
	@Override
	public boolean isSelected()
	{
		return _delegate.isSelected();
	}

	/**
	 {@inheritDoc}
	 */
	@Override
	public void setGainFocusSound(HSound sound)
	{
		_delegate.setGainFocusSound(sound);
	}

	/**
	 {@inheritDoc}
	 */
	@Override
	public void setLoseFocusSound(HSound sound)
	{
		_delegate.setLoseFocusSound(sound);
	}

	/**
	 {@inheritDoc}
	 */
	@Override
	public HSound getGainFocusSound()
	{
		return _delegate.getGainFocusSound();
	}

	/**
	 {@inheritDoc}
	 */
	@Override
	public HSound getLoseFocusSound()
	{
		return _delegate.getLoseFocusSound();
	}

	/**
	 {@inheritDoc}
	 */
	@Override
	public void addHFocusListener(HFocusListener listener)
	{
		_delegate.addHFocusListener(listener);
	}

	/**
	 {@inheritDoc}
	 */
	@Override
	public void removeHFocusListener(HFocusListener listener)
	{
		_delegate.removeHFocusListener(listener);
	}

	/**
	 {@inheritDoc}
	 */
	@Override
	public void processHFocusEvent(HFocusEvent event)
	{
		_delegate.processHFocusEvent(event);
	}
}
