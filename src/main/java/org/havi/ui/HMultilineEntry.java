/*
 * Provides a multi-line text entry widget that extends the single-line entry with line and page
 * caret movement and newline input. Every caret move asks the current HMultilineEntryLook for a
 * target position, clamps it to 0.._maxChar, and does nothing if the caret would not move.
 * Otherwise it stores the old position in an HChangeData, updates _caretCharPosition, tells the
 * look through widgetChanged, and passes a CaretMoved event to tlm.call. The default look is
 * shared through a StaticManager and copied into each instance when it is constructed.
 */
package org.havi.ui;

import com.draratro.mhpstack.mhpsupport.appsupport.StaticManager;

import java.awt.Color;
import java.awt.Font;

import org.havi.ui.event.HKeyEvent;
import org.havi.ui.event.HTextEvent;

public class HMultilineEntry extends HSinglelineEntry {
    /**
     * Holds the shared default look; setDefaultLook replaces it only for entries constructed
     * afterwards, because each constructor copies the current value into _look.
     */
    private static StaticManager _defaultHMultilineEntryLook = new StaticManager(new HMultilineEntryLook());
    /**
     * Caches the HMultilineEntryLook class object, which setLook loads on its first non-null call.
     */
    static Class multilineEntryLookClass;

    public HMultilineEntry() {
        this._look = getDefaultLook();
    }

    public HMultilineEntry(String str, int x, int y, int width, int height, int maxChars, Font font, Color color) {
        super(str, x, y, width, height, maxChars, font, color);
        // Assigned after super so this class's default look replaces whatever the superclass
        // constructor set; setTextContent then applies the text again while that look is current.
        this._look = getDefaultLook();
        setTextContent(str, NORMAL_STATE);
    }

    public HMultilineEntry(int x, int y, int width, int height, int maxChars) {
        super(x, y, width, height, maxChars);
        this._look = getDefaultLook();
    }

    public HMultilineEntry(String str, int maxChars, Font font, Color color) {
        super(str, maxChars, font, color);
        this._look = getDefaultLook();
        setTextContent(str, NORMAL_STATE);
    }

    public HMultilineEntry(int maxChars) {
        super(maxChars);
        this._look = getDefaultLook();
    }

    public static void setDefaultLook(HMultilineEntryLook hMultilineEntryLook) {
        _defaultHMultilineEntryLook.setStatic(hMultilineEntryLook);
    }

    public static HSinglelineEntryLook getDefaultLook() {
        return (HSinglelineEntryLook) _defaultHMultilineEntryLook.getStatic();
    }

    /**
     * Null is let through to super unchanged; a non-null look that is not an HMultilineEntryLook
     * raises HInvalidLookException.
     */
    public void setLook(HLook hLook) throws HInvalidLookException {
        if (hLook != null && !(multilineEntryLookClass == null ? multilineEntryLookClass = classForName("org.havi.ui.HMultilineEntryLook") : multilineEntryLookClass).isInstance(hLook)) {
            throw new HInvalidLookException();
        }
        super.setLook(hLook);
    }

    /**
     * Asks the look for the position one line down, e.g. a returned 50 with _maxChar 40 becomes
     * 40, and a negative value becomes 0.
     */
    public void caretNextLine() {
        int caretCharPositionForLine;
        HMultilineEntryLook hMultilineEntryLook = (HMultilineEntryLook) getLook();
        // Without a look no line layout is known, so the caret stays where it is.
        if (hMultilineEntryLook == null) {
            return;
        }
        caretCharPositionForLine = hMultilineEntryLook.getCaretPositionNextLine(this);
        if (caretCharPositionForLine > this._maxChar) {
            caretCharPositionForLine = this._maxChar;
        }
        if (caretCharPositionForLine < 0) {
            caretCharPositionForLine = 0;
        }
        if (caretCharPositionForLine == this._caretCharPosition) {
            return;
        }
        HChangeData[] hChangeDataArr = new HChangeData[1];
        // The change data records the position before the move, so it is built before
        // _caretCharPosition is overwritten.
        hChangeDataArr[0] = new HChangeData(CARET_POSITION_CHANGE, new Integer(this._caretCharPosition));
        this._caretCharPosition = caretCharPositionForLine;
        hMultilineEntryLook.widgetChanged(this, hChangeDataArr);
        // Fired only after the look has been told, and only when the position actually changed.
        this.tlm.call(new HSinglelineEntry.CaretMoved(new HTextEvent(this, HTextEvent.CARET_NEXT_LINE)));
    }

    /**
     * Mirrors caretNextLine but asks the look for the previous line and reports CARET_PREV_LINE.
     */
    public void caretPreviousLine() {
        int caretCharPositionForLine;
        HMultilineEntryLook hMultilineEntryLook = (HMultilineEntryLook) getLook();
        if (hMultilineEntryLook == null) {
            return;
        }
        caretCharPositionForLine = hMultilineEntryLook.getCaretPositionPreviousLine(this);
        if (caretCharPositionForLine > this._maxChar) {
            caretCharPositionForLine = this._maxChar;
        }
        if (caretCharPositionForLine < 0) {
            caretCharPositionForLine = 0;
        }
        if (caretCharPositionForLine == this._caretCharPosition) {
            return;
        }
        HChangeData[] hChangeDataArr = new HChangeData[1];
        hChangeDataArr[0] = new HChangeData(CARET_POSITION_CHANGE, new Integer(this._caretCharPosition));
        this._caretCharPosition = caretCharPositionForLine;
        hMultilineEntryLook.widgetChanged(this, hChangeDataArr);
        this.tlm.call(new HSinglelineEntry.CaretMoved(new HTextEvent(this, HTextEvent.CARET_PREV_LINE)));
    }

    /**
     * Line and page events are handled here only in edit mode; outside edit mode, and for any
     * other event ID, the event goes to the single-line handling.
     */
    public void processHTextEvent(HTextEvent hTextEvent) {
        if (getEditMode()) {
            switch (hTextEvent.getID()) {
                case HTextEvent.CARET_NEXT_LINE:
                    caretNextLine();
                    return;
                case HTextEvent.CARET_PREV_LINE:
                    caretPreviousLine();
                    return;
                case HTextEvent.CARET_NEXT_PAGE:
                    caretNextPage();
                    return;
                case HTextEvent.CARET_PREV_PAGE:
                    caretPreviousPage();
                    return;
            }
        }
        super.processHTextEvent(hTextEvent);
    }

    public void processHKeyEvent(HKeyEvent hKeyEvent) {
        // A typed newline is inserted as a character here and then still passed on to the
        // superclass handler.
        if (hKeyEvent.getID() == HKeyEvent.KEY_TYPED && hKeyEvent.getKeyChar() == '\n') {
            insertChar(hKeyEvent.getKeyChar());
        }
        super.processHKeyEvent(hKeyEvent);
    }

    /**
     * Moves the caret forward by the number of visible lines. With soft breaks [0, 10, 25] and
     * caret 12, the walk stops at index 1, because 12 is not below 10. If two lines are visible,
     * the target is 1 + 2 = 3, which is clamped to 2, so the caret goes to the position the look
     * gives for break 25.
     */
    private void caretNextPage() {
        int caretPosition;
        HMultilineEntryLook hMultilineEntryLook = (HMultilineEntryLook) getLook();
        if (hMultilineEntryLook == null) {
            return;
        }
        // Soft break positions are character offsets of line starts, checked in ascending order by
        // the backward walk.
        int[] softLineBreakPositions = hMultilineEntryLook.getSoftLineBreakPositions(this);
        int length = hMultilineEntryLook.getVisibleSoftLineBreakPositions(this).length;
        int lineIndex = softLineBreakPositions.length;
        // Walk back to the line that contains the caret
        do {
            int previousIndex = lineIndex;
            lineIndex = previousIndex - 1;
            if (previousIndex < 0) {
                break;
            } else {
                caretPosition = this._caretCharPosition;
            }
        } while (caretPosition < softLineBreakPositions[lineIndex]);
        int targetLine = lineIndex + length;
        // Clamps to the last line so a page step near the end lands on the final line, not past
        // the array.
        if (targetLine >= softLineBreakPositions.length) {
            targetLine = softLineBreakPositions.length - 1;
        }
        int caretCharPositionForLine = hMultilineEntryLook.getCaretCharPositionForLine(this, softLineBreakPositions[targetLine]);
        if (caretCharPositionForLine > this._maxChar) {
            caretCharPositionForLine = this._maxChar;
        }
        if (caretCharPositionForLine < 0) {
            caretCharPositionForLine = 0;
        }
        if (caretCharPositionForLine == this._caretCharPosition) {
            return;
        }
        HChangeData[] hChangeDataArr = new HChangeData[1];
        hChangeDataArr[0] = new HChangeData(CARET_POSITION_CHANGE, new Integer(this._caretCharPosition));
        this._caretCharPosition = caretCharPositionForLine;
        hMultilineEntryLook.widgetChanged(this, hChangeDataArr);
        this.tlm.call(new HSinglelineEntry.CaretMoved(new HTextEvent(this, HTextEvent.CARET_NEXT_PAGE)));
    }

    private void caretPreviousPage() {
        int caretPosition;
        HMultilineEntryLook hMultilineEntryLook = (HMultilineEntryLook) getLook();
        if (hMultilineEntryLook == null) {
            return;
        }
        int[] softLineBreakPositions = hMultilineEntryLook.getSoftLineBreakPositions(this);
        int length = hMultilineEntryLook.getVisibleSoftLineBreakPositions(this).length;
        int lineIndex = softLineBreakPositions.length;
        // Walk back to the line that contains the caret
        do {
            int previousIndex = lineIndex;
            lineIndex = previousIndex - 1;
            if (previousIndex < 0) {
                break;
            } else {
                caretPosition = this._caretCharPosition;
            }
        } while (caretPosition < softLineBreakPositions[lineIndex]);
        int targetLine = lineIndex - length;
        int caretCharPositionForLine = hMultilineEntryLook.getCaretCharPositionForLine(this, softLineBreakPositions[targetLine < 0 ? 0 : targetLine]);
        if (caretCharPositionForLine > this._maxChar) {
            caretCharPositionForLine = this._maxChar;
        }
        if (caretCharPositionForLine < 0) {
            caretCharPositionForLine = 0;
        }
        if (caretCharPositionForLine == this._caretCharPosition) {
            return;
        }
        HChangeData[] hChangeDataArr = new HChangeData[1];
        hChangeDataArr[0] = new HChangeData(CARET_POSITION_CHANGE, new Integer(this._caretCharPosition));
        this._caretCharPosition = caretCharPositionForLine;
        hMultilineEntryLook.widgetChanged(this, hChangeDataArr);
        this.tlm.call(new HSinglelineEntry.CaretMoved(new HTextEvent(this, HTextEvent.CARET_PREV_PAGE)));
    }

    /**
     * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError, so setLook
     * can load the class inline in its condition.
     */
    static Class classForName(String str) {
        try {
            return Class.forName(str);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
