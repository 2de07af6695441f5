/*
 * Stand-in for the Blu-ray player: the native half of
 * com.draratro.bdjstack.javax.media.content.dripfeed.Player, the decoder of drip-fed MPEG-2 frames.
 * It counts the frames fed while started.
 */
package player;

public final class Player {

    private static boolean playing = false;
    private static int frames = 0;
    private static byte[] lastFrame = null;

    private Player() {
    }

    public static synchronized boolean startPlayFrames(com.draratro.bdjstack.javax.media.content.dripfeed.Player player) {
	playing = true;
	return true;
    }

    public static synchronized boolean playFrame(com.draratro.bdjstack.javax.media.content.dripfeed.Player player, byte[] frame) {
	if (!playing || frame == null) {
	    return false;
	}
	// Frames are only counted here, never decoded as a real player would.
	frames++;
	lastFrame = frame;
	return true;
    }

    public static synchronized boolean stopPlayFrames(com.draratro.bdjstack.javax.media.content.dripfeed.Player player) {
	playing = false;
	return true;
    }

    // the number of frames decoded so far
    public static synchronized int getFrameCount() {
	return frames;
    }

    public static synchronized byte[] getLastFrame() {
	return lastFrame;
    }
}
