/*
 * Renders a marked-up string into a graphics context for a visible, inside the given insets.
 */
package org.havi.ui;

import java.awt.Graphics;
import java.awt.Insets;

public interface HTextLayoutManager
{
    public void render(String markedUpString, Graphics g, HVisible v, Insets insets);
}
