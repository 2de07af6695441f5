/*
 * Paints an HVisible's image content inside a border, and works out its minimum, preferred and
 * maximum sizes. showLook calls fillBackground, renderBorders and renderVisible in that order
 * while holding this look's lock. Every path that lays out or measures content goes through
 * getInsets, so the border width is subtracted when drawing and added when sizing. The three size
 * queries scan display modes 128 to 135 through getBestGraphicContent. When an image's size is not
 * yet known, they block on a MediaTracker until it loads. widgetChanged repaints the widget only
 * for state or content hints.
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
 * HGraphicLook renders the graphic content of an HVisible, drawing the
 * background and borders through LookRenderer.
 */

public class HGraphicLook implements HExtendedLook {
    private int ID_HIGH_PRIORITY = 0;
    /**
     * Tracker ID under which every image in this class is registered and waited for. Each wait
     * uses its own new MediaTracker, so the ID only ever groups that single image.
     */
    private int ID_LOW_PRIORITY = 1;
    
    public HGraphicLook() {
    }
    
    public void fillBackground(Graphics g,
            HVisible c, int displayMode) {
            // displayMode is not passed on, so the background looks the same in every state.
            LookRenderer.fillBackgroud(g, c);  
    }

    public void renderBorders(Graphics g, HVisible c, int displayMode) {
            // Error check
            if (c == null) {
                        throw new NullPointerException();
            }

            if (c.getBordersEnabled()) {
                // Graphics clipping
                Rectangle r = c.getBounds();
                r.y = 0;
                r.x = 0;

                Shape clip_back = g.getClip();
                // The clip is only narrowed when one exists; with a null clip the borders are
                // drawn unclipped, unlike renderVisible.
                if (clip_back != null) {
                    g.setClip(r.intersection(clip_back.getBounds()));
                }

                if (c instanceof HToggleButton){

                    // HToggleButton require rendering of parent border.
                    HToggleButton hToggleButton = (HToggleButton)c;

                    int pstate = 0;
                    // actioned is unrelated to plate and always rendered by the non-actioned look.
                    pstate = (displayMode & ~HState.ACTIONED_STATE_BIT);

                    LookRenderer.renderPlate(g, r, pstate, c.getBackgroundMode(), getInsets(c));

                    LookRenderer.renderSelectionHole(g, r, displayMode);

                    // The border regains the actioned bit only while the action key is actually
                    // held, whatever displayMode says.
                    int bstate = pstate;
                    if(hToggleButton.isActionKeyPressed()) {
                        bstate = bstate | HState.ACTIONED_STATE_BIT;
                    }
                    LookRenderer.renderToggleBorder(g, r, bstate);

                } else {
                    // if else, a visible renders parent border.
                    LookRenderer.renderPlate(g, r, displayMode, c.getBackgroundMode(), getInsets(c));
                    LookRenderer.renderBorder(g, r, displayMode);
                }

                // Restores the caller's clip, including null, so later painting is not confined to
                // this component.
                g.setClip(clip_back);
            }
    }

    public void renderVisible(Graphics g,
            HVisible c, int displayMode) {
            
            // Error check
            if (c == null) {
                        throw new NullPointerException();
                }

            // bounds relative to the component's own origin
            Rectangle r = c.getBounds();
            r.x = 0;
            r.y = 0;

                        // A tracker is created on every call, even when there is no image to wait
                        // for.
                        MediaTracker mt = new MediaTracker(c);

            Image img = c.getBestGraphicContent(displayMode);
            if (img != null) {

                Insets insets = getInsets(c);

                Rectangle inner = new Rectangle(
                    r.x + insets.left,
                    r.y + insets.top,
                    r.width - insets.left - insets.right,
                    r.height - insets.top - insets.bottom );

                int imgWidth = img.getWidth(null);
                int imgHeight = img.getHeight(null);

                // A width or height of -1 means the image has not loaded far enough to report its
                // size. The wait blocks the painting thread until it has.
                if (imgWidth == -1 || imgHeight == -1 ) {

                    mt.addImage(img, ID_LOW_PRIORITY);  // low priority
                    try {
                        // An interrupt is swallowed, so the sizes read afterwards may still be -1.
                        mt.waitForID(ID_LOW_PRIORITY);
                    } catch (InterruptedException e) {
                    }

                    imgWidth = img.getWidth(null);
                    imgHeight = img.getHeight(null);
                }
                                
                // Then, Image is always scaled to fill destination size.
                if (c.getResizeMode() == HVisible.RESIZE_ARBITRARY) {
                    // Arbitrary resize stretches the image to exactly the inner area, ignoring its
                    // shape.
                    imgWidth = inner.width;
                    imgHeight = inner.height;
                }

                // Then, Image is always scaled to fit destination size.
                if (c.getResizeMode() == HVisible.RESIZE_PRESERVE_ASPECT) {
                    // Compares aspect ratios to decide which axis fills. For a 200x100 image in a
                    // 100x100 area, 2 is not below 1, so height becomes 100*100/200 = 50 and width
                    // 100. A 100x200 image gets width 50 and height 100 instead.
                    if ((float)imgWidth / (float)imgHeight < (float)inner.width / (float)inner.height) {
                        imgWidth = (imgWidth * inner.height) / imgHeight;
                        imgHeight = inner.height;
                    } else {
                        imgHeight = (imgHeight * inner.width) / imgWidth;
                        imgWidth = inner.width;
                    }
                }

                int x=0, y=0;
                switch (c.getHorizontalAlignment()) {
                    case HVisible.HALIGN_LEFT      :
                        x = inner.x;
                        break;

                    case HVisible.HALIGN_RIGHT     :
                        // If the image is wider than the inner area, x lands left of inner.x and
                        // the clip trims the left edge. For example, inner.x 4, width 92 and image
                        // 100 give x = -4.
                        x = inner.x + (inner.width - imgWidth);
                        break;

                    case HVisible.HALIGN_CENTER    :
                        // Integer division rounds the offset down: inner.x 4, width 92 and image
                        // 50 give x = 4 + 21 = 25.
                        x = inner.x + (inner.width - imgWidth) / 2 ;
                        break;

                    // Any unrecognised alignment value falls back to left alignment.
                    default                        :
                        x = inner.x;
                }

                switch (c.getVerticalAlignment()) {
                    case HVisible.VALIGN_TOP       :
                        y = inner.y;
                        break;

                    case HVisible.VALIGN_BOTTOM    :
                        y = inner.y + (inner.height - imgHeight);
                        break;

                    case HVisible.VALIGN_CENTER    :
                        y = inner.y + (inner.height - imgHeight) / 2;
                        break;

                    default                        :
                        y = inner.y;
                }

                // The clip is set to the inner area so that an unscaled, oversized image cannot
                // paint over the borders.
                Shape clip_back = g.getClip();
                if (clip_back != null) {
                    g.setClip(inner.intersection(clip_back.getBounds()));
                } else {
                    g.setClip(inner);
                }

                // Passing the target width and height makes drawImage scale the image to the size
                // computed above.
                g.drawImage(img, x, y, imgWidth, imgHeight, null);

                g.setClip(clip_back);
            }
    }

    public void showLook(Graphics g,
            HVisible c,
            int displayMode) {
		  
	  	// Locking on the look means one look shared by several widgets paints them one at a time.
	  	// Any exception, including the NullPointerException for a null widget, is printed and not
	  	// propagated.
	  	synchronized(this){
		    try{
		        fillBackground(g, c, displayMode);
		        renderBorders(g, c, displayMode);
		        renderVisible(g, c, displayMode);
		      }catch(Exception e){
			    	e.printStackTrace();
		      }
		      
	  	}
    }

    public void widgetChanged(HVisible visible, HChangeData[] changes) {
                if(visible == null){
                        throw new NullPointerException();
                }
                
		// A null array causes no repaint, but a null element inside the array throws when its hint
		// is read.
		if(changes == null) {
		        return;
		}
		boolean changed = false;
		for(int i = 0; i < changes.length; i++) {
		        if(changes[i].hint == HVisible.STATE_CHANGE
			        || changes[i].hint == HVisible.CONTENT_CHANGE
			        || changes[i].hint == HVisible.GRAPHIC_CONTENT_CHANGE ) {
			        changed = true;
				}
		}
		// Several matching hints still cause only one repaint; all other hints are ignored.
		if(changed == true) {
		                visible.repaint();
		 return;
		}
		return;
    }

    public Dimension getMinimumSize(HVisible c) {
                
                Dimension dim = null;
                
                // Error check.
                if(c == null){
                        throw new NullPointerException();
                }

                // In scaling modes the minimum starts high and is lowered per axis by each image.
                // With images 200x50 and 100x80 it ends at 100x50. Otherwise it starts at 0 and
                // grows to the largest image.
                if (   c.getResizeMode() == HVisible.RESIZE_PRESERVE_ASPECT
                    || c.getResizeMode() == HVisible.RESIZE_ARBITRARY) {
                      dim = new Dimension(1920,1080);
                } else {
                      dim = new Dimension(0,0);
                }

                boolean noContent = true;
		// all display modes from NORMAL_STATE up to focused|actioned|selected
		for(int displayMode = 128; 
			displayMode <= 135; 
			displayMode++) {
		    	Image i = c.getBestGraphicContent(displayMode);
		        if(i == null) {
		    			continue;
		    	}
		        int w = i.getWidth(null);
		        int h = i.getHeight(null);
		        
		        if(w == -1 || h == -1) {
		            MediaTracker mt = new MediaTracker(c);
		            mt.addImage(i, ID_LOW_PRIORITY);    // low priority
		            try {
		                mt.waitForID(ID_LOW_PRIORITY);
		            } catch(InterruptedException ie) {
		            }
		            w = i.getWidth(null);
		            h = i.getHeight(null);
		        }
		        noContent = false;
		        if (   c.getResizeMode() == HVisible.RESIZE_PRESERVE_ASPECT
		            || c.getResizeMode() == HVisible.RESIZE_ARBITRARY) {
		    	    dim.width = Math.min(dim.width, w);
		    	    dim.height = Math.min(dim.height, h);
		        } else {
		            dim.width = Math.max(dim.width, w);
		            dim.height = Math.max(dim.height, h);
		        }
		}
		if(noContent) {
		    dim = c.getDefaultSize();
		    // The shared NO_DEFAULT_SIZE constant is copied because the width and height are
		    // written below.
		    if(dim == HVisible.NO_DEFAULT_SIZE) {
		        dim = new Dimension(HVisible.NO_DEFAULT_SIZE); // create local instance
		    }
		    // Unspecified axes get fixed fallbacks: 36 wide for toggle buttons, otherwise 17, and
		    // 17 high.
		    if(dim.width == -1) {
		        if(c instanceof HToggleButton) {
		            dim.width = 36;
		    	} else {
		            dim.width = 17;
		        }
		    }
		    if(dim.height == -1) {
		        dim.height = 17;
		    }
		}

		// add insets
		Insets ins = getInsets(c);
		// Insets are added on every path, including the fixed fallbacks.
		dim.width += ins.left + ins.right;
		dim.height += ins.top + ins.bottom;

		return dim;
    }

    public Dimension getPreferredSize(HVisible c) {

                    // Error check.
                    if(c == null){
                            throw new NullPointerException();
                    }
                    
                    Dimension dim = null;
                    Dimension defsiz = c.getDefaultSize();
                    
                    // A default size given on both axes wins outright, plus the border insets.
                    if(defsiz != HVisible.NO_DEFAULT_SIZE
                                    && defsiz.width  != -1
                                    && defsiz.height != -1) {
                            Insets ins = getInsets(c);
                            return new Dimension(ins.left + defsiz.width + ins.right, 
                                                                                     ins.top + defsiz.height + ins.bottom);
                    }


                    boolean isProportionalAbs = (   c.getResizeMode() == HVisible.RESIZE_PRESERVE_ASPECT
                                                 || c.getResizeMode() == HVisible.RESIZE_ARBITRARY);

                    // Scaling modes report the current size as is, with no insets added, since the
                    // image adapts to it.
                    if(isProportionalAbs == true) {
                            return c.getSize();
                    }

                    dim = new Dimension(0,0);
                    boolean noContent = true;
                    MediaTracker mt = null;
                    int w, h;

		// all display modes from NORMAL_STATE up to focused|actioned|selected
		for(int displayMode = 128; 
			displayMode <= 135; 
			displayMode++) {
		    	Image i = c.getBestGraphicContent(displayMode);
		        if(i == null) {
		    			continue;
		    	}
		        w = i.getWidth(null);
		        h = i.getHeight(null);
		        if(w == -1 || h == -1) {
		            mt = new MediaTracker(c);
		            mt.addImage(i, ID_LOW_PRIORITY);    // low priority
		            try {
		                mt.waitForID(ID_LOW_PRIORITY);
		            } catch(InterruptedException ie) {
		            }
		            w = i.getWidth(null);
		            h = i.getHeight(null);
		        }
		        noContent = false;
	            // Preferred size is the largest image per axis, over all display modes.
	            dim.width = Math.max(dim.width, w);
	            dim.height = Math.max(dim.height, h);
		}
		Insets ins = getInsets(c);

		// With no images, each axis missing from the default size takes the current size without
		// insets, and a given axis gets insets. For example, a default of (-1, 40) gives the
		// current width and 40 + top + bottom.
		if(noContent) {
		dim = c.getDefaultSize();
		if(dim == HVisible.NO_DEFAULT_SIZE) {
		    dim = new Dimension(HVisible.NO_DEFAULT_SIZE); // create local instance
		}
		if(dim.width == -1) {
		    dim.width = c.getSize().width;      // use current size
		    } else {
		    dim.width += ins.left + ins.right;
		    }

		if(dim.height == -1) {
		    dim.height = c.getSize().height;    // use current size
		    } else {
		    dim.height += ins.top + ins.bottom;
		    }
		} else {
		    dim.width += ins.left + ins.right;
		    dim.height += ins.top + ins.bottom;
		}

	    return dim;
	}

    public Dimension getMaximumSize(HVisible c) {

        // Error check.
        if(c == null){
                throw new NullPointerException();
        }

		  	// In scaling modes the maximum is the current size, as in getPreferredSize.
		  	if(   c.getResizeMode() == HVisible.RESIZE_PRESERVE_ASPECT
                || c.getResizeMode() == HVisible.RESIZE_ARBITRARY) {
	            return c.getSize();
		}

		boolean noContent = true;
                Dimension dim = new Dimension(0,0);
                
		// all display modes from NORMAL_STATE up to focused|actioned|selected
		for(int displayMode = 128; 
			displayMode <= 135; 
			displayMode++) {
		    Image i = c.getBestGraphicContent(displayMode);
		    if(i == null) {
		            continue;
		        }
		    int w = i.getWidth(null);
		    int h = i.getHeight(null);
		    if(w == -1 || h == -1) {
		        MediaTracker mt = new MediaTracker(c);
			        mt.addImage(i, ID_LOW_PRIORITY);    // low priority
			        try {
			            mt.waitForID(ID_LOW_PRIORITY);
			        } catch(InterruptedException ie) {
			        }
			        w = i.getWidth(null);
			        h = i.getHeight(null);
			    }
			    noContent = false;
			    dim.width = Math.max(dim.width, w);
			    dim.height = Math.max(dim.height, h);
			}
			// With no images there is effectively no limit; Short.MAX_VALUE is returned without
			// insets.
			if(noContent) {
			    return new Dimension(Short.MAX_VALUE, Short.MAX_VALUE);
			}
		                
			// add insets
			Insets ins = getInsets(c);
			dim.width += ins.left + ins.right;
			dim.height += ins.top + ins.bottom;

			return dim;
	}

    public boolean isOpaque(HVisible c) {

          return LookRenderer.isOpaque(c);
    }

    public Insets getInsets(HVisible c) {

        //Error check.
        if(c == null){
            throw new NullPointerException();
        }

        // The insets depend only on whether borders are enabled and whether the widget is a toggle
        // button. Each result is a fresh copy, so callers can change it without altering the
        // shared LookRenderer values.
        if(c.getBordersEnabled()) {
            if(c instanceof HToggleButton) {
                return (Insets) LookRenderer.INSETS_TOGGLE.clone();
            } else {
                return (Insets) LookRenderer.INSETS_PLATE.clone();
            }
        } else {
 	        return (Insets) LookRenderer.INSETS_NONE.clone();
        }
    }
}
