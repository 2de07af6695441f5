/*
 * Paints an HVisible's text content and reports its minimum, preferred and maximum sizes. showLook
 * holds a lock on the look while it fills the background, draws the border plate and then draws
 * the text, in that order, and it prints rather than throws any exception. The text is drawn
 * through the visible's HTextLayoutManager, inside a clip cut down to the area within the insets.
 * The size methods ask an HDefaultTextLayoutManager first and otherwise measure the best text of
 * each state with font metrics. getInsets, whose result depends on whether borders are enabled,
 * pads the measured sizes.
 */
package org.havi.ui;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Shape;

/**
 * HTextLook - a look that renders the text content of an HVisible.
 */
public class HTextLook implements HExtendedLook {
    public void fillBackground(Graphics phGraphics, HVisible poVisible, int pnState) {
        // Background painting is left entirely to LookRenderer; the state argument is not used
        // here.
        LookRenderer.fillBackgroud(phGraphics,poVisible);
    }

    public void renderBorders(Graphics phGraphics, HVisible poVisible, int pnState) {
        if (poVisible == null)
        {
            throw new NullPointerException();
        }
        // Borders are drawn only when enabled; otherwise the graphics are left untouched.
        if (poVisible.getBordersEnabled())
        {
            Rectangle bounds = poVisible.getBounds();
            // getBounds is in parent coordinates, so x and y are reset to paint in the visible's
            // own space, e.g. bounds (40,30,200,50) become (0,0,200,50).
            bounds.y = 0 ;
            bounds.x = 0 ;
            Shape old_clip = phGraphics.getClip() ;
            // Only a non-null clip is narrowed to the component rectangle; a null clip is left as
            // it is.
            if (old_clip != null) {
                phGraphics.setClip(bounds.intersection(old_clip.getBounds())) ;
            }
            // The plate goes first so the border is drawn over it.
            LookRenderer.renderPlate(phGraphics,bounds,pnState,poVisible.getBackgroundMode(),this.getInsets(poVisible));
            LookRenderer.renderBorder(phGraphics,bounds, pnState);
            // Restores the caller's clip, including null, so the text step in showLook is not
            // confined by this one.
            phGraphics.setClip(old_clip);
        }
    }

    public void renderVisible(Graphics phGraphics, HVisible poVisible, int pnState) {

        if (poVisible == null)
        {
            throw new NullPointerException();
        }
        // Local coordinates, as in renderBorders.
        Rectangle r = poVisible.getBounds();
        r.x = 0 ;
        r.y = 0 ;
        // Nothing is drawn and the clip is not touched when the visible has no text for this
        // state.
        String contentText = poVisible.getBestTextContent(pnState);
        if (contentText != null)
        {
            Insets borders = getInsets(poVisible);
            // Inset rectangle: for a 200x50 visible with insets of 5 on every side it is
            // (5,5,190,40).
            Rectangle bounds =
                new Rectangle(r.x + borders.left,
                              r.y + borders.top,
                              r.width - borders.left - borders.right,
                              r.height - borders.top - borders.bottom);
            Shape old_clip = phGraphics.getClip() ;
            if (old_clip != null) {
                // Unlike renderBorders, a null clip is replaced by the inset rectangle, so the
                // text stays inside the insets in both cases.
                phGraphics.setClip(bounds.intersection(old_clip.getBounds())) ;
            } else {
                phGraphics.setClip(bounds) ;
            }
            // Sets the colour the layout manager draws with, since render receives only the
            // graphics and not a colour.
            phGraphics.setColor(poVisible.getForeground());


            HTextLayoutManager layoutManager = poVisible.getTextLayoutManager() ;
            // The layout manager receives the whole visible and the insets rather than the clipped
            // rectangle, and does its own placement; getInsets returns a fresh copy on each call.
            layoutManager.render(contentText, phGraphics, poVisible, this.getInsets(poVisible));
            phGraphics.setClip(old_clip) ;
        }
    }

    public void showLook(Graphics g, HVisible visible, int state) {
        // Locking on the look makes calls on the same look instance paint one at a time. The three
        // steps run in order so the text lands over the plate and the border.
        synchronized (this) {
            // An exception in any step skips the remaining steps and is only printed, so it does
            // not reach the caller.
            try{
                fillBackground(g, visible, state);
                renderBorders(g, visible, state);
                renderVisible(g, visible, state);
            }
            catch(Exception e){e.printStackTrace();}
        }
    }

    public void widgetChanged(HVisible poVisible, HChangeData[] paoChanges) {
        if (poVisible == null)
        {
            throw new NullPointerException();
        }
        // A null change array causes no repaint.
        if (paoChanges != null)
        {
            boolean needsRepaint = false;
            for (int ii = 0; ii < paoChanges.length; ii++)
            {
                // Only state or text-content hints count. The repaint is done once, however many
                // changes match.
                if (paoChanges[ii].hint == HVisible.STATE_CHANGE
                    || paoChanges[ii].hint == HVisible.TEXT_CONTENT_CHANGE)
                    needsRepaint = true;
            }
            if (needsRepaint)
                poVisible.repaint();
        }
    }

    /**
     * getMinimumSize - get the minimum size of this look for a given visible.
     *
     * @param poVisible - visible displayed by this look
     * @return Dimension - the minimum size of this component.
     */
    public Dimension getMinimumSize(HVisible poVisible) {
        if (poVisible == null)
        {
            throw new NullPointerException();
        }
        // A non-zero minimum size from a default layout manager wins; a 0x0 result falls through
        // to measuring the text here.
        if (poVisible.getTextLayoutManager() instanceof HDefaultTextLayoutManager)
        {
            Dimension size =
                    ((HDefaultTextLayoutManager) poVisible
                    .getTextLayoutManager()).getMinimumSize(poVisible);
            if (!size.equals(new Dimension(0, 0)))
            {
                Insets borders = getInsets(poVisible);
                size.width += borders.left + borders.right;
                size.height += borders.top + borders.bottom;
                return size;
            }
        }
        Dimension minimumSize;
        // Resize modes 1 and 2 start large, and the loop shrinks the size with min; other modes
        // start at zero and grow it with max.
        if (poVisible.getResizeMode() == 2
                || poVisible.getResizeMode() == 1)
        {
            // Start from the screen size so the text sizes can shrink it
            minimumSize = new Dimension(1920, 1080);
        }
        else
            minimumSize = new Dimension(0, 0);

        boolean isDefault = true;
        // Asks each of the eight state values 128 to 135 for its best text. Modes 1 and 2 keep the
        // smallest text width and height, and other modes keep the largest; e.g. texts 40 and 90
        // pixels wide give 40 or 90.
        for (int ii = 128; ii <= 135; ii++)
        {
            FontMetrics fontMetrics = null;
            Font font = poVisible.getFont();
            int width = 0, height = 0;
            // Metrics come from the visible's graphics when it has one and from the component
            // otherwise; without a font the state adds nothing.
            if (font != null)
            {
                Graphics graphics = poVisible.getGraphics();
                if (graphics != null)
                    fontMetrics = graphics.getFontMetrics(font);
                else
                    fontMetrics = poVisible.getFontMetrics(font);
            }
            if (fontMetrics != null)
            {
                String displayedString = poVisible.getBestTextContent(ii);

                if (displayedString != null)
                {
                    width = fontMetrics.stringWidth(displayedString);
                    height = fontMetrics.getHeight();
                    isDefault = false;
                    if (poVisible.getResizeMode() == 2
                            || poVisible.getResizeMode() == 1)
                    {
                        minimumSize.width = Math.min(minimumSize.width, width);
                        minimumSize.height = Math
                                .min(minimumSize.height, height);
                    }
                    else
                    {
                        minimumSize.width = Math.max(minimumSize.width, width);
                        minimumSize.height = Math
                                .max(minimumSize.height, height);
                    }
                }
            }
        }

        // No state produced measurable text, e.g. there is no font or no text at all, so the
        // default size is used, with any unset dimension of -1 replaced by 17.
        if (isDefault)
        {
            minimumSize = poVisible.getDefaultSize();

            // NO_DEFAULT_SIZE is copied before its fields are changed below, so the shared
            // constant itself is never modified.
            if (minimumSize == HVisible.NO_DEFAULT_SIZE)
                minimumSize = new Dimension(HVisible.NO_DEFAULT_SIZE);

            if (minimumSize.width == -1)
                minimumSize.width = 17;

            if (minimumSize.height == -1)
                minimumSize.height = 17;
        }

        // Insets are added on every path that reaches this point, including the default size.
        Insets borders = getInsets(poVisible);
        minimumSize.width += borders.left + borders.right;
        minimumSize.height += borders.top + borders.bottom;
        return minimumSize;
    }

    /**
     * getPreferredSize - get the preferred size of this look for a given visible.
     *
     * @param poVisible - visible displayed by this look
     * @return Dimension - the preferred size of this component.
     */
    public Dimension getPreferredSize(HVisible poVisible) {
        if (poVisible == null)
        {
            throw new NullPointerException();
        }

        Dimension intrinsicSize = new Dimension();
        Dimension defaultSize = poVisible
                .getDefaultSize();

        Insets borders = getInsets(poVisible);
        int xmargin = borders.left + borders.right;
        int ymargin = borders.top + borders.bottom;

        // Each default dimension counts only when set (not -1), plus its insets; e.g. a default of
        // 100x-1 with 4-pixel insets gives 108x0.
        if (defaultSize.width != -1)
        {
            intrinsicSize.width = defaultSize.width + xmargin;
        }

        if (defaultSize.height != -1)
        {
            intrinsicSize.height = defaultSize.height + ymargin;
        }
        // If either dimension is still zero, the default size is dropped. A default layout
        // manager's non-zero preferred size plus insets comes next, and the current size without
        // insets is the last resort.
        if (intrinsicSize.width == 0 || intrinsicSize.height == 0)
        {
            if (poVisible.getTextLayoutManager() instanceof HDefaultTextLayoutManager)
            {
                Dimension size =
                        ((HDefaultTextLayoutManager) poVisible
                        .getTextLayoutManager()).getPreferredSize
                                (poVisible);
                if (!size.equals(new Dimension(0, 0)))
                {
                    size.width += xmargin;
                    size.height += ymargin;
                    return size;
                }
            }
            return poVisible.getSize();
        }
        return intrinsicSize;
    }

    /**
     * getMaximumSize - get the maximum size of this look for a given visible.
     *
     * @param poVisible - visible displayed by this look
     * @return Dimension - the maximum size of this component.
     */
    public Dimension getMaximumSize(HVisible poVisible) {
        if (poVisible == null)
        {
            throw new NullPointerException();
        }
        // As in getMinimumSize, a non-zero size from a default layout manager is returned with the
        // insets added.
        if (poVisible.getTextLayoutManager() instanceof HDefaultTextLayoutManager)
        {
            Dimension size =
                    ((HDefaultTextLayoutManager) poVisible
                    .getTextLayoutManager()).getMaximumSize(poVisible);
            if (!size.equals(new Dimension(0, 0)))
            {
                Insets borders = getInsets(poVisible);
                size.width += borders.left + borders.right;
                size.height += borders.top + borders.bottom;
                return size;
            }
        }
        // For resize modes 1 and 2 the current size is the maximum, without insets.
        if (poVisible.getResizeMode() == 2
                || poVisible.getResizeMode() == 1)
        {
            return poVisible.getSize();
        }
        else
        {
            Dimension maximumSize = new Dimension(0, 0);
            boolean isMAX = true;
            // Takes the largest text width and height over the eight state values; states without
            // text or metrics contribute zero.
            for (int ii = 128; ii <= 135; ii++)
            {
                FontMetrics fontMetrics = null;
                Font font = poVisible.getFont();
                int width = 0, height = 0;
                if (font != null)
                {
                    Graphics graphics = poVisible.getGraphics();
                    if (graphics != null)
                        fontMetrics = graphics.getFontMetrics(font);
                    else
                        fontMetrics = poVisible.getFontMetrics(font);
                }
                if (fontMetrics != null)
                {
                    String displayedString = poVisible.getBestTextContent(ii);
                    if (displayedString != null)
                    {
                        width = fontMetrics.stringWidth(displayedString);
                        height = fontMetrics.getHeight();
                        isMAX = false;
                    }
                }
                maximumSize.width = Math.max(maximumSize.width, width);
                maximumSize.height = Math.max(maximumSize.height, height);
            }

            // When no state had measurable text, 32767 is returned in each dimension, with no
            // insets.
            if (isMAX)
                return new Dimension(32767, 32767);

            Insets borders = getInsets(poVisible);
            maximumSize.width += borders.left + borders.right;
            maximumSize.height += borders.top + borders.bottom;
            return maximumSize;
        }
    }

    /**
     * isOpaque - return true if this look would cause its associated HVisible
     * to be opaque.
     *
     * @param pWidget - an HVisible to check for opacity
     * @return boolean - true if this look would cause its associated HVisible
     *         to be opaque.
     */
    public boolean isOpaque(HVisible pWidget) {
        return LookRenderer.isOpaque(pWidget);
    }

    public Insets getInsets(HVisible poVisible) {
        if (poVisible == null)
        {
            throw new NullPointerException();
        }
        // Each call returns a clone, so a caller that changes the result cannot alter the
        // LookRenderer constants.
        if (poVisible.getBordersEnabled())
            return (Insets) LookRenderer.INSETS_PLATE_TEXT.clone();
        else
            return (Insets) LookRenderer.INSETS_NONE.clone();
    }
}
