/*
 * HLook extension that splits painting into three calls, background, borders and content, each
 * given the visible and an int state.
 */
package org.havi.ui;

import java.awt.Graphics;

public interface HExtendedLook extends HLook
{
    public void fillBackground(Graphics g, HVisible visible, int state);

    public void renderBorders(Graphics g, HVisible visible, int state);

    public void renderVisible(Graphics g, HVisible visible, int state);
}
