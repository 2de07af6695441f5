/*
 * Text-input contract: an edit-mode flag, an int type, an array of valid characters, and handlers
 * for HTextEvent and HKeyEvent; the INPUT_ constants are the distinct single bits 1, 2, 4 and 8.
 */
package org.havi.ui;

import org.havi.ui.event.HKeyEvent;
import org.havi.ui.event.HTextEvent;

public interface HKeyboardInputPreferred
{
    public static final int INPUT_NUMERIC = 1;
    public static final int INPUT_ALPHA = 2;
    public static final int INPUT_ANY = 4;
    public static final int INPUT_CUSTOMIZED = 8;

    public boolean getEditMode();

    public void setEditMode(boolean edit);

    public int getType();

    public char[] getValidInput();

    public void processHTextEvent(HTextEvent evt);

    public void processHKeyEvent(HKeyEvent evt);
}
