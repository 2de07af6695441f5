/*
 * Mutable public settings holder. The defaults are no timer, not locked to video, no repeat
 * counts, a scale factor of 1 and normal thread priority.
 */
package org.bluray.ui;

public class AnimationParameters {

    public FrameAccurateAnimationTimer faaTimer = null;
    public boolean lockedToVideo = false;
    public int[] repeatCount = null;
    public int scaleFactor = 1;
    public int threadPriority = Thread.NORM_PRIORITY;

    public AnimationParameters() {
    }
}
