/*
 * An ActionEvent whose source must be an HActionInputPreferred and whose modifiers always read as
 * zero.
 */
package org.havi.ui.event;

import java.awt.event.ActionEvent;

import org.havi.ui.HActionInputPreferred;

public class HActionEvent extends ActionEvent
{
    public HActionEvent(HActionInputPreferred source, int id, String command)
    {
	super((Object)source, id, command);
    }

    public String getActionCommand()
    {
	return super.getActionCommand();
    }

    public int getModifiers() { return 0; }
}
