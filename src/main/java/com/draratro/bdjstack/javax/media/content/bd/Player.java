/*
 * Plays Blu-ray playlists named by "bd" media locators, and hands actual playback, stopping, rate
 * checks and duration to the shared PlaybackControlEngine singleton. Realizing parses the source
 * locator into bdLocator. Prefetching reserves the AV decoder, installs a PlayListTimeBase and
 * creates the StopTimeMonitor. Starting picks the playlist, item and mark from the engine, the
 * PlayListChangeControl or the locator, in that order. Deallocating and closing release the
 * decoder and dispose the monitor, and withdrawal of the decoder stops and deallocates the player.
 * A media time set before a start is used by the next start only.
 */
package com.draratro.bdjstack.javax.media.content.bd;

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
import com.draratro.bdjstack.javax.media.controls.PlayListChangeControl;
import com.draratro.bdjstack.javax.media.controls.PlayListTimeBase;
import com.draratro.bdjstack.javax.media.controls.PlaybackControl;
import com.draratro.bdjstack.javax.media.controls.PlaybackControlEngine;
import com.draratro.bdjstack.javax.media.controls.PrimaryAudioControl;
import com.draratro.bdjstack.javax.media.controls.PrimaryGainControl;
import com.draratro.bdjstack.javax.media.controls.SecondaryAudioControl;
import com.draratro.bdjstack.javax.media.controls.SecondaryGainControl;
import com.draratro.bdjstack.javax.media.controls.SecondaryPanningControl;
import com.draratro.bdjstack.javax.media.controls.StopAtTimeControl;
import com.draratro.bdjstack.javax.media.controls.StopTimeMonitor;
import com.draratro.bdjstack.javax.media.controls.SubtitlingControl;
import com.draratro.bdjstack.javax.media.controls.UOMaskTableControl;
import com.draratro.bdjstack.javax.media.controls.VideoFormatControl;
import com.draratro.gemstack.core.CoreAppContext;
import com.draratro.gemstack.resources.Resource;
import com.draratro.mhpstack.javax.media.AbstractPlayer;
import com.draratro.mhpstack.mhpsupport.listener.ListenerManager;

import javax.media.Controller;
import javax.media.Duration;
import javax.media.IncompatibleSourceException;
import javax.media.IncompatibleTimeBaseException;
import javax.media.MediaLocator;
import javax.media.ResourceUnavailableEvent;
import javax.media.Time;
import javax.media.protocol.DataSource;

import org.bluray.media.StreamNotAvailableException;
import org.bluray.net.BDLocator;
import org.davic.media.ResourceReturnedEvent;
import org.davic.media.ResourceWithdrawnEvent;

/**
 * Player for playlists addressed by "bd" locators.
 */
public class Player extends AbstractPlayer implements StopAtTimeControl {

    /**
     * Set by parseSource and read at start time; it is left null when the locator has no playlist
     * id.
     */
    private BDLocator bdLocator;
    /**
     * Pending start position, consumed and cleared by the next doPlayerSyncStart; it is also
     * cleared on deallocate.
     */
    private Time mediaTime = null;
    private PlayListChangeControl playListChangeControl;
    private PrimaryAudioControl primaryAudioControl;
    private SecondaryAudioControl secondaryAudioControl;
    private SubtitlingControl subtitlingControl;
    /**
     * Exists only between a prefetch and the following deallocate or close, so stop-at-time events
     * outside that window are dropped.
     */
    private StopTimeMonitor stopTimeMonitor;

    protected ListenerManager doCreateListenerManager() {
        return new ListenerManager("bd.Player", false, 20);
    }

    protected void doDisposeListenerManager(ListenerManager mgr) {
        mgr.dispose();
    }

    protected boolean doPlayerCheckCompatible(Controller newController) {
        return false;
    }

    /**
     * Registers the controls in a fixed order. The audio, subtitle and playlist-change controls
     * are also kept in fields because the start logic queries them.
     */
    public Player() {
        addControl(new AWTVideoSizeControl(this));
        addControl(new BackgroundVideoPresentationControl(this));
        addControl(new DVBMediaSelectControl(this));
        primaryAudioControl = new PrimaryAudioControl(this);
        addControl(primaryAudioControl);
        addControl(new MediaTimePositionControl(this));
        addControl(new MediaTimeEventControl(this));
        subtitlingControl = new SubtitlingControl(this);
        addControl(subtitlingControl);
        addControl(new VideoFormatControl());
        addControl(new AngleControl(this));
        addControl(new PrimaryGainControl(this));
        addControl(new PlaybackControl(this));
        playListChangeControl = new PlayListChangeControl(this);
        addControl(playListChangeControl);
        addControl(new UOMaskTableControl());
        // Secondary audio and picture-in-picture controls exist only on profiles that support a
        // secondary stream, so secondaryAudioControl stays null otherwise.
        if (SysProfile.supportsSecondaryStream()) {
            secondaryAudioControl = new SecondaryAudioControl(this);
            addControl(secondaryAudioControl);
            addControl(new AudioMetadataControl(this));
            addControl(new SecondaryGainControl(this));
            addControl(new SecondaryPanningControl(this));
            addControl(new PiPControl(this));
            addControl(new AsynchronousPiPControl(this));
        }
    }

    public String toString() {
        return new StringBuffer().append("bd.Player@").append(
                Integer.toHexString(hashCode())).toString();
    }

    /**
     * The AV resource listener is added before parsing, so it is registered even when parseSource
     * fails and realize returns false.
     */
    public boolean doPlayerRealize() {
        addAVResourceListener();
        setGainControl(new OverallGainControl(this));
        return parseSource();
    }

    public boolean doPlayerPrefetch() {
        boolean result = true;

        // Reserving only when not already the owner lets a player that is prefetched again after
        // stopping keep its decoder without a second reservation.
        if (!resourceManager.isOwner(this, Resource.AV_DECODER)) {
            result = resourceManager.reserve(this, Resource.AV_DECODER);
        }
        if (result == false) {
            postEvent(new ResourceUnavailableEvent(this,
                    "Could not allocate hardware resource"));
            return false;
        }

        // An IncompatibleTimeBaseException makes prefetch fail after the decoder has already been
        // reserved.
        try {
            setTimeBase(new PlayListTimeBase(), false);
        } catch (IncompatibleTimeBaseException incompatibleTimeBaseException) {
            return false;
        }

        if (stopTimeMonitor == null) {
            stopTimeMonitor = new StopTimeMonitor(this);
        }

        return true;
    }

    /**
     * A stream counts as already selected when the requested number is set (not -1) and equals the
     * current number, or when the requested language is set and matches the current language. For
     * example, a requested number 2 with current number 2 gives true.
     */
    private boolean isAlreadySelected(PrimaryAudioControl control) {
        if ((control.getStreamNumber() != -1)
                && (control.getStreamNumber() == control
                        .getCurrentStreamNumber())) {
            return true;
        } else if ((control.getStreamLanguage() != null)
                && (control.getStreamLanguage()
                        .equals(control.getCurrentLanguage()))) {
            return true;
        }
        return false;
    }

    /**
     * Same test as the primary audio overload, applied to the secondary audio control.
     */
    private boolean isAlreadySelected(SecondaryAudioControl control) {
        if ((control.getStreamNumber() != -1)
                && (control.getStreamNumber() == control
                        .getCurrentStreamNumber())) {
            return true;
        } else if ((control.getStreamLanguage() != null)
                && (control.getStreamLanguage()
                        .equals(control.getCurrentLanguage()))) {
            return true;
        }
        return false;
    }

    /**
     * Same test as the audio overloads, applied to the subtitle control.
     */
    private boolean isAlreadySelected(SubtitlingControl control) {
        if ((control.getStreamNumber() != -1)
                && (control.getStreamNumber() == control
                        .getCurrentStreamNumber())) {
            return true;
        } else if ((control.getStreamLanguage() != null)
                && (control.getStreamLanguage()
                        .equals(control.getCurrentLanguage()))) {
            return true;
        }
        return false;
    }

    /**
     * Tags look like "A1:3", "A2:1" or "P:2". The text after the prefix is parsed as the stream
     * number, so "A1:3" gives 3 and "P:2" gives 2. Tags with other prefixes are ignored.
     */
    private boolean selectComponents(String[] componentTags) {
        PlaybackControlEngine engine = PlaybackControlEngine.getInstance();
        try {
            for (int i = 0; i < componentTags.length; i++) {
                if (componentTags[i].startsWith("A1:")) {
                    // component for 1st audio
                    if (isAlreadySelected(primaryAudioControl)) {
                        // Clearing the requested number instead of selecting again avoids asking
                        // the engine for the stream that is already playing.
                        primaryAudioControl.clearStreamNumber();
                    } else {
                        engine.selectPrimaryAudioStream(Integer
                                .parseInt(componentTags[i].substring(3)));
                    }
                } else if (componentTags[i].startsWith("A2:")) {
                    // component for 2nd audio
                    if (SysProfile.supportsSecondaryStream()) {
                        if (isAlreadySelected(secondaryAudioControl)) {
                            secondaryAudioControl.clearStreamNumber();
                        } else {
                            engine.selectSecondaryAudioStream(Integer
                                    .parseInt(componentTags[i].substring(3)));
                        }
                    }
                } else if (componentTags[i].startsWith("P:")) {
                    // component for subtitle
                    if (isAlreadySelected(subtitlingControl)) {
                        subtitlingControl.clearStreamNumber();
                    } else {
                        engine.selectSubtitleStream(Integer
                                .parseInt(componentTags[i].substring(2)));
                    }
                }
            }
        } catch (StreamNotAvailableException e) {
            // The first unavailable stream stops processing of the remaining tags, and the method
            // returns false.
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public boolean doPlayerSyncStart(Time tt) {
        boolean result = false;
        // Waits for the requested start time before any playlist is chosen.
        blockUntilStart(tt);
        // Without the decoder nothing is played and the start reports false.
        if (resourceManager.isOwner(this, Resource.AV_DECODER)) {
            int playListId = -1;
            int playItemId = -1;
            int playMarkId = -1;
            PlaybackControlEngine engine = PlaybackControlEngine.getInstance();

            playListId = engine.getCurrentPlayListId();
            // If the engine already plays a playlist for this player, item and mark stay -1 and
            // that playlist id is passed on. Otherwise the id comes from the
            // PlayListChangeControl, falling back to the locator when that also gives -1.
            if ((playListId == -1) || (engine.getPlayer() != this)) {
                // retrieve from PlayListChangeControl
                playListId = playListChangeControl.getPlayListId();
                if (playListId == -1) {
                    // retrieve from BDLocator
                    playListId = bdLocator.getPlayListId();
                    playItemId = bdLocator.getPlayItemId();
                    playMarkId = bdLocator.getMarkId();

                    String[] tag = bdLocator.getComponentTags();
                    if (tag != null) {
                        selectComponents(tag);
                    }
                } else {
                    playItemId = playListChangeControl.getPlayItemId();
                    playMarkId = playListChangeControl.getPlayMarkId();
                }
            }

            result = engine
                    .play(playListId, playItemId, playMarkId, mediaTime,
                            getRate(), this);
            // The stored media time applies to one start only, so later starts resume wherever the
            // engine is.
            mediaTime = null;
        }
        return result;
    }

    public boolean doPlayerStop(boolean playLocked, boolean DigannotLocked) {
        boolean result = false;

        // Ownership is checked against this application's key, so a player whose decoder was
        // withdrawn does not stop the engine.
        if (resourceManager.isOwner(this, Resource.AV_DECODER, getContext()
                .getAppKey())) {
            result = PlaybackControlEngine.getInstance().stop(DigannotLocked);
        }
        return result;
    }

    public boolean doPlayerDeallocate() {

        // If the release throws, the method returns false before mediaTime and the monitor are
        // reset.
        try {
            if (resourceManager.isOwner(this, Resource.AV_DECODER, getContext()
                    .getAppKey())) {
                resourceManager.release(this, Resource.AV_DECODER, getContext()
                        .getAppKey());
            }
        } catch (Throwable t) {
            t.printStackTrace();
            return false;
        }
        mediaTime = null;
        if (stopTimeMonitor != null) {
            stopTimeMonitor.dispose();
            stopTimeMonitor = null;
        }
        return true;
    }

    public void doPlayerClose() {
        // Failures here are only logged, so the control references and the monitor are still
        // cleared.
        try {
            removeAVResourceListener();
            if (resourceManager.isOwner(this, Resource.AV_DECODER, getContext()
                    .getAppKey())) {
                resourceManager.release(this, Resource.AV_DECODER, getContext()
                        .getAppKey());
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }

        playListChangeControl = null;
        primaryAudioControl = null;
        secondaryAudioControl = null;
        subtitlingControl = null;
        if (stopTimeMonitor != null) {
            stopTimeMonitor.dispose();
            stopTimeMonitor = null;
        }
    }

    public void doPlayerSetMediaTime(Time tt) {
        // Times set before the player is realized are dropped; later ones wait for the next start.
        if (getState() >= Controller.Realized) {
            mediaTime = tt;
        }
    }

    /**
     * Both rate methods return whatever rate the engine accepts for the request, not necessarily
     * the one asked for.
     */
    public float doPlayerSetRate(float rafRate) {
        return PlaybackControlEngine.getInstance().checkRate(rafRate);
    }

    public float doPlayerCheckRate(float arRate) {
        return PlaybackControlEngine.getInstance().checkRate(arRate);
    }

    public boolean doSetStopTime(Time tt) {
        // When the player is not started, the stop time is not forwarded to the engine, and true
        // is still returned.
        if (getState() != Controller.Started) {
            return true;
        }

        PlaybackControlEngine.getInstance().setStopTime(tt);
        return true;
    }

    public Time getPlayerStartLatency() {
        // Once prefetched, a start needs no further preparation, so the latency is reported as
        // zero.
        if (getState() >= Controller.Prefetched) {
            return new Time(0L);
        } else {
            return Controller.LATENCY_UNKNOWN;
        }
    }

    public Time getPlayerDuration() {
        long ll = PlaybackControlEngine.getInstance().getDuration();
        // A negative engine duration means it is not known yet.
        if (ll < 0L) {
            return Duration.DURATION_UNKNOWN;
        } else {
            return new Time(ll);
        }
    }

    public void setSource(DataSource newSource)
            throws IncompatibleSourceException {
        // The source is stored by the superclass first, then checked, so a non-"bd" locator or one
        // without a playlist id raises IncompatibleSourceException.
        super.setSource(newSource);
        if (parseSource() == false) {
            throw new IncompatibleSourceException();
        }
    }

    protected synchronized void resourceWithdrawn(Resource resource,
            CoreAppContext appContext) {
        // The event is posted first, then a started player is stopped, and then any player in a
        // state numerically above 300 is deallocated, which releases its decoder.
        postEvent(new ResourceWithdrawnEvent(this));
        if (getState() == Controller.Started) {
            stop();
        }
        if (getState() > 300) {
            deallocate();
        }
    }

    protected synchronized void resourceAvailable(Resource resource,
            CoreAppContext appContext) {
        postEvent(new ResourceReturnedEvent(this));
    }

    private boolean parseSource() {
        try {
            // Any failure, such as a missing source or an unparsable locator, is caught below and
            // reported as false.
            MediaLocator mediaLocator = getSource().getLocator();
            if (!mediaLocator.getProtocol().equals("bd"))
                return false;
            bdLocator = new BDLocator(mediaLocator.toString());
            // A locator without a playlist id cannot be played, so it is discarded.
            if (bdLocator.getPlayListId() == -1) {
                bdLocator = null;
                return false;
            }
            return true;
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return false;
    }

    /**
     * {@inheritDoc}
     */
    public void stopAtTimeEvent() {
        // Forwarded only while a monitor exists.
        if (stopTimeMonitor != null) {
            stopTimeMonitor.stopAtTimeEvent();
        }
    }

    /**
     * Waiting for media presentation is left entirely to the engine.
     */
    protected void doWaitMediaPresentation() {
        PlaybackControlEngine.getInstance().waitMediaPresentation();
    }

}
