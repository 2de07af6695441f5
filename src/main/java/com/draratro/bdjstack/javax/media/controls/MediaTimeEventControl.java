/*
 * Keeps one player's media time requests as entries of listener, time, id and playlist. Event
 * times go to the engine as distinct 45 kHz ticks, and only for the playlist registered last.
 * notifyWhen and removeNotify add or remove an engine time only when three things hold. The entry
 * applies to the registered playlist, the player is the engine's, and no other remaining entry
 * shares its tick. When the engine calls postEvent, every entry of the registered playlist at that
 * tick fires through the listener manager, addressed by its own entry.
 */
package com.draratro.bdjstack.javax.media.controls;

import com.draratro.mhpstack.javax.media.AbstractControl;
import com.draratro.mhpstack.javax.media.AbstractPlayer;
import com.draratro.mhpstack.mhpsupport.listener.Action;
import com.draratro.mhpstack.mhpsupport.listener.ListenerManager;

import java.awt.Component;
import java.util.ArrayList;

import javax.media.MediaLocator;

import org.bluray.net.BDLocator;
import org.davic.media.MediaTimeEvent;
import org.davic.media.MediaTimeEventListener;

/**
 * Media time events, kept per playlist: the times of the playlist being played
 * are handed to the playback engine, which reports each one when it is reached.
 */
public class MediaTimeEventControl implements org.davic.media.MediaTimeEventControl, AbstractControl {
    private AbstractPlayer player;
    private ListenerManager lm;
    /**
     * May hold several entries for one listener, and several entries at the same tick.
     */
    private ArrayList entries = new ArrayList();
    private int playId = -1;        // playlist that new notifyWhen calls apply to
    private int registeredId = -1;  // playlist whose times the engine holds

    public MediaTimeEventControl(AbstractPlayer player) {
        this.player = player;
    }

    public void notifyWhen(MediaTimeEventListener listener, long mediaTime, int id) {
        if (listener == null) {
            throw new NullPointerException("listener is null");
        }
        synchronized (this) {
            Entry entry = new Entry(listener, mediaTime, id, getPlayId());
            // The lookup runs before entries.add, otherwise it would find the new entry itself; a
            // tick the engine already holds is not added twice.
            if (isRegistered(entry) && findTime(entry.getTicks()) == null) {
                PlaybackControlEngine.getInstance().addMediaEventTime(mediaTime);
            }
            entries.add(entry);
            if (lm == null) {
                lm = new ListenerManager(true, 18);
            }
            // Registered with the entry as its key, so one listener can wait for several times and
            // postEvent can address the entries that are due.
            lm.addListener(listener, null, entry);
        }
    }

    public void notifyWhen(MediaTimeEventListener listener, long mediaTime) {
        notifyWhen(listener, mediaTime, 0);
    }

    public synchronized void removeNotify(MediaTimeEventListener listener) {
        // Runs backwards so removing an entry does not skip the next; every entry of the listener
        // goes.
        for (int i = entries.size() - 1; i >= 0; i--) {
            Entry entry = (Entry) entries.get(i);
            if (entry.listener == listener) {
                entries.remove(i);
                if (lm != null) {
                    lm.removeListener(listener, entry);
                }
                // Checked after the removal. With two entries at 1 s, removing one keeps the
                // engine time for the other, and removing the second then drops it.
                if (isRegistered(entry) && findTime(entry.getTicks()) == null) {
                    PlaybackControlEngine.getInstance().removeMediaEventTime(entry.mediaTime);
                }
            }
        }
    }

    /**
     * Sets the playlist that the following notifyWhen calls apply to.
     */
    public synchronized void setPlayId(int playListId) {
        playId = playListId;
    }

    /**
     * Hands the event times of the playlist about to be played to the engine.
     */
    public synchronized void registerEvents(int playListId) {
        playId = playListId;
        registeredId = playListId;
        PlaybackControlEngine engine = PlaybackControlEngine.getInstance();
        // Cleared first so the previous playlist's times do not linger; added then keeps one
        // engine time per tick.
        engine.clearMediaEventTime();
        ArrayList added = new ArrayList();
        for (int i = 0; i < entries.size(); i++) {
            Entry entry = (Entry) entries.get(i);
            // Boxed so contains compares tick values; entries at 1,000,000,000 ns and
            // 1,000,010,000 ns both give 45,000 ticks and register once.
            Long ticks = new Long(entry.getTicks());
            if (entry.appliesTo(playListId) && !added.contains(ticks)) {
                engine.addMediaEventTime(entry.mediaTime);
                added.add(ticks);
            }
        }
    }

    /**
     * Called by the engine when the media time reaches an event time (both in ns).
     */
    public void postEvent(long mediaTime, long eventTime) {
        // Same conversion as Entry.getTicks, so the comparison below is exact. For example,
        // 2,000,000,000 ns gives 90,000 ticks, and every entry in that tick fires.
        long ticks = eventTime * 45 / 1000000;
        ListenerManager mgr;
        ArrayList due = new ArrayList();
        synchronized (this) {
            mgr = lm;
            for (int i = 0; i < entries.size(); i++) {
                Entry entry = (Entry) entries.get(i);
                // While no playlist is registered (-1), only entries for any playlist can match.
                if (entry.appliesTo(registeredId) && entry.getTicks() == ticks) {
                    due.add(entry);
                }
            }
        }
        // Listeners are called after the lock is released, with the manager captured inside it.
        if (mgr == null) {
            return;
        }
        for (int i = 0; i < due.size(); i++) {
            Entry entry = (Entry) due.get(i);
            // The event carries the entry's own time and id, not the engine's reported time.
            mgr.call(new MediaTimeAction(new MediaTimeEvent(this, entry.mediaTime, entry.id)), entry);
        }
    }

    public Component getControlComponent() {
        return null;
    }

    public synchronized void reset() {
        if (lm != null) {
            lm.dispose();
            lm = null;
        }
        // The engine's times are cleared only when this player is the engine's and has registered
        // something; the entries are always dropped.
        if (!entries.isEmpty() && registeredId != -1 && isEnginePlayer()) {
            PlaybackControlEngine.getInstance().clearMediaEventTime();
        }
        entries.clear();
    }

    public synchronized void dispose() {
        reset();
        player = null;
    }

    // The playlist of new events: the one set or played last, else the player's locator's.
    private int getPlayId() {
        // Once found, the playlist id stays in playId, so the locator is read at most until it
        // yields an id; setPlayId and registerEvents override it.
        if (playId == -1 && player != null) {
            try {
                MediaLocator ml = player.getSource().getLocator();
                if ("bd".equals(ml.getProtocol())) {
                    playId = new BDLocator(ml.toString()).getPlayListId();
                }
            } catch (Throwable t) {
                // no playlist locator: the events apply to any playlist
            }
        }
        return playId;
    }

    private boolean isEnginePlayer() {
        return player != null && PlaybackControlEngine.getInstance().getPlayer() == player;
    }

    private boolean isRegistered(Entry entry) {
        // True only when something is registered, the entry applies to it, and this player is the
        // one the engine presents.
        return registeredId != -1 && entry.appliesTo(registeredId) && isEnginePlayer();
    }

    // a remaining entry of the registered playlist with the given time, or null
    private Entry findTime(long ticks) {
        for (int i = 0; i < entries.size(); i++) {
            Entry entry = (Entry) entries.get(i);
            if (entry.appliesTo(registeredId) && entry.getTicks() == ticks) {
                return entry;
            }
        }
        return null;
    }

    private static class Entry {
        final MediaTimeEventListener listener;
        final long mediaTime;
        final int id;
        final int playListId;   // -1: any playlist

        Entry(MediaTimeEventListener listener, long mediaTime, int id, int playListId) {
            this.listener = listener;
            this.mediaTime = mediaTime;
            this.id = id;
            this.playListId = playListId;
        }

        // the engine keeps times in 45 kHz ticks
        long getTicks() {
            return mediaTime * 45 / 1000000;
        }

        /**
         * An entry for any playlist (-1) applies to every id, while a specific entry never applies
         * to -1.
         */
        boolean appliesTo(int id) {
            return playListId == -1 || playListId == id;
        }
    }

    private static class MediaTimeAction implements Action {
        private final MediaTimeEvent event;

        MediaTimeAction(MediaTimeEvent event) {
            this.event = event;
        }

        public void doIt(Object listener) {
            ((MediaTimeEventListener) listener).receiveMediaTimeEvent(event);
        }
    }
}
