/*
 * A focus event that is never temporary and can carry a transfer id for its single FOCUS_TRANSFER
 * type.
 */
package org.havi.ui.event;

import java.awt.Component;
import java.awt.event.FocusEvent;

public class HFocusEvent extends FocusEvent
{
    /**
     * All three constants equal 2029, so the range holds one id.
     */
    public static final int HFOCUS_FIRST =      2029;
    public static final int FOCUS_TRANSFER =    2029;
    public static final int HFOCUS_LAST =       2029;

    public static final int NO_TRANSFER_ID = -1;

    // transfer id
    private int transferID = NO_TRANSFER_ID;

    public HFocusEvent(Component source, int id) 
    { 
	super(source, id, false); 
    }

    public HFocusEvent(Component source, int id, int transfer_id) 
    {
	super(source, id, false); 
	// Any other id keeps NO_TRANSFER_ID, -1, whatever transfer_id is passed.
	if (id == HFocusEvent.FOCUS_TRANSFER)
	    transferID = transfer_id;
    }

    public boolean isTemporary() { return false; }

    public int getTransferId() { return transferID; }
}
