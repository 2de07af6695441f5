/*
 * Selects the streams of the playlist that PlaybackControlEngine presents, on behalf of one
 * player, from Java TV component locators converted to BDLocators. select works in three passes
 * over all locators: permission and parsing, then the checks, then the engine's stream selection.
 * A failure in the first two passes therefore changes no stream. Every control with listeners sits
 * in a static list. The static postEvent hands a MediaSelectSucceededEvent to each listed control
 * whose player is the event's source, so controls sharing a player hear each other's selections.
 */
package com.draratro.bdjstack.javax.media.controls;

import com.draratro.bdjstack.core.SysProfile;
import com.draratro.gemstack.resources.Resource;
import com.draratro.gemstack.resources.ResourceManager;
import com.draratro.mhpstack.javax.media.AbstractPlayer;
import com.draratro.mhpstack.mhpsupport.listener.Action;
import com.draratro.mhpstack.mhpsupport.listener.ListenerManager;

import java.awt.Component;
import java.security.AccessController;
import java.util.ArrayList;

import javax.tv.locator.InvalidLocatorException;
import javax.tv.locator.Locator;
import javax.tv.media.MediaSelectListener;
import javax.tv.media.MediaSelectPermission;
import javax.tv.media.MediaSelectSucceededEvent;
import javax.tv.service.selection.InsufficientResourcesException;
import javax.tv.service.selection.InvalidServiceComponentException;

import org.bluray.media.StreamNotAvailableException;
import org.bluray.net.BDLocator;

/**
 * Selection of the streams of the playlist that the player presents, by
 * component locators (tags V1:, V2:, A1:, A2:, P: with the stream number).
 */
public abstract class MediaSelectControl implements javax.tv.media.MediaSelectControl {
    /**
     * Shared by all instances and holding exactly the controls that have a listener manager;
     * guarded by synchronizing on the list itself.
     */
    private static ArrayList controls = new ArrayList();
    private AbstractPlayer player;
    /**
     * Non-null exactly while this control is in controls: set on the first listener, cleared by
     * disposeListeners.
     */
    private ListenerManager lm;

    public MediaSelectControl(AbstractPlayer player) {
        this.player = player;
    }

    public void select(Locator component)
            throws InvalidLocatorException, InvalidServiceComponentException, InsufficientResourcesException {
        select(new Locator[] { component });
    }

    public void select(Locator[] components)
            throws InvalidLocatorException, InvalidServiceComponentException, InsufficientResourcesException {
        // A null or empty array fails with IllegalArgumentException before any permission check.
        if (components == null || components.length == 0) {
            throw new IllegalArgumentException("no component");
        }
        BDLocator[] locators = new BDLocator[components.length];
        for (int i = 0; i < components.length; i++) {
            // Permission is checked before parsing; a denial for any entry ends the call before
            // any check or selection.
            AccessController.checkPermission(new MediaSelectPermission(components[i]));
            locators[i] = createLocator(components[i]);
        }
        // Every locator is checked before any is selected, so one bad tag in the last locator
        // leaves all streams untouched.
        for (int i = 0; i < components.length; i++) {
            checkComponents(locators[i], components[i]);
        }
        for (int i = 0; i < components.length; i++) {
            selectStreams(locators[i], components[i]);
        }
        // The event carries the locators as the caller passed them, not the converted BDLocators.
        selected(components);
    }

    // a stream replaces the one of its kind, so adding is selecting
    public void add(Locator component)
            throws InvalidLocatorException, InvalidServiceComponentException, InsufficientResourcesException {
        select(component);
    }

    // the presented streams of a playlist cannot be taken away, only replaced
    public void remove(Locator component)
            throws InvalidLocatorException, InvalidServiceComponentException {
        // The permission check and parsing come first, so a denied or malformed locator fails with
        // that error and only a valid one reaches the exception below.
        AccessController.checkPermission(new MediaSelectPermission(component));
        createLocator(component);
        throw new InvalidServiceComponentException(component, "components cannot be removed");
    }

    public void replace(Locator fromComponent, Locator toComponent)
            throws InvalidLocatorException, InvalidServiceComponentException, InsufficientResourcesException {
        AccessController.checkPermission(new MediaSelectPermission(fromComponent));
        // fromComponent is only checked for permission and syntax, not compared with the current
        // selection; the stream of toComponent's kind is what gets replaced.
        createLocator(fromComponent);
        select(toComponent);
    }

    public Locator[] getCurrentSelection() {
        PlaybackControlEngine engine = PlaybackControlEngine.getInstance();
        // A control whose player is not the one the engine presents reports an empty selection.
        if (player == null || engine.getPlayer() != player) {
            return new Locator[0];
        }
        BDLocator[] current = engine.getCurrentComponents();
        // The engine's BDLocator array is returned as it is, through array covariance.
        return (current == null) ? new Locator[0] : current;
    }

    public void addMediaSelectListener(MediaSelectListener listener) {
        synchronized (this) {
            if (lm == null) {
                lm = new ListenerManager(false, 18);
                // Lock order is this control, then controls; disposeListeners runs under the
                // control's lock and takes controls the same way.
                synchronized (controls) {
                    controls.add(this);
                }
            }
            lm.addListener(listener);
        }
    }

    public void removeMediaSelectListener(MediaSelectListener listener) {
        synchronized (this) {
            if (lm != null) {
                lm.removeListener(listener);
                if (lm.size() == 0) {
                    disposeListeners();
                }
            }
        }
    }

    public Component getControlComponent() {
        return null;
    }

    public void reset() {
        synchronized (this) {
            if (lm != null) {
                disposeListeners();
            }
        }
    }

    public void dispose() {
        reset();
        player = null;
    }

    private void disposeListeners() {
        synchronized (controls) {
            controls.remove(this);
        }
        lm.dispose();
        lm = null;
    }

    /**
     * Passes a BDLocator through as it is, and reparses any other locator from its external form.
     * DAVIC's InvalidLocatorException becomes the Java TV one with the same message; a null
     * locator throws NullPointerException.
     */
    protected BDLocator createLocator(Locator locator) throws InvalidLocatorException {
        if (locator == null) {
            throw new NullPointerException("locator is null");
        }
        if (locator instanceof BDLocator) {
            return (BDLocator) locator;
        }
        try {
            return new BDLocator(locator.toExternalForm());
        } catch (org.davic.net.InvalidLocatorException e) {
            throw new InvalidLocatorException(locator, e.getMessage());
        }
    }

    /**
     * Selects the streams that bdLocator names; locators are the selection reported.
     */
    protected void selectComponents(BDLocator bdLocator, Locator[] locators)
            throws InvalidLocatorException, InvalidServiceComponentException, InsufficientResourcesException {
        // Only locators[0] is used in checks and error reports, so the array must have at least
        // one element; the whole array goes into the event.
        checkComponents(bdLocator, locators[0]);
        selectStreams(bdLocator, locators[0]);
        selected(locators);
    }

    // The player must present a playlist, the one the locator names, and tag known streams.
    private void checkComponents(BDLocator bdLocator, Locator locator)
            throws InvalidLocatorException, InvalidServiceComponentException, InsufficientResourcesException {
        // If nobody holds the AV decoder the selection proceeds; only another client holding it
        // stops it.
        Object client = ResourceManager.getInstance().getClient(Resource.AV_DECODER);
        if (client != null && client != player) {
            throw new InsufficientResourcesException("the player does not hold the AV decoder");
        }
        PlaybackControlEngine engine = PlaybackControlEngine.getInstance();
        int playListId = engine.getCurrentPlayListId();
        // The engine must present this player and have a current playlist, -1 meaning none.
        if (player == null || engine.getPlayer() != player || playListId == -1) {
            throw new InvalidServiceComponentException(locator, "no playlist presented");
        }
        // A locator without a playlist id (-1) is accepted for whatever playlist is presented.
        if (bdLocator.getPlayListId() != -1 && bdLocator.getPlayListId() != playListId) {
            throw new InvalidServiceComponentException(locator, "not in the presented playlist");
        }
        String[] tags = bdLocator.getComponentTags();
        if (tags == null || tags.length == 0) {
            throw new InvalidLocatorException(locator, "no component");
        }
        // Each tag must parse; for example "A1:2" passes, while "A3:1", "A1:x" and "A1:-2" fail.
        for (int i = 0; i < tags.length; i++) {
            if (getStreamNumber(tags[i]) < 0) {
                throw new InvalidLocatorException(locator, "invalid component: " + tags[i]);
            }
        }
    }

    private void selectStreams(BDLocator bdLocator, Locator locator) throws InvalidServiceComponentException {
        PlaybackControlEngine engine = PlaybackControlEngine.getInstance();
        String[] tags = bdLocator.getComponentTags();
        try {
            for (int i = 0; i < tags.length; i++) {
                String tag = tags[i];
                int stream = getStreamNumber(tag);
                // Primary video is never switched: only "V1:1" is accepted, and it reaches no
                // engine call.
                if (tag.startsWith("V1:")) {
                    if (stream != 1) {
                        throw new InvalidServiceComponentException(locator, "no primary video " + stream);
                    }
                } else if (tag.startsWith("A1:")) {
                    engine.selectPrimaryAudioStream(stream);
                } else if (tag.startsWith("P:")) {
                    engine.selectSubtitleStream(stream);
                } else if (!SysProfile.supportsSecondaryStream()) {
                    throw new InvalidServiceComponentException(locator, "no secondary streams");
                } else if (tag.startsWith("V2:")) {
                    engine.selectSecondaryVideoStream(stream);
                } else {
                    engine.selectSecondaryAudioStream(stream);
                }
            }
        } catch (StreamNotAvailableException e) {
            // Streams already selected by earlier tags of the same locator stay selected.
            throw new InvalidServiceComponentException(locator, e.getMessage());
        }
    }

    // stream number of a V1:, V2:, A1:, A2: or P: tag, or -1
    private static int getStreamNumber(String tag) {
        int pos = tag.indexOf(':');
        // The kind keeps the colon. "P:3" gives kind "P:" and stream 3, "A2:" parses an empty
        // string and yields -1, and "V1" without a colon matches no kind.
        String kind = (pos < 0) ? tag : tag.substring(0, pos + 1);
        if (!(kind.equals("V1:") || kind.equals("V2:") || kind.equals("A1:")
                || kind.equals("A2:") || kind.equals("P:"))) {
            return -1;
        }
        try {
            return Integer.parseInt(tag.substring(pos + 1));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    // With the event extension the engine reports the selection itself (postMediaSelectEvent).
    private void selected(Locator[] locators) {
        if (!SysProfile.supportsEventExtension()) {
            postEvent(new MediaSelectSucceededEvent(player, locators));
        }
    }

    // Delivers the event to the listeners of the controls of the event's player.
    static void postEvent(MediaSelectSucceededEvent event) {
        // The matching controls are copied under the lock and their listeners are called after it
        // is released, so listener code runs without holding controls.
        ArrayList targets = new ArrayList();
        synchronized (controls) {
            for (int i = 0; i < controls.size(); i++) {
                MediaSelectControl control = (MediaSelectControl) controls.get(i);
                if (control.player == event.getSource()) {
                    targets.add(control);
                }
            }
        }
        for (int i = 0; i < targets.size(); i++) {
            MediaSelectControl control = (MediaSelectControl) targets.get(i);
            // Read once into a local, because another thread can clear the field at any time; this
            // read takes no lock on the control.
            ListenerManager mgr = control.lm;
            if (mgr != null) {
                mgr.call(new MediaSelectAction(event));
            }
        }
    }

    /**
     * Wraps one event; ListenerManager passes each listener to doIt, which calls
     * selectionComplete.
     */
    private static class MediaSelectAction implements Action {
        private final MediaSelectSucceededEvent event;

        MediaSelectAction(MediaSelectSucceededEvent event) {
            this.event = event;
        }

        public void doIt(Object listener) {
            ((MediaSelectListener) listener).selectionComplete(event);
        }
    }
}
