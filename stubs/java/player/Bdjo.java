/*
 * Stand-in for the Blu-ray player: its reader of a BD-J object (BDMV/BDJO/nnnnn.bdjo), the parts the
 * application manager uses: application cache info, application management table, key interest
 * table and file access info. (The table of accessible playlists is read by the stack's ti.Database.)
 * Layout (big-endian): "BDJO", version, start addresses of TerminalInfo, AppCacheInfo,
 * TableOfAccessiblePlayLists, ApplicationManagementTable, KeyInterestTable, FileAccessInfo.
 */
package player;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Vector;

final class Bdjo {

    /** One application of the application management table. */
    static final class App {
	int controlCode;	// 1 auto-start, 2 present, 3 destroy, 4 kill
	int type;		// 1 BD-J
	int orgId;
	int appId;
	int[] profiles;		// groups of 4: profile, major, minor, micro
	int priority;
	int binding;		// bit 1: title bound, bit 0: disc bound
	int visibility;		// 0 none, 1 applications, 3 applications and users
	String[] names;		// language, name pairs
	String icon;
	int iconFlags;
	String baseDirectory;
	String classpathExtension;
	String initialClass;
	String[] parameters;
    }

    App[] apps;
    int[] cacheTypes;		// 1 JAR file, 2 directory
    String[] cacheNames;
    String[] cacheLanguages;
    int keyInterest;
    String fileAccess;

    private final byte[] b;
    private int p;

    private Bdjo(byte[] b) {
	this.b = b;
    }

    /** Reads BDMV/BDJO/<name>.bdjo under the disc root. */
    static Bdjo read(String root, String name) throws IOException {
	File f = new File(root, "BDMV/BDJO/" + name + ".bdjo");
	byte[] data = new byte[(int) f.length()];
	InputStream in = new FileInputStream(f);
	try {
	    int n = 0;
	    while (n < data.length) {
		int r = in.read(data, n, data.length - n);
		if (r < 0) {
		    throw new IOException("short read: " + f);
		}
		n += r;
	    }
	} finally {
	    in.close();
	}
	Bdjo o = new Bdjo(data);
	try {
	    o.parse();
	} catch (RuntimeException e) {
	    throw new IOException("bad BD-J object " + f + ": " + e);
	}
	return o;
    }

    private void parse() throws IOException {
	if (!"BDJO".equals(ascii(0, 4))) {
	    throw new IOException("not a BD-J object");
	}
	// AppCacheInfo: length(32), number(8), reserved(8), 12-byte entries
	p = u32(12) + 4;
	int n = u8();
	p++;
	cacheTypes = new int[n];
	cacheNames = new String[n];
	cacheLanguages = new String[n];
	for (int i = 0; i < n; i++) {
	    cacheTypes[i] = u8();
	    cacheNames[i] = ascii(p, 5);
	    cacheLanguages[i] = ascii(p + 5, 3);
	    p += 11;
	}
	// ApplicationManagementTable: length(32), number(8), reserved(8), applications
	p = u32(20) + 4;
	apps = new App[u8()];
	p++;
	for (int i = 0; i < apps.length; i++) {
	    apps[i] = app();
	}
	keyInterest = u32(u32(24));
	p = u32(28);
	n = (b[p] & 0xFF) << 8 | (b[p + 1] & 0xFF);
	fileAccess = ascii(p + 2, n);
    }

    /* control_code(8), type(4), reserved(4), organization_id(32), application_id(16),
       descriptor: tag(8), reserved(8), length(32), then length bytes: reserved(32),
       profile count(4), reserved(12), profiles (16, 8, 8, 8, reserved 8), priority(8),
       binding(2), visibility(2), reserved(4), names: bytes(16) then language(24) length(8) name,
       word-aligned; then icon locator, icon flags(16), base directory, classpath extension,
       initial class name (each length(8) + bytes, word-aligned), parameters: bytes(8) then
       length(8) + bytes each, word-aligned */
    private App app() throws IOException {
	App a = new App();
	a.controlCode = u8();
	a.type = u8() >> 4;
	a.orgId = u32(p);
	p += 4;
	a.appId = u8() << 8 | u8();
	int end = p + 6 + u32(p + 2);
	p += 10;
	int count = u8() >> 4;
	p++;
	a.profiles = new int[4 * count];
	for (int i = 0; i < count; i++) {
	    a.profiles[4 * i] = u8() << 8 | u8();
	    a.profiles[4 * i + 1] = u8();
	    a.profiles[4 * i + 2] = u8();
	    a.profiles[4 * i + 3] = u8();
	    p++;
	}
	a.priority = u8();
	int flags = u8();
	a.binding = flags >> 6;
	a.visibility = (flags >> 4) & 3;
	int bytes = u8() << 8 | u8();
	int start = p;
	Vector names = new Vector();
	while (p < start + bytes) {
	    names.add(ascii(p, 3));
	    p += 3;
	    names.add(utf8(u8()));
	}
	p = start + bytes + (bytes & 1);
	a.names = (String[]) names.toArray(new String[names.size()]);
	a.icon = ascii(p + 1, b[p] & 0xFF);
	p += 2 + ((b[p] & 0xFF) & ~1);
	a.iconFlags = u8() << 8 | u8();
	a.baseDirectory = string(false);
	a.classpathExtension = string(false);
	a.initialClass = string(true);
	bytes = u8();
	start = p;
	Vector params = new Vector();
	while (p < start + bytes) {
	    params.add(utf8(u8()));
	}
	a.parameters = (String[]) params.toArray(new String[params.size()]);
	p = end;
	return a;
    }

    // length(8) and bytes, padded to an even size
    private String string(boolean utf8) throws IOException {
	int n = u8();
	String s = utf8 ? utf8(n) : ascii(p, n);
	p += (utf8 ? 0 : n) + ((n & 1) == 0 ? 1 : 0);
	return s;
    }

    private int u8() {
	return b[p++] & 0xFF;
    }

    private int u32(int at) {
	return (b[at] & 0xFF) << 24 | (b[at + 1] & 0xFF) << 16 | (b[at + 2] & 0xFF) << 8 | (b[at + 3] & 0xFF);
    }

    private String ascii(int at, int n) {
	char[] c = new char[n];
	for (int i = 0; i < n; i++) {
	    c[i] = (char) (b[at + i] & 0xFF);
	}
	return new String(c);
    }

    private String utf8(int n) throws UnsupportedEncodingException {
	String s = new String(b, p, n, "UTF-8");
	p += n;
	return s;
    }
}
