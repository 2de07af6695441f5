/*
 * Stand-in for the Blu-ray player: the native half of
 * com.draratro.bdjstack.javax.media.controls.VideoDecoder, the primary video decoder. Its input is
 * 1920x1080 at 16:9; transform keeps the output rectangle it was given (full screen at first).
 */
package player;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;

public final class VideoDecoder {

    private static final Dimension INPUT = new Dimension(1920, 1080);
    private static Rectangle output = new Rectangle(INPUT);

    private VideoDecoder() {
    }

    public static void init(com.draratro.bdjstack.javax.media.controls.VideoDecoder decoder) {
    }

    public static synchronized Dimension getInputVideoSize(com.draratro.bdjstack.javax.media.controls.VideoDecoder decoder) {
	return new Dimension(INPUT);
    }

    // 2 = 4:3, 3 = 16:9
    public static int getAspectRatio(com.draratro.bdjstack.javax.media.controls.VideoDecoder decoder) {
	return 3;
    }

    public static synchronized Point getPosition(com.draratro.bdjstack.javax.media.controls.VideoDecoder decoder) {
	return output.getLocation();
    }

    public static synchronized Dimension getVideoSize(com.draratro.bdjstack.javax.media.controls.VideoDecoder decoder) {
	return output.getSize();
    }

    public static synchronized boolean transform(com.draratro.bdjstack.javax.media.controls.VideoDecoder decoder, int cx, int cy, int cw, int ch,
						 int x, int y, int w, int h) {
	output = new Rectangle(x, y, w, h);
	return true;
    }
}
