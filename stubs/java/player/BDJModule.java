/*
 * Stand-in for the Blu-ray player: the native half of com.draratro.bdjstack.system.BDJModule.
 * A title selection goes to the application manager, which changes the title on its request thread.
 */
package player;

public final class BDJModule {

    private BDJModule() {
    }

    public static void selectTitle(com.draratro.bdjstack.system.BDJModule module, int title) {
	AppManager.selectTitle(title);
    }
}
