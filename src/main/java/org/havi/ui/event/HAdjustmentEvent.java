/*
 * AWT event for adjustments, whose id is one of six consecutive values from 2000 to 2005.
 */
package org.havi.ui.event;

import java.awt.AWTEvent;

import org.havi.ui.HAdjustmentInputPreferred;

public class HAdjustmentEvent extends AWTEvent
{
    /**
     * FIRST and LAST equal the first and last ids, giving the inclusive range 2000 to 2005; the
     * constructor does not check an id against it.
     */
    public static final int ADJUST_FIRST = 2000;
    public static final int ADJUST_START_CHANGE = 2000;
    public static final int ADJUST_LESS = 2001;
    public static final int ADJUST_MORE = 2002;
    public static final int ADJUST_PAGE_LESS = 2003;
    public static final int ADJUST_PAGE_MORE = 2004;
    public static final int ADJUST_END_CHANGE = 2005;
    public static final int ADJUST_LAST = 2005;

    public HAdjustmentEvent(HAdjustmentInputPreferred source, int id)
    {
	super((Object) source, id);
    }
}
