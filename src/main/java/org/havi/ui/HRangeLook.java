/*
 * Draws range widgets, both sliders and scrollbar-style ranges, and reports their sizes. showLook
 * fills the background, then renderBorders draws the plate, the rail and a thumb bar placed from
 * the range's value, limits and thumb offsets. renderVisible adds nothing. The sizing methods and
 * renderBorders take their insets from getInsets, which depends on whether borders are enabled and
 * on the orientation. widgetChanged repaints the component for the change hints that affect this
 * drawing, including the edit mode switch sent by HRangeValue.
 */
package org.havi.ui;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;

public class HRangeLook implements HExtendedLook, HAdjustableLook {

	//------------------------------------------------------
	// HLook methods
	//------------------------------------------------------

	/**
	 * Paints background, borders and content; rendering errors are only printed.
	 */
	public synchronized void showLook(Graphics g, HVisible c, int different) {
		// Background goes first so the plate and bar drawn by renderBorders lie on top of it; an
		// exception in any step skips the remaining steps for this paint.
		try {
			fillBackground(g, c, different);
			renderBorders(g, c, different);
			renderVisible(g, c, different);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Repaints the visible when one of the relevant change hints is received. */
	public void widgetChanged(HVisible c, HChangeData[] changes) {

		if (c == null) throw new NullPointerException();

		if (changes != null) {

			boolean needToRepaint = false;

			// Any one matching hint is enough for a single repaint; other hints are ignored, and a
			// null array never repaints.
			for (int i = 0; i < changes.length; i++) {
				if (changes[i].hint == HVisible.STATE_CHANGE || changes[i].hint == HVisible.ORIENTATION_CHANGE || changes[i].hint == HVisible.MIN_MAX_CHANGE || changes[i].hint == HVisible.ADJUSTMENT_VALUE_CHANGE
						|| changes[i].hint == HVisible.THUMB_OFFSETS_CHANGE || changes[i].hint == HVisible.EDIT_MODE_CHANGE || changes[i].hint == HVisible.UNKNOWN_CHANGE) {
					needToRepaint = true;
				}
			}
			if (needToRepaint) {
				c.repaint();
			}
		}
	}

	/**
	 *
	 * Return HLook minimum size.
	 *
	 */
	public Dimension getMinimumSize(HVisible c) {
		if (c == null) throw new NullPointerException();

		Dimension minSize = c.getDefaultSize();
		int ori = ((HStaticRange)c).getOrientation();

		// The shared NO_DEFAULT_SIZE instance is copied before its fields are overwritten below,
		// so the constant itself is not changed.
		if (minSize == HVisible.NO_DEFAULT_SIZE) minSize = new Dimension(HVisible.NO_DEFAULT_SIZE);

		// Fallback sizes are 23 pixels across the range and, along it, 78 for a slider or 60
		// otherwise; a horizontal slider without a default size gets 78 by 23 before insets.
		if (minSize.width == -1) {	// no size has been set
			switch(ori) {
			case HOrientable.ORIENT_TOP_TO_BOTTOM:
			case HOrientable.ORIENT_BOTTOM_TO_TOP:
				minSize.width = 23;
				break;
			default:
				if (((HStaticRange)c).getBehavior() == HStaticRange.SLIDER_BEHAVIOR) {
					minSize.width = 78;
				} else {
					minSize.width = 60;
				}
				break;
			}

		}
		if (minSize.height == -1) {	// no size has been set
			switch(ori) {
			case HOrientable.ORIENT_TOP_TO_BOTTOM:
			case HOrientable.ORIENT_BOTTOM_TO_TOP:
				if (((HStaticRange)c).getBehavior() == HStaticRange.SLIDER_BEHAVIOR) {
					minSize.height = 78;
				} else {
					minSize.height = 60;
				}
				break;
			default:
				minSize.height = 23;
				break;
			}
		}
		// add to bounds size border
		Insets insets = getInsets(c);
		// Insets are added here even when the default size was set, unlike getPreferredSize, which
		// adds them only to a dimension taken from the default size.
		minSize.width += insets.left + insets.right;
		minSize.height += insets.top + insets.bottom;

		return minSize;
	}

	/**
	 * Return preferred size.
	 */
	public Dimension getPreferredSize(HVisible c) {
		if (c == null) throw new NullPointerException();

		Insets insets = getInsets(c);

		Dimension preferredSize = c.getDefaultSize();
		if (preferredSize == HVisible.NO_DEFAULT_SIZE) preferredSize = new Dimension(HVisible.NO_DEFAULT_SIZE);

		// An unset dimension takes the component's current size unchanged, without insets; a set
		// default width of 100 with left and right insets of 5 gives 110.
		if (preferredSize.width == -1) {	// no width has been set
			preferredSize.width = c.getSize().width;
		} else {							// add preferred size to insets
			preferredSize.width += insets.left + insets.right;
		}
		if (preferredSize.height == -1) {	// no height has been set
			preferredSize.height = c.getSize().height;
		} else {							// add preferred size to insets
			preferredSize.height += insets.top + insets.bottom;
		}
		return preferredSize;
	}

	/**
	 *
	 * Return HLook maximum size.
	 *
	 */
	public Dimension getMaximumSize(HVisible c) {
		if (c == null) throw new NullPointerException();
		// Each dimension is capped at Short.MAX_VALUE, 32767 pixels, whatever the component's
		// state.
		return new Dimension(Short.MAX_VALUE, Short.MAX_VALUE);
	}

	/**
	 *
	 * Return if HLook is opaque.
	 *
	 */
	public boolean isOpaque(HVisible c) {
		return LookRenderer.isOpaque(c);
	}

	/**
	 * Nothing to render here; the range is drawn in renderBorders.
	 */
	public void renderVisible(java.awt.Graphics g, HVisible c, int different) {
		if (c == null) throw new NullPointerException();
	}

	public void renderBorders(java.awt.Graphics g, HVisible v, int different) {

		if (v == null) throw new NullPointerException();

		Rectangle rect = v.getBounds();
		Shape orgClip;
		rect.x = 0;
		rect.y = 0;

		// Nothing is drawn for components that are not HStaticRange or that have borders disabled.
		if (v instanceof HStaticRange) {

			if (v.getBordersEnabled()) {
				//
				// Draw the border
				//
				boolean isArmed = false;
				if (v instanceof HRangeValue) {
					if (((HRangeValue)v).getAdjustMode()) {
						isArmed = true;
					}
				}

				// in adjust mode the lowest state bit is cleared for the plate and rail
				int flagBorder;
				// Only the plate and rail get the masked flags; the bar is drawn later with the
				// unmasked different value.
				if (isArmed) {
					flagBorder = different & (~1);
				} else {
					flagBorder = different;
				}

				// The caller's clip is saved and restored after drawing; a null clip is restored
				// as null.
				orgClip = g.getClip();
				if (orgClip != null) g.setClip(rect.intersection(orgClip.getBounds()));
				int bkMode = v.getBackgroundMode();
				LookRenderer.renderRangePlate(g, rect, flagBorder, ((HStaticRange)v).getBehavior(),
							((HOrientable)v).getOrientation(), bkMode, getInsets(v));

				Rectangle body;
				Rectangle rail;
				Rectangle bar;

				// The body leaves 6 pixels on each side across the range and 20 at each end along
				// it. The rail is the body narrowed by one pixel on each side across, and the bar
				// starts at the rail start with a default length of 38. A horizontal 200 by 30
				// range gives a body of 160 by 18 at (20, 6).
				switch (((HOrientable)v).getOrientation()) {
				case HOrientable.ORIENT_TOP_TO_BOTTOM:
				case HOrientable.ORIENT_BOTTOM_TO_TOP:
					body = new Rectangle(rect.x + 6, rect.y + 20, rect.width - 12, rect.height - 40);
					rail = new Rectangle(body.x + 1, body.y, body.width - 2, body.height);
					bar = new Rectangle(rail.x, rail.y, rail.width, 38);
					break;
				default:
					body = new Rectangle(rect.x + 20, rect.y + 6, rect.width - 40, rect.height - 12);
					rail = new Rectangle(body.x, body.y + 1, body.width, body.height - 2);
					bar = new Rectangle(rail.x, rail.y, 38, rail.height);
					break;
				}

				if (orgClip == null) {
					g.setClip(body);
				} else {
					g.setClip(body.intersection(orgClip.getBounds()));
				}

				// The rail is only painted for background mode 0.
				if (bkMode == 0) {
					LookRenderer.renderRangeRail(g, body, flagBorder);
				}

				int     limMin = ((HStaticRange)v).getMinValue();
				int     limMax = ((HStaticRange)v).getMaxValue();
				int     adjustMin;
				int     adjustMax;
				int     _range;
				int     pos;

				adjustMin = ((HStaticRange)v).getThumbMinOffset();
				adjustMax = ((HStaticRange)v).getThumbMaxOffset();

				pos = ((HStaticRange)v).getValue();
				if (pos < limMin) pos = limMin;
				if (pos > limMax) pos = limMax;
				// span is the value range the thumb start travels through once both thumb offsets
				// are taken off; a zero span is divided as 1 below.
				int     span = (limMax - adjustMax) - limMin - adjustMin;

				switch (((HStaticRange)v).getBehavior()) {
				case HStaticRange.SCROLLBAR_BEHAVIOR:
					// thumb size follows the thumb offsets
					switch (((HOrientable)v).getOrientation()) {
					case HOrientable.ORIENT_RIGHT_TO_LEFT:
						// Right to left measures the same offset from the right end of the rail.
						_range = (rail.width * (adjustMin + adjustMax)) / (limMax - limMin);
						bar.width = Math.max(_range, bar.width);
						_range = ((rail.width - bar.width) * (pos - limMin - adjustMin)) / (span == 0 ? 1 : span);
						bar.x = rail.x + rail.width - (_range + bar.width);
						break;
					case HOrientable.ORIENT_TOP_TO_BOTTOM:
						_range = (rail.height * (adjustMin + adjustMax)) / (limMax - limMin);
						bar.height = Math.max(_range, bar.height);
						_range = ((rail.height - bar.height) * (pos - limMin - adjustMin)) / (span == 0 ? 1 : span);
						bar.y = rail.y + _range;
						break;
					case HOrientable.ORIENT_BOTTOM_TO_TOP:
						_range = (rail.height * (adjustMin + adjustMax)) / (limMax - limMin);
						bar.height = Math.max(_range, bar.height);
						_range = ((rail.height - bar.height) * (pos - limMin - adjustMin)) / (span == 0 ? 1 : span);
						bar.y = rail.y + rail.height - (_range + bar.height);
						break;
					default:
						// Example, left to right: rail width 200, range 0 to 100, both offsets 10.
						// The thumb is 200*20/100 = 40 long, above the 38 minimum. span is 80, so
						// value 30 gives (160*20)/80 = 40 and bar.x = rail.x + 40. Value 10 puts
						// the thumb at the rail start and value 90 at its end.
						_range = (rail.width * (adjustMin + adjustMax)) / (limMax - limMin);
						bar.width = Math.max(_range, bar.width);
						_range = ((rail.width - bar.width) * (pos - limMin - adjustMin)) / (span == 0 ? 1 : span);
						bar.x = rail.x + _range;
						break;
					}
					break;
				default:
					// fixed thumb size
					switch (((HOrientable)v).getOrientation()) {
					case HOrientable.ORIENT_RIGHT_TO_LEFT:
						_range = ((rail.width - bar.width) * (pos - limMin)) / (limMax - limMin);
						bar.x = rail.x + rail.width - (_range + bar.width);
						break;
					case HOrientable.ORIENT_TOP_TO_BOTTOM:
						_range = ((rail.height - bar.height) * (pos - limMin)) / (limMax - limMin);
						bar.y = rail.y + _range;
						break;
					case HOrientable.ORIENT_BOTTOM_TO_TOP:
						_range = ((rail.height - bar.height) * (pos - limMin)) / (limMax - limMin);
						bar.y = rail.y + rail.height - (_range + bar.height);
						break;
					default:
						// The thumb keeps its 38 pixel length, and the full value range maps onto
						// the rail length minus the thumb. For a rail width of 100, a range of 0
						// to 100 and a value of 25, integer division gives (62*25)/100 = 15, so
						// bar.x = rail.x + 15; right to left gives rail.x + 100 - 53 = rail.x +
						// 47.
						_range = ((rail.width - bar.width) * (pos - limMin)) / (limMax - limMin);
						bar.x = rail.x + _range;
						break;
					}
					break;
				}

				// render bar
				LookRenderer.renderRangeBar(g, bar, different, ((HOrientable)v).getOrientation());

				g.setClip(orgClip);
			}
		}
	}

	public void fillBackground(java.awt.Graphics g, HVisible v, int different) {
		if (v == null) throw new NullPointerException();
		LookRenderer.fillBackgroud(g, v);
	}

	public Insets getInsets(HVisible v) {
		if (v == null) throw new NullPointerException();
		// A clone is returned each time, so callers can change the result without altering the
		// shared LookRenderer constants.
		if (!v.getBordersEnabled() || !(v instanceof HStaticRange)) return (Insets)LookRenderer.INSETS_NONE.clone();
		switch (((HOrientable)v).getOrientation()) {
		case HOrientable.ORIENT_TOP_TO_BOTTOM:
		case HOrientable.ORIENT_BOTTOM_TO_TOP:
			return (Insets)LookRenderer.INSETS_RANGE_V.clone();
		default:
			return (Insets)LookRenderer.INSETS_RANGE_H.clone();
		}
	}

	//------------------------------------------------------
	//      HAdjustableLook methods
	//------------------------------------------------------

	public Integer getValue(HOrientable c, Point p) {
		return null;
	}

	public int hitTest(HOrientable c, Point p) {
		return -1;
	}
}
