package com.draratro.bdjstack.core;

import java.util.StringTokenizer;

/**
 * The player's BD-J profile, read from the settings by init():
 * bluray.profile (1 or 2, default 2) and bluray.profile.version
 * ("major.minor.micro", default "1.1.0" for profile 1, "2.0.0" for profile 2).
 * Profile 1 from version 1.1 on and profile 2 have local storage (VFS),
 * secondary streams and the extended playback events; profile 2 also has
 * network access.
 */
public class SysProfile {
    /** The local storage level; -1 without local storage. */
    public static int storageLevel = -1;

    private static int profile = 2;
    private static int[] version = new int[] { 2, 0, 0 };

    public static synchronized void init() {
	int p = 2;
	try {
	    p = Integer.parseInt(System.getProperty("bluray.profile", "2").trim());
	} catch (NumberFormatException e) {
	    e.printStackTrace();
	}
	if (p != 1 && p != 2) {
	    p = 2;
	}
	int[] v = (p == 1) ? new int[] { 1, 1, 0 } : new int[] { 2, 0, 0 };
	String s = System.getProperty("bluray.profile.version");
	if (s != null) {
	    StringTokenizer st = new StringTokenizer(s.trim(), ".");
	    try {
		for (int i = 0; i < 3 && st.hasMoreTokens(); i++) {
		    v[i] = Integer.parseInt(st.nextToken());
		}
	    } catch (NumberFormatException e) {
		e.printStackTrace();
	    }
	}
	profile = p;
	version = v;
    }

    public static int getProfile() {
	return profile;
    }

    /** Returns {major, minor, micro}. */
    public static int[] getVersion() {
	return new int[] { version[0], version[1], version[2] };
    }

    // profile 1 version 1.1 or later, or profile 2
    private static boolean isBonusView() {
	return profile == 2 ||
	    version[0] > 1 || (version[0] == 1 && version[1] >= 1);
    }

    public static boolean supportsVFS() {
	return isBonusView();
    }

    public static boolean supportsSecondaryStream() {
	return isBonusView();
    }

    public static boolean supportsNetworkAccess() {
	return profile == 2;
    }

    public static boolean supportsEventExtension() {
	return isBonusView();
    }

    public static boolean hasDefaultPlayList() {
	return isBonusView();
    }
}
