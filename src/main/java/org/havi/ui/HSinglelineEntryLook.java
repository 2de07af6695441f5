/*
 * Draws a single-line text entry widget and computes its sizes from the widget's font, text and
 * border insets. showLook paints in three passes: the background, then the border plate and text
 * area, then the text with a caret. While the widget is in edit mode, the text is scrolled
 * horizontally to keep the caret in view. The scroll offset is stored in the widget's look data,
 * so one look instance can serve many widgets. widgetChanged clears that offset when the text
 * changes and repaints for text, state, edit-mode, caret and echo-char changes.
 */
package org.havi.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Shape;

public class HSinglelineEntryLook implements org.havi.ui.HExtendedLook {

    /**
     * Sentinel stored in look data to mark "no scroll yet"; getScrollPosition tests it by
     * identity, not by value, and reads it as offset 0.
     */
    private static Integer NO_SCROLL_POSITION = new Integer(-1);
    /**
     * Key under which each widget's scroll offset, a character index into its text, is kept in its
     * look data.
     */
    private static Integer SCROLL_POSITION = new Integer(0);
    /**
     * Stands in for the character under the caret when the caret sits past the last character, so
     * there is still a width to reserve.
     */
    static char DEFAULT_CHAR = ' ';

    public void fillBackground(java.awt.Graphics graphics, org.havi.ui.HVisible visible, int state) {
        if (visible == null)
            throw new NullPointerException();
        LookRenderer.fillBackgroud(graphics, visible);
    } // fillBackground(.)

    public void renderBorders(java.awt.Graphics graphics, org.havi.ui.HVisible visible, int state) {
        if (visible == null)
            throw new NullPointerException();
        if (!visible.getBordersEnabled())
            return;

        // The bounds are moved to the origin because drawing happens in the widget's own
        // coordinate space.
        Rectangle bound = visible.getBounds();
        bound.y = 0;
        bound.x = 0;
        Shape oldClip = graphics.getClip();
        // Painting is limited to the widget, intersected with the bounding box of any existing
        // clip; the caller's clip is restored at the end.
        if (oldClip == null) {
            graphics.setClip(bound);
        } else {
            // join old clip with new one (this)
            graphics.setClip(bound.intersection(oldClip.getBounds()));
        }
        int bMode = visible.getBackgroundMode();
        Insets insets = getInsets(visible);
        LookRenderer.renderPlate(graphics, bound, state, bMode, insets);
        LookRenderer.renderBorder(graphics, bound, state);
        // The text area is the widget rectangle shrunk by 9 pixels on each side, e.g. 120x40
        // becomes 102x22 at (9,9).
        LookRenderer.renderEntryTextBackground(graphics, bound,
                new Rectangle(bound.x + 9, bound.y + 9, bound.width - 18, bound.height - 18), state, bMode, insets);
        graphics.setClip(oldClip);
    } // renderBorders(.)

    public void renderVisible(java.awt.Graphics graphics, org.havi.ui.HVisible visible, int state) {
        if (visible == null)
            throw new java.lang.NullPointerException();
        if ((visible instanceof org.havi.ui.HSinglelineEntry) == false)
            return;
        Dimension size = visible.getSize();
        Insets frems = getInsets(visible);
        // The drawable text area is the widget size minus the insets; with borders off the insets
        // come from INSETS_NONE.
        Rectangle bound = new Rectangle(frems.left, frems.top, size.width - (frems.left + frems.right), size.height - (frems.top + frems.bottom));
        Font font = visible.getFont();
        if (font == null)
            return;
        FontMetrics metrics = graphics.getFontMetrics(font);
        if (metrics == null)
            return;
        String content = getTextContent(visible);
        if (content == null)
            return;
        int charPos = ((org.havi.ui.HSinglelineEntry) visible).getCaretCharPosition();

        // With an echo character set, every character is replaced by it, so widths and caret
        // positions are measured on the masked string.
        if (((org.havi.ui.HSinglelineEntry) visible).echoCharIsSet()) {
            char echoData[] = new char[content.length()];
            char echoChar = ((org.havi.ui.HSinglelineEntry) visible).getEchoChar();

            for (int i = 0; i < content.length(); i++)
                echoData[i] = echoChar;

            content = new String(echoData);
        }
        Shape oldClip = graphics.getClip();
        if (oldClip == null) {
            graphics.setClip(bound);
        } else {
            graphics.setClip(bound.intersection(oldClip.getBounds()));
        }
        int left = 0;
        int top = 0;

        // In display mode, characters are dropped from the end of the text after the stored scroll
        // offset until the rest fits the area's width.
        String subString = content.substring(getScrollPosition(visible), content.length());
        while (metrics.stringWidth(subString) > bound.width) {
            subString = subString.substring(0, subString.length() - 1);
        }

        // Baseline that centres the text vertically, e.g. height 30, ascent 12, descent 4 gives
        // (30+12-4)/2 = 19.
        top = (bound.height + metrics.getMaxAscent() - metrics.getMaxDescent()) / 2;

        if (!((org.havi.ui.HSinglelineEntry) visible).getEditMode()) {
            graphics.setColor(visible.getForeground());
            graphics.drawString(subString, bound.x + left, bound.y + top);
        } else {
            // When the caret is right of the scroll offset, the offset moves forward one character
            // at a time until the text before the caret fits. Room for the character under the
            // caret is kept. Example with 10px characters, width 100 and caret 12: widths 120, 110
            // and 100 all exceed 90, so the loop stops at offset 3 with width 90.
            if (charPos > getScrollPosition(visible)) {
                int pixelWidth = metrics.stringWidth(content.substring(getScrollPosition(visible), charPos));
                while (pixelWidth > (bound.width - metrics.charWidth((charPos < content.length()) ? content.charAt(charPos) : DEFAULT_CHAR)) && getScrollPosition(visible) < charPos) {
                    pixelWidth = metrics.stringWidth(content.substring(getScrollPosition(visible) + 1, charPos));
                    setScrollPosition(visible, getScrollPosition(visible) + 1);
                }
            } else {
                // When the caret is at or left of the offset, the view jumps so one character
                // stays visible before the caret, e.g. caret 5 gives offset 4 and caret 0 gives
                // offset 0.
                int nextPos = (charPos - 1 > 0) ? charPos - 1 : 0;
                setScrollPosition(visible, nextPos);
            }
            graphics.setColor(visible.getForeground());
            graphics.drawString(content.substring(getScrollPosition(visible), content.length()),
                                bound.x, bound.y + top);
            // The caret x is the pixel width of the visible text before it; the caret is 2px wide,
            // one line tall, and its top sits at the baseline minus the ascent.
            int caretLoc = metrics.stringWidth(content.substring(getScrollPosition(visible), charPos));

            int sCase = metrics.getHeight();
            LookRenderer.renderCaret(graphics, new Rectangle(bound.x + caretLoc, bound.y + top - metrics.getMaxAscent(), 2, sCase));
        }
        graphics.setClip(oldClip);
    } // renderVisible(.)

    public void showLook(java.awt.Graphics graphics, org.havi.ui.HVisible visible, int state) {
        // Locks on the look, so widgets sharing this instance paint one at a time. The background
        // has to go first, because the later passes draw over it. Exceptions are printed and
        // swallowed, so a failed pass does not reach the caller.
        synchronized (this) {
            try {
                fillBackground(graphics, visible, state);
                renderBorders(graphics, visible, state);
                renderVisible(graphics, visible, state);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void widgetChanged(org.havi.ui.HVisible visible, org.havi.ui.HChangeData changes[]) {
        if (visible == null)
            throw new NullPointerException();
        // A null change list returns without a repaint.
        if (changes == null)
            return;
        boolean needRefresh = false;
        for (int i = 0; i < changes.length; i++) {
            if (changes[i].hint == HVisible.TEXT_CONTENT_CHANGE) {
                // New text makes the old offset meaningless, so the sentinel is stored and the
                // next render starts from offset 0.
                visible.setLookData(SCROLL_POSITION, NO_SCROLL_POSITION);
                needRefresh = true;
            }
            if (changes[i].hint == HVisible.STATE_CHANGE || changes[i].hint == HVisible.EDIT_MODE_CHANGE || changes[i].hint == HVisible.CARET_POSITION_CHANGE || changes[i].hint == HVisible.ECHO_CHAR_CHANGE) {
                needRefresh = true;
            }
        }
        // At most one repaint is requested, however many of the changes call for it.
        if (needRefresh)
            visible.repaint();
    }

    public java.awt.Dimension getMinimumSize(org.havi.ui.HVisible visible) {
        if (visible == null)
            throw new NullPointerException();
        Dimension dim = new Dimension(0, 0);
        FontMetrics metrics = null;
        Font font = visible.getFont();
        if (font != null) {
            // The font metrics come from the widget's Graphics when it has one, and otherwise from
            // the widget itself.
            Graphics graf = visible.getGraphics();
            if (graf != null) {
                metrics = graf.getFontMetrics(font);
            } else {
                metrics = visible.getFontMetrics(font);
            }
        }
        String content = getTextContent(visible);
        // With no metrics or no text, the default size is used; any unset dimension (-1) falls
        // back to 21 pixels before the insets are added.
        if (metrics == null || content == null || content.equals("")) {
            dim = visible.getDefaultSize();
            if (dim == org.havi.ui.HVisible.NO_DEFAULT_SIZE)
                dim = new Dimension(org.havi.ui.HVisible.NO_DEFAULT_SIZE);
            if (dim.width == -1)
                dim.width = 21;
            if (dim.height == -1)
                dim.height = 21;
        } else {
            dim.width = metrics.stringWidth(content);
            dim.height = metrics.getHeight();
        }

        Insets insets = getInsets(visible);
        dim.width += insets.left + insets.right;
        dim.height += insets.top + insets.bottom;
        return dim;
    } // getMinimumSize(.)

    public Dimension getPreferredSize(org.havi.ui.HVisible visible) {
        if (visible == null)
            throw new NullPointerException();
        Dimension dim = new Dimension();
        Dimension theSize = visible.getDefaultSize();

        Insets insets = getInsets(visible);
        int horInsets = insets.left + insets.right;
        int vertInsets = insets.top + insets.bottom;

        // A default dimension of -1 leaves that dimension 0, which marks it as still to compute.
        if (theSize.width != -1)
            dim.width = theSize.width + horInsets;
        if (theSize.height != -1)
            dim.height = theSize.height + vertInsets;

        // Text metrics are consulted only when the default size leaves a dimension unset.
        if (dim.width != 0 && dim.height != 0)
            return dim;
        String content = getTextContent(visible);
        FontMetrics metrics = null;
        Font font = visible.getFont();
        if (font != null) {
            Graphics gfx = visible.getGraphics();
            if (gfx != null) {
                metrics = gfx.getFontMetrics(font);
            } else {
                metrics = visible.getFontMetrics(font);
            }
        }

        if (dim.width == 0) {
            if (metrics == null || content == null || content.equals("")) {
                // The fallback is the widget's current size, taken as is with no insets added.
                dim.width = visible.getSize().width;
            } else {
                dim.width = metrics.stringWidth(content) + horInsets;
            }
        }
        if (dim.height == 0) {
            if (metrics == null || content == null || content.equals("")) {
                dim.height = visible.getSize().height;
            } else {
                dim.height = metrics.getHeight() + vertInsets;
            }
        }
        return dim;
    } // getPreferredSize(.)

    public Dimension getMaximumSize(HVisible visible) {
        if (visible == null)
            throw new NullPointerException();
        Dimension dim = new Dimension(0, 0);
        FontMetrics metrics = null;
        Font font = visible.getFont();
        if (font != null) {
            Graphics graf = visible.getGraphics();
            if (graf != null) {
                metrics = graf.getFontMetrics(font);
            } else {
                metrics = visible.getFontMetrics(font);
            }
        }
        String content = getTextContent(visible);
        // Without metrics or text the maximum is unbounded, 32767 in each direction; otherwise it
        // is the text extent plus insets.
        if (metrics == null || content == null || content.equals(""))
            return new Dimension(32767, 32767);
        dim.width = metrics.stringWidth(content);
        dim.height = metrics.getHeight();

        Insets insets = getInsets(visible);
        dim.width += insets.left + insets.right;
        dim.height += insets.top + insets.bottom;

        return dim;
    } // getMaximumSize(HVisible visible)

    public boolean isOpaque(HVisible visible) {
        return LookRenderer.isOpaque(visible);
    } // isOpaque(HVisible visible)

    public Insets getInsets(HVisible visible) {
        if ((visible.getBordersEnabled())) {
            // A clone is returned because callers add to the result, e.g. getMinimumSize sums it
            // into the size.
            return (Insets) LookRenderer.INSETS_SINGLELINEENTRY.clone();
        } else {
            return (Insets) LookRenderer.INSETS_NONE.clone();
        }
    } // getInsets(HVisible visible)

    String getTextContent(HVisible visible) {
        // The text is always read for the normal state, whatever state is being rendered.
        return visible.getTextContent(HState.NORMAL_STATE);
    }

    int getScrollPosition(HVisible visible) {
        Object scrollPos = visible.getLookData(SCROLL_POSITION);
        // A missing entry or the sentinel both give offset 0.
        if (scrollPos == null || scrollPos == NO_SCROLL_POSITION)
            return 0;
        return ((Integer) scrollPos).intValue();
    }

    void setScrollPosition(HVisible visible, int pos) {
        visible.setLookData(SCROLL_POSITION, new Integer(pos));
    }

    java.awt.Color reverseColor(java.awt.Color baseColor) {
        return new Color(baseColor.getRGB() ^ 0x7fffffff);
    }
}
