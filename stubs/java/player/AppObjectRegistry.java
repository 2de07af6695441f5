/*
 * Stand-in for the Blu-ray player: the native half of com.draratro.mhpstack.mhpsupport.appsupport.AppObjectRegistry.
 * The player calls AppObjectRegistry.appTerminatedSynchronous/appTerminated when an application ends
 * (AppManager does); n_init has nothing to set up.
 */
package player;

public final class AppObjectRegistry {

    private AppObjectRegistry() {
    }

    public static void n_init() {
    }
}
