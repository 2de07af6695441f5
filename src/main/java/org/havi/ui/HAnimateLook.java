/*
 * Paints HStaticAnimation widgets and works out their layout sizes from their frames. showLook
 * runs fillBackground, renderBorders and renderVisible in that order while holding the look's
 * lock, so the background goes down first, then the bordered plate, then the current frame clipped
 * to the content area. The three size methods scan the frames of state values 128 through 135.
 * When an image's dimensions are not known yet, they wait on a MediaTracker. They then add the
 * insets from getInsets, which depend only on whether borders are enabled. widgetChanged repaints
 * only for state, content or position hints.
 */
package org.havi.ui;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.MediaTracker;
import java.awt.Rectangle;
import java.awt.Shape;

/**
 This class is the default look for HAnimation.
 */
public class HAnimateLook implements HExtendedLook
{
	private int ID_HIGH_PRIORITY = 0;

	/**
	 * Tracker ID used by every MediaTracker here to register an image and then wait for it.
	 */
	private int ID_LOW_PRIORITY = 1;

	/**
	 Delegates the call to LookRenderer#fillBackgroud(java.awt.Graphics, org.havi.ui.HVisible).

	 @param g     {@inheritDoc}
	 @param comp  {@inheritDoc}
	 @param state {@inheritDoc}
	 */
	@Override
	public void fillBackground(Graphics g, HVisible comp, int state)
	{
		LookRenderer.fillBackgroud(g, comp);
	}

	/**
	 Delegates the call to LookRenderer#renderPlate(java.awt.Graphics, java.awt.Rectangle, int, int, java.awt.Insets) and
	 LookRenderer#renderBorder(java.awt.Graphics, java.awt.Rectangle, int).

	 @param g     {@inheritDoc}
	 @param c     {@inheritDoc}
	 @param state {@inheritDoc}
	 */
	@Override
	public void renderBorders(Graphics g, HVisible c, int state)
	{
		if (c == null) throw new NullPointerException();

		if (c.getBordersEnabled())
		{
			// getBounds is relative to the parent; zeroing x and y keeps the width and height but
			// moves the rectangle to the drawing origin.
			Rectangle r = c.getBounds();
			r.y = 0;
			r.x = 0;

			Shape oldClip = g.getClip();
			// The plate and border are limited to both the component rectangle and any clip the
			// caller already set.
			if (oldClip != null) g.setClip(r.intersection(oldClip.getBounds()));

			LookRenderer.renderPlate(g, r, state, c.getBackgroundMode(), getInsets(c));
			LookRenderer.renderBorder(g, r, state);

			// Restores the caller's clip, including a null one, so later painting is not confined
			// to this rectangle.
			g.setClip(oldClip);
		}
	}

	/**
	 {@inheritDoc}
	 */
	@Override
	public void renderVisible(Graphics g, HVisible c, int state)
	{
		if (c == null) throw new NullPointerException();

		if (!(c instanceof HStaticAnimation))
			return;

		Rectangle bounds = c.getBounds();
		bounds.x = 0;
		bounds.y = 0;

		// A new tracker is made on every call but is only used when a frame's size is still
		// unknown.
		MediaTracker mt = new MediaTracker(c);

		Image[] frames = c.getBestAnimateContent(state);
		int pos = ((HStaticAnimation) c).getPosition();
		// A position at or beyond the frame count, or a null frame array, draws nothing.
		if ((frames != null) && (pos < frames.length))
		/// @todo Find correct behaviour when an invalid position is set.
		{
			Image img = frames[pos];
			if (img != null)
			{
				Insets insets = getInsets(c);
				// Content area is the bounds minus the insets, e.g. bounds 100x50 with insets of 5
				// on each side give (5,5,90,40).
				Rectangle cont = new Rectangle(bounds.x + insets.left, bounds.y + insets.top, bounds.width - insets.left - insets.right, bounds.height - insets.top - insets.bottom);

				int imgWidth = img.getWidth(null);
				int imgHeight = img.getHeight(null);

				// -1 means the image is not loaded enough to report its size. The code waits for
				// it, but an interruption is swallowed, so the size can still be -1 afterwards.
				if ((imgWidth == -1) || (imgHeight == -1))
				{
					mt.addImage(img, ID_LOW_PRIORITY);
					try
					{
						mt.waitForID(ID_LOW_PRIORITY);
					}
					catch (InterruptedException e)
					{
					}
					imgWidth = img.getWidth(null);
					imgHeight = img.getHeight(null);
				}

				// Resize mode 2: stretch to the content area
				if (c.getResizeMode() == 2)
				{
					imgWidth = cont.width;
					imgHeight = cont.height;
				}

				// Resize mode 1: scale keeping the aspect ratio
				if (c.getResizeMode() == 1)
				{
					// Compares aspect ratios to pick the axis that fills the area. Example: image
					// 200x100 (2.0) in area 90x40 (2.25): 2.0 < 2.25, so width = 200*40/100 = 80
					// and height = 40. Integer division truncates.
					if ((float) imgWidth / (float) imgHeight < (float) cont.width / (float) cont.height)
					{
						imgWidth = imgWidth * cont.height / imgHeight;
						imgHeight = cont.height;
					}
					else
					{
						imgHeight = imgHeight * cont.width / imgWidth;
						imgWidth = cont.width;
					}
				}

				int x = 0;
				int y = 0;

				switch (c.getHorizontalAlignment())
				{
					case HVisible.HALIGN_LEFT:
						x = cont.x;
						break;
					case HVisible.HALIGN_CENTER:
						// With an 80-wide image in a 90-wide area at x 5, x = 5 + 10/2 = 10. The
						// offset goes negative when the image is wider than the area.
						x = cont.x + (cont.width - imgWidth) / 2;
						break;
					case HVisible.HALIGN_RIGHT:
						x = cont.x + (cont.width - imgWidth);
						break;
					default:
						x = cont.x;
						break;
				}

				switch (c.getVerticalAlignment())
				{
					case HVisible.VALIGN_TOP:
						y = cont.y;
						break;
					case HVisible.VALIGN_CENTER:
						y = cont.y + (cont.height - imgHeight) / 2;
						break;
					case HVisible.VALIGN_BOTTOM:
						y = cont.y + (cont.height - imgHeight);
						break;
					default:
						y = cont.y;
						break;
				}
				Shape oldClip = g.getClip();
				// Clipping to the content area keeps a frame that is larger or offset from
				// painting over the inset and border region.
				if (oldClip != null) g.setClip(cont.intersection(oldClip.getBounds()));
				else g.setClip(cont);
				g.drawImage(img, x, y, imgWidth, imgHeight, null);
				g.setClip(oldClip);
			}
		}
	}

	/**
	 {@inheritDoc}
	 */
	@Override
	public void showLook(Graphics g, HVisible c, int state)
	{
		// The lock is the look instance, which may be shared as the default look, so paints
		// through it run one at a time. Any exception is printed and not thrown, and it skips the
		// remaining steps.
		synchronized (this)
		{
			try
			{
				fillBackground(g, c, state);
				renderBorders(g, c, state);
				renderVisible(g, c, state);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 {@inheritDoc}
	 */
	@Override
	public void widgetChanged(HVisible comp, HChangeData[] changes)
	{
		if (comp == null) throw new NullPointerException();

		if (changes != null)
		{
			boolean repaintHilite = false;
			// Any one matching hint among the changes causes a single repaint. A null changes
			// array causes none.
			for (int i = 0; i < changes.length; i++)
			{
				// Change hints that require a repaint
				if ((changes[i].hint == HVisible.STATE_CHANGE) ||
						(changes[i].hint == HVisible.ANIMATE_CONTENT_CHANGE) ||
						(changes[i].hint == HVisible.ANIMATION_POSITION_CHANGE)) repaintHilite = true;
			}
			if (repaintHilite) comp.repaint();
		}
	}

	/**
	 {@inheritDoc}
	 */
	@Override
	public Dimension getMinimumSize(HVisible c)
	{
		if (c == null) throw new NullPointerException();

		boolean noImages = true;
		Dimension min;
		// Scaled modes start high and take the smallest frame; other modes take the largest.
		// Frames 100x80 and 60x120 give 60x80 when scaled, 100x120 otherwise.
		if ((c.getResizeMode() == 2) ||
				(c.getResizeMode() == 1))
		{
			min = new Dimension(1920, 1080);
		}
		else
		{
			min = new Dimension(0, 0);
		}

		// All states from 128 to 135
		for (int i = 128; i <= 135; i++)
		{
			Image[] arr = c.getBestAnimateContent(i);
			if (arr != null)
			{
				for (int j = 0; j < arr.length; j++)
				{
					Image img = arr[j];
					if (img != null)
					{
						int imgWidth = img.getWidth(null);
						int imgHeight = img.getHeight(null);

						if ((imgWidth == -1) || (imgHeight == -1))
						{
							MediaTracker mt = new MediaTracker(c);
							mt.addImage(img, ID_LOW_PRIORITY);

							try
							{
								mt.waitForID(ID_LOW_PRIORITY);
							}
							catch (InterruptedException e)
							{
							}
							imgWidth = img.getWidth(null);
							imgHeight = img.getHeight(null);
						}

						noImages = false;

						if ((c.getResizeMode() == 2) ||
								(c.getResizeMode() == 1))
						{
							min.width = Math.min(min.width, imgWidth);
							min.height = Math.min(min.height, imgHeight);
						}
						else
						{
							min.width = Math.max(min.width, imgWidth);
							min.height = Math.max(min.height, imgHeight);
						}
					}
				}
			}
		}
		// With no frames at all, the default size is used and each unset (-1) dimension becomes
		// 17.
		if (noImages)
		{
			min = c.getDefaultSize();
			// Copies the shared constant so the unset fields and the inset additions below do not
			// change it.
			if (min == HVisible.NO_DEFAULT_SIZE) min = new Dimension(HVisible.NO_DEFAULT_SIZE);
			if (min.width == -1) min.width = 17;
			if (min.height == -1) min.height = 17;
		}

		// Insets are added on every path, including the fallback to the default size.
		Insets insets = getInsets(c);
		min.width += insets.left + insets.right;
		min.height += insets.top + insets.bottom;

		return min;
	}

	/**
	 {@inheritDoc}
	 */
	@Override
	public Dimension getPreferredSize(HVisible c)
	{
		if (c == null) throw new NullPointerException();

		Dimension pref = c.getDefaultSize();
		// A fully set default size wins; the new Dimension adds the insets without changing the
		// object getDefaultSize returned.
		if ((pref == HVisible.NO_DEFAULT_SIZE) || (pref.width == -1) || (pref.height == -1))
		{
			if ((c.getResizeMode() == 2) ||
					(c.getResizeMode() == 1))
			{
				// Scaled modes prefer the current size as it stands, without adding insets.
				pref = c.getSize();
			}
			else
			{
				pref = new Dimension(0, 0);

				boolean noImages = true;
				// All states from 128 to 135
				for (int i = 128; i <= 135; i++)
				{
					Image[] arr = c.getBestAnimateContent(i);
					if (arr != null)
					{
						for (int j = 0; j < arr.length; j++)
						{
							Image img = arr[j];
							if (img != null)
							{
								int imgWidth = img.getWidth(null);
								int imgHeight = img.getHeight(null);

								if ((imgWidth == -1) || (imgHeight == -1))
								{
									MediaTracker mt = new MediaTracker(c);
									mt.addImage(img, ID_LOW_PRIORITY);

									try
									{
										mt.waitForID(ID_LOW_PRIORITY);
									}
									catch (InterruptedException e)
									{
									}
									imgWidth = img.getWidth(null);
									imgHeight = img.getHeight(null);
								}

								noImages = false;

								pref.width = Math.max(pref.width, imgWidth);
								pref.height = Math.max(pref.height, imgHeight);
							}
						}
					}
				}
				Insets insets = getInsets(c);
				// With no frames, a set default dimension gets the insets, while an unset one
				// falls back to the current size without them.
				if (noImages)
				{
					pref = c.getDefaultSize();
					if (pref == HVisible.NO_DEFAULT_SIZE) pref = new Dimension(HVisible.NO_DEFAULT_SIZE);
					if (pref.width == -1) pref.width = c.getSize().width;
					else pref.width += insets.left + insets.right;
					if (pref.height == -1) pref.height = c.getSize().height;
					else pref.height += insets.top + insets.bottom;
				}
				else
				{
					pref.width += insets.left + insets.right;
					pref.height += insets.top + insets.bottom;
				}
			}
		}
		else
		{
			Insets insets = getInsets(c);
			pref = new Dimension(pref.width + (insets.left + insets.right), pref.height + (insets.top + insets.bottom));
		}

		return pref;
	}

	/**
	 {@inheritDoc}
	 */
	@Override
	public Dimension getMaximumSize(HVisible c)
	{
		if (c == null) throw new NullPointerException();

		Dimension max;
		if ((c.getResizeMode() == 2) ||
				(c.getResizeMode() == 1))
		{
			// Scaled modes cap the size at the current size.
			max = c.getSize();
		}
		else
		{
			max = new Dimension(0, 0);

			boolean noImages = true;
			// All states from 128 to 135
			for (int i = 128; i <= 135; i++)
			{
				Image[] arr = c.getBestAnimateContent(i);
				if (arr != null)
				{
					for (int j = 0; j < arr.length; j++)
					{
						Image img = arr[j];
						if (img != null)
						{
							int imgWidth = img.getWidth(null);
							int imgHeight = img.getHeight(null);

							if ((imgWidth == -1) || (imgHeight == -1))
							{
								MediaTracker mt = new MediaTracker(c);
								mt.addImage(img, ID_LOW_PRIORITY);

								try
								{
									mt.waitForID(ID_LOW_PRIORITY);
								}
								catch (InterruptedException e)
								{
								}
								imgWidth = img.getWidth(null);
								imgHeight = img.getHeight(null);
							}

							noImages = false;

							max.width = Math.max(max.width, imgWidth);
							max.height = Math.max(max.height, imgHeight);
						}
					}
				}
			}
			if (noImages)
			{
				// With no frames the maximum is effectively unbounded (Short.MAX_VALUE each way),
				// and no insets are added.
				max = new Dimension(Short.MAX_VALUE, Short.MAX_VALUE);
			}
			else
			{

				Insets insets = getInsets(c);
				max.width += insets.left + insets.right;
				max.height += insets.top + insets.bottom;
			}
		}

		return max;
	}

	/**
	 {@inheritDoc}
	 */
	@Override
	public boolean isOpaque(HVisible c)
	{
		return LookRenderer.isOpaque(c);
	}

	/**
	 {@inheritDoc}
	 */
	@Override
	public Insets getInsets(HVisible comp)
	{
		if (comp == null) throw new NullPointerException();

		// Returns a clone, so callers can change the result without altering the shared
		// LookRenderer insets.
		if (comp.getBordersEnabled()) return (Insets) LookRenderer.INSETS_PLATE.clone();
		else return (Insets) LookRenderer.INSETS_NONE.clone();
	}
}
