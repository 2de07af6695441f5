/*
 * Describes how a key is shown to the user as an optional string, colour and image, with getType
 * giving a bit mask of which of these are present.
 */
package org.havi.ui.event;

import java.awt.Color;
import java.awt.Image;

public class HEventRepresentation
{
    public static final int ER_TYPE_NOT_SUPPORTED = 0;
    public static final int ER_TYPE_STRING = 1;
    public static final int ER_TYPE_COLOR = 2; 
    public static final int ER_TYPE_SYMBOL = 4; 
    
    private int _representation=0;
    private String _onoma=null;
    private Color _prophasis=null;
    private Image _eikon=null;
    private boolean _isSupported = false;

    /**
     * Leaves isSupported false and the type zero, which equals ER_TYPE_NOT_SUPPORTED.
     */
    protected HEventRepresentation() 
    {
    }

    HEventRepresentation(String onoma, Color prophasis, Image eikon)
    {
	super();

	_isSupported = true;

	_onoma = onoma;
	_prophasis = prophasis;
	_eikon = eikon;

	// Each non-null part adds its flag, so a string and an image without a colour give 1 + 4 = 5.
	_representation = (onoma != null ? ER_TYPE_STRING : 0) + 
	    (prophasis != null ? ER_TYPE_COLOR : 0) +
	    (eikon != null ? ER_TYPE_SYMBOL : 0);
    }

    public boolean isSupported()
    {
	return _isSupported;
    }

    /**
     * The type is stored as given and is not checked against the parts that are actually set.
     */
    protected void setType(int type)
    {
	_representation = type;
    }

    public int getType()
    {
	return _representation;
    }

    protected void setColor(Color p)
    {
	_prophasis = p;
    }

    public Color getColor()
    {
	return _prophasis;
    }

    protected void setString(String p)
    {
	_onoma = p;
    }

    public String getString()
    {
	return _onoma;
    }

    protected void setSymbol(Image p)
    {
	_eikon = p;
    }

    public Image getSymbol()
    {
	return _eikon;
    }
}
