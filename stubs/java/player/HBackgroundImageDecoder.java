/*
 * Stand-in for the Blu-ray player: the native half of
 * com.draratro.gemstack.org.havi.ui.HBackgroundImageDecoder, the still-image decoder of the background
 * plane. load reads the image's size from its PNG, JPEG or GIF header; display keeps the image and
 * the rectangle it is shown in.
 */
package player;

import com.draratro.gemstack.org.havi.ui.HBackgroundImageData;

import java.awt.Rectangle;

public final class HBackgroundImageDecoder {

    private static byte[] displayed = null;
    private static Rectangle area = null;

    private HBackgroundImageDecoder() {
    }

    public static void init(com.draratro.gemstack.org.havi.ui.HBackgroundImageDecoder decoder) {
    }

    // null if the bytes are not a PNG, JPEG or GIF image
    public static HBackgroundImageData load(com.draratro.gemstack.org.havi.ui.HBackgroundImageDecoder decoder, byte[] b) {
	int[] size = size(b);
	return (size == null) ? null : new HBackgroundImageData(b, size[0], size[1]);
    }

    public static synchronized boolean display(com.draratro.gemstack.org.havi.ui.HBackgroundImageDecoder decoder, byte[] b, int x, int y, int w, int h) {
	displayed = b;
	area = new Rectangle(x, y, w, h);
	return true;
    }

    public static synchronized byte[] getDisplayedImage() {
	return displayed;
    }

    public static synchronized Rectangle getDisplayedArea() {
	return (area == null) ? null : new Rectangle(area);
    }

    // {width, height}, or null
    private static int[] size(byte[] b) {
	try {
	    if (b.length >= 24 && u8(b, 0) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G'
		&& b[12] == 'I' && b[13] == 'H' && b[14] == 'D' && b[15] == 'R') {
		return new int[] { (u16(b, 16) << 16) | u16(b, 18), (u16(b, 20) << 16) | u16(b, 22) };
	    }
	    if (b.length >= 10 && b[0] == 'G' && b[1] == 'I' && b[2] == 'F' && b[3] == '8') {
		return new int[] { u8(b, 6) | (u8(b, 7) << 8), u8(b, 8) | (u8(b, 9) << 8) };
	    }
	    if (u8(b, 0) == 0xFF && u8(b, 1) == 0xD8) {
		// JPEG: walk the marker segments to a start of frame (SOF0..SOF15 but DHT, JPG, DAC)
		int p = 2;
		while (p + 9 < b.length) {
		    if (u8(b, p) != 0xFF) {
			return null;
		    }
		    int m = u8(b, p + 1);
		    if (m == 0xFF) {
			p++;
		    } else if (m == 0x01 || (m >= 0xD0 && m <= 0xD7)) {
			p += 2;
		    } else if (m >= 0xC0 && m <= 0xCF && m != 0xC4 && m != 0xC8 && m != 0xCC) {
			return new int[] { u16(b, p + 7), u16(b, p + 5) };
		    } else if (m == 0xD9 || m == 0xDA) {
			return null;
		    } else {
			p += 2 + u16(b, p + 2);
		    }
		}
	    }
	} catch (ArrayIndexOutOfBoundsException e) {
	    // a truncated header
	}
	return null;
    }

    private static int u8(byte[] b, int p) {
	return b[p] & 0xFF;
    }

    private static int u16(byte[] b, int p) {
	return (u8(b, p) << 8) | u8(b, p + 1);
    }
}
