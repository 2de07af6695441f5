/*
 * Sizes and paints an HListGroup and keeps no per-instance state. showLook paints in three passes,
 * fillBackground, renderBorders and renderVisible, and the sizing methods, getNumVisible and both
 * render passes take their numbers from the same helpers: getInsets, contentArea, and elementSize,
 * which gives every element one shared size from the largest icon and label. The scroll bar range
 * in renderBorders and the elements drawn in renderVisible both start at the list's scroll
 * position, so they agree on what is shown. A visible that is not an HListGroup is treated as an
 * empty vertical list with INSETS_NONE and a minimum-sized element.
 */
package org.havi.ui;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;

/**
 * HListGroupLook is the default look of HListGroup: a frame with a scroll bar
 * around a row or column of elements, each drawn as a plate with a selection
 * mark, its icon and its label.
 */
public class HListGroupLook implements HExtendedLook, HAdjustableLook {

    // space between the icon and the label, and after the label
    private static final int ELEMENT_GAP = 6;

    // space above and below the icon and the label of an element
    private static final int ELEMENT_PAD = 6;

    public HListGroupLook() {
    }

    //------------------------------------------------------
    // HLook methods
    //------------------------------------------------------

    public synchronized void showLook(Graphics g, HVisible visible, int state) {
        // A throw from any pass is printed and not rethrown, and the passes after it are skipped
        // for this paint; the order puts the background under the frame and the elements on top.
        try {
            fillBackground(g, visible, state);
            renderBorders(g, visible, state);
            renderVisible(g, visible, state);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void widgetChanged(HVisible visible, HChangeData[] changes) {
        // A null visible throws at once; a null changes array does nothing, and hints not listed
        // below are ignored.
        if (visible == null) throw new NullPointerException();
        if (changes == null) return;

        // Gathered over every change, so several matching hints still lead to a single repaint
        // call.
        boolean repaint = false;
        for (int i = 0; i < changes.length; i++) {
            switch (changes[i].hint) {
            case HVisible.STATE_CHANGE:     // state
            case HVisible.EDIT_MODE_CHANGE:     // selection mode
            case HVisible.ORIENTATION_CHANGE:    // orientation
            case HVisible.ITEM_VALUE_CHANGE:    // current item
            case HVisible.LIST_CONTENT_CHANGE:    // list content
            case HVisible.LIST_ICONSIZE_CHANGE:    // icon size
            case HVisible.LIST_LABELSIZE_CHANGE:    // label size
            case HVisible.LIST_MULTISELECTION_CHANGE:    // multiselection
            case HVisible.LIST_SCROLLPOSITION_CHANGE:    // scroll position
            case HVisible.SIZE_CHANGE:    // default size
            case HVisible.BORDER_CHANGE:    // borders
            case HVisible.LIST_SELECTION_CHANGE:    // selection
            case HVisible.UNKNOWN_CHANGE:    // unknown
                repaint = true;
                break;
            default:
                break;
            }
        }
        if (repaint) visible.repaint();
    }

    /**
     * Starts from the default size plus insets; any dimension still -1 takes one element plus
     * insets, and the result is raised to the LookRenderer floor for the orientation. Example:
     * default 100 x -1, insets of 5 on each side and an 80 x 30 element give 110 x 40 before the
     * floor.
     */
    public Dimension getMinimumSize(HVisible visible) {
        if (visible == null) throw new NullPointerException();

        Insets insets = getInsets(visible);
        Dimension min = visible.getDefaultSize();
        // Compared by reference; in that case a new Dimension is built from it, so the fields
        // below are changed on that new object.
        if (min == HVisible.NO_DEFAULT_SIZE) {
            min = new Dimension(HVisible.NO_DEFAULT_SIZE);
        } else {
            // Only set dimensions grow by the insets, so -1 still marks the unset ones for the
            // fallback.
            if (min.width != -1) min.width += insets.left + insets.right;
            if (min.height != -1) min.height += insets.top + insets.bottom;
        }

        if (min.width == -1 || min.height == -1) {
            // one element and the frame
            Dimension e = elementSize(visible);
            if (min.width == -1) min.width = e.width + insets.left + insets.right;
            if (min.height == -1) min.height = e.height + insets.top + insets.bottom;
        }

        if (isVertical(visible)) {
            min.width = Math.max(min.width, LookRenderer.MIN_WIDTH_LISTGROUP_V);
            min.height = Math.max(min.height, LookRenderer.MIN_HEIGHT_LISTGROUP_V);
        } else {
            min.width = Math.max(min.width, LookRenderer.MIN_WIDTH_LISTGROUP_H);
            min.height = Math.max(min.height, LookRenderer.MIN_HEIGHT_LISTGROUP_H);
        }
        return min;
    }

    /**
     * Same pattern as getMinimumSize, but an unset dimension takes every element: a vertical list
     * of 5 elements 30 high with top and bottom insets of 5 gets height 160.
     */
    public Dimension getPreferredSize(HVisible visible) {
        if (visible == null) throw new NullPointerException();

        Insets insets = getInsets(visible);
        Dimension pref = visible.getDefaultSize();
        if (pref == HVisible.NO_DEFAULT_SIZE) {
            pref = new Dimension(HVisible.NO_DEFAULT_SIZE);
        } else {
            if (pref.width != -1) pref.width += insets.left + insets.right;
            if (pref.height != -1) pref.height += insets.top + insets.bottom;
        }

        if (pref.width == -1 || pref.height == -1) {
            // every element shown
            Dimension all = contentSize(visible);
            if (pref.width == -1) pref.width = all.width + insets.left + insets.right;
            if (pref.height == -1) pref.height = all.height + insets.top + insets.bottom;
        }

        // Keeps preferred at least at minimum even when a default size lies under the floor.
        Dimension min = getMinimumSize(visible);
        pref.width = Math.max(pref.width, min.width);
        pref.height = Math.max(pref.height, min.height);
        return pref;
    }

    public Dimension getMaximumSize(HVisible visible) {
        if (visible == null) throw new NullPointerException();

        // An empty list, or a visible that is not an HListGroup, may grow without bound.
        if (numItems(visible) == 0) return new Dimension(Short.MAX_VALUE, Short.MAX_VALUE);

        // every element shown, and never below the preferred size
        Insets insets = getInsets(visible);
        // Every element plus insets, but never below the preferred size, which a large default
        // size can push past the content.
        Dimension all = contentSize(visible);
        Dimension pref = getPreferredSize(visible);
        all.width = Math.max(all.width + insets.left + insets.right, pref.width);
        all.height = Math.max(all.height + insets.top + insets.bottom, pref.height);
        return all;
    }

    public boolean isOpaque(HVisible visible) {
        return LookRenderer.isOpaque(visible);
    }

    public Insets getInsets(HVisible visible) {
        if (visible == null) throw new NullPointerException();
        // Without borders, or for anything but an HListGroup, INSETS_NONE is used; each branch
        // returns a clone so a caller can change the result without touching the shared constant.
        if (!visible.getBordersEnabled() || !(visible instanceof HListGroup)) {
            return (Insets) LookRenderer.INSETS_NONE.clone();
        }
        if (isVertical(visible)) {
            return (Insets) LookRenderer.INSETS_LISTGROUP_V.clone();
        }
        return (Insets) LookRenderer.INSETS_LISTGROUP_H.clone();
    }

    //------------------------------------------------------
    // HExtendedLook methods
    //------------------------------------------------------

    public void fillBackground(Graphics g, HVisible visible, int state) {
        if (visible == null) throw new NullPointerException();
        LookRenderer.fillBackgroud(g, visible);
    }

    // the frame and the scroll bar
    public void renderBorders(Graphics g, HVisible visible, int state) {
        if (visible == null) throw new NullPointerException();
        // Nothing is drawn without borders or for a visible that is not a list.
        if (!(visible instanceof HListGroup) || !visible.getBordersEnabled()) return;

        HListGroup list = (HListGroup) visible;
        int orientation = list.getOrientation();

        // in selection mode the focus moves from the frame to the current element
        int frameState = state;
        // renderVisible gives the current element the focus bit under the same condition, so frame
        // and element never both appear focused.
        if (list.getSelectionMode()) frameState &= ~HState.FOCUSED_STATE_BIT;

        // getBounds is in parent coordinates; zeroing x and y gives the area in the visible's own
        // coordinates.
        Rectangle b = visible.getBounds();
        b.x = 0;
        b.y = 0;

        Shape oldClip = g.getClip();
        // Drawing is limited to the visible within any clip already set; the old clip is put back
        // at the end.
        if (oldClip != null) g.setClip(b.intersection(oldClip.getBounds()));

        LookRenderer.renderListFrame(g, b, frameState, orientation, visible.getBackgroundMode(), getInsets(visible));

        // the scroll bar area, as laid out by renderListFrame
        Rectangle rb;
        // For a 200 x 100 visible the vertical bar lies at 183,5 sized 13 x 91, the horizontal one
        // at 4,83 sized 192 x 13.
        if (isVertical(visible)) {
            rb = new Rectangle(b.width - 4 - 13, 5, 13, b.height - 9);
        } else {
            rb = new Rectangle(4, b.height - 4 - 13, b.width - 8, 13);
        }

        // First and last are the shown range on a bar spanning 0 to n-1: 10 items, scroll position
        // 3 and 4 visible give first 3, last 6. With no items last would be -1 and is set to 0; if
        // the scroll position lies past the end, Math.max keeps last at first.
        int n = list.getNumItems();
        int first = Math.max(0, list.getScrollPosition());
        int last = Math.min(n - 1, first + getNumVisible(visible) - 1);
        if (n == 0) last = 0;
        LookRenderer.renderScrollBar(g, rb, frameState, orientation, 0, Math.max(0, n - 1), first, Math.max(first, last));

        g.setClip(oldClip);
    }

    // the elements, from the scroll position on
    public void renderVisible(Graphics g, HVisible visible, int state) {
        if (visible == null) throw new NullPointerException();
        // Elements are laid out from the scroll position on, each elementSize long in the stacking
        // direction and as wide as the content area across it.
        if (!(visible instanceof HListGroup)) return;

        HListGroup list = (HListGroup) visible;
        HListElement[] items = list.getListContent();
        // A null content array draws nothing, as does a content area that the insets have used up.
        if (items == null) return;

        Rectangle content = contentArea(visible);
        if (content.width <= 0 || content.height <= 0) return;

        FontMetrics fm = metrics(visible);
        Dimension icon = iconSize(list);
        Dimension e = elementSize(visible);
        boolean vertical = isVertical(visible);
        int orientation = list.getOrientation();
        int current = list.getCurrentIndex();
        boolean selecting = list.getSelectionMode();

        Shape oldClip = g.getClip();
        Rectangle clip = (oldClip != null) ? content.intersection(oldClip.getBounds()) : content;

        int first = Math.max(0, list.getScrollPosition());
        for (int i = first; i < items.length; i++) {
            int p = i - first;
            Rectangle er;
            if (vertical) {
                // Bottom-to-top stacks from the lower edge: content y 5, height 100 and elements
                // 30 high put p 0 at y 75 and p 1 at y 45.
                int y = (orientation == HOrientable.ORIENT_BOTTOM_TO_TOP)
                    ? content.y + content.height - (p + 1) * e.height
                    : content.y + p * e.height;
                er = new Rectangle(content.x, y, content.width, e.height);
            } else {
                // Right-to-left mirrors this horizontally, stacking from the content's right edge.
                int x = (orientation == HOrientable.ORIENT_RIGHT_TO_LEFT)
                    ? content.x + content.width - (p + 1) * e.width
                    : content.x + p * e.width;
                er = new Rectangle(x, content.y, e.width, content.height);
            }
            // The loop ends at the first element that does not meet the clip, so elements beyond
            // the visible area are not drawn.
            if (!er.intersects(clip)) break;

            // element state: disabled with the group, focused when current in selection mode,
            // actioned while the item selection key is held
            int es = HState.NORMAL_STATE | (state & HState.DISABLED_STATE_BIT);
            if (i == current && selecting && (state & HState.FOCUSED_STATE_BIT) != 0) {
                es |= HState.FOCUSED_STATE_BIT;
                if (list.isItemSelectionKeyPressed()) es |= HState.ACTIONED_STATE_BIT;
            }
            // The mark takes the element's state without ACTIONED and sets ACTIONED from the
            // item's selected flag instead, so it shows selection rather than the key press.
            int markState = (es & ~HState.ACTIONED_STATE_BIT)
                | (items[i].isSelected() ? HState.ACTIONED_STATE_BIT : 0);

            // Clipping to the element keeps a long label or large icon from drawing over its
            // neighbours.
            g.setClip(er.intersection(clip));
            renderElement(g, visible, items[i], er, es, markState, icon, fm);
        }
        g.setClip(oldClip);
    }

    private void renderElement(Graphics g, HVisible visible, HListElement item, Rectangle er,
            int es, int markState, Dimension icon, FontMetrics fm) {
        // Plate and border fill the whole element; the mark is a 17-high strip centred vertically,
        // for example at y 46 for a 30-high element at y 40.
        LookRenderer.renderPlate(g, er, es);
        LookRenderer.renderBorder(g, er, es);
        LookRenderer.renderSelectionHole(g, new Rectangle(er.x, er.y + (er.height - 17) / 2, er.width, 17), markState);

        int x = er.x + LookRenderer.INSETS_LISTGROUP_ELEMENT_LEFT;
        Image img = item.getIcon();
        if (img != null) {
            // A set icon size scales the image; otherwise its own size is used, and an image whose
            // size is not yet known (below 1) is skipped.
            int w = (icon.width > 0) ? icon.width : img.getWidth(null);
            int h = (icon.height > 0) ? icon.height : img.getHeight(null);
            if (w > 0 && h > 0) {
                g.drawImage(img, x, er.y + (er.height - h) / 2, w, h, null);
            }
        }
        // The label moves by the list-wide icon width, not this item's, so labels line up whether
        // or not an item has an icon.
        if (icon.width > 0) x += icon.width + ELEMENT_GAP;

        String label = item.getLabel();
        if (label != null && fm != null) {
            g.setFont(fm.getFont());
            if (visible.getForeground() != null) g.setColor(visible.getForeground());
            // Centres the font height in the element: height 30, font height 16 and ascent 12 put
            // the baseline 19 below the element's top.
            int y = er.y + (er.height - fm.getHeight()) / 2 + fm.getAscent();
            g.drawString(label, x, y);
        }
    }

    //------------------------------------------------------
    // HListGroupLook methods
    //------------------------------------------------------

    /**
     * The number of elements that fit in the visible's content area; at least
     * one, so that scrolling still follows the current element.
     */
    public int getNumVisible(HVisible visible) {
        if (visible == null) throw new NullPointerException();

        Rectangle content = contentArea(visible);
        Dimension e = elementSize(visible);
        // Counts whole elements only: content 100 high with 30-high elements gives 3; a zero-sized
        // element gives 0 before the floor.
        int n;
        if (isVertical(visible)) {
            n = (e.height > 0) ? content.height / e.height : 0;
        } else {
            n = (e.width > 0) ? content.width / e.width : 0;
        }
        return Math.max(1, n);
    }

    //------------------------------------------------------
    // HAdjustableLook methods
    //------------------------------------------------------

    public int hitTest(HOrientable component, Point pt) {
        // The list has no adjustable parts, so no point hits one.
        return HAdjustableLook.ADJUST_NONE;
    }

    public Integer getValue(HOrientable component, Point pt) {
        // Likewise no point maps to a value.
        return null;
    }

    //------------------------------------------------------
    // layout
    //------------------------------------------------------

    private static boolean isVertical(HVisible visible) {
        // Anything other than an HListGroup is laid out as vertical.
        if (!(visible instanceof HListGroup)) return true;
        int o = ((HListGroup) visible).getOrientation();
        return (o == HOrientable.ORIENT_TOP_TO_BOTTOM) || (o == HOrientable.ORIENT_BOTTOM_TO_TOP);
    }

    private static int numItems(HVisible visible) {
        // 0 for other visibles; getMaximumSize then reports no bound and contentSize sizes for one
        // element.
        return (visible instanceof HListGroup) ? ((HListGroup) visible).getNumItems() : 0;
    }

    private static FontMetrics metrics(HVisible visible) {
        Font font = visible.getFont();
        // Null without a font; labelSize then uses LookRenderer.MIN_HEIGHT and renderElement draws
        // no label.
        return (font != null) ? visible.getFontMetrics(font) : null;
    }

    private Rectangle contentArea(HVisible visible) {
        Insets insets = getInsets(visible);
        Dimension size = visible.getSize();
        // Size minus insets, placed at the top-left inset: 200 x 100 with insets of 5 gives 5,5
        // sized 190 x 90; width or height is negative when the insets exceed the size.
        return new Rectangle(insets.left, insets.top,
                size.width - insets.left - insets.right,
                size.height - insets.top - insets.bottom);
    }

    // the icon size set on the list, or the largest icon for the default dimensions; 0 without icons
    private static Dimension iconSize(HListGroup list) {
        // Width and height are chosen independently, so a set width can pair with the largest
        // loaded height; images whose size is not yet known report -1 and do not raise the
        // maximum.
        Dimension set = list.getIconSize();
        Dimension d = new Dimension(0, 0);
        HListElement[] items = list.getListContent();
        if (items != null) {
            for (int i = 0; i < items.length; i++) {
                Image img = items[i].getIcon();
                if (img != null) {
                    d.width = Math.max(d.width, img.getWidth(null));
                    d.height = Math.max(d.height, img.getHeight(null));
                }
            }
        }
        if (set.width != HListGroup.DEFAULT_ICON_WIDTH) d.width = set.width;
        if (set.height != HListGroup.DEFAULT_ICON_HEIGHT) d.height = set.height;
        return d;
    }

    // the label size set on the list, or the widest label and the font height for the default dimensions
    private static Dimension labelSize(HListGroup list, FontMetrics fm) {
        // Without a font no label is measured, so the width stays 0 unless one is set.
        Dimension set = list.getLabelSize();
        Dimension d = new Dimension(0, (fm != null) ? fm.getHeight() : LookRenderer.MIN_HEIGHT);
        HListElement[] items = list.getListContent();
        if (items != null && fm != null) {
            for (int i = 0; i < items.length; i++) {
                String label = items[i].getLabel();
                if (label != null) d.width = Math.max(d.width, fm.stringWidth(label));
            }
        }
        if (set.width != HListGroup.DEFAULT_LABEL_WIDTH) d.width = set.width;
        if (set.height != HListGroup.DEFAULT_LABEL_HEIGHT) d.height = set.height;
        return d;
    }

    // every element has the same size: selection mark, icon, label
    private Dimension elementSize(HVisible visible) {
        if (!(visible instanceof HListGroup)) {
            return new Dimension(LookRenderer.MIN_WIDTH, LookRenderer.MIN_HEIGHT);
        }
        HListGroup list = (HListGroup) visible;
        Dimension icon = iconSize(list);
        Dimension label = labelSize(list, metrics(visible));

        // Example: widest label 80, icon 24 x 24 and font height 16 give width left inset + 80 + 6
        // + 24 + 6 and height max(24 + 12, MIN_HEIGHT); without icons the second gap is dropped.
        int w = LookRenderer.INSETS_LISTGROUP_ELEMENT_LEFT + label.width + ELEMENT_GAP;
        if (icon.width > 0) w += icon.width + ELEMENT_GAP;
        int h = Math.max(Math.max(icon.height, label.height) + 2 * ELEMENT_PAD, LookRenderer.MIN_HEIGHT);
        return new Dimension(w, h);
    }

    // the size that shows every element
    private Dimension contentSize(HVisible visible) {
        Dimension e = elementSize(visible);
        // An empty list still gets room for one element; five vertical elements of 120 x 36 give
        // 120 x 180.
        int n = Math.max(1, numItems(visible));
        if (isVertical(visible)) return new Dimension(e.width, e.height * n);
        return new Dimension(e.width * n, e.height);
    }
}
