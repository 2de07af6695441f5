/*
 * Stand-in for the Blu-ray player: the native half of com.draratro.mhpstack.debug.DebugOutput
 * (the native code's debug output switches). Keeps the flags.
 */
package player;

import java.util.BitSet;

public final class DebugOutput {

    private static final BitSet flags = new BitSet();

    private DebugOutput() {
    }

    public static synchronized void setNativeDebugFlag(int id, boolean active) {
	if (id >= 0) {
	    flags.set(id, active);
	}
    }

    public static synchronized boolean isNativeDebugFlag(int id) {
	return id >= 0 && flags.get(id);
    }
}
