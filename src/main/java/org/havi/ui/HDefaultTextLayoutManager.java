package org.havi.ui;

import com.draratro.gemstack.org.havi.ui.TextLayoutManager;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;

public class HDefaultTextLayoutManager implements HTextLayoutManager {

	private TextLayoutManager tlm = new TextLayoutManager();

	/** Queries what the minimum size of the supplied HVisible would be when rendered with this
	TextLayoutManager.
	@param c The HVisible that the TextLayoutManager will be rendering into.
	@return The minimum Dimension. */
	public java.awt.Dimension getMinimumSize(org.havi.ui.HVisible c) {
		return tlm.getSize(c);
	}

	/** Queries what the maximum size of the supplied HVisible would be when rendered with this
	TextLayoutManager.
	@param c The HVisible that the TextLayoutManager will be rendering into.
	@return The maximum Dimension. */
	public java.awt.Dimension getMaximumSize(org.havi.ui.HVisible c) {
		return tlm.getSize(c);
	}

	/** Queries what the preferred size of the supplied HVisible would be when rendered with this
	TextLayoutManager.
	@param c The HVisible that the TextLayoutManager will be rendering into.
	@return The preferred Dimension. */
	public java.awt.Dimension getPreferredSize(org.havi.ui.HVisible c) {
		return tlm.getSize(c);
	}

	/** Render the text in the supplied HVisible into the graphics context.
	@param s The text to render.
	@param g The Graphics to render into.
	@param c The HVisible that describes how this text should be rendered.
	@param insets The insets being applied to the text. */
	public void render(java.lang.String s, java.awt.Graphics g, HVisible c, java.awt.Insets insets) {
		tlm.haviRender(s, g, c, insets);
	}
}
