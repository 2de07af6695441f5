/*
 * Switches audio metadata processing on the PlaybackControlEngine singleton on or off, and reports
 * whether it is on; setting is silently ignored while another player holds the AV decoder.
 */
package com.draratro.bdjstack.javax.media.controls;

import com.draratro.gemstack.resources.Resource;
import com.draratro.gemstack.resources.ResourceManager;
import com.draratro.mhpstack.javax.media.AbstractControl;
import com.draratro.mhpstack.javax.media.AbstractPlayer;

import java.awt.Component;

public class AudioMetadataControl implements org.bluray.media.AudioMetadataControl, AbstractControl {
    private AbstractPlayer player;

    public AudioMetadataControl(AbstractPlayer player) {
        this.player = player;
    }
    
    /**
     * The ownership check allows the call when no client holds the decoder or when this control's
     * player does.
     */
    public void setMetaDataProcessingOn(boolean enable) {
        Object client = ResourceManager.getInstance().getClient(Resource.AV_DECODER);
        if ((client != null) && (client != player)) return; 
    	
        PlaybackControlEngine playbackControlEngine = PlaybackControlEngine.getInstance();
        playbackControlEngine.setMetadataProcessingOn(enable);
    }
    
    /**
     * Reading the state needs no decoder ownership, unlike setting it.
     */
    public boolean isMetaDataProcessingOn() {
        PlaybackControlEngine playbackControlEngine = PlaybackControlEngine.getInstance();
        return playbackControlEngine.isMetadataProcessingOn();
    }
    
    public Component getControlComponent() {
        return null;
    }

    public void reset() {
    }
	
    public void dispose() {
    	player = null;
    }
}
