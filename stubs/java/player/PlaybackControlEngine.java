/*
 * Stand-in for the Blu-ray player: the native half of
 * com.draratro.bdjstack.javax.media.controls.PlaybackControlEngine. It plays the disc's playlists
 * (com.draratro.bdjstack.ti) on the wall clock: the position advances in 45 kHz ticks at the set rate
 * from the moment play starts and stops at the playlist's end. One timer thread calls the engine back
 * (play items, marks, event times, stop position, end of media, stream selections) the way the player
 * does. It also keeps the stream selection, the registers (4096 GPRs, 128 PSRs) and the mixer values.
 */
package player;

import com.draratro.bdjstack.core.SysProfile;
import com.draratro.bdjstack.ti.Database;
import com.draratro.bdjstack.ti.PlayItem;
import com.draratro.bdjstack.ti.PlayList;
import com.draratro.bdjstack.ti.PlayListTable;
import com.draratro.bdjstack.ti.Stream;

import java.util.ArrayList;
import java.util.LinkedList;

import org.bluray.ti.CodingType;

public final class PlaybackControlEngine {

    private static final String ENGINE = "com.draratro.bdjstack.javax.media.controls.PlaybackControlEngine";
    private static final float[] RATES = { -16f, -8f, -4f, -2f, -1f, -0.5f, 0f, 0.5f, 1f, 2f, 4f, 8f, 16f };
    private static final int PRIMARY_AUDIO = 1, SUBTITLE = 3, SECONDARY_AUDIO = 4, SECONDARY_VIDEO = 5;
    private static final int ENG = 0x656E67; // 'eng', one byte a letter

    private static final Object lock = new Object();
    private static Thread timer = null;
    private static final LinkedList calls = new LinkedList(); // callbacks due: {name, types, args}

    // the playlist being played (kept, frozen, after a stop or its end)
    private static PlayList playList = null;
    private static PlayItem[] items = null;
    private static long[] itemStarts = null; // each play item's start on the playlist's time line
    private static long duration = 0;
    private static boolean active = false;   // a play item is current
    private static boolean running = false;  // the position advances
    private static float rate = 1.0f;
    private static long basePos = 0;         // position at baseNanos, 45 kHz ticks
    private static long baseNanos = 0;
    private static long checkedPos = 0;      // marks and event times are checked up to here
    private static int reportedItem = -1;
    private static long stopPos = -1;
    private static final ArrayList eventTimes = new ArrayList(); // Long, ticks

    // stream selection: 1-based numbers, 0xFF / 0xFFF none
    private static int primaryAudio = 0xFF;
    private static int secondaryAudio = 0xFF;
    private static int subtitle = 0xFFF;
    private static boolean subtitleDisp = false;
    private static boolean pipSubtitle = false;
    private static int textStStyle = -1;
    private static int secondaryVideo = 0xFF;
    private static boolean secondaryVideoDisplay = false;
    private static boolean secondaryVideoFullScreen = false;
    private static int angle = 1;

    private static final int[] gpr = new int[4096];
    private static final int[] psr = new int[128];

    // mixer: 0 primary audio, 1 secondary audio, 2 overall
    private static final boolean[] mute = new boolean[3];
    private static final float[] gain = new float[3];
    private static final float[] level = { 1f, 1f, 1f };
    private static final float[] panLR = new float[3];
    private static final float[] panFR = new float[3];
    private static boolean metadataOn = true;

    static {
	psr[1] = 0xFF;
	psr[2] = 0xFFF;
	psr[3] = 1;
	psr[6] = 0xFFFF;
	psr[7] = 0xFFFF;
	psr[8] = 0xFFFFFFFF;
	psr[13] = 255;                 // parental level: no limit
	psr[16] = ENG;                 // audio language
	psr[17] = ENG;                 // subtitle language
	psr[18] = ENG;                 // menu language
	psr[19] = ('U' << 8) | 'S';    // country
	psr[29] = 0x2 | (SysProfile.supportsSecondaryStream() ? 0x1 : 0); // 50/25 Hz video, secondary video
    }

    private PlaybackControlEngine() {
    }

    public static void init(com.draratro.bdjstack.javax.media.controls.PlaybackControlEngine engine) {
    }

    /* Playing */

    public static boolean accessiblePlayList(com.draratro.bdjstack.javax.media.controls.PlaybackControlEngine engine, int id) {
	if (find(id) == null) {
	    return false;
	}
	PlayListTable table = Database.getDatabase().getCurrentPlayListTable();
	if (table == null || table.getPlayLists() == null) {
	    return true;
	}
	PlayList[] lists = table.getPlayLists();
	for (int i = 0; i < lists.length; i++) {
	    if (lists[i].getId() == id) {
		return true;
	    }
	}
	return false;
    }

    public static boolean isPipPlayList(com.draratro.bdjstack.javax.media.controls.PlaybackControlEngine engine, int id) {
	PlayList list = find(id);
	if (list == null) {
	    return false;
	}
	PlayItem[] pis = list.getPlayItems();
	for (int i = 0; i < pis.length; i++) {
	    if (count(pis[i], SECONDARY_VIDEO) > 0) {
		return true;
	    }
	}
	return false;
    }

    public static boolean playPlayList(com.draratro.bdjstack.javax.media.controls.PlaybackControlEngine engine, int id) {
	return play(find(id), 0, -1, -1);
    }

    public static boolean playPlayListAtTime(com.draratro.bdjstack.javax.media.controls.PlaybackControlEngine engine, int id, long time) {
	return play(find(id), time, -1, -1);
    }

    public static boolean playPlayListAtItem(com.draratro.bdjstack.javax.media.controls.PlaybackControlEngine engine, int id, int item) {
	return play(find(id), 0, item, -1);
    }

    public static boolean playPlayListAtMark(com.draratro.bdjstack.javax.media.controls.PlaybackControlEngine engine, int id, int mark) {
	return play(find(id), 0, -1, mark);
    }

    // no Java caller: the stack starts a title's auto-play playlist itself (service Player)
    public static void setAutoplayPlayList(com.draratro.bdjstack.javax.media.controls.PlaybackControlEngine engine, int id, int pipFlag) {
    }

    // true: stop and forget the playlist; false: pause keeping the position (the engine resumes with setRate)
    public static boolean stopPlay(com.draratro.bdjstack.javax.media.controls.PlaybackControlEngine engine, boolean forget) {
	synchronized (lock) {
	    if (active) {
		long now = System.nanoTime();
		update(now);
		freeze(now);
		if (forget) {
		    active = false;
		    reportedItem = -1;
		}
	    }
	    return true;
	}
    }

    // a title change ends the old title's playback (AppManager.jump)
    static void titleChanged() {
	boolean playing;
	synchronized (lock) {
	    playing = active;
	    stopPlay(null, true);
	}
	if (playing) {
	    Callback.call(ENGINE, "postStopEvent", new Class[0], null, new Object[0]);
	}
    }

    public static int getCurrentPlayItemId(com.draratro.bdjstack.javax.media.controls.PlaybackControlEngine engine) {
	synchronized (lock) {
	    return active ? itemAt(position(System.nanoTime())) : -1;
	}
    }

    public static void waitMediaPresentation(com.draratro.bdjstack.javax.media.controls.PlaybackControlEngine engine) {
    }

    /* Time and rate */

    public static long getCurrentPosition(com.draratro.bdjstack.javax.media.controls.PlaybackControlEngine engine) {
	synchronized (lock) {
	    return position(System.nanoTime());
	}
    }

    public static long getPlayableTime(com.draratro.bdjstack.javax.media.controls.PlaybackControlEngine engine) {
	synchronized (lock) {
	    return (playList != null && active) ? duration : -1;	// a stopped playlist is forgotten
	}
    }

    // stores the rate and resumes a paused playlist
    public static float setRate(com.draratro.bdjstack.javax.media.controls.PlaybackControlEngine engine, float r) {
	float applied = checkRate(engine, r);
	synchronized (lock) {
	    long now = System.nanoTime();
	    if (active) {
		update(now);
		freeze(now);
		running = true;
	    }
	    rate = applied;
	    lock.notifyAll();
	}
	return applied;
    }

    public static float getRate(com.draratro.bdjstack.javax.media.controls.PlaybackControlEngine engine) {
	synchronized (lock) {
	    return rate;
	}
    }

    // the nearest rate the player supports
    public static float checkRate(com.draratro.bdjstack.javax.media.controls.PlaybackControlEngine engine, float r) {
	float best = RATES[0];
	for (int i = 1; i < RATES.length; i++) {
	    if (Math.abs(RATES[i] - r) < Math.abs(best - r)) {
		best = RATES[i];
	    }
	}
	return best;
    }

    public static void setStopPosition(com.draratro.bdjstack.javax.media.controls.PlaybackControlEngine engine, long time) {
	synchronized (lock) {
	    stopPos = (time < 0) ? -1 : time;
	    lock.notifyAll();
	}
    }

    // 0 = 23.976 Hz: the disc data does not say the video's frame rate
    public static int getCurrentFrameRate(com.draratro.bdjstack.javax.media.controls.PlaybackControlEngine engine, boolean isTotal) {
	return 0;
    }

    public static void addEventTime(com.draratro.bdjstack.javax.media.controls.PlaybackControlEngine engine, long time) {
	synchronized (lock) {
	    Long t = new Long(time);
	    if (!eventTimes.contains(t)) {
		eventTimes.add(t);
	    }
	}
    }

    public static void removeEventTime(com.draratro.bdjstack.javax.media.controls.PlaybackControlEngine engine, long time) {
	synchronized (lock) {
	    eventTimes.remove(new Long(time));
	}
    }

    public static void clearEventTime(com.draratro.bdjstack.javax.media.controls.PlaybackControlEngine engine) {
	synchronized (lock) {
	    eventTimes.clear();
	}
    }

    /* Navigation */

    public static boolean skipToNextEntryMark(com.draratro.bdjstack.javax.media.controls.PlaybackControlEngine engine) {
	return skipToMark(1, true);
    }

    public static boolean skipToNextLinkPoint(com.draratro.bdjstack.javax.media.controls.PlaybackControlEngine engine) {
	return skipToMark(2, true);
    }

    public static boolean skipToPrevEntryMark(com.draratro.bdjstack.javax.media.controls.PlaybackControlEngine engine) {
	return skipToMark(1, false);
    }

    public static boolean skipToPrevLinkPoint(com.draratro.bdjstack.javax.media.controls.PlaybackControlEngine engine) {
	return skipToMark(2, false);
    }

    public static boolean skipToPlayListMark(com.draratro.bdjstack.javax.media.controls.PlaybackControlEngine engine, int mark) {
	synchronized (lock) {
	    if (!active || mark < 0 || mark >= playList.getMarkCount()) {
		return false;
	    }
	    jump(playList.getMarkPosition(mark));
	    return true;
	}
    }

    public static boolean skipToPlayListItem(com.draratro.bdjstack.javax.media.controls.PlaybackControlEngine engine, int item) {
	synchronized (lock) {
	    if (!active || item < 0 || item >= items.length) {
		return false;
	    }
	    jump(itemStarts[item]);
	    return true;
	}
    }

    /* Audio */

    public static int getPrimaryAudioStream(com.draratro.bdjstack.javax.media.controls.PlaybackControlEngine engine) {
	synchronized (lock) {
	    return primaryAudio;
	}
    }

    public static int getSecondaryAudioStream(com.draratro.bdjstack.javax.media.controls.PlaybackControlEngine engine) {
	synchronized (lock) {
	    return secondaryAudio;
	}
    }

    public static int[] getAllPrimaryAudioStreams(com.draratro.bdjstack.javax.media.controls.PlaybackControlEngine engine) {
	return numbers(PRIMARY_AUDIO);
    }

    public static int[] getAllSecondaryAudioStreams(com.draratro.bdjstack.javax.media.controls.PlaybackControlEngine engine) {
	return numbers(SECONDARY_AUDIO);
    }

    public static String getPrimaryAudioLang(com.draratro.bdjstack.javax.media.controls.PlaybackControlEngine engine) {
	synchronized (lock) {
	    return lang(PRIMARY_AUDIO, primaryAudio);
	}
    }

    public static String getSecondaryAudioLang(com.draratro.bdjstack.javax.media.controls.PlaybackControlEngine engine) {
	synchronized (lock) {
	    return lang(SECONDARY_AUDIO, secondaryAudio);
	}
    }

    public static String[] getAllPrimaryAudioLangs(com.draratro.bdjstack.javax.media.controls.PlaybackControlEngine engine) {
	return langs(PRIMARY_AUDIO);
    }

    public static String[] getAllSecondaryAudioLangs(com.draratro.bdjstack.javax.media.controls.PlaybackControlEngine engine) {
	return langs(SECONDARY_AUDIO);
    }

    public static boolean setPrimaryAudioStream(com.draratro.bdjstack.javax.media.controls.PlaybackControlEngine engine, int n) {
	synchronized (lock) {
	    if (!valid(PRIMARY_AUDIO, n)) {
		return false;
	    }
	    primaryAudio = n;
	    selected(-1, n, -1, -1);
	    return true;
	}
    }

    public static boolean setSecondaryAudioStream(com.draratro.bdjstack.javax.media.controls.PlaybackControlEngine engine, int n) {
	synchronized (lock) {
	    if (!valid(SECONDARY_AUDIO, n)) {
		return false;
	    }
	    secondaryAudio = n;
	    selected(-1, -1, n, -1);
	    return true;
	}
    }

    public static boolean setPrimaryAudioLang(com.draratro.bdjstack.javax.media.controls.PlaybackControlEngine engine, String language) {
	synchronized (lock) {
	    int n = numberOf(PRIMARY_AUDIO, language);
	    if (n > 0) {
		primaryAudio = n;
		selected(-1, n, -1, -1);
	    }
	    return n > 0;
	}
    }

    public static boolean setSecondaryAudioLang(com.draratro.bdjstack.javax.media.controls.PlaybackControlEngine engine, String language) {
	synchronized (lock) {
	    int n = numberOf(SECONDARY_AUDIO, language);
	    if (n > 0) {
		secondaryAudio = n;
		selected(-1, -1, n, -1);
	    }
	    return n > 0;
	}
    }

    public static String setPrimaryAudioDefaultLang(com.draratro.bdjstack.javax.media.controls.PlaybackControlEngine engine) {
	synchronized (lock) {
	    primaryAudio = byDefault(PRIMARY_AUDIO, psr[16], 0xFF);
	    return lang(PRIMARY_AUDIO, primaryAudio);
	}
    }

    public static String setSecondaryAudioDefaultLang(com.draratro.bdjstack.javax.media.controls.PlaybackControlEngine engine) {
	synchronized (lock) {
	    secondaryAudio = byDefault(SECONDARY_AUDIO, psr[16], 0xFF);
	    return lang(SECONDARY_AUDIO, secondaryAudio);
	}
    }

    /* Subtitles */

    public static int getSubtitleStream(com.draratro.bdjstack.javax.media.controls.PlaybackControlEngine engine) {
	synchronized (lock) {
	    return subtitle;
	}
    }

    public static int[] getAllSubtitleStreams(com.draratro.bdjstack.javax.media.controls.PlaybackControlEngine engine) {
	return numbers(SUBTITLE);
    }

    public static String getSubtitleLang(com.draratro.bdjstack.javax.media.controls.PlaybackControlEngine engine) {
	synchronized (lock) {
	    return lang(SUBTITLE, subtitle);
	}
    }

    public static String[] getAllSubtitleLangs(com.draratro.bdjstack.javax.media.controls.PlaybackControlEngine engine) {
	return langs(SUBTITLE);
    }

    public static boolean setSubtitleStream(com.draratro.bdjstack.javax.media.controls.PlaybackControlEngine engine, int n) {
	synchronized (lock) {
	    if (!valid(SUBTITLE, n)) {
		return false;
	    }
	    subtitle = n;
	    selected(-1, -1, -1, n);
	    return true;
	}
    }

    public static boolean setSubtitleLang(com.draratro.bdjstack.javax.media.controls.PlaybackControlEngine engine, String language) {
	synchronized (lock) {
	    int n = numberOf(SUBTITLE, language);
	    if (n > 0) {
		subtitle = n;
		selected(-1, -1, -1, n);
	    }
	    return n > 0;
	}
    }

    public static String setSubtitleDefaultLang(com.draratro.bdjstack.javax.media.controls.PlaybackControlEngine engine) {
	synchronized (lock) {
	    subtitle = byDefault(SUBTITLE, psr[17], 0xFFF);
	    return lang(SUBTITLE, subtitle);
	}
    }

    // 0x90 PG, 0x92 text subtitle, 0 none
    public static int getSubtitleType(com.draratro.bdjstack.javax.media.controls.PlaybackControlEngine engine) {
	synchronized (lock) {
	    Stream s = stream(SUBTITLE, subtitle);
	    if (s != null && s.getCodingType() == CodingType.PRESENTATION_GRAPHICS) {
		return 0x90;
	    }
	    if (s != null && s.getCodingType() == CodingType.TEXT_SUBTITLE) {
		return 0x92;
	    }
	    return 0;
	}
    }

    public static int getTextSTStyle(com.draratro.bdjstack.javax.media.controls.PlaybackControlEngine engine) {
	synchronized (lock) {
	    return textStStyle;
	}
    }

    // only a text subtitle stream has styles
    public static boolean setTextSTStyle(com.draratro.bdjstack.javax.media.controls.PlaybackControlEngine engine, int style) {
	if (style < 0 || getSubtitleType(engine) != 0x92) {
	    return false;
	}
	synchronized (lock) {
	    textStStyle = style;
	    return true;
	}
    }

    public static boolean getSubtitleDisp(com.draratro.bdjstack.javax.media.controls.PlaybackControlEngine engine) {
	synchronized (lock) {
	    return subtitleDisp;
	}
    }

    public static boolean setSubtitleDisp(com.draratro.bdjstack.javax.media.controls.PlaybackControlEngine engine, boolean disp) {
	synchronized (lock) {
	    if (disp != subtitleDisp) {
		subtitleDisp = disp;
		post(disp ? "postSubtitleSelectedEvent" : "postSubtitleNotSelectedEvent", new Class[0], new Object[0]);
	    }
	    return true;
	}
    }

    public static boolean isPipSubtitleMode(com.draratro.bdjstack.javax.media.controls.PlaybackControlEngine engine) {
	synchronized (lock) {
	    return pipSubtitle;
	}
    }

    public static boolean setPipSubtitleMode(com.draratro.bdjstack.javax.media.controls.PlaybackControlEngine engine, boolean flag) {
	synchronized (lock) {
	    pipSubtitle = flag;
	    return true;
	}
    }

    /* Angle: the disc data gives no angle count, so each play item has one angle */

    public static int getAngle(com.draratro.bdjstack.javax.media.controls.PlaybackControlEngine engine) {
	synchronized (lock) {
	    return angle;
	}
    }

    public static int getAllAngles(com.draratro.bdjstack.javax.media.controls.PlaybackControlEngine engine) {
	return 1;
    }

    public static boolean setAngle(com.draratro.bdjstack.javax.media.controls.PlaybackControlEngine engine, int n) {
	if (n < 1 || n > getAllAngles(engine)) {
	    return false;
	}
	synchronized (lock) {
	    if (n != angle) {
		angle = n;
		post("postAngleChangeEvent", new Class[] { Integer.TYPE }, new Object[] { new Integer(n) });
	    }
	    return true;
	}
    }

    /* Registers */

    public static int getGPR(com.draratro.bdjstack.javax.media.controls.PlaybackControlEngine engine, int n) {
	return (n >= 0 && n < gpr.length) ? gpr[n] : 0;
    }

    public static boolean setGPR(com.draratro.bdjstack.javax.media.controls.PlaybackControlEngine engine, int n, int value) {
	if (n < 0 || n >= gpr.length) {
	    return false;
	}
	gpr[n] = value;
	return true;
    }

    public static int getPSR(com.draratro.bdjstack.javax.media.controls.PlaybackControlEngine engine, int n) {
	if (n < 0 || n >= psr.length) {
	    return 0;
	}
	synchronized (lock) {
	    long pos = position(System.nanoTime());
	    int item = active ? itemAt(pos) : -1;
	    psr[1] = primaryAudio;
	    psr[2] = subtitle | (subtitleDisp ? 0x80000000 : 0) | (pipSubtitle ? 0x40000000 : 0);
	    psr[3] = angle;
	    psr[4] = com.draratro.bdjstack.system.BDJModule.getInstance().getCurrentTitle();
	    // the chapter: the entry marks at or before the position
	    psr[5] = active ? 0 : 0xFFFF;
	    for (int i = 0; active && i < playList.getMarkCount(); i++) {
		if (playList.getMarkType(i) == 1 && playList.getMarkPosition(i) <= pos) {
		    psr[5]++;
		}
	    }
	    psr[6] = active ? playList.getId() : 0xFFFF;
	    psr[7] = active ? item : 0xFFFF;
	    // presentation time on the play item's clip time line
	    psr[8] = active ? (int) (items[item].getInTime() + pos - itemStarts[item]) : 0xFFFFFFFF;
	    return psr[n];
	}
    }

    // bit 63 is UO 0; nothing is masked
    public static long getMaskedUOTable(com.draratro.bdjstack.javax.media.controls.PlaybackControlEngine engine) {
	return 0;
    }

    /* Mixer: values stored per stream (0 primary, 1 secondary, 2 overall) */

    public static void setMixerMute(com.draratro.bdjstack.javax.media.controls.PlaybackControlEngine engine, int s, boolean on) {
	mute[s] = on;
    }

    public static boolean getMixerMute(com.draratro.bdjstack.javax.media.controls.PlaybackControlEngine engine, int s) {
	return mute[s];
    }

    public static float setMixerGain(com.draratro.bdjstack.javax.media.controls.PlaybackControlEngine engine, int s, float db) {
	gain[s] = db;
	return db;
    }

    public static float getMixerGain(com.draratro.bdjstack.javax.media.controls.PlaybackControlEngine engine, int s) {
	return gain[s];
    }

    public static float setMixerLevel(com.draratro.bdjstack.javax.media.controls.PlaybackControlEngine engine, int s, float value) {
	level[s] = Math.max(0f, Math.min(1f, value));
	return level[s];
    }

    public static float getMixerLevel(com.draratro.bdjstack.javax.media.controls.PlaybackControlEngine engine, int s) {
	return level[s];
    }

    public static void setMixerPanLR(com.draratro.bdjstack.javax.media.controls.PlaybackControlEngine engine, int s, float value) {
	panLR[s] = value;
    }

    public static float getMixerPanLR(com.draratro.bdjstack.javax.media.controls.PlaybackControlEngine engine, int s) {
	return panLR[s];
    }

    public static void setMixerPanFR(com.draratro.bdjstack.javax.media.controls.PlaybackControlEngine engine, int s, float value) {
	panFR[s] = value;
    }

    public static float getMixerPanFR(com.draratro.bdjstack.javax.media.controls.PlaybackControlEngine engine, int s) {
	return panFR[s];
    }

    public static void setMixerPanPosition(com.draratro.bdjstack.javax.media.controls.PlaybackControlEngine engine, int s, float lr, float fr) {
	panLR[s] = lr;
	panFR[s] = fr;
    }

    public static void setMixerMetadataOn(com.draratro.bdjstack.javax.media.controls.PlaybackControlEngine engine, boolean on) {
	metadataOn = on;
    }

    public static boolean getMixerMetadataOn(com.draratro.bdjstack.javax.media.controls.PlaybackControlEngine engine) {
	return metadataOn;
    }

    /* Secondary video (PiP) */

    public static void setSecondaryVideoDisplay(com.draratro.bdjstack.javax.media.controls.PlaybackControlEngine engine, boolean on) {
	synchronized (lock) {
	    if (on != secondaryVideoDisplay) {
		secondaryVideoDisplay = on;
		post("postPiPStatusEvent", new Class[] { Boolean.TYPE }, new Object[] { new Boolean(on) });
	    }
	}
    }

    public static boolean getSecondaryVideoDisplay(com.draratro.bdjstack.javax.media.controls.PlaybackControlEngine engine) {
	synchronized (lock) {
	    return secondaryVideoDisplay;
	}
    }

    public static void setSecondaryVideoFullScreen(com.draratro.bdjstack.javax.media.controls.PlaybackControlEngine engine, boolean on) {
	synchronized (lock) {
	    secondaryVideoFullScreen = on;
	}
    }

    public static boolean getSecondaryVideoFullScreen(com.draratro.bdjstack.javax.media.controls.PlaybackControlEngine engine) {
	synchronized (lock) {
	    return secondaryVideoFullScreen;
	}
    }

    // the disc data does not say which sub-paths are asynchronous
    public static boolean isSecondaryVideoAsyncStream(com.draratro.bdjstack.javax.media.controls.PlaybackControlEngine engine, int n) {
	return false;
    }

    public static boolean setSecondaryVideoStream(com.draratro.bdjstack.javax.media.controls.PlaybackControlEngine engine, int n) {
	synchronized (lock) {
	    if (!valid(SECONDARY_VIDEO, n)) {
		return false;
	    }
	    secondaryVideo = n;
	    selected(n, -1, -1, -1);
	    return true;
	}
    }

    public static int getSecondaryVideoStream(com.draratro.bdjstack.javax.media.controls.PlaybackControlEngine engine) {
	synchronized (lock) {
	    return secondaryVideo;
	}
    }

    /* The time line (callers hold lock) */

    // the disc's playlist, or null
    private static PlayList find(int id) {
	PlayList list = new PlayList(id);
	return (list.getPlayItems() == null) ? null : list;
    }

    private static boolean play(PlayList list, long time, int item, int mark) {
	if (list == null || list.getPlayItems().length == 0) {
	    return false;
	}
	synchronized (lock) {
	    PlayItem[] pis = list.getPlayItems();
	    long[] starts = new long[pis.length];
	    long end = 0;
	    for (int i = 0; i < pis.length; i++) {
		starts[i] = end;
		end += pis[i].getOutTime() - pis[i].getInTime();
	    }
	    if (item >= pis.length || mark >= list.getMarkCount() || time < 0 || time > end) {
		return false;
	    }
	    playList = list;
	    items = pis;
	    itemStarts = starts;
	    duration = end;
	    long pos = time;
	    if (item >= 0) {
		pos = starts[item];
	    } else if (mark >= 0) {
		pos = list.getMarkPosition(mark);
	    }
	    long now = System.nanoTime();
	    active = true;
	    running = true;
	    rate = 1.0f;
	    stopPos = -1;
	    basePos = pos;
	    baseNanos = now;
	    checkedPos = pos;
	    reportedItem = -1;
	    post("postDurationEvent", new Class[] { Long.TYPE }, new Object[] { new Long(duration) });
	    update(now);
	    return true;
	}
    }

    private static boolean skipToMark(int type, boolean next) {
	synchronized (lock) {
	    if (!active) {
		return false;
	    }
	    long pos = position(System.nanoTime());
	    long best = -1;
	    for (int i = 0; i < playList.getMarkCount(); i++) {
		long m = playList.getMarkPosition(i);
		if (playList.getMarkType(i) == type && (next ? m > pos && (best < 0 || m < best) : m < pos && m > best)) {
		    best = m;
		}
	    }
	    if (best < 0) {
		return false;
	    }
	    jump(best);
	    return true;
	}
    }

    // moves to pos; the marks and event times in between are skipped
    private static void jump(long pos) {
	long now = System.nanoTime();
	update(now);
	basePos = Math.max(0, Math.min(duration, pos));
	baseNanos = now;
	checkedPos = basePos;
	update(now);
    }

    private static void freeze(long now) {
	basePos = position(now);
	baseNanos = now;
	running = false;
    }

    private static long position(long now) {
	if (!running) {
	    return basePos;
	}
	long pos = basePos + (long) ((now - baseNanos) * (double) rate * 45 / 1000000);
	if (stopPos >= 0 && rate > 0 && basePos <= stopPos) {
	    pos = Math.min(pos, stopPos);
	} else if (stopPos >= 0 && rate < 0 && basePos >= stopPos) {
	    pos = Math.max(pos, stopPos);
	}
	return Math.max(0, Math.min(duration, pos));
    }

    private static int itemAt(long pos) {
	int i = itemStarts.length - 1;
	while (i > 0 && itemStarts[i] > pos) {
	    i--;
	}
	return i;
    }

    // reports what the position passed since the last check, and stops where the player stops
    private static void update(long now) {
	if (!active) {
	    return;
	}
	long pos = position(now);
	if (pos != checkedPos) {
	    boolean forward = pos > checkedPos;
	    int n = playList.getMarkCount();
	    for (int k = 0; k < n; k++) {
		int i = forward ? k : n - 1 - k;
		if (passed(playList.getMarkPosition(i), forward, pos)) {
		    post("postPlayMarkEvent", new Class[] { Integer.TYPE }, new Object[] { new Integer(i) });
		}
	    }
	    for (int i = 0; i < eventTimes.size(); i++) {
		Long t = (Long) eventTimes.get(i);
		if (passed(t.longValue(), forward, pos)) {
		    post("postMediaTimeEvent", new Class[] { Long.TYPE, Long.TYPE }, new Object[] { new Long(pos), t });
		}
	    }
	    checkedPos = pos;
	}
	int item = itemAt(pos);
	if (item != reportedItem) {
	    reportedItem = item;
	    fitStreams();
	    post("postPlayItemEvent", new Class[] { Integer.TYPE }, new Object[] { new Integer(item) });
	}
	if (!running) {
	    return;
	}
	if (stopPos >= 0 && ((rate > 0 && pos >= stopPos) || (rate < 0 && pos <= stopPos))) {
	    freeze(now);
	    stopPos = -1;
	    post("stopAtTimeEvent", new Class[0], new Object[0]);
	} else if (rate > 0 && pos >= duration) {
	    freeze(now);
	    active = false;
	    reportedItem = -1;
	    post("postEndOfMediaEvent", new Class[0], new Object[0]);
	} else if (rate < 0 && pos <= 0) {
	    // back at the start: the player goes on at normal speed
	    freeze(now);
	    running = true;
	    rate = 1.0f;
	    post("postRateChangeEvent", new Class[] { Float.TYPE }, new Object[] { new Float(rate) });
	}
    }

    // t lies in [checkedPos, pos) going forward, in (pos, checkedPos] going back
    private static boolean passed(long t, boolean forward, long pos) {
	return forward ? (t >= checkedPos && t < pos) : (t <= checkedPos && t > pos);
    }

    /* Streams of the current play item (callers hold lock) */

    private static PlayItem currentItem() {
	return active ? items[itemAt(position(System.nanoTime()))] : null;
    }

    private static int count(PlayItem item, int type) {
	int n = 0;
	Stream[] s = (item == null) ? null : item.getStreams();
	for (int i = 0; s != null && i < s.length; i++) {
	    if (s[i].getStreamType() == type) {
		n++;
	    }
	}
	return n;
    }

    // stream number n (1-based) of the current play item, or null
    private static Stream stream(int type, int n) {
	PlayItem item = currentItem();
	Stream[] s = (item == null) ? null : item.getStreams();
	for (int i = 0; s != null && i < s.length; i++) {
	    if (s[i].getStreamType() == type && s[i].getId() == n - 1) {
		return s[i];
	    }
	}
	return null;
    }

    private static int[] numbers(int type) {
	synchronized (lock) {
	    int[] r = new int[count(currentItem(), type)];
	    for (int i = 0; i < r.length; i++) {
		r[i] = i + 1;
	    }
	    return r;
	}
    }

    private static String[] langs(int type) {
	synchronized (lock) {
	    String[] r = new String[count(currentItem(), type)];
	    for (int i = 0; i < r.length; i++) {
		r[i] = lang(type, i + 1);
	    }
	    return r;
	}
    }

    private static String lang(int type, int n) {
	Stream s = stream(type, n);
	return (s == null) ? null : s.getLanguageCode();
    }

    // a number the current play item has; with no current item, any number (checked when play starts)
    private static boolean valid(int type, int n) {
	PlayItem item = currentItem();
	return (item == null) ? (n >= 1 && n <= 255) : (n >= 1 && n <= count(item, type));
    }

    private static int numberOf(int type, String language) {
	int n = count(currentItem(), type);
	for (int i = 1; i <= n; i++) {
	    if (language != null && language.equals(lang(type, i))) {
		return i;
	    }
	}
	return 0;
    }

    // the stream in the language of the register (3 letters packed), else the first, else none
    private static int byDefault(int type, int packed, int none) {
	char[] c = { (char) ((packed >> 16) & 0xFF), (char) ((packed >> 8) & 0xFF), (char) (packed & 0xFF) };
	int n = numberOf(type, new String(c));
	if (n > 0) {
	    return n;
	}
	return (count(currentItem(), type) > 0) ? 1 : none;
    }

    // a play item starts: streams it lacks are replaced by its defaults
    private static void fitStreams() {
	PlayItem item = currentItem();
	if (primaryAudio == 0xFF || primaryAudio > count(item, PRIMARY_AUDIO)) {
	    primaryAudio = byDefault(PRIMARY_AUDIO, psr[16], 0xFF);
	}
	if (subtitle == 0xFFF || subtitle > count(item, SUBTITLE)) {
	    subtitle = byDefault(SUBTITLE, psr[17], 0xFFF);
	}
	if (secondaryAudio > count(item, SECONDARY_AUDIO)) {
	    secondaryAudio = 0xFF;
	}
	if (secondaryVideo > count(item, SECONDARY_VIDEO)) {
	    secondaryVideo = 0xFF;
	}
    }

    // a stream of the playing playlist was selected: the player reports it (secondary video, primary
    // audio, secondary audio, subtitle; -1 for the others)
    private static void selected(int sv, int pa, int sa, int p) {
	if (active) {
	    post("postMediaSelectEvent", new Class[] { Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE },
		 new Object[] { new Integer(itemAt(position(System.nanoTime()))), new Integer(sv), new Integer(pa),
				new Integer(sa), new Integer(p) });
	}
    }

    /* The timer thread: makes the callbacks, in order, outside the lock */

    private static void post(String name, Class[] types, Object[] args) {
	calls.addLast(new Object[] { name, types, args });
	if (timer == null) {
	    timer = Callback.daemon(new Runnable() {
		    public void run() {
			tick();
		    }
		}, "player playback");
	}
	lock.notifyAll();
    }

    private static void tick() {
	while (true) {
	    Object[] call;
	    synchronized (lock) {
		update(System.nanoTime());
		if (calls.isEmpty()) {
		    try {
			lock.wait((active && running && rate != 0) ? 10 : 0);
		    } catch (InterruptedException e) {
			return;
		    }
		    continue;
		}
		call = (Object[]) calls.removeFirst();
	    }
	    try {
		Callback.call(ENGINE, (String) call[0], (Class[]) call[1], null, (Object[]) call[2]);
	    } catch (Throwable t) {
		t.printStackTrace();
	    }
	}
    }
}
