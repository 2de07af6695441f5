/*
 * Stand-in for the Blu-ray player: the native half of com.draratro.bdjstack.org.dvb.dsmcc.FileCacheManager
 * (the player's file cache). Files are read from the disc folder as asked, so loading and unloading
 * only record which URLs are held.
 */
package player;

import java.util.HashSet;

public final class FileCacheManager {

    private static final HashSet loaded = new HashSet();

    private FileCacheManager() {
    }

    public static synchronized boolean load(String url) {
	loaded.add(url);
	return true;
    }

    public static synchronized boolean unload(String url) {
	loaded.remove(url);
	return true;
    }
}
