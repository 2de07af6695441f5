/*
 * AWT event for text edits and caret moves, with ids from 2019 to 2028: four TEXT ids followed by
 * six CARET ids.
 */
package org.havi.ui.event;

import java.awt.AWTEvent;

import org.havi.ui.HKeyboardInputPreferred;

public class HTextEvent extends AWTEvent
{
    /**
     * TEXT_FIRST and TEXT_LAST bound the inclusive range; TEXT_LAST equals CARET_PREV_PAGE, so the
     * caret ids fall inside it.
     */
    public static final int TEXT_FIRST = 2019;
    public static final int TEXT_START_CHANGE = 2019;
    public static final int TEXT_CHANGE = 2020;
    public static final int TEXT_CARET_CHANGE = 2021;
    public static final int TEXT_END_CHANGE = 2022;
    public static final int CARET_NEXT_CHAR = 2023;
    public static final int CARET_NEXT_LINE = 2024;
    public static final int CARET_PREV_CHAR = 2025;
    public static final int CARET_PREV_LINE = 2026;
    public static final int CARET_NEXT_PAGE = 2027;
    public static final int CARET_PREV_PAGE = 2028;
    public static final int TEXT_LAST = 2028;

    /**
     * Any id is accepted; the constructor passes it to AWTEvent unchecked.
     */
    public HTextEvent(HKeyboardInputPreferred source, int id)
    {
	super((Object) source, id);
    }
}
