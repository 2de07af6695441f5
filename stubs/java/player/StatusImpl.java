/*
 * Stand-in for the Blu-ray player: the native half of com.draratro.bdjstack.org.bluray.bdplus.StatusImpl
 * (BD+). There is no BD+ content code: the status is a stored value and messages go nowhere; the
 * host posts the module's status events (post).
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

    /** The BD+ module posts a status to the stack's listeners. */
    public static void post(int status) {
	Callback.call("com.draratro.bdjstack.javax.media.controls.PlaybackControlEngine", "postBdplusStatusEvent",
		      new Class[] { Integer.TYPE }, null, new Object[] { new Integer(status) });
    }
}
