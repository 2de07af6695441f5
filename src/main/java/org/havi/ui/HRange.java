package org.havi.ui;

import com.draratro.mhpstack.mhpsupport.appsupport.StaticManager;

import org.havi.ui.event.HFocusEvent;
import org.havi.ui.event.HFocusListener;

/**
 * <P>A HRange object represents a UI component in which the user should be able
 * to increment and decrement a value between a given minimum and maximum.</P>
 */
public class HRange extends HStaticRange implements HNavigable
{
	private static StaticManager _defaultHRangeLook = new StaticManager(new HRangeLook());

    /**
     * Constructs a <CODE>HRange</CODE> with the default size.
     */
    public HRange()
    {
		super();
		_delegate = new NavigableDelegate(this);
		try	{ setLook(getDefaultLook()); } catch (HInvalidLookException e) {}
    }
    
    /**
     *  Constructs a <CODE>HRange</CODE> with the specified position and size.
     * 
     * @param x The initial x position of the Visible.
     * @param y The initial y position of the Visible.
     * @param width The initial width of the Visible.
     * @param height The initial height of the Visible.
     */
    public HRange(int x,int y,int width,int height)
    {
		super(x,y,width,height);
		_delegate = new NavigableDelegate(this);
		try	{ setLook(getDefaultLook()); } catch (HInvalidLookException e) {}
    }

    /**
     * <P>Constructs a <CODE>HRange</CODE> with the specified settings.</P>
     * 
     * @param x The initial x position of the Visible.
     * @param y The initial y position of the Visible.
     * @param width The initial width of the Visible.
     * @param height The initial height of the Visible.
     * @param minValue The minimum value for the Visible.
     * @param maxValue The maximum value for the Visible.
     * @param value The current value of the Visible.
     * @param step The preferred step by which the value may be incremented or decremented.
     */
     public HRange(int x,int y,int width,int height,int minValue,int maxValue,int value,int step)
    {
		super(x,y,width,height,minValue,maxValue,value,step);
		_delegate = new NavigableDelegate(this);
		try	{ setLook(getDefaultLook()); } catch (HInvalidLookException e) {}
    }

	/**
	 * Set the default look for all instances of HRange.
	 * @param aLook the look to use as the default
	 * @see #getDefaultLook
	 * @see #setLook
	 */
	public static void setDefaultLook(HRangeLook aLook)
	{
		_defaultHRangeLook.setStatic(aLook);
	}
	
	/**
	 * Get the default look for all instances of HRange.
	 * @return the look to use as the default
	 * @see #setDefaultLook 
	 * @see #getLook 
	 */
	public static HRangeLook getDefaultLook()
	{
		return (HRangeLook)_defaultHRangeLook.getStatic();
	}

    /* methods implementing HNavigable. */

    public boolean isFocusTraversable()
    {
    	return true;
    }

    public void setMove(int keyCode,HNavigable aComponent)
    {
		_delegate.setMove(keyCode,aComponent);
    }

    public HNavigable getMove(int evt)
    {
		return(_delegate.getMove(evt));
   	}

    public void setFocusTraversal(HNavigable nextTraversable,HNavigable previousTraversable,HNavigable nextContainer,HNavigable previousContainer)
    {
		_delegate.setFocusTraversal( nextTraversable, previousTraversable, nextContainer, previousContainer);
    }

    public boolean isSelected()
    {
		return(_delegate.isSelected());
    }

    public void setGainFocusSound(HSound aSound)
    {
		_delegate.setGainFocusSound(aSound);
    }

    public void setLoseFocusSound(HSound aSound)
    {
		_delegate.setLoseFocusSound(aSound);
    }

    public HSound getGainFocusSound()
    {
		return(_delegate.getGainFocusSound());
    }

    public HSound getLoseFocusSound()
    {
		return(_delegate.getLoseFocusSound());
    }

    public void addHFocusListener(HFocusListener listener)
    {
		_delegate.addHFocusListener(listener);
    }
    
    public void removeHFocusListener(HFocusListener listener)
    {
		_delegate.removeHFocusListener(listener);
    }

    public int[] getNavigationKeys()
    {
    	return(_delegate.getNavigationKeys());
    }

    public void processHFocusEvent(HFocusEvent evt)
    {
		_delegate.processHFocusEvent(evt);
    }
}
