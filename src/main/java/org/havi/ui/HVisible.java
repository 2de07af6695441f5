/*
 * Holds a widget's text, image and animation content in one slot per interaction state, along with
 * alignment, resize, background, border and default size settings, and leaves painting, opacity
 * and sizing to the attached HLook. Content setters snapshot the old slots through store and hand
 * them to the look's widgetChanged through changed. State, border and default size changes are
 * reported the same way, while the other setters only repaint. The getBest methods fill an empty
 * state by walking the SUBSTITUTE_STATE chain toward NORMAL_STATE.
 */
package org.havi.ui;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.util.Hashtable;

/**
 * HVisible is the base of the HAVi widgets: it holds their content per
 * interaction state and leaves all drawing and sizing to its HLook.
 */
public class HVisible extends HComponent implements HState
{
    // hints for HLook.widgetChanged
    public static final int FIRST_CHANGE = 0;
    public static final int TEXT_CONTENT_CHANGE = 0;
    public static final int GRAPHIC_CONTENT_CHANGE = 1;
    public static final int ANIMATE_CONTENT_CHANGE = 2;
    public static final int CONTENT_CHANGE = 3;
    public static final int STATE_CHANGE = 4;
    public static final int CARET_POSITION_CHANGE = 5;
    public static final int ECHO_CHAR_CHANGE = 6;
    public static final int EDIT_MODE_CHANGE = 7;
    public static final int MIN_MAX_CHANGE = 8;
    public static final int THUMB_OFFSETS_CHANGE = 9;
    public static final int ORIENTATION_CHANGE = 10;
    public static final int TEXT_VALUE_CHANGE = 11;
    public static final int ITEM_VALUE_CHANGE = 12;
    public static final int ADJUSTMENT_VALUE_CHANGE = 13;
    public static final int LIST_CONTENT_CHANGE = 14;
    public static final int LIST_ICONSIZE_CHANGE = 15;
    public static final int LIST_LABELSIZE_CHANGE = 16;
    public static final int LIST_MULTISELECTION_CHANGE = 17;
    public static final int LIST_SCROLLPOSITION_CHANGE = 18;
    public static final int SIZE_CHANGE = 19;
    public static final int BORDER_CHANGE = 20;
    public static final int REPEAT_COUNT_CHANGE = 21;
    public static final int ANIMATION_POSITION_CHANGE = 22;
    public static final int LIST_SELECTION_CHANGE = 23;
    public static final int UNKNOWN_CHANGE = 24;
    /**
     * FIRST_CHANGE and LAST_CHANGE share their values with TEXT_CONTENT_CHANGE and UNKNOWN_CHANGE,
     * so every hint lies between 0 and 24.
     */
    public static final int LAST_CHANGE = 24;

    public static final int NO_BACKGROUND_FILL = 0;
    public static final int BACKGROUND_FILL = 1;

    public static final int RESIZE_NONE = 0;
    public static final int RESIZE_PRESERVE_ASPECT = 1;
    public static final int RESIZE_ARBITRARY = 2;

    public static final int HALIGN_LEFT = 0;
    public static final int HALIGN_CENTER = 1;
    public static final int HALIGN_RIGHT = 2;
    public static final int HALIGN_JUSTIFY = 3;

    public static final int VALIGN_TOP = 0;
    /**
     * The vertical values are multiples of 4, so their bits never overlap the horizontal values 0
     * to 3.
     */
    public static final int VALIGN_CENTER = 4;
    public static final int VALIGN_BOTTOM = 8;
    public static final int VALIGN_JUSTIFY = 12;

    public static final int NO_DEFAULT_WIDTH = -1;
    public static final int NO_DEFAULT_HEIGHT = -1;
    /**
     * This is one shared mutable instance, and getDefaultSize hands out this object itself.
     */
    public static final Dimension NO_DEFAULT_SIZE = new Dimension(NO_DEFAULT_WIDTH, NO_DEFAULT_HEIGHT);

    // state whose content stands in for a state without content, indexed by state - NORMAL_STATE
    private static final int[] SUBSTITUTE_STATE = {
	-1,				// NORMAL_STATE
	NORMAL_STATE,			// FOCUSED_STATE
	FOCUSED_STATE,			// ACTIONED_STATE
	FOCUSED_STATE,			// ACTIONED_FOCUSED_STATE
	NORMAL_STATE,			// DISABLED_STATE
	DISABLED_STATE,			// DISABLED_FOCUSED_STATE
	ACTIONED_STATE,			// DISABLED_ACTIONED_STATE
	DISABLED_STATE			// DISABLED_ACTIONED_FOCUSED_STATE
    };

    // set by the subclasses that take input; null for the static widgets
    NavigableDelegate _delegate;

    /**
     * May be null: paint then draws nothing, isOpaque returns false and the size queries fall back
     * to getSize.
     */
    HLook _look;

    /**
     * Changed only through setInteractionState, which checks the value and notifies the look.
     */
    int _state = NORMAL_STATE;

    /**
     * Holds one slot for each state from NORMAL_STATE to DISABLED_ACTIONED_FOCUSED_STATE, and a
     * null slot means no content for that state.
     */
    private String[] _textContent = new String[8];
    private Image[] _graphicContent = new Image[8];
    private Image[][] _animateContent = new Image[8][];

    private HTextLayoutManager _textLayoutManager = new HDefaultTextLayoutManager();
    private int _hAlign = HALIGN_CENTER;
    private int _vAlign = VALIGN_CENTER;
    private int _resizeMode = RESIZE_NONE;
    private int _backgroundMode = NO_BACKGROUND_FILL;
    private boolean _bordersEnabled = true;
    private Dimension _defaultSize = null;
    /**
     * Created on the first non-null setLookData, and dropped when setLook installs a different
     * look.
     */
    private Hashtable _lookData = null;

    public HVisible()
    {
	this(null);
    }

    // the look is stored, not set through the overridable setLook
    public HVisible(HLook look)
    {
	super();
	_look = look;
    }

    // width and height also become the default size, as HAVi asks
    public HVisible(HLook look, int x, int y, int width, int height)
    {
	super(x, y, width, height);
	_look = look;
	_defaultSize = new Dimension(width, height);
    }

    // Content

    public void setTextContent(String string, int state)
    {
	// The look receives TEXT_CONTENT_CHANGE with the state and all previous slots. An invalid
	// state throws before any slot changes or the look is told anything.
	changed(TEXT_CONTENT_CHANGE, store(_textContent, string, state));
    }

    public void setGraphicContent(Image image, int state)
    {
	changed(GRAPHIC_CONTENT_CHANGE, store(_graphicContent, image, state));
    }

    public void setAnimateContent(Image[] imageArray, int state)
    {
	changed(ANIMATE_CONTENT_CHANGE, store(_animateContent, imageArray, state));
    }

    public String getTextContent(int state)
    {
	// Returns only the stored slot, which is null when empty, without substitution.
	return _textContent[index(state)];
    }

    public Image getGraphicContent(int state)
    {
	return _graphicContent[index(state)];
    }

    public Image[] getAnimateContent(int state)
    {
	return _animateContent[index(state)];
    }

    // content for a state, substituted from the nearest state that has some
    String getBestTextContent(int state)
    {
	return (String) best(_textContent, state);
    }

    Image getBestGraphicContent(int state)
    {
	return (Image) best(_graphicContent, state);
    }

    Image[] getBestAnimateContent(int state)
    {
	return (Image[]) best(_animateContent, state);
    }

    private static int index(int state)
    {
	// The slot number is state - NORMAL_STATE, so this check keeps it inside the eight slots.
	if (state < NORMAL_STATE || state > DISABLED_ACTIONED_FOCUSED_STATE)
	    throw new IllegalArgumentException("invalid state " + state);
	return state - NORMAL_STATE;
    }

    private static Object best(Object[] table, int state)
    {
	// For example, for DISABLED_ACTIONED_FOCUSED_STATE with only normal content set, the walk
	// tries that slot, then DISABLED_STATE, then NORMAL_STATE, and returns the normal content.
	// Every chain ends at NORMAL_STATE, whose -1 entry stops the loop and yields null when no slot
	// has content.
	int s = state;
	while (s != -1) {
	    int i = index(s);
	    if (table[i] != null)
		return table[i];
	    s = SUBSTITUTE_STATE[i];
	}
	return null;
    }

    // stores content for one state or ALL_STATES; returns the change data: the state, then the old content of all 8 states
    private static Object[] store(Object[] table, Object content, int state)
    {
	// Slot 0 holds the state as an Integer, and slots 1 to 8 hold the table as it was before the
	// write.
	Object[] old = new Object[9];
	old[0] = new Integer(state);
	System.arraycopy(table, 0, old, 1, 8);
	// ALL_STATES puts the same object into all eight slots.
	if (state == ALL_STATES) {
	    for (int i = 0; i < 8; i++)
		table[i] = content;
	} else {
	    table[index(state)] = content;
	}
	return old;
    }

    // tells the look about a change
    private void changed(int hint, Object data)
    {
	// Reads the field once, so the look checked for null is the same look that is called.
	HLook look = _look;
	if (look != null)
	    look.widgetChanged(this, new HChangeData[] { new HChangeData(hint, data) });
    }

    // Look and interaction state

    public void setLook(HLook hlook) throws HInvalidLookException
    {
	// Look data is kept when the same look is set again.
	if (hlook != _look)
	    _lookData = null;	// look data belongs to the previous look
	_look = hlook;
	// A new look is not told through widgetChanged and only gets a repaint.
	repaint();
    }

    public HLook getLook()
    {
	return _look;
    }

    public int getInteractionState()
    {
	return _state;
    }

    protected void setInteractionState(int state)
    {
	// The result is unused, and the throw leaves _state unchanged.
	index(state);	// rejects anything but NORMAL_STATE..DISABLED_ACTIONED_FOCUSED_STATE
	int old = _state;
	_state = state;
	// Sends STATE_CHANGE with the previous state as an Integer, and only when the state really
	// changes.
	if (old != state)
	    changed(STATE_CHANGE, new Integer(old));
    }

    public void setEnabled(boolean enabled)
    {
	super.setEnabled(enabled);
	// Only DISABLED_STATE_BIT is set or cleared, so the other bits of the state survive, and
	// disabling an already disabled widget changes nothing.
	int state = enabled ? (_state & ~DISABLED_STATE_BIT) : (_state | DISABLED_STATE_BIT);
	if (state != _state)
	    setInteractionState(state);
    }

    // Look properties

    public void setTextLayoutManager(HTextLayoutManager manager)
    {
	// This setter and the background, resize and alignment setters below only repaint and do not
	// notify the look.
	_textLayoutManager = manager;
	repaint();
    }

    public HTextLayoutManager getTextLayoutManager()
    {
	return _textLayoutManager;
    }

    public void setBackgroundMode(int mode)
    {
	_backgroundMode = mode;
	repaint();
    }

    public int getBackgroundMode()
    {
	return _backgroundMode;
    }

    public void setResizeMode(int resize)
    {
	_resizeMode = resize;
	repaint();
    }

    public int getResizeMode()
    {
	return _resizeMode;
    }

    public void setHorizontalAlignment(int halign)
    {
	_hAlign = halign;
	repaint();
    }

    public int getHorizontalAlignment()
    {
	return _hAlign;
    }

    public void setVerticalAlignment(int valign)
    {
	_vAlign = valign;
	repaint();
    }

    public int getVerticalAlignment()
    {
	return _vAlign;
    }

    // only the text, graphic and animate looks get BORDER_CHANGE, as HAVi asks
    public void setBordersEnabled(boolean enable)
    {
	boolean old = _bordersEnabled;
	_bordersEnabled = enable;
	// The BORDER_CHANGE data is the previous setting as a Boolean. Nothing happens when the value
	// does not change.
	if (old != enable) {
	    HLook look = _look;
	    if (look instanceof HTextLook || look instanceof HGraphicLook || look instanceof HAnimateLook)
		changed(BORDER_CHANGE, new Boolean(old));
	    repaint();
	}
    }

    public boolean getBordersEnabled()
    {
	return _bordersEnabled;
    }

    public void setLookData(Object key, Object data)
    {
	synchronized (this) {
	    // A null value removes the key instead of storing it, since Hashtable rejects null values.
	    if (data == null) {
		if (_lookData != null)
		    _lookData.remove(key);
	    } else {
		if (_lookData == null)
		    _lookData = new Hashtable();
		_lookData.put(key, data);
	    }
	}
    }

    public Object getLookData(Object key)
    {
	synchronized (this) {
	    return (_lookData == null) ? null : _lookData.get(key);
	}
    }

    // NO_DEFAULT_SIZE itself when none is set (callers test identity), a copy otherwise
    public Dimension getDefaultSize()
    {
	Dimension d = _defaultSize;
	return (d == null) ? NO_DEFAULT_SIZE : new Dimension(d);
    }

    public void setDefaultSize(Dimension defaultSize)
    {
	if (defaultSize == null)
	    throw new NullPointerException();
	// The old size is read through getDefaultSize, so the look receives NO_DEFAULT_SIZE itself
	// when no default size was set.
	Dimension old = getDefaultSize();
	// Only both fields at -1 clear the default size, and a partly unset size such as (-1, 50) is
	// stored as given.
	if (defaultSize.width == NO_DEFAULT_WIDTH && defaultSize.height == NO_DEFAULT_HEIGHT)
	    _defaultSize = null;
	else
	    _defaultSize = new Dimension(defaultSize);
	// The look is told even when the new size equals the old one.
	changed(SIZE_CHANGE, old);
    }

    // Painting and sizes, all through the look

    public void paint(Graphics g)
    {
	HLook look = _look;
	if (look != null)
	    look.showLook(g, this, _state);
    }

    // does not clear the background
    public void update(Graphics g)
    {
	// A null background leaves the graphics color unchanged.
	if (getBackground() != null)
	    g.setColor(getBackground());
	paint(g);
    }

    // static widgets take no focus; the navigable ones override this
    public boolean isFocusTraversable()
    {
	return false;
    }

    public boolean isOpaque()
    {
	HLook look = _look;
	return (look != null) && look.isOpaque(this);
    }

    public Dimension getMinimumSize()
    {
	HLook look = _look;
	// Without a look, each size query returns the component's current size.
	return (look != null) ? look.getMinimumSize(this) : getSize();
    }

    public Dimension getPreferredSize()
    {
	HLook look = _look;
	return (look != null) ? look.getPreferredSize(this) : getSize();
    }

    public Dimension getMaximumSize()
    {
	HLook look = _look;
	return (look != null) ? look.getMaximumSize(this) : getSize();
    }
}
