/*
 * Stand-in for the Blu-ray player: the native half of
 * com.draratro.bdjstack.javax.media.controls.SoundManager, the sound mixer. Its clip memory holds the
 * disc's BDMV/AUXDATA/sound.bdmv sounds and the data the stack allocates; a channel plays the clip
 * bound to it for as long as the clip's data lasts at its sampling rate, channels and sample size, and
 * then reports the end of the clip (postEndOfClipEvent). Gain and panning are stored per channel.
 */
package player;

import com.draratro.bdjstack.sound.SoundIndex;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.HashMap;

public final class SoundManager {

    private static final String MANAGER = "com.draratro.bdjstack.javax.media.controls.SoundManager";
    private static final int CHANNELS = 8;

    private static final Object lock = new Object();
    private static Thread timer = null;

    // allocated clips: id -> {duration in ns}
    private static final HashMap clips = new HashMap();
    private static int nextId = 0;

    // sound.bdmv of the disc last read: {channel_configuration, sampling_frequency, bits_per_sample,
    // data start in the file, data length} per sound
    private static String soundRoot = null;
    private static int[][] sounds = new int[0][];

    // channels
    private static final int[] boundType = new int[CHANNELS];  // -1 sound.bdmv, 0 allocated
    private static final int[] boundId = new int[CHANNELS];    // -1 nothing bound
    private static final long[] length = new long[CHANNELS];   // ns
    private static final boolean[] playing = new boolean[CHANNELS];
    private static final boolean[] paused = new boolean[CHANNELS];
    private static final long[] end = new long[CHANNELS];      // when playing: System.nanoTime() at the end
    private static final long[] left = new long[CHANNELS];     // when paused: ns still to play

    private static final boolean[] mute = new boolean[CHANNELS];
    private static final float[] gain = new float[CHANNELS];
    private static final float[] level = new float[CHANNELS];
    private static final float[] panLR = new float[CHANNELS];
    private static final float[] panFR = new float[CHANNELS];

    private static int starts = 0;    // clips started so far

    static {
	for (int i = 0; i < CHANNELS; i++) {
	    boundId[i] = -1;
	    level[i] = 1f;
	}
    }

    private SoundManager() {
    }

    public static void init(com.draratro.bdjstack.javax.media.controls.SoundManager manager) {
    }

    /* Clip memory */

    // the sound.bdmv sound's index, or null
    public static SoundIndex getIndex(com.draratro.bdjstack.javax.media.controls.SoundManager manager, int soundId) {
	int[] s = sound(soundId);
	return (s == null) ? null : new SoundIndex(s[0], s[1], s[2], s[3], s[4]);
    }

    // 16-bit 48 kHz data (the only kind a clip may hold)
    public static int alloc(com.draratro.bdjstack.javax.media.controls.SoundManager manager, byte[] b, int start, int len, boolean stereo) {
	if (b == null || start < 0 || len < 0 || start + len > b.length) {
	    return -1;
	}
	// Only the clip's duration is kept and its samples are dropped, so no sound is ever heard,
	// unlike a real mixer.
	return store(duration(len, stereo ? 3 : 1, 1, 1));
    }

    public static int alloc(com.draratro.bdjstack.javax.media.controls.SoundManager manager, InputStream in, int len, boolean stereo) {
	byte[] b = new byte[Math.max(0, len)];
	int n = 0;
	try {
	    while (n < b.length) {
		int r = in.read(b, n, b.length - n);
		if (r < 0) {
		    return -1;
		}
		n += r;
	    }
	} catch (IOException e) {
	    e.printStackTrace();
	    return -1;
	}
	return store(duration(len, stereo ? 3 : 1, 1, 1));
    }

    public static void free(com.draratro.bdjstack.javax.media.controls.SoundManager manager, int id) {
	synchronized (lock) {
	    clips.remove(new Integer(id));
	}
    }

    /* Channels */

    // dataType -1: a sound.bdmv sound; otherwise an allocated clip
    public static boolean bind(com.draratro.bdjstack.javax.media.controls.SoundManager manager, int ch, int dataType, int id) {
	long ns;
	if (dataType == -1) {
	    int[] s = sound(id);
	    if (s == null) {
		return false;
	    }
	    ns = duration(s[4], s[0], s[1], s[2]);
	} else {
	    synchronized (lock) {
		Long d = (Long) clips.get(new Integer(id));
		if (d == null) {
		    return false;
		}
		ns = d.longValue();
	    }
	}
	synchronized (lock) {
	    if (ch < 0 || ch >= CHANNELS) {
		return false;
	    }
	    playing[ch] = false;
	    paused[ch] = false;
	    boundType[ch] = (dataType == -1) ? -1 : 0;
	    boundId[ch] = id;
	    length[ch] = ns;
	    return true;
	}
    }

    public static void unbind(com.draratro.bdjstack.javax.media.controls.SoundManager manager, int ch) {
	synchronized (lock) {
	    if (ch >= 0 && ch < CHANNELS) {
		playing[ch] = false;
		paused[ch] = false;
		boundId[ch] = -1;
	    }
	}
    }

    // the allocated clip bound to the channel, -1 if none
    public static int getDataId(com.draratro.bdjstack.javax.media.controls.SoundManager manager, int ch) {
	synchronized (lock) {
	    return (ch >= 0 && ch < CHANNELS && boundType[ch] == 0) ? boundId[ch] : -1;
	}
    }

    // plays the bound clip from ms on
    public static boolean start(com.draratro.bdjstack.javax.media.controls.SoundManager manager, int ch, int ms) {
	synchronized (lock) {
	    if (!bound(ch)) {
		return false;
	    }
	    playing[ch] = true;
	    paused[ch] = false;
	    starts++;
	    end[ch] = System.nanoTime() + Math.max(0, length[ch] - ms * 1000000L);
	    wake();
	    return true;
	}
    }

    public static boolean stop(com.draratro.bdjstack.javax.media.controls.SoundManager manager, int ch) {
	synchronized (lock) {
	    if (ch < 0 || ch >= CHANNELS) {
		return false;
	    }
	    playing[ch] = false;
	    paused[ch] = false;
	    return true;
	}
    }

    // pauses a playing clip, resumes a paused one (a clip that has ended pauses at its end)
    public static boolean pause(com.draratro.bdjstack.javax.media.controls.SoundManager manager, int ch) {
	synchronized (lock) {
	    if (!bound(ch)) {
		return false;
	    }
	    long now = System.nanoTime();
	    if (paused[ch]) {
		paused[ch] = false;
		playing[ch] = true;
		end[ch] = now + left[ch];
		wake();
	    } else {
		left[ch] = playing[ch] ? Math.max(0, end[ch] - now) : 0;
		playing[ch] = false;
		paused[ch] = true;
	    }
	    return true;
	}
    }

    /* Gain and panning */

    public static void setGainMute(com.draratro.bdjstack.javax.media.controls.SoundManager manager, int ch, boolean on) {
	if (ch >= 0 && ch < CHANNELS) {
	    mute[ch] = on;
	}
    }

    public static boolean getGainMute(com.draratro.bdjstack.javax.media.controls.SoundManager manager, int ch) {
	return ch >= 0 && ch < CHANNELS && mute[ch];
    }

    public static float setGainDB(com.draratro.bdjstack.javax.media.controls.SoundManager manager, int ch, float db) {
	if (ch >= 0 && ch < CHANNELS) {
	    gain[ch] = db;
	}
	return getGainDB(manager, ch);
    }

    public static float getGainDB(com.draratro.bdjstack.javax.media.controls.SoundManager manager, int ch) {
	return (ch >= 0 && ch < CHANNELS) ? gain[ch] : 0f;
    }

    public static float setGainLevel(com.draratro.bdjstack.javax.media.controls.SoundManager manager, int ch, float value) {
	if (ch >= 0 && ch < CHANNELS) {
	    level[ch] = Math.max(0f, Math.min(1f, value));
	}
	return getGainLevel(manager, ch);
    }

    public static float getGainLevel(com.draratro.bdjstack.javax.media.controls.SoundManager manager, int ch) {
	return (ch >= 0 && ch < CHANNELS) ? level[ch] : 0f;
    }

    public static void setPanningLR(com.draratro.bdjstack.javax.media.controls.SoundManager manager, int ch, float value) {
	if (ch >= 0 && ch < CHANNELS) {
	    panLR[ch] = value;
	}
    }

    public static float getPanningLR(com.draratro.bdjstack.javax.media.controls.SoundManager manager, int ch) {
	return (ch >= 0 && ch < CHANNELS) ? panLR[ch] : 0f;
    }

    public static void setPanningFR(com.draratro.bdjstack.javax.media.controls.SoundManager manager, int ch, float value) {
	if (ch >= 0 && ch < CHANNELS) {
	    panFR[ch] = value;
	}
    }

    public static float getPanningFR(com.draratro.bdjstack.javax.media.controls.SoundManager manager, int ch) {
	return (ch >= 0 && ch < CHANNELS) ? panFR[ch] : 0f;
    }

    public static void setPanningPosition(com.draratro.bdjstack.javax.media.controls.SoundManager manager, int ch, float lr, float fr) {
	setPanningLR(manager, ch, lr);
	setPanningFR(manager, ch, fr);
    }

    /* What the mixer does, for the tests */

    public static int getStarts() {
	synchronized (lock) {
	    return starts;
	}
    }

    // the channels playing now
    public static int getPlaying() {
	synchronized (lock) {
	    int n = 0;
	    for (int i = 0; i < CHANNELS; i++) {
		n += playing[i] ? 1 : 0;
	    }
	    return n;
	}
    }

    // the clips allocated in the clip memory
    public static int getClips() {
	synchronized (lock) {
	    return clips.size();
	}
    }

    /* Helpers */

    private static boolean bound(int ch) {
	return ch >= 0 && ch < CHANNELS && boundId[ch] != -1;
    }

    private static int store(long ns) {
	synchronized (lock) {
	    int id = nextId++;
	    clips.put(new Integer(id), new Long(ns));
	    return id;
	}
    }

    // ns that len bytes last; codes as in sound.bdmv: channels 1 mono / 3 stereo, frequency 1 = 48 kHz
    // (4 = 96, 5 = 192 as for LPCM), bits 1 = 16, 2 = 20, 3 = 24 (20 and 24 bits take 3 bytes)
    private static long duration(long len, int channels, int frequency, int bits) {
	long rate = (frequency == 4) ? 96000L : (frequency == 5) ? 192000L : 48000L;
	long bytesPerSecond = rate * ((channels == 3) ? 2 : 1) * ((bits == 1) ? 2 : 3);
	return len * 1000000000L / bytesPerSecond;
    }

    // the sound.bdmv entry of the mounted disc, or null
    private static int[] sound(int id) {
	final String root = (String) AccessController.doPrivileged(new PrivilegedAction() {
		public Object run() {
		    return System.getProperty("bluray.vfs.root", "");
		}
	    });
	synchronized (lock) {
	    if (!root.equals(soundRoot)) {
		soundRoot = root;
		sounds = parse(read(root + "BDMV" + File.separator + "AUXDATA" + File.separator + "sound.bdmv"));
	    }
	    return (id >= 0 && id < sounds.length) ? sounds[id] : null;
	}
    }

    /* sound.bdmv: "BCLK", version (4 bytes), SoundData_start_address (32), ExtensionData_start_address (32),
       reserved (24 bytes), SoundIndex: length (32), reserved (8), number_of_sound_entries (8), then per
       entry channel_configuration (4), sampling_frequency (4), bits_per_sample (2), reserved (6),
       sound_data_start_address (32, from SoundData_start_address), sound_data_length (32) */
    private static int[][] parse(byte[] b) {
	if (b == null || b.length < 46 || b[0] != 'B' || b[1] != 'C' || b[2] != 'L' || b[3] != 'K') {
	    return new int[0][];
	}
	int dataStart = u32(b, 8);
	int n = b[45] & 0xFF;
	if (b.length < 46 + 10 * n) {
	    return new int[0][];
	}
	int[][] r = new int[n][];
	for (int i = 0; i < n; i++) {
	    int p = 46 + 10 * i;
	    r[i] = new int[] { (b[p] >> 4) & 0xF, b[p] & 0xF, (b[p + 1] >> 6) & 0x3,
			       dataStart + u32(b, p + 2), u32(b, p + 6) };
	}
	return r;
    }

    private static int u32(byte[] b, int p) {
	return ((b[p] & 0xFF) << 24) | ((b[p + 1] & 0xFF) << 16) | ((b[p + 2] & 0xFF) << 8) | (b[p + 3] & 0xFF);
    }

    private static byte[] read(final String path) {
	return (byte[]) AccessController.doPrivileged(new PrivilegedAction() {
		public Object run() {
		    try {
			return java.nio.file.Files.readAllBytes(new File(path).toPath());
		    } catch (IOException e) {
			return null;
		    }
		}
	    });
    }

    /* The timer thread: reports each clip that has played out (callers of wake hold lock) */

    private static void wake() {
	if (timer == null) {
	    timer = Callback.daemon(new Runnable() {
		    public void run() {
			tick();
		    }
		}, "player sound");
	}
	lock.notifyAll();
    }

    private static void tick() {
	while (true) {
	    int done = -1;
	    synchronized (lock) {
		long now = System.nanoTime();
		long next = 0;
		for (int i = 0; i < CHANNELS && done < 0; i++) {
		    if (playing[i] && end[i] <= now) {
			playing[i] = false;
			done = i;
		    } else if (playing[i] && (next == 0 || end[i] - now < next)) {
			next = end[i] - now;
		    }
		}
		if (done < 0) {
		    try {
			lock.wait((next == 0) ? 0 : Math.max(1, next / 1000000));
		    } catch (InterruptedException e) {
			return;
		    }
		    continue;
		}
	    }
	    try {
		Callback.call(MANAGER, "postEndOfClipEvent", new Class[] { Integer.TYPE }, null,
			      new Object[] { new Integer(done) });
	    } catch (Throwable t) {
		t.printStackTrace();
	    }
	}
    }
}
