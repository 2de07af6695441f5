/*
 * Stand-in for the Blu-ray player: the native half of com.draratro.gemstack.resources.ResourceManager.
 * It keeps whether the stack holds the player's stream resource.
 */
package player;

public final class ResourceManager {

    private static boolean stream;

    private ResourceManager() {
    }

    public static void initJNI(com.draratro.gemstack.resources.ResourceManager rm) {
    }

    public static synchronized boolean reserveStream(com.draratro.gemstack.resources.ResourceManager rm) {
	stream = true;
	return true;
    }

    public static synchronized void releaseStream(com.draratro.gemstack.resources.ResourceManager rm) {
	stream = false;
    }

    public static synchronized boolean hasStream(com.draratro.gemstack.resources.ResourceManager rm) {
	return stream;
    }
}
