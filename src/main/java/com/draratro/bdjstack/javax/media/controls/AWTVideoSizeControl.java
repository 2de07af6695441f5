/*
 * Reports, checks and applies the size and position of the primary video plane as an AWTVideoSize.
 * getSize reads the current clip, position and size from the primary VideoDecoder, and
 * getDefaultSize covers the full pixel resolution. setSize first passes a request through
 * checkSize, which snaps it to the scaling factors and display positions that VideoSystem offers.
 * It then hands the result to the decoder's transform. Changes are refused while another client
 * holds the AV decoder resource.
 */
package com.draratro.bdjstack.javax.media.controls;

import com.draratro.bdjstack.core.SysProfile;
import com.draratro.gemstack.resources.Resource;
import com.draratro.gemstack.resources.ResourceManager;
import com.draratro.mhpstack.javax.media.AbstractControl;
import com.draratro.mhpstack.javax.media.AbstractPlayer;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;

import javax.tv.media.AWTVideoSize;

public class AWTVideoSizeControl implements javax.tv.media.AWTVideoSizeControl, AbstractControl {
    private AbstractPlayer player;

    public AWTVideoSizeControl(AbstractPlayer player) {
        this.player = player;
    }

    /**
     * The source is the decoder's clip region and the destination is built from its position and
     * output size, so the result is null when the decoder reports no clip region.
     */
    public javax.tv.media.AWTVideoSize getSize() {
        VideoSystem       videoSystem = (VideoSystem)VideoSystem.getInstance();
        VideoDecoder videoDecoder = videoSystem.getPrimaryVideo();

        Rectangle src = videoDecoder.getClipRegion();
        Point  pos = videoDecoder.getPosition();
        Dimension size = videoDecoder.getVideoSize();
        Rectangle dest = new Rectangle(pos.x, pos.y, size.width, size.height);

        AWTVideoSize video = null;
        if((src != null) && (dest != null)) {
            video  = new AWTVideoSize(src, dest);
        }
        return video;
    }

    /**
     * new Rectangle(Dimension) sits at 0,0, so the default maps the full-resolution frame onto
     * itself unscaled.
     */
    public javax.tv.media.AWTVideoSize getDefaultSize() {
        VideoSystem videoSystem = (VideoSystem)VideoSystem.getInstance();
        Dimension size = videoSystem.getPixelResolution();

        Rectangle src = new Rectangle(size);

        return new AWTVideoSize(src, src);
    }

    public Dimension getSourceVideoSize() {
        VideoSystem videoSystem = (VideoSystem)VideoSystem.getInstance();
        VideoDecoder videoDecoder = videoSystem.getPrimaryVideo();
        return  videoDecoder.getInputVideoSize();
    }

    /**
     * Returns false without touching the decoder when another player owns the AV decoder, when
     * checkSize rejects the request, or when a picture-in-picture playlist is playing on a profile
     * with secondary streams.
     */
    public boolean setSize(javax.tv.media.AWTVideoSize size) {
        boolean result = false;

        Object client = ResourceManager.getInstance().getClient(Resource.AV_DECODER);
        if ((client != null) && (client != player)) return (result);

        if (size != null) {
            size = checkSize(size);
            if (size != null) {
                VideoSystem videoSystem = (VideoSystem)VideoSystem.getInstance();

                if(SysProfile.supportsSecondaryStream()) {
                    if(PlaybackControlEngine.getInstance().isPipPlayListPlaying()) {
                        return(result);
                    }
                }

                VideoDecoder videoDecoder = videoSystem.getPrimaryVideo();
                result = videoDecoder.transform(size.getSource(), size.getDestination());
                if (result) {
                    if(SysProfile.supportsSecondaryStream()) {
                        // PiP is marked playable only when the applied source and destination
                        // rectangles are equal, meaning the video is not scaled or moved.
                        if(size.getSource().equals(size.getDestination())) {
                            PlaybackControlEngine.getInstance().setPipPlayableByScale(true);
                        } else {
                            PlaybackControlEngine.getInstance().setPipPlayableByScale(false);
                        }
                    }
                    // Runs only after a successful transform, so a refused or failed request fires
                    // no configuration change.
                    videoSystem.deviceConfigurationChanged();
                }
            }
        }
        return result;
    }

    /**
     * Walks from the top entry down, comparing value with the midpoint of each adjacent pair; for
     * ascending factors this picks the nearest one. With {0.5, 1, 2} and value 1.2, the midpoint
     * 1.5 fails and 0.75 passes, giving index 1; value 0.3 fails both and falls through to index
     * 0. It returns -1 for no factors.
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
     * Truncates the first two entries to int and clamps pos into that range, so the array must
     * hold at least two values.
     */
    private int  getValidPosition(int pos, float[] positons) {
        int min =  (int)positons[0];
        int max =  (int)positons[1];

        if (pos > max)
            return max;
        if (pos < min)
            return min;

        return pos;
    }


    /**
     * The rectangles are copied, so the caller's AWTVideoSize is left as it was.
     */
    public javax.tv.media.AWTVideoSize checkSize(javax.tv.media.AWTVideoSize size) {
        if(size == null)
            return null;

        VideoSystem videoSystem = (VideoSystem)VideoSystem.getInstance();

        Rectangle source = new Rectangle(size.getSource());
        Rectangle destination = new Rectangle(size.getDestination());

        float[] hor_factors = videoSystem.getHorScalingFactors();
        float[] ver_factors = videoSystem.getVerScalingFactors();

        // The scale index comes from the requested ratio before source is clamped below, so a zero
        // or oversized source width still drives the choice here.
        int widthScaleIndex = getClosestScale((float)destination.width/source.width, hor_factors);
        int heightScaleIndex = getClosestScale((float)destination.height/source.height, ver_factors);
        // The horizontal choice wins, so both axes use the same slot in their factor tables.
        if(heightScaleIndex != widthScaleIndex) {
            heightScaleIndex = widthScaleIndex;
        }

        // With no factors the scale falls back to 1, leaving the video unscaled.
        float widthScale = (widthScaleIndex != -1) ? hor_factors[widthScaleIndex] : 1;
        float heightScale = (heightScaleIndex != -1) ? ver_factors[heightScaleIndex] : 1;

        Dimension maxRes = videoSystem.getPixelResolution();
        Rectangle largest = new Rectangle(maxRes);

        // A non-positive width or one at or above the full resolution is treated as the whole
        // frame.
        if(source.width <= 0 || source.width >= largest.width) {
        	source.width = largest.width;
        }

        if(source.height <= 0 || source.height >= largest.height) {
        	source.height = largest.height;
        }

    	// size the destination by the chosen scaling factors
        destination.setSize((int)(widthScale*source.width), (int)(heightScale*source.height));



        // Legal positions depend on the chosen scale, so VideoSystem is queried with that factor
        // for each axis.
        int sourceX= getValidPosition(source.x, videoSystem.getHorDisplayPositions(widthScale));
        int sourceY = getValidPosition(source.y, videoSystem.getVerDisplayPositions(heightScale));

        source.setLocation(new Point(sourceX, sourceY));


        int destX = getValidPosition(destination.x, videoSystem.getHorDisplayPositions(widthScale));
        int destY = getValidPosition(destination.y, videoSystem.getVerDisplayPositions(heightScale));


        //if moving or scaling the screen to the left/top we don't want to draw out of the source bounds
        //we can only scale in place or to the right/bottom of the area specified by the source rect
        if(destX - source.x*widthScale < 0) {
        	// For example, with source.x 100 and scale 0.5, a clamped destX of 20 is raised to 50.
        	destX = (int)(source.x * widthScale);
        }
        if(destY - source.y*heightScale < 0) {
        	destY = (int)(source.y * heightScale);
        }

        destination.setLocation(new Point(destX, destY));

        return new AWTVideoSize(source, destination);
    }


    public java.awt.Component getControlComponent() {
        return null;
    }

    public void reset() {
    }

    public void dispose() {
        player = null;
    }
}
