/*
 * Presents a Blu-ray service through the shared PlaybackControlEngine. On a synchronous start the
 * player becomes the current service player, then does one of three things: it asks BDJModule to
 * select a title and waits for serviceSelected to report it, plays the playlist a locator names
 * with the streams its component tags pick, or plays the current title's auto-play playlist.
 * serviceSelected is how the engine reports a title change: it hands the title to the current
 * player, or starts a new service player if there is none. Most control methods act only while the
 * engine is playing for this instance, and any failure posts a ControllerErrorEvent and returns
 * false.
 */
package com.draratro.bdjstack.javax.media.content.service;

import com.draratro.bdjstack.core.SysProfile;
import com.draratro.bdjstack.javax.media.controls.AWTVideoSizeControl;
import com.draratro.bdjstack.javax.media.controls.AngleControl;
import com.draratro.bdjstack.javax.media.controls.AsynchronousPiPControl;
import com.draratro.bdjstack.javax.media.controls.AudioMetadataControl;
import com.draratro.bdjstack.javax.media.controls.BackgroundVideoPresentationControl;
import com.draratro.bdjstack.javax.media.controls.DVBMediaSelectControl;
import com.draratro.bdjstack.javax.media.controls.MediaTimeEventControl;
import com.draratro.bdjstack.javax.media.controls.MediaTimePositionControl;
import com.draratro.bdjstack.javax.media.controls.OverallGainControl;
import com.draratro.bdjstack.javax.media.controls.PiPControl;
import com.draratro.bdjstack.javax.media.controls.PlayListTimeBase;
import com.draratro.bdjstack.javax.media.controls.PlaybackControl;
import com.draratro.bdjstack.javax.media.controls.PlaybackControlEngine;
import com.draratro.bdjstack.javax.media.controls.PrimaryAudioControl;
import com.draratro.bdjstack.javax.media.controls.PrimaryGainControl;
import com.draratro.bdjstack.javax.media.controls.SecondaryAudioControl;
import com.draratro.bdjstack.javax.media.controls.SecondaryGainControl;
import com.draratro.bdjstack.javax.media.controls.SecondaryPanningControl;
import com.draratro.bdjstack.javax.media.controls.SubtitlingControl;
import com.draratro.bdjstack.javax.media.controls.UOMaskTableControl;
import com.draratro.bdjstack.javax.media.controls.VideoFormatControl;
import com.draratro.bdjstack.system.BDJModule;
import com.draratro.bdjstack.ti.Database;
import com.draratro.bdjstack.ti.PlayList;
import com.draratro.bdjstack.ti.PlayListTable;
import com.draratro.gemstack.core.CoreAppContext;
import com.draratro.gemstack.resources.Resource;
import com.draratro.mhpstack.javax.media.AbstractPlayer;

import javax.media.Controller;
import javax.media.ControllerErrorEvent;
import javax.media.Duration;
import javax.media.IncompatibleSourceException;
import javax.media.IncompatibleTimeBaseException;
import javax.media.Manager;
import javax.media.Time;
import javax.media.protocol.DataSource;
import javax.tv.locator.Locator;
import javax.tv.service.selection.ServiceContentHandler;

import org.bluray.media.StreamNotAvailableException;
import org.bluray.net.BDLocator;

/**
 * Player of the service context: presents the current title (its auto-play
 * playlist), a selected playlist, or asks the player to select another title.
 */
public class Player extends AbstractPlayer implements ServiceContentHandler {

    /**
     * Guarded by the Player.class lock. doPlayerSyncStart sets it, and doPlayerClose clears it
     * only if it still refers to the closing player, so closing an older player never unhooks a
     * newer one.
     */
    private static Player current;          // the service player presenting the title
    /**
     * A handshake guarded by this object's monitor. requestTitle stores the locator and waits
     * while the field still holds that same object. titleSelected takes the value, clears it and
     * notifies, so any reported title releases the waiter.
     */
    private BDLocator pendingSelection;     // title selection asked of the player, not yet done
    /**
     * Set by doPlayerSetMediaTime, used once by the next play call and then cleared;
     * doPlayerDeallocate also drops it.
     */
    private Time mediaTime;

    /**
     * The secondary audio, video, gain, panning and PiP controls are added only when the profile
     * supports secondary streams, which is profile 2 or profile 1 from version 1.1 on.
     */
    public Player() {
        addControl(new AWTVideoSizeControl(this));
        addControl(new BackgroundVideoPresentationControl(this));
        addControl(new DVBMediaSelectControl(this));
        addControl(new PrimaryAudioControl(this));
        addControl(new MediaTimePositionControl(this));
        addControl(new MediaTimeEventControl(this));
        addControl(new SubtitlingControl(this));
        addControl(new VideoFormatControl());
        addControl(new AngleControl(this));
        addControl(new PrimaryGainControl(this));
        addControl(new PlaybackControl(this));
        addControl(new UOMaskTableControl());
        if (SysProfile.supportsSecondaryStream()) {
            addControl(new SecondaryAudioControl(this));
            addControl(new AudioMetadataControl(this));
            addControl(new SecondaryGainControl(this));
            addControl(new SecondaryPanningControl(this));
            addControl(new PiPControl(this));
            addControl(new AsynchronousPiPControl(this));
        }
    }

    public String toString() {
        return "service.Player@" + Integer.toHexString(hashCode());
    }

    /**
     * Called by the playback engine when the player has selected a title.
     */
    public static void serviceSelected(int titleNumber, int reservedId) {
        // The module records the title before it is routed, whether or not a service player exists
        // yet.
        BDJModule.getInstance().setCurrentTitle(titleNumber);
        Player player;
        // Only the read of current is made under the class lock; titleSelected runs outside it, so
        // starting or stopping playback never holds that lock.
        synchronized (Player.class) {
            player = current;
        }
        if (player != null) {
            player.titleSelected(titleNumber);
            return;
        }
        // no service context yet: a system service player presents the title
        try {
            // Any failure to create or start this player is only printed, and the title is then
            // left without a service player.
            Manager.createPlayer(new com.draratro.bdjstack.javax.media.protocol.service.DataSource()).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void titleSelected(int titleNumber) {
        BDLocator selection;
        // Taking and clearing the field under the monitor ensures that exactly one report consumes
        // a pending selection.
        synchronized (this) {
            selection = pendingSelection;
            pendingSelection = null;
            notifyAll();
        }
        // For example, if requestTitle asked for title 3 and serviceSelected(3) arrives, the
        // waiting requester goes on to present it. If title 5 arrives instead, the requester is
        // still woken, and this thread also re-targets the service to title 5.
        if (selection != null && selection.getTitleNumber() == titleNumber) {
            return;     // the selection this player asked for: its start presents it
        }
        // the player changed the title: the service is now the new title
        try {
            // The new locator names the disc and title, with -1 for the playlist, so
            // doPlayerSyncStart will present the title rather than a specific playlist.
            getServiceSource().setLocators(new Locator[] {
                    new BDLocator(Database.getDatabase().getDiscId(), titleNumber, -1) });
        } catch (org.davic.net.InvalidLocatorException e) {
            e.printStackTrace();
        }
        // When the player is already started, it stops the engine only if another service player
        // owns it, resetting the position, and then presents the new title directly. Otherwise
        // start() takes the controller through its states, ending in doPlayerSyncStart.
        if (getState() == Started) {
            PlaybackControlEngine engine = PlaybackControlEngine.getInstance();
            if (engine.getPlayer() instanceof Player) {
                engine.stop(true);
            }
            presentTitle();
        } else {
            start();
        }
    }

    public Locator[] getServiceContentLocators() {
        PlaybackControlEngine engine = PlaybackControlEngine.getInstance();
        // Component locators are returned only while this player owns the engine and a playlist is
        // playing. Otherwise the result is the engine's title locator, or an empty array when
        // there is none.
        if (engine.getPlayer() == this && engine.getCurrentPlayListId() != -1) {
            BDLocator[] components = engine.getCurrentComponents();
            if (components != null && components.length > 0) {
                return components;
            }
        }
        BDLocator title = engine.getCurrentLocator();
        return (title == null) ? new Locator[0] : new Locator[] { title };
    }

    public void setSource(DataSource source) throws IncompatibleSourceException {
        if (!(source instanceof com.draratro.gemstack.javax.media.protocol.service.DataSource)) {
            throw new IncompatibleSourceException();
        }
        super.setSource(source);
    }

    private com.draratro.gemstack.javax.media.protocol.service.DataSource getServiceSource() {
        return (com.draratro.gemstack.javax.media.protocol.service.DataSource) getSource();
    }

    public boolean doPlayerRealize() {
        setGainControl(new OverallGainControl(this));
        return true;
    }

    /**
     * If the playlist time base is refused, prefetching fails.
     */
    public boolean doPlayerPrefetch() {
        try {
            setTimeBase(new PlayListTimeBase(), false);
        } catch (IncompatibleTimeBaseException e) {
            return false;
        }
        return true;
    }

    public boolean doPlayerSyncStart(Time at) {
        // The player becomes current before blocking, so a serviceSelected call that arrives
        // during the wait is routed here.
        synchronized (Player.class) {
            current = this;
        }
        blockUntilStart(at);
        BDLocator locator = null;
        Locator[] locators = getServiceSource().getLocators();
        if (locators != null && locators.length > 0 && locators[0] instanceof BDLocator) {
            locator = (BDLocator) locators[0];
        }
        BDJModule module = BDJModule.getInstance();
        // The module's title-change flag is cleared before the request, so the title in this
        // locator is selected only once. Later starts fall through to the playlist or title
        // branches.
        if (locator != null && locator.getTitleNumber() != -1 && module.getTitleChange()) {
            module.setTitleChange(false);
            return requestTitle(locator);
        }
        if (locator != null && locator.getPlayListId() != -1) {
            return playPlayList(locator);
        }
        return presentTitle();
    }

    private boolean requestTitle(BDLocator locator) {
        int titleNumber = locator.getTitleNumber();
        if (Database.getDatabase().getTitle(titleNumber) == null) {
            return failed("no title " + titleNumber);
        }
        synchronized (this) {
            pendingSelection = locator;
        }
        // the player reports the new title through serviceSelected
        BDJModule.getInstance().selectTitle(titleNumber);
        // started (StartEvent) once the new title is presented
        synchronized (this) {
            // Waiting stops once titleSelected replaces the field. An interrupt fails the start
            // and leaves the field set.
            while (pendingSelection == locator) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    return failed("title " + titleNumber + " not selected");
                }
            }
        }
        // Once the title is selected, a playlist in the locator takes precedence over the title's
        // auto-play playlist.
        return (locator.getPlayListId() != -1) ? playPlayList(locator) : presentTitle();
    }

    // Presents the current title: plays its auto-play playlist, if it has one.
    private boolean presentTitle() {
        PlayListTable table = Database.getDatabase().getCurrentPlayListTable();
        if (table == null || !table.hasAutoPlayList()) {
            // A title with no auto-play playlist still starts successfully, with nothing played by
            // the engine.
            return true;    // the title's applications are all it presents
        }
        PlayList[] playLists = table.getPlayLists();
        if (playLists == null || playLists.length == 0) {
            return true;
        }
        // The first playlist in the table is treated as the one to auto-play.
        int playListId = playLists[0].getId();
        PlaybackControlEngine engine = PlaybackControlEngine.getInstance();
        AbstractPlayer presenting = engine.getPlayer();
        // When the same playlist is already playing for another service player, this player adopts
        // its controls and clock instead of restarting playback, so presentation continues without
        // a break.
        if (presenting instanceof Player && presenting != this
                && engine.getCurrentPlayListId() == playListId) {
            // another service player plays it already: take its playback over
            PlaybackControlEngine.registerControls(this);
            PlayListTimeBase.setClock(this);
            return true;
        }
        return play(playListId, -1, -1);
    }

    private boolean playPlayList(BDLocator locator) {
        PlaybackControlEngine engine = PlaybackControlEngine.getInstance();
        String[] tags = locator.getComponentTags();
        try {
            for (int i = 0; tags != null && i < tags.length; i++) {
                // The stream number is the text after the first ':'; "A1:2" selects primary audio
                // stream 2, and "P:3" selects subtitle stream 3. A tag without a colon is parsed
                // whole and, matching no prefix, is ignored. Text that is not a number fails the
                // start before any playlist plays, but streams selected by earlier tags stay
                // selected.
                int stream = Integer.parseInt(tags[i].substring(tags[i].indexOf(':') + 1));
                if (tags[i].startsWith("A1:")) {
                    engine.selectPrimaryAudioStream(stream);
                } else if (tags[i].startsWith("P:")) {
                    engine.selectSubtitleStream(stream);
                } else if (tags[i].startsWith("A2:") && SysProfile.supportsSecondaryStream()) {
                    engine.selectSecondaryAudioStream(stream);
                } else if (tags[i].startsWith("V2:") && SysProfile.supportsSecondaryStream()) {
                    engine.selectSecondaryVideoStream(stream);
                }
            }
        } catch (StreamNotAvailableException e) {
            return failed(e.getMessage());
        } catch (NumberFormatException e) {
            return failed("invalid component " + e.getMessage());
        }
        return play(locator.getPlayListId(), locator.getPlayItemId(), locator.getMarkId());
    }

    private boolean play(int playListId, int playItemId, int markId) {
        PlaybackControlEngine engine = PlaybackControlEngine.getInstance();
        // An inaccessible playlist fails the start before the stored media time is consumed.
        if (!engine.accessiblePlayList(playListId)) {
            return failed("playlist " + playListId + " not accessible");
        }
        // The stored time is used once; null leaves the engine to choose the start point.
        Time time = mediaTime;
        mediaTime = null;
        if (!engine.play(playListId, playItemId, markId, time, getRate(), this)) {
            return failed("playlist " + playListId + " not played");
        }
        return true;
    }

    // The service context reports a ControllerErrorEvent as a failed selection.
    private boolean failed(String reason) {
        postEvent(new ControllerErrorEvent(this, reason));
        return false;
    }

    // true: stop and forget the position (stop), false: keep it (restart)
    protected boolean doPlayerStop(boolean sync, boolean reset) {
        // The engine is stopped only while it plays for this player. reset true discards the
        // position, false keeps it for a later restart.
        PlaybackControlEngine engine = PlaybackControlEngine.getInstance();
        if (engine.getPlayer() == this) {
            return engine.stop(reset);
        }
        return true;
    }

    public boolean doPlayerDeallocate() {
        mediaTime = null;
        return true;
    }

    public void doPlayerClose() {
        synchronized (Player.class) {
            if (current == this) {
                current = null;
            }
        }
    }

    public void doPlayerSetMediaTime(Time now) {
        // A media time set before the Realized state is dropped.
        if (getState() >= Controller.Realized) {
            mediaTime = now;
        }
    }

    /**
     * Both rate methods defer to the engine, which returns the rate it accepts for the requested
     * factor.
     */
    public float doPlayerSetRate(float factor) {
        return PlaybackControlEngine.getInstance().checkRate(factor);
    }

    protected float doPlayerCheckRate(float factor) {
        return PlaybackControlEngine.getInstance().checkRate(factor);
    }

    public Time getPlayerStartLatency() {
        // Once prefetched, starting has no latency; before that, the latency is unknown.
        if (getState() >= Controller.Prefetched) {
            return new Time(0L);
        }
        return Controller.LATENCY_UNKNOWN;
    }

    public Time getPlayerDuration() {
        PlaybackControlEngine engine = PlaybackControlEngine.getInstance();
        // The duration comes from the engine only while it plays for this player, and any negative
        // value is reported as unknown.
        long duration = (engine.getPlayer() == this) ? engine.getDuration() : -1L;
        return (duration < 0L) ? Duration.DURATION_UNKNOWN : new Time(duration);
    }

    protected void doWaitMediaPresentation() {
        // Returns at once when another player owns the engine.
        if (PlaybackControlEngine.getInstance().getPlayer() == this) {
            PlaybackControlEngine.getInstance().waitMediaPresentation();
        }
    }

    // the service player holds no AV decoder reservation
    protected void resourceWithdrawn(Resource resource, CoreAppContext appContext) {
    }

    protected void resourceAvailable(Resource resource, CoreAppContext appContext) {
    }
}
