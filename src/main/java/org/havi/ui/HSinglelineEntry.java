/*
 * Implements a single-line text entry widget that holds at most a maximum number of characters and
 * a caret position inside that text. Key events arrive through processHKeyEvent, which edits the
 * text only while edit mode is on, using the entry type and an optional set of extra allowed
 * characters to filter typed characters. Every text store goes through the private setText, which
 * truncates to the maximum length, so the text, the caret and the limit stay consistent. Caret and
 * text changes notify the current look through widgetChanged and then the registered text
 * listeners; raw key events are forwarded to the key listeners. Focus and navigation calls are
 * passed to a navigable delegate created in each constructor.
 */
package org.havi.ui;

import com.draratro.mhpstack.mhpsupport.appsupport.StaticManager;
import com.draratro.mhpstack.mhpsupport.listener.Action;
import com.draratro.mhpstack.mhpsupport.listener.ListenerManager;

import java.awt.Color;
import java.awt.Font;

import org.havi.ui.event.HFocusEvent;
import org.havi.ui.event.HFocusListener;
import org.havi.ui.event.HKeyEvent;
import org.havi.ui.event.HKeyListener;
import org.havi.ui.event.HTextEvent;
import org.havi.ui.event.HTextListener;

public class HSinglelineEntry extends HVisible implements HTextValue {
    /**
     * Maximum text length; setText truncates longer text to it, and the caret is clamped to it.
     */
    int _maxChar;
    /**
     * Caret index between characters, from 0 up to the current text length.
     */
    int _caretCharPosition;
    /**
     * Text listeners, reached through the CaretMoved and TextChanged actions.
     */
    protected transient ListenerManager tlm;
    /**
     * Key listeners, reached through the KeyPressed, KeyReleased and KeyTyped actions.
     */
    private transient ListenerManager klm;
    private static StaticManager _defaultHSinglelineEntryLook;
    /**
     * Typed characters change the text only while this is true.
     */
    private boolean _editMode;
    /**
     * Selects the character filter in processHKeyEvent; 4 is not matched by any case there, so
     * every defined character is accepted.
     */
    private int _entryType;
    /**
     * Zero means no echo character is set.
     */
    private char _echoChar;
    /**
     * Extra characters allowed by entry types 8 to 11; null means none.
     */
    private char[] _inputChars;

    private static final int INPUT_ALPHANUMERIC = 3;

    public HSinglelineEntry() {
        super(getDefaultLook());
        this.tlm = new ListenerManager(true, 2);
        this._maxChar = 16;
        this._caretCharPosition = 0;
        this.klm = new ListenerManager(true, 2);
        this._delegate = new NavigableDelegate(this);

        this._editMode = false;
        this._entryType = 4;
        this._echoChar = 0;
        this._inputChars = null;
        // _maxChar is already 16 here, so any later text is cut to 16 characters.
        this.setTextContent(null, 7);
    }

    public HSinglelineEntry(String content, int x, int y, int width, int height,
            int maxChars, Font font, Color color) {
        super(getDefaultLook(), x, y, width, height);
        this.tlm = new ListenerManager(true, 2);
        this._maxChar = 16;
        this._caretCharPosition = 0;
        this.klm = new ListenerManager(true, 2);
        this._delegate = new NavigableDelegate(this);

        this._editMode = false;
        this._entryType = 4;
        this._echoChar = 0;
        this._inputChars = null;
        // The limit is set before the content so that the content is truncated to maxChars rather
        // than to the default 16.
        this.setMaxChars(maxChars);
        this.setTextContent(content, 7);
        this.setFont(font);
        this.setForeground(color);
    }

    public HSinglelineEntry(int x, int y, int width, int height, int maxChars) {
        super(getDefaultLook(), x, y, width, height);
        this.tlm = new ListenerManager(true, 2);
        this._maxChar = 16;
        this._caretCharPosition = 0;
        this.klm = new ListenerManager(true, 2);
        this._delegate = new NavigableDelegate(this);

        this._editMode = false;
        this._entryType = 4;
        this._echoChar = 0;
        this._inputChars = null;
        this.setMaxChars(maxChars);
        this.setTextContent(null, 7);
    }

    public HSinglelineEntry(String content, int maxChars, Font font, Color color) {
        super(getDefaultLook());
        this.tlm = new ListenerManager(true, 2);
        this._maxChar = 16;
        this._caretCharPosition = 0;
        this.klm = new ListenerManager(true, 2);
        this._delegate = new NavigableDelegate(this);

        this._editMode = false;
        this._entryType = 4;
        this._echoChar = 0;
        this._inputChars = null;
        this.setMaxChars(maxChars);
        this.setTextContent(content, 7);
        this.setFont(font);
        this.setForeground(color);
    }

    public HSinglelineEntry(int maxChars) {
        super(getDefaultLook());
        this.tlm = new ListenerManager(true, 2);
        this._maxChar = 16;
        this._caretCharPosition = 0;
        this.klm = new ListenerManager(true, 2);
        this._delegate = new NavigableDelegate(this);
        this._editMode = false;
        this._entryType = 4;
        this._echoChar = 0;
        this._inputChars = null;
        // The text is null at this point, so setting the limit afterwards has nothing to truncate.
        this.setTextContent(null, 7);
        this.setMaxChars(maxChars);
    }

    /**
     * The state argument is ignored; the text is stored with the state mask 7 and the caret is
     * moved to the end of the requested string, then clamped by setCaretCharPosition to the
     * stored, possibly truncated, length.
     */
    public void setTextContent(String string, int state) {
        this.setText(string);
        if (string != null) {
            this.setCaretCharPosition(string.length());
        }
    }

    /**
     * The argument is ignored; the text of the normal state is always returned.
     */
    public String getTextContent(int which) {
        return super.getTextContent(NORMAL_STATE);
    }

    public int getCaretCharPosition() {
        return this._caretCharPosition;
    }

    /**
     * Clamps the request to 0.._maxChar and then to the text length, so with "abc" and a limit of
     * 16 a request of 10 gives 3. A null text gives 0. The look and the text listeners are
     * notified even if the position did not change.
     */
    public int setCaretCharPosition(int charPosition) {
        int newPos;

        HChangeData[] hcds = new HChangeData[1];

        // The change data records the old position, captured before the update.
        hcds[0] = new HChangeData(CARET_POSITION_CHANGE, new Integer(
                this._caretCharPosition));

        if (charPosition > this._maxChar) {
            charPosition = this._maxChar;
        }

        if (charPosition < 0) {
            charPosition = 0;
        }

        if (this.getTextContent(NORMAL_STATE) == null) {
            newPos = 0;
        } else {
            newPos = Math.min(this.getTextContent(NORMAL_STATE)
                    .length(), charPosition);
        }

        this._caretCharPosition = newPos;

        HLook look = this.getLook();
        if (look != null)
            look.widgetChanged(this, hcds);

        this.tlm.call(new CaretMoved(new HTextEvent(this, HTextEvent.TEXT_CARET_CHANGE)));
        return this._caretCharPosition;
    }

    public void setType(int type) {
        // Types outside 1 to 14 are ignored and the current type is kept.
        if ((type >= 1) && (type < 15))
            this._entryType = type;
    }

    public void setValidInput(char[] ints) {
        if (ints == null) {
            throw new NullPointerException();
        }
        // The array is copied, so later changes to the caller's array have no effect.
        this._inputChars = new char[ints.length];
        System.arraycopy(ints, 0, this._inputChars, 0, ints.length);
    }

    public boolean echoCharIsSet() {
        return this._echoChar != 0;
    }

    public char getEchoChar() {
        return this._echoChar;
    }

    public void setEchoChar(char c) {
        HChangeData[] hcds = new HChangeData[1];
        hcds[0] = new HChangeData(ECHO_CHAR_CHANGE, new Character(
                this._echoChar));

        this._echoChar = c;

        HLook look = this.getLook();
        if (look != null)
            look.widgetChanged(this, hcds);
    }

    public static void setDefaultLook(HSinglelineEntryLook look) {
        // The default look is held in a static manager shared by all instances; constructors read
        // it through getDefaultLook.
        _defaultHSinglelineEntryLook.setStatic(look);
    }

    public static HSinglelineEntryLook getDefaultLook() {
        return (HSinglelineEntryLook) _defaultHSinglelineEntryLook.getStatic();
    }

    public void setLook(HLook look) throws HInvalidLookException {
        // A null look is passed through to the superclass; any look that is not an
        // HSinglelineEntryLook is rejected.
        if ((look != null)
                && (!(look instanceof HSinglelineEntryLook)))
            throw new HInvalidLookException();
        super.setLook(look);
    }

    /**
     * Returns false and changes nothing when the caret is at the limit or the text is already
     * full. Otherwise it inserts at the caret: with "ac" and caret 1, inserting 'b' gives "abc"
     * and caret 2.
     */
    public boolean insertChar(char c) {
        String str = null;
        String strStart = null;
        String strEnd = null;
        if (this._caretCharPosition >= this._maxChar)
            return false;
        str = this.getTextContent(NORMAL_STATE);
        if ((str != null) && (str.length() >= this._maxChar))
            return false;
        if (str == null) {

            this.setText(String.valueOf(c));

        } else {

            // Guards against a caret left beyond the text end, so substring cannot fail.
            int breakPos = Math.min(str.length(), this._caretCharPosition);

            strStart = str.substring(0, breakPos);
            strEnd = str.substring(breakPos);
            String newStr = strStart.concat(String.valueOf(c)).concat(strEnd);

            this.setText(newStr);

        }
        // The text is already one character longer here, so the caret can move past the new
        // character; listeners get the caret event before the text event.
        this.caretNextCharacter();

        this.tlm.call(new TextChanged(new HTextEvent(this, HTextEvent.TEXT_CHANGE)));

        return true;
    }

    public boolean deletePreviousChar() {
        String newStr = null;
        String str = this.getTextContent(NORMAL_STATE);
        if ((this._caretCharPosition == 0) || (str == null))
            return false;
        // With "abc" and caret 2, this keeps "a" and "c", giving "ac"; the caret then moves back
        // to 1.
        newStr = str
                .substring(0, this._caretCharPosition - 1)
                .concat(str.substring(this._caretCharPosition));
        this.setText(newStr);
        this.caretPreviousCharacter();

        this.tlm.call(new TextChanged(new HTextEvent(this, HTextEvent.TEXT_CHANGE)));

        return true;
    }

    public boolean deleteNextChar() {
        String newStr = null;
        String str = this.getTextContent(NORMAL_STATE);
        if ((str == null) || (this._caretCharPosition == str.length())) {
            return false;
        } else {
            // The caret stays in place because the characters after it shift left, so no caret
            // event is sent.
            newStr = str.substring(0, this._caretCharPosition).concat(
                    str.substring(this._caretCharPosition + 1));
            this.setText(newStr);

            this.tlm.call(new TextChanged(new HTextEvent(this, HTextEvent.TEXT_CHANGE)));

            return true;
        }
    }

    public void caretNextCharacter() {
        String str = this.getTextContent(NORMAL_STATE);
        if (str == null) {
            // A null text resets the caret silently, without look or listener notification.
            this._caretCharPosition = 0;
            return;
        }
        // At the end of the text the call does nothing.
        if (this._caretCharPosition == str.length())
            return;
        HChangeData[] hcds = new HChangeData[1];

        hcds[0] = new HChangeData(CARET_POSITION_CHANGE, new Integer(
                this._caretCharPosition));
        this._caretCharPosition += 1;

        HLook look = this.getLook();
        if (look != null)
            look.widgetChanged(this, hcds);

        this.tlm.call(new CaretMoved(new HTextEvent(this, HTextEvent.CARET_NEXT_CHAR)));
    }

    public void caretPreviousCharacter() {
        // At position 0 the call does nothing.
        if (this._caretCharPosition == 0)
            return;
        HChangeData[] hcds = new HChangeData[1];

        hcds[0] = new HChangeData(CARET_POSITION_CHANGE, new Integer(
                this._caretCharPosition));
        this._caretCharPosition -= 1;

        HLook look = this.getLook();
        if (look != null)
            look.widgetChanged(this, hcds);

        this.tlm.call(new CaretMoved(new HTextEvent(this, HTextEvent.CARET_PREV_CHAR)));
    }

    public void setMaxChars(int maxChars) {
        // Negative limits are ignored and leave the old limit.
        if (maxChars >= 0) {
            this._maxChar = maxChars;
            String str = this.getTextContent(NORMAL_STATE);

            // Storing the text again applies the new limit: with "abcdef", caret 6 and maxChars 3,
            // the text becomes "abc" and the caret is clamped to 3.
            this.setText(str);
            if (this._caretCharPosition > this._maxChar)
                this.setCaretCharPosition(this._maxChar);

        }
    }

    public int getMaxChars() {
        return this._maxChar;
    }

    public void setMove(int move, HNavigable component) {
        // Navigation targets, focus sounds and focus listeners are all held by the delegate.
        this._delegate.setMove(move, component);
    }

    public HNavigable getMove(int move) {
        return this._delegate.getMove(move);
    }

    public void setFocusTraversal(HNavigable up, HNavigable down,
            HNavigable left, HNavigable right) {
        this._delegate.setFocusTraversal(up, down, left, right);
    }

    public boolean isSelected() {
        return this._delegate.isSelected();
    }

    public void setGainFocusSound(HSound sound) {
        this._delegate.setGainFocusSound(sound);
    }

    public void setLoseFocusSound(HSound sound) {
        this._delegate.setLoseFocusSound(sound);
    }

    public HSound getGainFocusSound() {
        return this._delegate.getGainFocusSound();
    }

    public HSound getLoseFocusSound() {
        return this._delegate.getLoseFocusSound();
    }

    public void addHFocusListener(HFocusListener l) {
        this._delegate.addHFocusListener(l);
    }

    public void removeHFocusListener(HFocusListener l) {
        this._delegate.removeHFocusListener(l);
    }

    public int[] getNavigationKeys() {

        return this._delegate.getNavigationKeys();
    }

    public boolean isFocusTraversable() {
        // The entry always accepts focus, whatever its state.
        return true;
    }

    public void processHFocusEvent(HFocusEvent e) {
        this._delegate.processHFocusEvent(e);
    }

    public void addHKeyListener(HKeyListener l) {
        this.klm.addListener(l);
    }

    public void removeHKeyListener(HKeyListener l) {
        this.klm.removeListener(l);
    }

    public void addHTextListener(HTextListener l) {
        this.tlm.addListener(l);
    }

    public void removeHTextListener(HTextListener l) {
        this.tlm.removeListener(l);
    }

    public boolean getEditMode() {
        return this._editMode;
    }

    public void setEditMode(boolean editMode) {
        // The change data holds the previous mode, captured before the flag changes.
        HChangeData[] hcds = new HChangeData[1];
        hcds[0] = new HChangeData(EDIT_MODE_CHANGE, new Boolean(
                this._editMode));

        // Calls that do not change the mode send no event and notify no one.
        if ((editMode) && (!this._editMode)) {
            // A null text is replaced by an empty string before editing starts, so insertChar
            // works on a non-null string.
            if (this.getTextContent(NORMAL_STATE) == null) {
                this.setTextContent("", NORMAL_STATE);
            }
            this._editMode = editMode;

            // Text listeners are told about the start of editing before the look is notified.
            this.tlm.call(new TextChanged(new HTextEvent(this, HTextEvent.TEXT_START_CHANGE)));

            HLook look = this.getLook();
            if (look != null)
                look.widgetChanged(this, hcds);
        } else if ((this._editMode) && (!editMode)) {
            this._editMode = editMode;
            if (this.getTextContent(NORMAL_STATE) == null) {
                this.setTextContent("", NORMAL_STATE);
            }

            this.tlm.call(new TextChanged(new HTextEvent(this, HTextEvent.TEXT_END_CHANGE)));

            HLook look = this.getLook();
            if (look != null)
                look.widgetChanged(this, hcds);
        }
    }

    public int getType() {
        return this._entryType;
    }

    public char[] getValidInput() {
        // Returns a copy, or null when no extra characters were set.
        if (this._inputChars == null) {
            return null;
        }
        char[] c = new char[this._inputChars.length];
        System.arraycopy(this._inputChars, 0, c, 0, this._inputChars.length);
        return c;
    }

    public void processHTextEvent(HTextEvent e) {
        // While editing, only end-of-change and caret moves are handled; otherwise only a
        // start-of-change event can switch edit mode on.
        if (this.getEditMode()) {
            switch (e.getID()) {
            case HTextEvent.TEXT_END_CHANGE:
                this.setEditMode(false);
                break;
            case HTextEvent.CARET_NEXT_CHAR:
                this.caretNextCharacter();
                break;
            case HTextEvent.CARET_PREV_CHAR:
                this.caretPreviousCharacter();
                break;
            }
        } else if (e.getID() == HTextEvent.TEXT_START_CHANGE)
            this.setEditMode(true);
    }

    public void processHKeyEvent(HKeyEvent e) {
        // Pressed and released events are only forwarded; only other key events can edit the text.
        if (e.getID() == HKeyEvent.KEY_PRESSED) {
            this.klm.call(new KeyPressed(e));
        } else if (e.getID() == HKeyEvent.KEY_RELEASED) {
            this.klm.call(new KeyReleased(e));
        } else {
            if (this._editMode) {
                char keyChar = e.getKeyChar();

                // Backspace and delete are checked first, so they never reach the type filter.
                if (keyChar == HKeyEvent.VK_BACK_SPACE) {
                    this.deletePreviousChar();
                } else if (keyChar == HKeyEvent.VK_DELETE) {
                    this.deleteNextChar();
                } else if ((keyChar != HKeyEvent.CHAR_UNDEFINED)
                        && (keyChar != HKeyEvent.VK_ENTER))
                    switch (this._entryType) {
                    // Types 1 to 3 allow digits, letters, or both; types 8 to 11 add the
                    // characters from setValidInput to none, digits, letters, or both.
                    case 1:
                        if (Character.isDigit(keyChar)) {
                            // The boolean result is ignored, so a character rejected at the limit
                            // is dropped without notice.
                            this.insertChar(keyChar);
                        }
                        break;
                    case 2:
                        if (Character.isLetter(keyChar)) {
                            this.insertChar(keyChar);
                        }
                        break;
                    case 3:
                        if (Character.isLetterOrDigit(keyChar)) {
                            this.insertChar(keyChar);
                        }
                        break;
                    case 8:
                        if (this.isCustomKey(keyChar))
                            this.insertChar(keyChar);
                        break;
                    case 9:
                        if ((Character.isDigit(keyChar))
                                || (this.isCustomKey(keyChar))) {
                            this.insertChar(keyChar);
                        }
                        break;
                    case 10:
                        if ((Character.isLetter(keyChar))
                                || (this.isCustomKey(keyChar))) {
                            this.insertChar(keyChar);
                        }
                        break;
                    case 11:
                        if ((Character.isLetterOrDigit(keyChar))
                                || (this.isCustomKey(keyChar))) {
                            this.insertChar(keyChar);
                        }
                        break;
                    default:
                        if (Character.isDefined(keyChar)) {
                            this.insertChar(keyChar);
                        }
                        break;
                    }
            }
            // Key listeners get the typed event whether or not the text changed or edit mode is
            // on.
            this.klm.call(new KeyTyped(e));
        }
    }

    private void setText(String txt) {
        // Clearing the text also resets the caret to 0 and sends a caret event.
        if (txt == null) {
            super.setTextContent(null, 7);

            this.setCaretCharPosition(0);
        } else {
            // Longer text is cut to the first _maxChar characters; no caret adjustment happens
            // here, so callers clamp the caret themselves.
            if (txt.length() > this._maxChar)
                txt = txt.substring(0, this._maxChar);
            super.setTextContent(txt, 7);
        }
    }

    private synchronized boolean isCustomKey(char keyChar) {
        if (this._inputChars == null) {
            return false;
        }
        // Scans the allowed characters from last to first; the first match returns true.
        for (int i = this._inputChars.length; i-- > 0;) {
            if (this._inputChars[i] == keyChar) {
                return true;
            }
        }
        return false;
    }

    /**
     * Wraps one text event so that ListenerManager.call can dispatch it; doIt casts the given
     * listener and calls caretMoved.
     */
    class CaretMoved implements Action {
        HTextEvent e;

        CaretMoved(HTextEvent e) {
            this.e = e;
        }

        public void doIt(Object listener) {
            ((HTextListener) listener).caretMoved(this.e);
        }
    }

    /**
     * Same pattern as CaretMoved, but calls textChanged; it is used for edits and for the start
     * and end of editing.
     */
    class TextChanged implements Action {
        HTextEvent e;

        TextChanged(HTextEvent e) {
            this.e = e;
        }

        public void doIt(Object listener) {
            ((HTextListener) listener).textChanged(this.e);
        }
    }

    /**
     * Key actions wrap one HKeyEvent; doIt casts the given listener to HKeyListener and calls the
     * matching method.
     */
    class KeyReleased implements Action {
        HKeyEvent e;

        KeyReleased(HKeyEvent e) {
            this.e = e;
        }

        public void doIt(Object listener) {
            ((HKeyListener) listener).keyReleased(this.e);
        }
    }

    class KeyPressed implements Action {
        HKeyEvent e;

        KeyPressed(HKeyEvent e) {
            this.e = e;
        }

        public void doIt(Object listener) {
            ((HKeyListener) listener).keyPressed(this.e);
        }
    }

    class KeyTyped implements Action {
        HKeyEvent e;

        KeyTyped(HKeyEvent e) {
            this.e = e;
        }

        public void doIt(Object listener) {
            ((HKeyListener) listener).keyTyped(this.e);
        }
    }

    static {
        // Created once when the class loads, so every constructor can call getDefaultLook without
        // a null check.
        _defaultHSinglelineEntryLook = new StaticManager(
                new HSinglelineEntryLook());
    }
}
