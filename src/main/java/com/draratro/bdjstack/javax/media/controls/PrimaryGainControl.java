package com.draratro.bdjstack.javax.media.controls;

import com.draratro.gemstack.resources.Resource;
import com.draratro.gemstack.resources.ResourceManager;
import com.draratro.mhpstack.javax.media.AbstractControl;
import com.draratro.mhpstack.javax.media.AbstractPlayer;
import com.draratro.mhpstack.mhpsupport.listener.Action;
import com.draratro.mhpstack.mhpsupport.listener.ListenerManager;

import java.awt.Component;
import java.util.ArrayList;

import javax.media.GainChangeEvent;
import javax.media.GainChangeListener;

public class PrimaryGainControl implements org.bluray.media.PrimaryGainControl, AbstractControl {

    private static ArrayList<ListenerManager> lmlist =
            new ArrayList<ListenerManager>();
    private ListenerManager lm; 
    private AbstractPlayer player;

    public PrimaryGainControl(AbstractPlayer player) {
	this.player = player;
    }

    public void setMute(boolean mute) {
       	Object obj = ResourceManager.getInstance().getClient(Resource.AV_DECODER);
        if (obj != null && obj != player) {
            return;
        }
        boolean oldState = getMute();
	PlaybackControlEngine.getInstance().setPrimaryGainMute(mute);
	boolean currentState = getMute();
	if (currentState != oldState) {
	    postEvent(new GainChangeEvent(this, currentState, getDB(), getLevel()));
        }
    }

    public boolean getMute() {
	return PlaybackControlEngine.getInstance().getPrimaryGainMute();
    }

    public float setDB(float db) {
       	Object obj = ResourceManager.getInstance().getClient(Resource.AV_DECODER);
        if (obj != null && obj != player) {
            return getDB();
        }
        float oldDB = getDB();
        float newDB = PlaybackControlEngine.getInstance().setPrimaryGainDB(db);
        if (newDB != oldDB) {
            postEvent(new GainChangeEvent(this, getMute(), newDB, getLevel()));
        }
        return newDB;
    }

    public float getDB() {
	return PlaybackControlEngine.getInstance().getPrimaryGainDB();
    }

    public float setLevel(float level) {
       	Object obj = ResourceManager.getInstance().getClient(Resource.AV_DECODER);
        if (obj != null && obj != player) {
            return getLevel();
        }
        float oldLevel;
        float newLevel;
        if (!(level >= 0.0F && level <= 1.0F)) {
            newLevel =  getLevel();
        } else {
            oldLevel = getLevel();
            newLevel = PlaybackControlEngine.getInstance().setPrimaryGainLevel(level);
 	    if (newLevel != oldLevel) {
	        postEvent(new GainChangeEvent(this, getMute(), getDB(), newLevel));
            }
        }
        return newLevel;
    }

    public float getLevel() {
	return PlaybackControlEngine.getInstance().getPrimaryGainLevel();
    }

    public void addGainChangeListener(javax.media.GainChangeListener gcl) {
        synchronized (this) {
            if (lm == null) {
                synchronized (primaryGainControlClass == null ? primaryGainControlClass = classForName("com.draratro.bdjstack.javax.media.controls.PrimaryGainControl") : primaryGainControlClass) {
                    lm = new ListenerManager(false, 18); 
                    lmlist.add(lm);
                }
            }
            lm.addListener(gcl);
        }
    }

    public void removeGainChangeListener(javax.media.GainChangeListener gcl) {
        synchronized (this) {
            if (lm != null) {
                lm.removeListener(gcl);
                if (lm.size() == 0) {
	            synchronized (primaryGainControlClass == null ? primaryGainControlClass = classForName("com.draratro.bdjstack.javax.media.controls.PrimaryGainControl") : primaryGainControlClass ) {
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
                synchronized (primaryGainControlClass == null ? primaryGainControlClass = classForName("com.draratro.bdjstack.javax.media.controls.PrimaryGainControl") : primaryGainControlClass) {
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
                synchronized (primaryGainControlClass == null ? primaryGainControlClass = classForName("com.draratro.bdjstack.javax.media.controls.PrimaryGainControl") : primaryGainControlClass) {
                    lm.dispose();
                    lmlist.remove(lm);
                    lm = null;
                }
            }
        }
        player = null;
    }

    static synchronized void postEvent(GainChangeEvent evt) {
        for (int i = 0; i < lmlist.size(); i++) {
            lmlist.get(i).call(new GainChangeAction(evt));
       }
    }

    static Class classForName(String _name) {
        try {
            return Class.forName(_name);
        } catch (ClassNotFoundException e) {
            throw (new NoClassDefFoundError(e.getMessage()));
        }
    }

    static Class primaryGainControlClass;

    private static class GainChangeAction implements Action {

        private final GainChangeEvent event;

        GainChangeAction(GainChangeEvent event) {
            this.event = event;
        }

        public void doIt(Object listener) {
            ((GainChangeListener) listener).gainChange(event);
        }
    }
}
