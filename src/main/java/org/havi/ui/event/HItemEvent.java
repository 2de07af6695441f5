/*
 * Defines an AWT event that a selection-input component raises about its items, carrying an id
 * from a fixed range and an optional item object.
 */
package org.havi.ui.event;

import java.awt.AWTEvent;

import org.havi.ui.HSelectionInputPreferred;

public class HItemEvent extends AWTEvent
{
    /**
     * ITEM_FIRST and ITEM_LAST bound the ids 2006 to 2018; ITEM_START_CHANGE and ITEM_END_CHANGE
     * share those two bound values.
     */
    public static final int ITEM_FIRST = 2006;
    public static final int ITEM_START_CHANGE = 2006;
    public static final int ITEM_TOGGLE_SELECTED = 2007;
    public static final int ITEM_SELECTED = 2008; 
    public static final int ITEM_CLEARED = 2009;
    public static final int ITEM_SELECTION_CLEARED = 2010;
    public static final int ITEM_SET_CURRENT = 2011;
    public static final int ITEM_SET_PREVIOUS = 2012;
    public static final int ITEM_SET_NEXT = 2013;
    public static final int SCROLL_MORE = 2014;
    public static final int SCROLL_LESS = 2015;
    public static final int SCROLL_PAGE_MORE = 2016;
    public static final int SCROLL_PAGE_LESS = 2017;
    public static final int ITEM_END_CHANGE = 2018;
    public static final int ITEM_LAST = 2018;  


    private Object _item=null;

    /**
     * The source is widened to Object for the AWTEvent constructor; the item is stored as given
     * and may be null.
     */
    public HItemEvent (HSelectionInputPreferred source, int id, Object item)
    {
	super((Object)source, id);
		
	_item = item;
    }

    public Object getItem() { return _item; }
}
