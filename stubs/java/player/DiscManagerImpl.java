/*
 * Stand-in for the Blu-ray player: the native half of com.draratro.bdjstack.org.bluray.ti.DiscManagerImpl
 * (the drive's disc status). init does nothing; the host reports a mounted or ejected disc through
 * inserted()/ejected(), which call the stack's discStatusChanged as the player does.
 */
package player;

public final class DiscManagerImpl {

    private static final String IMPL = "com.draratro.bdjstack.org.bluray.ti.DiscManagerImpl";
    private static final int DISC_INSERTED = 0;
    private static final int DISC_EJECTED = 1;

    private static boolean inserted = false;

    private DiscManagerImpl() {
    }

    public static void init(com.draratro.bdjstack.org.bluray.ti.DiscManagerImpl self) {
    }

    public static synchronized boolean isInserted() {
	return inserted;
    }

    /** The disc (the folder bluray.vfs.root) has been mounted. */
    public static void inserted() {
	statusChanged(true);
    }

    /** The disc has been ejected. */
    public static void ejected() {
	statusChanged(false);
    }

    private static void statusChanged(boolean in) {
	synchronized (DiscManagerImpl.class) {
	    inserted = in;
	}
	Callback.call(IMPL, "discStatusChanged", new Class[] { Integer.TYPE }, null,
		      new Object[] { new Integer(in ? DISC_INSERTED : DISC_EJECTED) });
    }
}
