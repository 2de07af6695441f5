/*
 * Stand-in for the Blu-ray player: the native half of
 * com.draratro.bdjstack.org.bluray.ui.FrameAccurateAnimationClock, the player's monotonic system clock.
 */
package player;

public final class FrameAccurateAnimationClock {

    private FrameAccurateAnimationClock() {
    }

    // microseconds
    public static long getMicroSeconds() {
	return System.nanoTime() / 1000;
    }
}
