package com.draratro.bdjstack.system;

/**
 * The player's title state: the current title and the flags of a pending
 * title selection. The player keeps the current title in step on every
 * title change.
 */
public class BDJModule {
    private static final BDJModule instance = new BDJModule();

    private int currentTitle = -1;
    private boolean titleRestart;
    private boolean titleChange;

    private BDJModule() {
    }

    public static BDJModule getInstance() {
	return instance;
    }

    public synchronized int getCurrentTitle() {
	return currentTitle;
    }

    public synchronized void setCurrentTitle(int title) {
	currentTitle = title;
    }

    /** Whether selecting the current title again restarts it. */
    public synchronized void setTitleRestart(boolean restart) {
	titleRestart = restart;
    }

    public synchronized boolean getTitleRestart() {
	return titleRestart;
    }

    /** Whether a selection is going to change (or restart) the title. */
    public synchronized void setTitleChange(boolean change) {
	titleChange = change;
    }

    public synchronized boolean getTitleChange() {
	return titleChange;
    }

    /** Asks the player to select (or restart) a title; it reports the change through PlaybackControlEngine. */
    public native void selectTitle(int title);
}
