/*
 * Controls where the primary video plane is placed, how it is scaled and how it is clipped for one
 * player. setVideoTransformation applies a request only after the decoder ownership check, an
 * exact match from getClosestMatch and, on profiles with a secondary stream, the absence of a
 * playing picture-in-picture playlist; it then pushes the values into VideoSystem and records them
 * in the inherited _transformation field. getVideoTransformation rebuilds the current state from
 * VideoSystem, and getClosestMatch snaps requests onto the supported scale and position tables.
 */
package com.draratro.bdjstack.javax.media.controls;

import com.draratro.bdjstack.core.SysProfile;
import com.draratro.gemstack.resources.Resource;
import com.draratro.gemstack.resources.ResourceManager;
import com.draratro.mhpstack.javax.media.AbstractControl;
import com.draratro.mhpstack.javax.media.AbstractPlayer;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;

import org.dvb.media.VideoTransformation;
import org.havi.ui.HScreenPoint;

public class BackgroundVideoPresentationControl extends VideoPresentationControl implements org.dvb.media.BackgroundVideoPresentationControl, AbstractControl {
    private AbstractPlayer player;

    public BackgroundVideoPresentationControl(AbstractPlayer player) {
		this.player = player;
    }

    public boolean setVideoTransformation(VideoTransformation transform) {
    	if (transform == null) {
    		return false;
    	}
    	
        // A null client means no one holds the decoder, so only a different holder blocks the
        // change.
        Object client = ResourceManager.getInstance().getClient(Resource.AV_DECODER);
        if ((client != null) && (client != player)) return false;

	    // This compares references: getClosestMatch returns the same object only when nothing had
	    // to be adjusted, so any unsupported clip, scale or position rejects the request instead
	    // of applying an approximation.
	    if (getClosestMatch(transform) != transform) {
	    	return false;
	    }

        if(SysProfile.supportsSecondaryStream()) {
            if(PlaybackControlEngine.getInstance().isPipPlayListPlaying()) {
                return false;
            }
        }

    	float[] fScaling = transform.getScalingFactors();

    	VideoSystem   videoSystem = (VideoSystem)VideoSystem.getInstance();

    	boolean rc = videoSystem.getPrimaryVideo().transform(transform.getClipRegion(),
    										fScaling[0],
    										fScaling[1],
	    									transform.getVideoPosition());

    	if (rc) {
    		// Kept so getVideoTransformation can report the clip region, which it does not read
    		// back from the video system.
    		_transformation = transform;
    		videoSystem.deviceConfigurationChanged(); 
            if(SysProfile.supportsSecondaryStream()) {
                // Only unscaled (1,1) primary video allows the picture-in-picture playlist; any
                // other scale disables it.
                if((fScaling[0] == 1f) && (fScaling[1] == 1f)) {
                    PlaybackControlEngine.getInstance().setPipPlayableByScale(true);
                } else {
                    PlaybackControlEngine.getInstance().setPipPlayableByScale(false);
                }
            }
    	}
    	return rc;
    }

	public VideoTransformation getVideoTransformation() {
		VideoSystem   videoSystem   = (VideoSystem)VideoSystem.getInstance();
		Point       primaryPosition = videoSystem.getPrimaryVideo().getPosition();
        float[]       primaryScaleFactor = videoSystem.getPrimaryVideo().getScalingFactors();
		Dimension      pixelResolution = videoSystem.getPixelResolution();
		
		VideoTransformation result = new VideoTransformation();
					
		if(_transformation != null)
		    result.setClipRegion(_transformation.getClipRegion());
			
		if((primaryPosition != null) && (pixelResolution != null)) {
			// Pixel position becomes a normalized point, e.g. (960,540) on a 1920x1080 plane gives
			// (0.5,0.5).
			result.setVideoPosition(new HScreenPoint(
                    (float)primaryPosition.x/pixelResolution.width, (float)primaryPosition.y/pixelResolution.height));
		}

        if(primaryScaleFactor != null) {
            result.setScalingFactors(primaryScaleFactor[0], primaryScaleFactor[1]);
        }

		return result;
    }

    /**
     * Walks down an ascending table, comparing value with each midpoint between neighbours; with
     * {0.5, 1.0} the midpoint is 0.75, so 0.8 yields 1 and 0.6 yields 0. A null or empty table
     * yields -1, and values below every midpoint fall to 0.
     */
    private int  getClosestScale(float value, float[] resolution) {
        if((resolution == null) || (resolution.length == 0)) {
            return -1;
        }
        if(resolution.length == 1) {
            return 0;
        }

        int pos = resolution.length - 1;
        for(int i = resolution.length - 1; i > 0; i--) {
            float avg = (resolution[i] + resolution[i - 1])/2;
            if( value >= avg )
                return i;
            pos = i - 1;
        }
        return pos;
    }


    /**
     * Divides the two pixel limits by max, then clamps pos between them, so positons needs two
     * entries; e.g. {0, 960} with max 1920 turns 0.7 into 0.5.
     */
    private float  getValidNormalizedPosition(float pos, float[] positons, int max) {
        float min =  positons[0]/max;
        float maxPos =  positons[1]/max;

        if (pos > maxPos)
            return maxPos;
        if (pos < min)
            return min;

        return pos;
    }


    public VideoTransformation getClosestMatch(VideoTransformation requested) {
        if(requested == null) {
            return null;
        }

        boolean useCurrent = true;

        VideoSystem videoSystem = (VideoSystem)VideoSystem.getInstance();
        Rectangle clip = null;
        Rectangle reqClip = requested.getClipRegion();

        // Without clipping support clip stays null, so a requested clip makes the match inexact.
        if(videoSystem.supportsClipping()) {
            if(reqClip != null) {
                clip = new Rectangle(reqClip);
            }
        }
        if((reqClip != null) && (!reqClip.equals(clip))) {
            useCurrent = false;
        }

        float[] fScaling = requested.getScalingFactors();

        float[] hor_factors = videoSystem.getHorScalingFactors();
        float[] ver_factors = videoSystem.getVerScalingFactors();


        int widthScaleIndex = getClosestScale(fScaling[0], hor_factors);
        int heightScaleIndex = getClosestScale(fScaling[1], ver_factors);
        // Both axes use the horizontal index, keeping one table position for width and height.
        if(heightScaleIndex != widthScaleIndex) {
            heightScaleIndex = widthScaleIndex;
        }

        // An index of -1 (no table) falls back to a factor of 1.
        float widthScale = (widthScaleIndex != -1) ? hor_factors[widthScaleIndex] : 1;
        float heightScale = (heightScaleIndex != -1) ? ver_factors[heightScaleIndex] : 1;

        if( (widthScale != fScaling[0]) || (heightScale != fScaling[1]) ) {
            useCurrent = false;
        }

        HScreenPoint videoPos = requested.getVideoPosition();

        Dimension maxRes = videoSystem.getPixelResolution();
        // The allowed position range is looked up for the snapped scale, not the requested one.
        float x = getValidNormalizedPosition(videoPos.x, videoSystem.getHorDisplayPositions(widthScale), maxRes.width);
        float y = getValidNormalizedPosition(videoPos.y, videoSystem.getVerDisplayPositions(heightScale), maxRes.height);

        if(
            (x != videoPos.x ) ||
            (y != videoPos.y )
        ) {
            useCurrent = false;
        }

        if(useCurrent) {
            return requested;
        }

        // A new object, so passing it back to setVideoTransformation is accepted only if
        // getClosestMatch then returns it unchanged.
        VideoTransformation best =
        	new VideoTransformation(clip,
				widthScale, heightScale, new HScreenPoint(x, y) );

        return best;
    }

	/**
	 * Leaves the current transformation in place.
	 */
	public void reset() {
	}
	
    public void dispose() {
		player = null;
	}
}
