package com.draratro.bdjstack.ti;

import com.draratro.bdjstack.javax.media.controls.PlaybackControlEngine;
import com.draratro.bdjstack.system.BDJModule;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.AccessController;
import java.security.MessageDigest;
import java.security.PrivilegedAction;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.bluray.net.BDLocator;
import org.bluray.ti.CodingType;
import org.bluray.ti.TitleType;

/**
 * The navigation data of the mounted disc, read from the disc folder named by
 * bluray.vfs.root: titles (BDMV/index.bdmv), the BD-J objects' tables of
 * accessible playlists (BDMV/BDJO) and the playlists (BDMV/PLAYLIST).
 * Read on first use and kept until the disc root changes.
 */
public class Database {

    private static Database instance = null;

    private String root = null;
    private String discId = null;
    private Title[] titles = new Title[0];
    private PlayList[] playLists = new PlayList[0];
    private HashMap playListTables = new HashMap();

    private Database() {
    }

    public static synchronized Database getDatabase() {
	if (instance == null) {
	    instance = new Database();
	}
	return instance;
    }

    // 32 upper-case hex characters, or null when no disc is mounted
    public synchronized String getDiscId() {
	load();
	return discId;
    }

    public synchronized Title[] getTitles() {
	load();
	return titles;
    }

    // null if the disc has no such title
    public synchronized Title getTitle(int number) {
	load();
	for (int i = 0; i < titles.length; i++) {
	    if (titles[i].getNumber() == number) {
		return titles[i];
	    }
	}
	return null;
    }

    // every playlist on the disc, by increasing number
    public synchronized PlayList[] getPlayLists() {
	load();
	return playLists;
    }

    // null if the disc has no such playlist
    public synchronized PlayItem[] getPlayItems(int pl) {
	PlayList playList = findPlayList(pl);
	return (playList == null) ? null : playList.getPlayItems();
    }

    public synchronized Stream getStream(int pl, int pi, int streamType, int streamId) {
	PlayItem item = findPlayItem(pl, pi);
	if (item == null || item.getStreams() == null) {
	    return null;
	}
	Stream[] streams = item.getStreams();
	for (int i = 0; i < streams.length; i++) {
	    if (streams[i].getStreamType() == streamType && streams[i].getId() == streamId) {
		return streams[i];
	    }
	}
	return null;
    }

    // the table of the BD-J object nnnnn, or null if it can't be read
    public synchronized PlayListTable getPlayListTable(final String bdjo) {
	load();
	if (bdjo == null || root == null) {
	    return null;
	}
	if (!playListTables.containsKey(bdjo)) {
	    byte[] data = readFile("BDMV" + File.separator + "BDJO" + File.separator + bdjo + ".bdjo");
	    PlayListTable table = null;
	    try {
		if (data != null) {
		    table = parsePlayListTable(data);
		}
	    } catch (RuntimeException e) {
		System.err.println("bad BD-J object " + bdjo + ": " + e);
	    }
	    playListTables.put(bdjo, table);
	}
	return (PlayListTable) playListTables.get(bdjo);
    }

    // the table of the current title's BD-J object
    public PlayListTable getCurrentPlayListTable() {
	Title title = getTitle(BDJModule.getInstance().getCurrentTitle());
	if (title == null) {
	    return null;
	}
	return getPlayListTable(title.getBdjoFile());
    }

    // the play item being played: id -1 when no playlist is playing
    public PlayItem getCurrentPlayItem() {
	PlaybackControlEngine engine = PlaybackControlEngine.getInstance();
	int pl = engine.getCurrentPlayListId();
	int pi = -1;
	if (pl != -1) {
	    BDLocator locator = engine.getCurrentLocator();
	    if (locator != null && locator.getPlayListId() == pl) {
		pi = locator.getPlayItemId();
	    }
	}
	return new PlayItem(pl, pi);
    }

    synchronized PlayList findPlayList(int pl) {
	load();
	for (int i = 0; i < playLists.length; i++) {
	    if (playLists[i].getId() == pl) {
		return playLists[i];
	    }
	}
	return null;
    }

    synchronized PlayItem findPlayItem(int pl, int pi) {
	PlayList playList = findPlayList(pl);
	if (playList == null || pi < 0 || pi >= playList.getPlayItems().length) {
	    return null;
	}
	return playList.getPlayItems()[pi];
    }

    /* Reading the disc */

    private void load() {
	String r = (String) AccessController.doPrivileged(new PrivilegedAction() {
		public Object run() {
		    return System.getProperty("bluray.vfs.root");
		}
	    });
	if (r == null || r.equals(root)) {
	    return;
	}
	root = r;
	discId = null;
	titles = new Title[0];
	playLists = new PlayList[0];
	playListTables.clear();

	byte[] index = readFile("BDMV" + File.separator + "index.bdmv");
	if (index == null) {
	    root = null; // not mounted yet: try again on next use
	    return;
	}
	try {
	    titles = parseIndex(index);
	} catch (RuntimeException e) {
	    System.err.println("bad index.bdmv: " + e);
	}
	discId = readDiscId(index);
	playLists = readPlayLists();
    }

    // the Disc_ID of CERTIFICATE/id.bdmv, otherwise the MD5 digest of index.bdmv
    private String readDiscId(byte[] index) {
	byte[] id = readFile("CERTIFICATE" + File.separator + "id.bdmv");
	byte[] digest;
	if (id != null && id.length >= 60 && "BDID".equals(string(id, 0, 4))) {
	    digest = new byte[16];
	    System.arraycopy(id, 44, digest, 0, 16);
	} else {
	    try {
		digest = MessageDigest.getInstance("MD5").digest(index);
	    } catch (Exception e) {
		e.printStackTrace();
		return null;
	    }
	}
	StringBuffer buf = new StringBuffer(32);
	for (int i = 0; i < digest.length; i++) {
	    String hex = Integer.toHexString(digest[i] & 0xFF).toUpperCase();
	    if (hex.length() == 1) {
		buf.append('0');
	    }
	    buf.append(hex);
	}
	return buf.toString();
    }

    private PlayList[] readPlayLists() {
	final File dir = new File(root + "BDMV" + File.separator + "PLAYLIST");
	String[] names = (String[]) AccessController.doPrivileged(new PrivilegedAction() {
		public Object run() {
		    return dir.list();
		}
	    });
	if (names == null) {
	    return new PlayList[0];
	}
	Arrays.sort(names);
	ArrayList list = new ArrayList();
	for (int i = 0; i < names.length; i++) {
	    String name = names[i];
	    if (name.length() != 10 || !name.toLowerCase().endsWith(".mpls")) {
		continue;
	    }
	    int id;
	    try {
		id = Integer.parseInt(name.substring(0, 5));
	    } catch (NumberFormatException e) {
		continue;
	    }
	    byte[] data = readFile("BDMV" + File.separator + "PLAYLIST" + File.separator + name);
	    try {
		if (data != null && "MPLS".equals(string(data, 0, 4))) {
		    list.add(parsePlayList(id, data));
		}
	    } catch (RuntimeException e) {
		System.err.println("bad playlist " + name + ": " + e);
	    }
	}
	return (PlayList[]) list.toArray(new PlayList[list.size()]);
    }

    // the whole file under the disc root, or null
    private byte[] readFile(String path) {
	final File file = new File(root + path);
	return (byte[]) AccessController.doPrivileged(new PrivilegedAction() {
		public Object run() {
		    if (!file.isFile()) {
			return null;
		    }
		    InputStream in = null;
		    try {
			in = new FileInputStream(file);
			byte[] data = new byte[(int) file.length()];
			int n = 0;
			while (n < data.length) {
			    int r = in.read(data, n, data.length - n);
			    if (r < 0) {
				break;
			    }
			    n += r;
			}
			return data;
		    } catch (IOException e) {
			e.printStackTrace();
			return null;
		    } finally {
			try {
			    if (in != null) {
				in.close();
			    }
			} catch (IOException ignore) {
			}
		    }
		}
	    });
    }

    /* index.bdmv: header, then at indexes_start_address: length(32), FirstPlayback(12 bytes),
       TopMenu(12 bytes), number_of_Titles(16), Title(12 bytes) each */

    private static Title[] parseIndex(byte[] b) {
	if (!"INDX".equals(string(b, 0, 4))) {
	    return new Title[0];
	}
	int p = (int) u32(b, 8) + 4;
	ArrayList list = new ArrayList();
	Title topMenu = parseIndexObject(b, p + 12, 0);
	if (topMenu != null && !noMovieObject(b, p + 12)) {
	    list.add(topMenu);
	}
	int count = u16(b, p + 24);
	for (int i = 0; i < count; i++) {
	    Title title = parseIndexObject(b, p + 26 + 12 * i, i + 1);
	    if (title != null) {
		list.add(title);
	    }
	}
	Title firstPlay = parseIndexObject(b, p, 0xFFFF);
	if (firstPlay != null && !noMovieObject(b, p)) {
	    list.add(firstPlay);
	}
	return (Title[]) list.toArray(new Title[list.size()]);
    }

    // an HDMV first playback or top menu with id_ref 0xFFFF is absent
    private static boolean noMovieObject(byte[] b, int p) {
	return (u8(b, p) >> 6) == 1 && u16(b, p + 6) == 0xFFFF;
    }

    // object_type(2) ... then playback_type(2), reserved(14), and id_ref(16) or BDJO name(5 bytes)
    private static Title parseIndexObject(byte[] b, int p, int number) {
	int objectType = u8(b, p) >> 6;
	int playbackType = u8(b, p + 4) >> 6;
	if (objectType == 1) {
	    return new Title(number, (playbackType == 0) ? TitleType.HDMV_MOVIE : TitleType.HDMV_INTERACTIVE, null);
	} else if (objectType == 2) {
	    return new Title(number, (playbackType == 2) ? TitleType.BDJ_MOVIE : TitleType.BDJ_INTERACTIVE,
			     string(b, p + 6, 5));
	}
	return null;
    }

    /* BDJO: 48-byte header, then TerminalInfo (14 bytes), AppCacheInfo (6 + 12 per entry),
       TableOfAccessiblePlayLists: length(32), number(11), access_to_all_flag(1),
       autostart_first_PlayList_flag(1), reserved(19), then 5-byte names each followed by a pad byte */

    private PlayListTable parsePlayListTable(byte[] b) {
	if (!"BDJO".equals(string(b, 0, 4))) {
	    return null;
	}
	int p = 48 + 14;
	p += 6 + 12 * u8(b, p + 4);
	long flags = u32(b, p + 4);
	int count = (int) (flags >>> 21);
	boolean accessToAll = ((flags >>> 20) & 1) != 0;
	boolean autoStart = ((flags >>> 19) & 1) != 0;
	ArrayList list = new ArrayList();
	for (int i = 0; i < count; i++) {
	    try {
		PlayList pl = findPlayList(Integer.parseInt(string(b, p + 8 + 6 * i, 5)));
		if (pl != null) {
		    list.add(pl);
		}
	    } catch (NumberFormatException e) {
		e.printStackTrace();
	    }
	}
	if (accessToAll) {
	    for (int i = 0; i < playLists.length; i++) {
		if (!list.contains(playLists[i])) {
		    list.add(playLists[i]);
		}
	    }
	}
	return new PlayListTable((PlayList[]) list.toArray(new PlayList[list.size()]), autoStart);
    }

    /* MPLS: PlayList_start_address at 8, PlayListMark_start_address at 12.
       PlayList: length(32), reserved(16), number_of_PlayItems(16), number_of_SubPaths(16), PlayItems.
       PlayListMark: length(32), number(16), then 14 bytes each: reserved(8), mark_type(8),
       ref_to_PlayItem_id(16), mark_time_stamp(32), entry_ES_PID(16), duration(32) */

    private static PlayList parsePlayList(int id, byte[] b) {
	int p = (int) u32(b, 8) + 6;
	int count = u16(b, p);
	p += 4;
	PlayItem[] items = new PlayItem[count];
	for (int i = 0; i < count; i++) {
	    items[i] = parsePlayItem(id, i, b, p + 2);
	    p += 2 + u16(b, p);
	}
	int m = (int) u32(b, 12);
	int marks = u16(b, m + 4);
	int[] types = new int[marks];
	int[] refs = new int[marks];
	long[] times = new long[marks];
	for (int i = 0; i < marks; i++) {
	    int q = m + 6 + 14 * i;
	    types[i] = u8(b, q + 1);
	    refs[i] = u16(b, q + 2);
	    times[i] = u32(b, q + 4);
	}
	return new PlayList(id, items, types, refs, times);
    }

    /* PlayItem (after its 16-bit length): clip name(5 bytes), codec id(4 bytes), reserved(11),
       is_multi_angle(1), connection_condition(4), ref_to_STC_id(8), IN_time(32), OUT_time(32),
       UO_mask_table(64), flags(8), still_mode(8), still_time(16), [angles], STN_table */

    private static PlayItem parsePlayItem(int pl, int pi, byte[] b, int p) {
	boolean multiAngle = (u8(b, p + 10) & 0x10) != 0;
	long inTime = u32(b, p + 12);
	long outTime = u32(b, p + 16);
	int q = p + 32;
	if (multiAngle) {
	    int angles = u8(b, q);
	    q += 2 + ((angles > 0) ? (angles - 1) * 10 : 0);
	}
	return new PlayItem(pl, pi, inTime, outTime, parseStn(b, q));
    }

    /* STN_table: length(16), reserved(16), numbers of primary video, primary audio, PG, IG,
       secondary audio, secondary video and PiP PG entries (8 each), reserved(40), then the
       entries in that order (PiP PG after PG); each entry is stream_entry and stream_attributes,
       each led by its 8-bit length; secondary audio and video entries carry reference lists */

    private static Stream[] parseStn(byte[] b, int q) {
	int video = u8(b, q + 4);
	int audio = u8(b, q + 5);
	int pg = u8(b, q + 6) + u8(b, q + 10);
	int ig = u8(b, q + 7);
	int audio2 = u8(b, q + 8);
	int video2 = u8(b, q + 9);
	ArrayList list = new ArrayList();
	int[] pos = new int[] { q + 16 };
	for (int i = 0; i < video; i++) {
	    list.add(parseStream(b, pos, 0, i));
	}
	for (int i = 0; i < audio; i++) {
	    list.add(parseStream(b, pos, 1, i));
	}
	for (int i = 0; i < pg; i++) {
	    list.add(parseStream(b, pos, 3, i));
	}
	for (int i = 0; i < ig; i++) {
	    list.add(parseStream(b, pos, 2, i));
	}
	for (int i = 0; i < audio2; i++) {
	    list.add(parseStream(b, pos, 4, i));
	    pos[0] = skipRefs(b, pos[0]);
	}
	for (int i = 0; i < video2; i++) {
	    list.add(parseStream(b, pos, 5, i));
	    pos[0] = skipRefs(b, skipRefs(b, pos[0]));
	}
	return (Stream[]) list.toArray(new Stream[list.size()]);
    }

    // number(8), reserved(8), one byte per reference, a pad byte if the number is odd
    private static int skipRefs(byte[] b, int p) {
	int n = u8(b, p);
	return p + 2 + n + (n & 1);
    }

    private static Stream parseStream(byte[] b, int[] pos, int streamType, int id) {
	int p = pos[0];
	int entryType = u8(b, p + 1);
	int subPathId = (entryType >= 2 && entryType <= 4) ? u8(b, p + 2) : -1;
	p += 1 + u8(b, p);
	int coding = u8(b, p + 1);
	String lang = null;
	if (isAudio(coding) || coding == 0x92) {
	    lang = string(b, p + 3, 3);
	} else if (coding == 0x90 || coding == 0x91) {
	    lang = string(b, p + 2, 3);
	}
	pos[0] = p + 1 + u8(b, p);
	return new Stream(streamType, id, codingType(coding), lang, subPathId);
    }

    private static boolean isAudio(int coding) {
	return coding == 0x03 || coding == 0x04 || (coding >= 0x80 && coding <= 0x86)
	    || coding == 0xA1 || coding == 0xA2;
    }

    private static CodingType codingType(int coding) {
	switch (coding) {
	case 0x02: return CodingType.MPEG2_VIDEO;
	case 0x1B: return CodingType.MPEG4_AVC_VIDEO;
	case 0xEA: return CodingType.SMPTE_VC1_VIDEO;
	case 0x80: return CodingType.LPCM_AUDIO;
	case 0x81: return CodingType.DOLBY_AC3_AUDIO;
	case 0x82: return CodingType.DTS_AUDIO;
	case 0x83: return CodingType.DOLBY_LOSSLESS_AUDIO;
	case 0x84:
	case 0xA1: return CodingType.DOLBY_DIGITAL_PLUS_AUDIO;
	case 0x85: return CodingType.DTS_HD_AUDIO_EXCEPT_XLL;
	case 0x86: return CodingType.DTS_HD_AUDIO_XLL;
	case 0xA2: return CodingType.DTS_HD_AUDIO_LBR;
	case 0x90: return CodingType.PRESENTATION_GRAPHICS;
	case 0x91: return CodingType.INTERACTIVE_GRAPHICS;
	case 0x92: return CodingType.TEXT_SUBTITLE;
	default: return null;
	}
    }

    /* big-endian fields */

    private static int u8(byte[] b, int p) {
	return b[p] & 0xFF;
    }

    private static int u16(byte[] b, int p) {
	return (u8(b, p) << 8) | u8(b, p + 1);
    }

    private static long u32(byte[] b, int p) {
	return ((long) u16(b, p) << 16) | u16(b, p + 2);
    }

    private static String string(byte[] b, int p, int n) {
	char[] c = new char[n];
	for (int i = 0; i < n; i++) {
	    c[i] = (char) u8(b, p + i);
	}
	return new String(c);
    }
}
