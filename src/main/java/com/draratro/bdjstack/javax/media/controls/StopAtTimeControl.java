/*
 * Declares a callback for an event that stops playback at a time.
 */
package com.draratro.bdjstack.javax.media.controls;

public interface StopAtTimeControl {
    public void stopAtTimeEvent();
}
