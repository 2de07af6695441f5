package com.draratro.bdjstack.javax.media.controls;

import com.draratro.gemstack.resources.Resource;
import com.draratro.gemstack.resources.ResourceManager;
import com.draratro.mhpstack.javax.media.AbstractControl;
import com.draratro.mhpstack.javax.media.AbstractPlayer;
import com.draratro.mhpstack.mhpsupport.listener.Action;
import com.draratro.mhpstack.mhpsupport.listener.ListenerManager;

import java.awt.Component;
import java.util.ArrayList;

import org.bluray.media.PlaybackListener;
import org.bluray.media.PlaybackMarkEvent;
import org.bluray.media.PlaybackPlayItemEvent;

public class PlaybackControl implements org.bluray.media.PlaybackControl, AbstractControl {

    private static ArrayList<ListenerManager> lmlist = new ArrayList<ListenerManager>();
    private ListenerManager lm; 
    private AbstractPlayer player;

    public PlaybackControl(AbstractPlayer player) {
        this.player = player;
    }

    public boolean skipToNextMark(int new_markID) throws IllegalArgumentException {
        Object obj = ResourceManager.getInstance().getClient(Resource.AV_DECODER);
        if (obj != null && obj != player) {
            return false;
        }
        return PlaybackControlEngine.getInstance().skipToNextMark(new_markID);
    }

    public boolean skipToPreviousMark(int new_markID) throws IllegalArgumentException {
        Object obj = ResourceManager.getInstance().getClient(Resource.AV_DECODER);
        if (obj != null && obj != player) {
            return false;
        }
        return PlaybackControlEngine.getInstance().skipToPreviousMark(new_markID);
    }

    public void skipToMark(int new_markID) throws IllegalArgumentException {
        Object obj = ResourceManager.getInstance().getClient(Resource.AV_DECODER);
        if (obj != null && obj != player) {
            return;
        }
        PlaybackControlEngine.getInstance().skipToMark(new_markID);
    }

    public void skipToPlayItem(int new_playitemID) throws IllegalArgumentException {
        Object obj = ResourceManager.getInstance().getClient(Resource.AV_DECODER);
        if (obj != null && obj != player) {
            return;
        }
        PlaybackControlEngine.getInstance().skipToPlayItem(new_playitemID);
    }

    public void addPlaybackControlListener(PlaybackListener listener) {
        synchronized (this) {
            if (lm == null) {
                synchronized (playbackControlClass == null ? playbackControlClass = classForName("com.draratro.bdjstack.javax.media.controls.PlaybackControl") : playbackControlClass) {
                    lm = new ListenerManager(false, 18); 
                    lmlist.add(lm);
                }
            }
            lm.addListener(listener);
        }
    }

    public void removePlaybackControlListener(PlaybackListener listener) {
        synchronized (this) {
            if (lm != null) {
                lm.removeListener(listener);
                if (lm.size() == 0) {
	            synchronized (playbackControlClass == null ? playbackControlClass = classForName("com.draratro.bdjstack.javax.media.controls.PlaybackControl") : playbackControlClass ) {
                        lm.dispose();
		        lmlist.remove(lm);
		        lm = null;
                    }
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
                synchronized (playbackControlClass == null ? playbackControlClass = classForName("com.draratro.bdjstack.javax.media.controls.PlaybackControl") : playbackControlClass) {
                    lm.dispose();
                    lmlist.remove(lm);
                    lm = new ListenerManager(false, 18); 
                    lmlist.add(lm);
                }
    
            }
       }
    }

    public void dispose() {
        synchronized(this) {
            if (lm != null) {
                synchronized (playbackControlClass == null ? playbackControlClass = classForName("com.draratro.bdjstack.javax.media.controls.PlaybackControl") : playbackControlClass) {
                    lm.dispose();
                    lmlist.remove(lm);
                    lm = null;
                }
            }
        }
        player = null;
    }

    static synchronized void postEvent(PlaybackPlayItemEvent event) {
        for (int i = 0; i < lmlist.size(); i++) {
            lmlist.get(i).call(new PlaybackPlayItemAction(event));
        }
    }

    static synchronized void postEvent(PlaybackMarkEvent event) {
        for (int i = 0; i < lmlist.size(); i++) {
            lmlist.get(i).call(new PlaybackMarkAction(event));
        }
    }

    static Class classForName(String _name) {
        try {
            return Class.forName(_name);
        } catch (ClassNotFoundException e) {
            throw (new NoClassDefFoundError(e.getMessage()));
        }
    }

    static Class playbackControlClass;

    private static class PlaybackPlayItemAction implements Action {

        private final PlaybackPlayItemEvent event;

        PlaybackPlayItemAction(PlaybackPlayItemEvent event) {
            this.event = event;
        }

        public void doIt(Object listener) {
            ((PlaybackListener) listener).playItemReached(event);
        }
    }

    private static class PlaybackMarkAction implements Action {   

        private final PlaybackMarkEvent event;

        PlaybackMarkAction(PlaybackMarkEvent event) {
            this.event = event;
        }

        public void doIt(Object listener) {
            ((PlaybackListener) listener).markReached(event);
        }
    }
}
