/*
 * Stand-in for the Blu-ray player: the native half of com.draratro.bdjstack.org.bluray.bdplus.StatusImpl
 * (BD+). There is no BD+ content code: the status is a stored value and messages go nowhere.
 */
package player;

public final class StatusImpl {

    private static int status = 0;

    private StatusImpl() {
    }

    public static synchronized int get(com.draratro.bdjstack.org.bluray.bdplus.StatusImpl impl) {
	return status;
    }

    public static synchronized void set(com.draratro.bdjstack.org.bluray.bdplus.StatusImpl impl, int state) {
	status = state;
    }

    public static void send(com.draratro.bdjstack.org.bluray.bdplus.StatusImpl impl, int serverId) {
    }
}
