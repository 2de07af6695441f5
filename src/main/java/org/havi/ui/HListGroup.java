/*
 * Keeps an ordered list of HListElement items as a navigable widget, with a current index,
 * per-element selection flags, a scroll position, an orientation and label and icon sizes. Each
 * mutator captures the old state in an HChangeData, applies the change, then passes it to the
 * current look's widgetChanged. Item listeners added through lm get currentItemChanged or
 * selectionChanged calls, wrapped in the CurrentItemChanged and SelectionChanged actions.
 * setCurrentItem and the navigation events move the scroll position so the current index stays
 * inside the window that HListGroupLook.getNumVisible reports. processHItemEvent acts on
 * navigation, selection and scroll events only while selection mode is on, and focus and
 * navigation calls go to _delegate.
 */
package org.havi.ui;

import com.draratro.mhpstack.mhpsupport.appsupport.StaticManager;
import com.draratro.mhpstack.mhpsupport.listener.Action;
import com.draratro.mhpstack.mhpsupport.listener.ListenerManager;

import java.awt.Dimension;
import java.util.ArrayList;

import org.havi.ui.event.HFocusEvent;
import org.havi.ui.event.HFocusListener;
import org.havi.ui.event.HItemEvent;
import org.havi.ui.event.HItemListener;

public class HListGroup extends HVisible implements HItemValue {
    /* The scroll position specifies the index of the first element
       in the HList that will be drawn when the HListGroup is painted. 
       i.e. HList is scrolled so many elements. When this value 
       is set, it means that the same number of elements preceding 
       the scrollPosition element will be hidden from view. */

    private static StaticManager _defaultHListGroupLook = new StaticManager(new HListGroupLook());

    /**
     * Ordered items, where the position in this list is the index every method uses; each
     * insertion path first removes an element already equal to the one being added, so an element
     * appears at most once.
     */
    ArrayList _group;

    /**
     * -1 when no item is current, otherwise a position in _group.
     */
    int _currentIndex;

    /**
     * When false, setItemSelected unselects another selected item before selecting a new one.
     */
    boolean _multiSelection;

    /**
     * Only changed through setScrollPosition, which rejects negatives and, above zero, values not
     * below the item count; getScrollPosition reports -1 instead while the list is empty.
     */
    int _scrollPosition;

    /**
     * Starts as the DEFAULT_LABEL sentinels and returns to them when setLabelSize gets null; the
     * getter hands out a copy.
     */
    Dimension _labelSize;

    /**
     * Starts as the DEFAULT_ICON sentinels and returns to them when setIconSize gets null; the
     * getter hands out a copy.
     */
    Dimension _iconSize;

    int _orientation;

    /**
     * Played by processHItemEvent after a toggle or a clear; transient, so it is not written out
     * by Java serialization.
     */
    private transient HSound _selectionSound;

    /**
     * True while in selection mode; processHItemEvent ignores every event but ITEM_START_CHANGE
     * while this is false.
     */
    boolean _selectionMode;
    /**
     * Receives the listeners from addItemListener; its call method is handed CurrentItemChanged
     * and SelectionChanged actions.
     */
    private transient ListenerManager lm;

    /**
     * Equal to what ArrayList.indexOf returns for an absent element, so indexOf results are
     * compared against it before removing a duplicate.
     */
    public static final int ITEM_NOT_FOUND = -1;

    /**
     * Passed as the index to addItem or addItems to append instead of inserting at a position.
     */
    public static final int ADD_INDEX_END = -1;

    /**
     * The four size sentinels are distinct negative values stored in the label and icon Dimensions
     * when no explicit size is set.
     */
    public static final int DEFAULT_LABEL_WIDTH = -1;

    public static final int DEFAULT_LABEL_HEIGHT = -2;

    public static final int DEFAULT_ICON_WIDTH = -3;

    public static final int DEFAULT_ICON_HEIGHT = -4;

    /**
     * Written only by pressItemSelectionKey and read only by the matching package-private getter.
     */
    private boolean isItemSelectionKeyPressed;

    /**
     * Creates an empty group with the default look, no current item, single selection, scroll
     * position 0 and sentinel sizes.
     */
    public HListGroup() {
        // getDefaultLook is static, so it can run before the superclass constructor.
        super(HListGroup.getDefaultLook());
        _delegate = new NavigableDelegate(this);
        _group = new ArrayList();
        _currentIndex = -1;
        _multiSelection = false;
        _scrollPosition = 0;
        _labelSize = new Dimension(DEFAULT_LABEL_WIDTH, DEFAULT_LABEL_HEIGHT);
        _iconSize = new Dimension(DEFAULT_ICON_WIDTH, DEFAULT_ICON_HEIGHT);
        _orientation = ORIENT_TOP_TO_BOTTOM;
        _selectionSound = null;
        _selectionMode = false;

        lm = new ListenerManager(true, 0);

        isItemSelectionKeyPressed = false;
    }

    /**
     * Same start state as the empty constructor, then appends the given elements in array order.
     */
    public HListGroup(HListElement[] elements) {
        super(HListGroup.getDefaultLook());
        _delegate = new NavigableDelegate(this);
        _group = new ArrayList();
        _currentIndex = -1;
        _multiSelection = false;
        _scrollPosition = 0;
        _labelSize = new Dimension(DEFAULT_LABEL_WIDTH, DEFAULT_LABEL_HEIGHT);
        _iconSize = new Dimension(DEFAULT_ICON_WIDTH, DEFAULT_ICON_HEIGHT);
        _orientation = ORIENT_TOP_TO_BOTTOM;
        _selectionSound = null;
        _selectionMode = false;

        lm = new ListenerManager(true, 0);

        isItemSelectionKeyPressed = false;

        /* If this param is NULL, HList will be created with no visible children. 
        If it is not empty, HList will contain the elements specified. */
        if (elements != null) {
            // An element already in the list is removed first, so a repeated entry ends at its
            // last position: [a, b, a] gives [b, a].
            for (int i = 0; i < elements.length; i++) {
                int index = _group.indexOf(elements[i]);
                if (index != ITEM_NOT_FOUND) {
                    this.removeItem(index);
                }
                _group.add(elements[i]);
            }
        }
    }

    /**
     * Like the array constructor, but the HVisible constructor also receives the position and
     * size.
     */
    public HListGroup(HListElement[] elements, int x, int y, int width, int height) {
        super(HListGroup.getDefaultLook(), x, y, width, height);
        _delegate = new NavigableDelegate(this);
        _group = new ArrayList();
        _currentIndex = -1;
        _multiSelection = false;
        _scrollPosition = 0;
        _labelSize = new Dimension(DEFAULT_LABEL_WIDTH, DEFAULT_LABEL_HEIGHT);
        _iconSize = new Dimension(DEFAULT_ICON_WIDTH, DEFAULT_ICON_HEIGHT);
        _orientation = 2;
        _selectionSound = null;
        _selectionMode = false;

        lm = new ListenerManager(true, 0);

        isItemSelectionKeyPressed = false;

        /* If this param is NULL, HList will be created with no visible children. 
        If it is not empty, HList will contain the elements specified. */
        if (elements != null) {
            for (int i = 0; i < elements.length; i++) {
                int index = _group.indexOf(elements[i]);
                if (index != ITEM_NOT_FOUND) {
                    this.removeItem(index);
                }
                _group.add(elements[i]);
            }
        }
    }

    /**
     * Any non-null look that is not an HListGroupLook is rejected with HInvalidLookException,
     * while null passes through to HVisible.setLook; the class object is looked up by name once
     * and cached in listGroupLookClass.
     */
    public void setLook(HLook look) throws HInvalidLookException {
        if (look != null) {
            if (listGroupLookClass == null) {
                listGroupLookClass = loadClass("org.havi.ui.HListGroupLook");
            }
            if (!listGroupLookClass.isInstance(look)) {
                throw new HInvalidLookException();
            }
        }
        super.setLook(look);
    }

    /**
     * Stores the look that getDefaultLook returns and that every constructor passes to HVisible.
     */
    public static void setDefaultLook(HListGroupLook look) {
        _defaultHListGroupLook.setStatic(look);
    }

    /**
     * Casts whatever _defaultHListGroupLook holds; it starts as a new HListGroupLook.
     */
    public static HListGroupLook getDefaultLook() {
        return (HListGroupLook) _defaultHListGroupLook.getStatic();
    }

    /**
     * Returns a new array of the items in order, or null rather than an empty array when there are
     * none.
     */
    public HListElement[] getListContent() {
        if (_group.isEmpty()) {
            return null;
        }
        HListElement[] elements = new HListElement[_group.size()];
        _group.toArray(elements);
        return elements;
    }

    /**
     * Replaces every item: the old content is captured before clearing so the look gets the
     * previous array, listeners get one ITEM_SELECTION_CLEARED first if anything was selected, and
     * afterwards item 0 becomes current, or -1 for a null or empty array.
     */
    public void setListContent(HListElement[] elements) {
        HChangeData[] changes = new HChangeData[1];
        changes[0] = new HChangeData(LIST_CONTENT_CHANGE, _group.toArray());
        if (this.getNumSelected() > 0) {
            lm.call(new SelectionChanged(new HItemEvent(this, HItemEvent.ITEM_SELECTION_CLEARED, null)));
        }
        _group.clear();
        if (elements != null && elements.length > 0) {
            for (int i = 0; i < elements.length; i++) {
                int index = _group.indexOf(elements[i]);
                if (index != ITEM_NOT_FOUND) {
                    this.removeItem(index);
                }
                _group.add(elements[i]);
            }
            this.setCurrentItem(0);
        } else {
            this.setCurrentItem(-1);
        }
        HLook look = this.getLook();
        if (look != null) {
            look.widgetChanged(this, changes);
        }
    }

    /**
     * Inserts at index, or appends for ADD_INDEX_END, after removing an equal element already
     * present; into an empty list the element is added and made current whatever index is, and
     * otherwise the item at index becomes current only if none was.
     */
    public void addItem(HListElement element, int index) {
        HChangeData[] changes = new HChangeData[1];
        changes[0] = new HChangeData(LIST_CONTENT_CHANGE, _group.toArray());
        if (_group.isEmpty()) {
            _group.add(element);
            this.setCurrentItem(0);
        } else {
            int aIndex = _group.indexOf(element);
            if (aIndex != ITEM_NOT_FOUND) {
                this.removeItem(aIndex);
            }
            if (index == ADD_INDEX_END) {
                _group.add(element);
            } else {
                // Indices shift when a duplicate was removed first: addItem(a, 2) on [a, b, c]
                // removes a to give [b, c], then inserts at 2, giving [b, c, a]. Negatives other
                // than ADD_INDEX_END, or indices above the size, make ArrayList throw
                // IndexOutOfBoundsException.
                _group.add(index, element);
            }
            if (_currentIndex == -1) {
                this.setCurrentItem(index);
            }
        }
        HLook look = this.getLook();
        if (look != null) {
            look.widgetChanged(this, changes);
        }
    }

    /**
     * Adds a batch; a null array does nothing, not even a look notification. On an empty list the
     * elements are appended in order and item 0 becomes current, whatever index says.
     */
    public void addItems(HListElement[] elements, int index) {
        if (elements != null) {
            HChangeData[] changes = new HChangeData[1];
            changes[0] = new HChangeData(LIST_CONTENT_CHANGE, _group.toArray());

            if (_group.isEmpty()) {
                for (int i = 0; i < elements.length; i++) {
                    int aIndex = _group.indexOf(elements[i]);
                    if (aIndex != ITEM_NOT_FOUND) {
                        this.removeItem(aIndex);
                    }
                    _group.add(elements[i]);
                }
                this.setCurrentItem(0);
            } else {
                HListElement currentItem;
                // A _currentIndex of -1 makes get throw IndexOutOfBoundsException, which is turned
                // into no current item.
                try {
                    currentItem = (HListElement) _group.get(_currentIndex);
                } catch (IndexOutOfBoundsException e) {
                    currentItem = null;
                }

                for (int i = 0; i < elements.length; i++) {
                    int aIndex = _group.indexOf(elements[i]);
                    if (aIndex != ITEM_NOT_FOUND) {
                        this.removeItem(aIndex);
                    }

                    if (index == ADD_INDEX_END) {
                        _group.add(elements[i]);
                    } else {
                        // Consecutive offsets keep the batch in array order: inserting [x, y] at 1
                        // into [a, b] gives [a, x, y, b].
                        _group.add(index + i, elements[i]);
                    }
                }

                // Insertions before the current item shift its index, so it is looked up again: b
                // current at 1 in [a, b] becomes current at 3 after the example above.
                if (currentItem != null) {
                    this.setCurrentItem(_group.indexOf(currentItem));
                }
            }

            HLook look = this.getLook();
            if (look != null) {
                look.widgetChanged(this, changes);
            }
        }
    }

    /**
     * A negative index throws IllegalArgumentException, but an index at or past the end gives null
     * instead of throwing.
     */
    public HListElement getItem(int index) {
        if (index < 0) {
            throw new IllegalArgumentException();
        }
        HListElement element = null;
        try {
            element = (HListElement) _group.get(index);
        } catch (IndexOutOfBoundsException e) {
            element = null;
        }
        return element;
    }

    /**
     * Uses equals through ArrayList.indexOf; ITEM_NOT_FOUND when absent.
     */
    public int getIndex(HListElement item) {
        return _group.indexOf(item);
    }

    public int getNumItems() {
        return _group.size();
    }

    /**
     * Removes and returns the item at index, or returns null for an index out of range. The look
     * gets the content from before the removal; a selected removed element is unselected, the look
     * gets a selection change and listeners get ITEM_CLEARED carrying that element. The current
     * item is then chosen again.
     */
    public HListElement removeItem(int index) {
        HChangeData[] changes = new HChangeData[1];
        changes[0] = new HChangeData(LIST_CONTENT_CHANGE, _group.toArray());

        // Read before the removal so the same element can be found again at its shifted index.
        HListElement restoreElement = null;
        try {
            restoreElement = (HListElement) _group.get(_currentIndex);
        } catch (IndexOutOfBoundsException e) {
            restoreElement = null;
        }
        HListElement element = null;
        try {
            element = (HListElement) _group.remove(index);
        } catch (IndexOutOfBoundsException e) {
            element = null;
        }
        HLook look = null;
        if (element != null) {
            look = this.getLook();
            if (look != null) {
                look.widgetChanged(this, changes);
            }
            if (element.isSelected()) {
                HChangeData[] selectChanges = new HChangeData[1];
                selectChanges[0] = new HChangeData(LIST_SELECTION_CHANGE, new Object[] { this.getSelection() });
                element.setSelected(false);
                if (look != null) {
                    look.widgetChanged(this, selectChanges);
                }
                lm.call(new SelectionChanged(new HItemEvent(this, HItemEvent.ITEM_CLEARED, element)));
            }
        }

        // A different current item stays current at its new index: removing 0 from [a, b, c] with
        // c current moves the current index from 2 to 1.
        if (_currentIndex != index && restoreElement != null) {
            this.setCurrentItem(_group.indexOf(restoreElement));
        } else {
            // Otherwise the first remaining item becomes current; setting _currentIndex to -1 when
            // it was 0 makes setCurrentItem(0) see a change and fire ITEM_SET_CURRENT for the new
            // first item instead of returning false.
            if (_currentIndex == 0 && _group.size() > 0) {
                _currentIndex = -1;
            }
            this.setCurrentItem(_group.size() > 0 ? 0 : -1);
        }

        return element;
    }

    /**
     * Empties the list; listeners get ITEM_SELECTION_CLEARED only if something was selected, the
     * current index goes through setCurrentItem(-1), and the look gets the old content.
     */
    public void removeAllItems() {
        HChangeData[] changes = new HChangeData[1];
        changes[0] = new HChangeData(LIST_CONTENT_CHANGE, _group.toArray());
        if (this.getNumSelected() > 0) {
            lm.call(new SelectionChanged(new HItemEvent(this, HItemEvent.ITEM_SELECTION_CLEARED, null)));
        }
        _group.clear();
        this.setCurrentItem(-1);

        HLook look = this.getLook();
        if (look != null) {
            look.widgetChanged(this, changes);
        }
    }

    public int getCurrentIndex() {
        return _currentIndex;
    }

    /**
     * Null when no item is current or the list is empty.
     */
    public HListElement getCurrentItem() {
        if ((_currentIndex == -1) || _group.isEmpty()) {
            return null;
        } else {
            return (HListElement) _group.get(_currentIndex);
        }
    }

    /**
     * Returns true only for a valid index different from the current one: it stores it, fires
     * ITEM_SET_CURRENT with the element, gives the look the previous index and scrolls so the item
     * is visible. The current index itself returns false with no effect. Any other index clears
     * the current item to -1, fires ITEM_SET_CURRENT with null, resets the scroll to 0 and returns
     * false.
     */
    public boolean setCurrentItem(int index) {
        HLook look = this.getLook();
        if ((index >= 0) && (index != _currentIndex) && (index < _group.size())) {
            HChangeData[] changes = new HChangeData[1];
            changes[0] = new HChangeData(ITEM_VALUE_CHANGE, new Integer(_currentIndex));
            _currentIndex = index;
            lm.call(new CurrentItemChanged(new HItemEvent(this, HItemEvent.ITEM_SET_CURRENT, _group.get(_currentIndex))));
            if (look != null) {
                look.widgetChanged(this, changes);
            }

            if (_currentIndex < this.getScrollPosition()) {
                //change scrollPosition to current index value.
                this.setScrollPosition(Math.max(0, _currentIndex));
            }
            if (look != null) {
                // An item past the last visible slot becomes the last visible one: with 4 visible,
                // scroll 0 and current 6, sp = 6 + 1 - 4 = 3, showing items 3 to 6.
                if (_currentIndex >= this.getScrollPosition() + ((HListGroupLook) look).getNumVisible(this)) {
                    int sp = _currentIndex + 1 - ((HListGroupLook) look).getNumVisible(this);
                    // The range check keeps setScrollPosition from throwing; Math.min differs from
                    // sp only when getNumVisible returns 0 or less, where sp would pass the
                    // current item.
                    if (sp >= 0 && sp < _group.size()) {
                        this.setScrollPosition(Math.min(_currentIndex, sp));
                    }
                }
            }

            return true;
        } else if (index == _currentIndex) {
            return false;
        } else {
            HChangeData[] changes = new HChangeData[1];
            changes[0] = new HChangeData(ITEM_VALUE_CHANGE, new Integer(_currentIndex));
            _currentIndex = -1;
            lm.call(new CurrentItemChanged(new HItemEvent(this, HItemEvent.ITEM_SET_CURRENT, null)));
            if (look != null) {
                look.widgetChanged(this, changes);
            }
            // setScrollPosition accepts 0 even on an empty list.
            this.setScrollPosition(0);
            return false;
        }
    }

    /**
     * Gathers selected positions in ascending order into a scratch array of full size and copies
     * out the first count; null rather than an empty array when nothing is selected.
     */
    public int[] getSelectionIndices() {
        int[] indices = new int[_group.size()];
        int i = 0, count = 0;
        for (i = 0; i < _group.size(); i++) {
            if (((HListElement) _group.get(i)).isSelected()) {
                indices[count] = i;
                count++;
            }
        }
        if (count == 0) {
            return null;
        } else {
            int[] selectedIndices = new int[count];
            for (i = 0; i < count; i++) {
                selectedIndices[i] = indices[i];
            }
            return selectedIndices;
        }
    }

    /**
     * Same two passes as getSelectionIndices but gathering the elements; null when none are
     * selected.
     */
    public HListElement[] getSelection() {
        HListElement[] elements = new HListElement[_group.size()];
        int count = 0, i = 0;
        for (i = 0; i < _group.size(); i++) {
            if (((HListElement) _group.get(i)).isSelected()) {
                elements[count] = (HListElement) _group.get(i);
                count++;
            }
        }
        if (count == 0) {
            return null;
        } else {
            HListElement[] selectedElements = new HListElement[count];
            for (i = 0; i < count; i++) {
                selectedElements[i] = elements[i];
            }
            return selectedElements;
        }
    }

    /**
     * Unselects every item; listeners get one ITEM_SELECTION_CLEARED only if at least one was
     * selected, while the look gets the old selection, possibly null, in every case.
     */
    public void clearSelection() {
        HChangeData[] changes = new HChangeData[1];
        changes[0] = new HChangeData(LIST_SELECTION_CHANGE, new Object[] { this.getSelection() });
        boolean isSelectionEvent = false;
        for (int i = 0; i < _group.size(); i++) {
            if (((HListElement) _group.get(i)).isSelected()) {
                isSelectionEvent = true;
            }
            ((HListElement) _group.get(i)).setSelected(false);
        }
        if (isSelectionEvent) {
            lm.call(new SelectionChanged(new HItemEvent(this, HItemEvent.ITEM_SELECTION_CLEARED, null)));
        }
        HLook look = this.getLook();
        if (look != null) {
            look.widgetChanged(this, changes);
        }
    }

    /**
     * Linear count over every item, used by several methods to decide whether a clearing event is
     * due.
     */
    public int getNumSelected() {
        int count = 0;
        for (int i = 0; i < _group.size(); i++) {
            if (((HListElement) _group.get(i)).isSelected()) {
                count++;
            }
        }
        return count;
    }

    public boolean getMultiSelection() {
        return _multiSelection;
    }

    /**
     * Does nothing when the mode is unchanged. Turning multi-selection off with more than one
     * selected item keeps only the lowest selected index and fires a single ITEM_CLEARED with a
     * null item; the look then gets the previous mode.
     */
    public void setMultiSelection(boolean multi) {
        if (_multiSelection == multi) {
            return;
        }
        HChangeData[] changes = new HChangeData[1];
        changes[0] = new HChangeData(LIST_MULTISELECTION_CHANGE, new Boolean(_multiSelection));
        if (!multi) {
            if (this.getNumSelected() > 1) {
                // Non-null and ascending here because getNumSelected is above 1, so element 0 is
                // the lowest selected index.
                int index = this.getSelectionIndices()[0];
                for (int i = 0; i < _group.size(); i++) {
                    if (i != index) {
                        ((HListElement) _group.get(i)).setSelected(false);
                    }
                }
                lm.call(new SelectionChanged(new HItemEvent(this, HItemEvent.ITEM_CLEARED, null)));
            }
        }
        _multiSelection = multi;
        HLook look = this.getLook();
        if (look != null) {
            look.widgetChanged(this, changes);
        }
    }

    /**
     * An index outside 0 to size - 1 throws IllegalArgumentException, and asking for the state the
     * item already has returns with no events. With multi-selection off, selecting first unselects
     * another selected item and fires ITEM_CLEARED for it, then ITEM_SELECTED; every other case,
     * any deselection included, changes only the target item. The look gets the selection as it
     * was before the call.
     */
    public void setItemSelected(int index, boolean flag) {
        if ((index < 0) || (index >= _group.size())) {
            throw new IllegalArgumentException();
        }
        if (((HListElement) _group.get(index)).isSelected() == flag) {
            return;
        }

        HChangeData[] changes = new HChangeData[1];
        changes[0] = new HChangeData(LIST_SELECTION_CHANGE, new Object[] { this.getSelection() });
        if (!this.getMultiSelection() && flag) {
            for (int i = 0; i < _group.size(); i++) {
                if (((HListElement) _group.get(i)).isSelected()) {
                    ((HListElement) _group.get(i)).setSelected(false);
                    lm.call(new SelectionChanged(new HItemEvent(this, HItemEvent.ITEM_CLEARED, _group.get(i))));
                    // Only the first selected item found is unselected and reported.
                    break;
                }
            }
            ((HListElement) _group.get(index)).setSelected(true);
            lm.call(new SelectionChanged(new HItemEvent(this, HItemEvent.ITEM_SELECTED, _group.get(index))));
        } else {
            ((HListElement) _group.get(index)).setSelected(flag);
            lm.call(new SelectionChanged(new HItemEvent(this,
                    flag ? HItemEvent.ITEM_SELECTED : HItemEvent.ITEM_CLEARED, _group.get(index))));
        }
        HLook look = this.getLook();
        if (look != null) {
            look.widgetChanged(this, changes);
        }
    }

    /**
     * Same range rule as setItemSelected.
     */
    public boolean isItemSelected(int index) {
        if ((index < 0) || (index >= _group.size())) {
            throw new IllegalArgumentException();
        }
        return ((HListElement) _group.get(index)).isSelected();
    }

    /**
     * Reports -1 for an empty list whatever _scrollPosition holds; the scroll cases in
     * processHItemEvent treat -1 as nothing to scroll.
     */
    public int getScrollPosition() {
        if (_group.isEmpty()) {
            return -1;
        }
        return _scrollPosition;
    }

    /**
     * Accepts 0 always and otherwise only 1 to size - 1, so with 5 items 4 is accepted and 5
     * throws IllegalArgumentException. An unchanged value returns without telling the look;
     * otherwise the look gets the old position.
     */
    public void setScrollPosition(int index) {
        if ((index < 0) || (index > 0 && index >= _group.size())) {
            throw new IllegalArgumentException();
        }
        if (_scrollPosition == index) {
            return;
        }
        HChangeData[] changes = new HChangeData[1];
        changes[0] = new HChangeData(LIST_SCROLLPOSITION_CHANGE, new Integer(_scrollPosition));
        _scrollPosition = index;
        HLook look = this.getLook();
        if (look != null) {
            look.widgetChanged(this, changes);
        }
    }

    /**
     * A copy, so changing the result does not change the group.
     */
    public Dimension getIconSize() {
        return new Dimension(_iconSize);
    }

    /**
     * Stores a copy of dim, or the icon sentinels for null; the change data carries the previous
     * Dimension, which is replaced rather than changed afterwards.
     */
    public void setIconSize(Dimension dim) {
        HChangeData[] changes = new HChangeData[1];
        changes[0] = new HChangeData(LIST_ICONSIZE_CHANGE, _iconSize);
        if (dim == null) {
            _iconSize = new Dimension(DEFAULT_ICON_WIDTH, DEFAULT_ICON_HEIGHT);
        } else {
            _iconSize = new Dimension(dim);
        }
        HLook look = this.getLook();
        if (look != null) {
            look.widgetChanged(this, changes);
        }
    }

    public Dimension getLabelSize() {
        return new Dimension(_labelSize);
    }

    /**
     * Same scheme as setIconSize, with the label sentinels.
     */
    public void setLabelSize(Dimension dim) {
        HChangeData[] changes = new HChangeData[1];
        changes[0] = new HChangeData(LIST_LABELSIZE_CHANGE, _labelSize);
        if (dim == null) {
            _labelSize = new Dimension(DEFAULT_LABEL_WIDTH, DEFAULT_LABEL_HEIGHT);
        } else {
            _labelSize = new Dimension(dim);
        }
        HLook look = this.getLook();
        if (look != null) {
            look.widgetChanged(this, changes);
        }
    }

    /**
     * This and the focus and navigation methods below forward to _delegate, which each constructor
     * creates.
     */
    public void setMove(int keyCode, HNavigable target) {
        _delegate.setMove(keyCode, target);
    }

    public HNavigable getMove(int keyCode) {
        return _delegate.getMove(keyCode);
    }

    public void setFocusTraversal(HNavigable up, HNavigable down, HNavigable left, HNavigable right) {
        _delegate.setFocusTraversal(up, down, left, right);
    }

    public boolean isSelected() {
        return _delegate.isSelected();
    }

    public void setGainFocusSound(HSound s) {
        _delegate.setGainFocusSound(s);
    }

    public void setLoseFocusSound(HSound s) {
        _delegate.setLoseFocusSound(s);
    }

    public HSound getGainFocusSound() {
        return _delegate.getGainFocusSound();
    }

    public HSound getLoseFocusSound() {
        return _delegate.getLoseFocusSound();
    }

    public void addHFocusListener(HFocusListener listener) {
        _delegate.addHFocusListener(listener);
    }

    public void removeHFocusListener(HFocusListener listener) {
        _delegate.removeHFocusListener(listener);
    }

    public int[] getNavigationKeys() {
        return _delegate.getNavigationKeys();
    }

    public void processHFocusEvent(HFocusEvent event) {
        _delegate.processHFocusEvent(event);
    }

    public int getOrientation() {
        return _orientation;
    }

    /**
     * Only the four ORIENT_ constants are accepted; the look is told of the old value even when it
     * does not change.
     */
    public void setOrientation(int orientation) {
        if ((orientation != ORIENT_LEFT_TO_RIGHT) && (orientation != ORIENT_RIGHT_TO_LEFT) && (orientation != ORIENT_BOTTOM_TO_TOP)
                && (orientation != ORIENT_TOP_TO_BOTTOM)) {
            throw new IllegalArgumentException();
        }
        HChangeData[] changes = new HChangeData[1];
        changes[0] = new HChangeData(ORIENTATION_CHANGE, new Integer(_orientation));
        _orientation = orientation;
        HLook look = this.getLook();
        if (look != null) {
            look.widgetChanged(this, changes);
        }
    }

    /**
     * A null listener throws NullPointerException here instead of reaching lm.
     */
    public void addItemListener(HItemListener listener) {
        if (listener == null) {
            throw new NullPointerException();
        } else {
            lm.addListener(listener);
        }
    }

    public void removeItemListener(HItemListener listener) {
        if (listener == null) {
            throw new NullPointerException();
        } else {
            lm.removeListener(listener);
        }
    }

    /**
     * Only stored here; processHItemEvent plays it after a toggle or a clear in selection mode.
     */
    public void setSelectionSound(HSound sound) {
        _selectionSound = sound;
    }

    public HSound getSelectionSound() {
        return _selectionSound;
    }

    public boolean getSelectionMode() {
        return _selectionMode;
    }

    /**
     * Fires ITEM_END_CHANGE on leaving and ITEM_START_CHANGE on entering selection mode, and
     * nothing when the mode stays the same, though the look is notified either way. Entering makes
     * item 0 current if none is, which the ITEM_SET_PREVIOUS and ITEM_SET_NEXT cases need, since
     * they do nothing while the current index is -1.
     */
    public void setSelectionMode(boolean flag) {
        HChangeData[] changes = new HChangeData[1];
        changes[0] = new HChangeData(EDIT_MODE_CHANGE, new Boolean(_selectionMode));
        if (!flag && _selectionMode == true) {
            _selectionMode = false;
            lm.call(new SelectionChanged(new HItemEvent(this, HItemEvent.ITEM_END_CHANGE, null)));
        }
        if (flag && _selectionMode == false) {
            _selectionMode = true;
            lm.call(new SelectionChanged(new HItemEvent(this, HItemEvent.ITEM_START_CHANGE, null)));

            if (this.getCurrentIndex() == -1 && this.getNumItems() > 0) {
                this.setCurrentItem(0);
            }
        }
        HLook look = this.getLook();
        if (look != null) {
            look.widgetChanged(this, changes);
        }
    }

    /**
     * Outside selection mode only ITEM_START_CHANGE is acted on, entering the mode; inside it, IDs
     * without a case fall through the switch with no effect.
     */
    public void processHItemEvent(HItemEvent event) {
        HLook look = this.getLook();
        if (_selectionMode) {
            switch (event.getID()) {
            case HItemEvent.ITEM_TOGGLE_SELECTED:
                // toggle the selection of the current item
                if (_currentIndex != -1) {
                    if (_currentIndex < _group.size()) {
                        // The bounds check above matters because setItemSelected throws for an
                        // index out of range.
                        this.setItemSelected(_currentIndex, !((HListElement) _group.get(_currentIndex)).isSelected());
                        HSound selSound = _selectionSound;
                        if (selSound != null) {
                            selSound.play();
                        }
                    }
                }
                break;
            case HItemEvent.ITEM_SELECTION_CLEARED:
                this.clearSelection();
                HSound selSound = _selectionSound;
                if (selSound != null) {
                    selSound.play();
                }
                break;
            case HItemEvent.ITEM_SET_PREVIOUS:
                // move the current item one step back
                if (_currentIndex != -1) {
                    int index = _currentIndex - 1;
                    if (index < 0) {
                        break;
                    }
                    // Unlike setCurrentItem, this changes _currentIndex directly and, after
                    // scrolling, forwards the incoming event to listeners rather than building an
                    // ITEM_SET_CURRENT event.
                    HChangeData[] changes = new HChangeData[1];
                    changes[0] = new HChangeData(ITEM_VALUE_CHANGE, new Integer(_currentIndex));
                    _currentIndex = index;
                    if (look != null) {
                        look.widgetChanged(this, changes);
                    }

                    if (_currentIndex < this.getScrollPosition()) {
                        //change scrollPosition to current index value.
                        this.setScrollPosition(Math.max(0, _currentIndex));
                    }
                    if (look != null) {
                        if (_currentIndex >= this.getScrollPosition() + ((HListGroupLook) look).getNumVisible(this)) {
                            int sp = _currentIndex + 1 - ((HListGroupLook) look).getNumVisible(this);
                            if (sp >= 0 && sp < _group.size()) {
                                this.setScrollPosition(sp);
                            }
                        }
                    }
                    lm.call(new CurrentItemChanged(event));
                }
                break;
            case HItemEvent.ITEM_SET_NEXT:
                // move the current item one step forward
                if (_currentIndex != -1) {
                    int index = _currentIndex + 1;
                    // Stops at the last item; there is no wrap-around.
                    if (index >= _group.size()) {
                        break;
                    }
                    HChangeData[] changes = new HChangeData[1];
                    changes[0] = new HChangeData(ITEM_VALUE_CHANGE, new Integer(_currentIndex));
                    _currentIndex = index;
                    if (look != null) {
                        look.widgetChanged(this, changes);
                    }

                    if (_currentIndex < this.getScrollPosition()) {
                        //change scrollPosition to current index value.
                        this.setScrollPosition(Math.max(0, _currentIndex));
                    }
                    if (look != null) {
                        if (_currentIndex >= this.getScrollPosition() + ((HListGroupLook) look).getNumVisible(this)) {
                            int sp = _currentIndex + 1 - ((HListGroupLook) look).getNumVisible(this);
                            if (sp >= 0 && sp < _group.size()) {
                                this.setScrollPosition(sp);
                            }
                        }
                    }

                    lm.call(new CurrentItemChanged(event));
                }
                break;
            case HItemEvent.SCROLL_MORE:
                // scroll forward by one element
                int index = this.getScrollPosition();
                // -1 means the list is empty; scrolling forward stops at the last item, so with 5
                // items it reaches 4 but not 5.
                if (index != -1) {
                    index += 1;
                    if (index >= _group.size()) {
                        break;
                    }
                    this.setScrollPosition(index);
                }
                break;
            case HItemEvent.SCROLL_LESS:
                // scroll back by one element
                index = this.getScrollPosition();
                if (index != -1) {
                    index -= 1;
                    if (index < 0) {
                        break;
                    }
                    this.setScrollPosition(index);
                }
                break;
            case HItemEvent.SCROLL_PAGE_MORE:
                // scroll forward by one page of visible elements
                index = this.getScrollPosition();
                if (index != -1) {
                    // Page scrolling needs the look for the visible count and does nothing without
                    // one. A page past the end is dropped, not clamped: with 10 items, scroll 7
                    // and 4 visible, 11 is out of range so nothing moves.
                    if (look != null) {
                        index += ((HListGroupLook) look).getNumVisible(this);
                        if (index >= _group.size()) {
                            break;
                        }
                        this.setScrollPosition(index);
                    }
                }
                break;
            case HItemEvent.SCROLL_PAGE_LESS:
                // scroll back by one page of visible elements
                index = this.getScrollPosition();
                if (index != -1) {
                    if (look != null) {
                        index -= ((HListGroupLook) look).getNumVisible(this);
                        // A page back below 0 is likewise dropped rather than clamped to 0.
                        if (index < 0) {
                            break;
                        }
                        this.setScrollPosition(index);
                    }
                }
                break;
            case HItemEvent.ITEM_END_CHANGE:
                // Goes through setSelectionMode so listeners still get ITEM_END_CHANGE.
                this.setSelectionMode(false);
                break;
            }
        } else if (event.getID() == HItemEvent.ITEM_START_CHANGE) {
            this.setSelectionMode(true);
        }
    }

    public boolean isFocusTraversable() {
        return true;
    }

    void pressItemSelectionKey(boolean flag) {
        this.isItemSelectionKeyPressed = flag;
    }

    boolean isItemSelectionKeyPressed() {
        return this.isItemSelectionKeyPressed;
    }

    /**
     * Action handed to lm.call; doIt casts the listener to HItemListener and calls
     * currentItemChanged with the stored event.
     */
    class CurrentItemChanged implements Action {
        HItemEvent event;

        CurrentItemChanged(HItemEvent event) {
            this.event = event;
        }

        public void doIt(Object listener) {
            ((HItemListener) listener).currentItemChanged(event);
        }
    }

    /**
     * Action handed to lm.call; doIt casts the listener to HItemListener and calls
     * selectionChanged with the stored event.
     */
    class SelectionChanged implements Action {
        HItemEvent event;

        SelectionChanged(HItemEvent event) {
            this.event = event;
        }

        public void doIt(Object listener) {
            ((HItemListener) listener).selectionChanged(event);
        }
    }

    /**
     * Filled by setLook on first use with a non-null look.
     */
    static Class listGroupLookClass;

    /**
     * Turns ClassNotFoundException into NoClassDefFoundError, an unchecked Error, so setLook need
     * not declare it.
     */
    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
