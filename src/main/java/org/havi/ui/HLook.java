/*
 * Pluggable rendering contract for an HVisible. An implementation paints it in a given state,
 * answers its size bounds, opacity and insets, and takes change notices through widgetChanged.
 */
package org.havi.ui;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;

public interface HLook
{
    public void showLook(Graphics g, HVisible visible, int state);

    public void widgetChanged(HVisible visible, HChangeData[] changes);

    public Dimension getMinimumSize(HVisible hvisible);

    public Dimension getPreferredSize(HVisible hvisible);

    public Dimension getMaximumSize(HVisible hvisible);

    public boolean isOpaque(HVisible visible);

    public Insets getInsets(HVisible visible);
}
