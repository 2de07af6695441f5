/*
 * Passes media time positioning through to the player's setMediaTime and getMediaTime. After
 * dispose clears the player, setting echoes the requested time and reading gives zero.
 */
package com.draratro.bdjstack.javax.media.controls;

import com.draratro.mhpstack.javax.media.AbstractControl;
import com.draratro.mhpstack.javax.media.AbstractPlayer;

import java.awt.Component;

import javax.media.Time;

/**
 * Media time position of a player, set and read through the player's clock.
 */
public class MediaTimePositionControl implements org.davic.media.MediaTimePositionControl, AbstractControl {
    private AbstractPlayer player;

    public MediaTimePositionControl(AbstractPlayer player) {
        this.player = player;
    }

    public Time setMediaTimePosition(Time mediaTime) {
        AbstractPlayer p = player;
        if (p == null) {
            return mediaTime;
        }
        p.setMediaTime(mediaTime);
        // Returns what the player reports after setting, not the requested time.
        return p.getMediaTime();
    }

    public Time getMediaTimePosition() {
        AbstractPlayer p = player;
        if (p == null) {
            return new Time(0L);
        }
        return p.getMediaTime();
    }

    public Component getControlComponent() {
        return null;
    }

    public void reset() {
    }

    public void dispose() {
        // Later calls take the null-player branches instead of reaching the player.
        player = null;
    }
}
