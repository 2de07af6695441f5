/*
 * Exposes angle selection on the current playback and delivers AngleChangeEvents to registered
 * listeners. Queries and selections go to the PlaybackControlEngine singleton; selections are
 * ignored while another player owns the AV decoder. Each instance lazily creates its own
 * ListenerManager and registers it in the shared static lmlist, which postEvent walks to notify
 * every instance's listeners. Changes to lmlist take the instance lock first and then the class
 * monitor, the same monitor that static synchronized postEvent holds while iterating.
 */
package com.draratro.bdjstack.javax.media.controls;

import com.draratro.gemstack.resources.Resource;
import com.draratro.gemstack.resources.ResourceManager;
import com.draratro.mhpstack.javax.media.AbstractControl;
import com.draratro.mhpstack.javax.media.AbstractPlayer;
import com.draratro.mhpstack.mhpsupport.listener.Action;
import com.draratro.mhpstack.mhpsupport.listener.ListenerManager;

import java.awt.Component;
import java.util.ArrayList;

import org.bluray.media.AngleChangeEvent;
import org.bluray.media.AngleChangeListener;
import org.bluray.media.InvalidAngleException;

public class AngleControl implements org.bluray.media.AngleControl, AbstractControl {
    private AbstractPlayer player;

    /**
     * Shared by all instances; each live ListenerManager appears here exactly while its owner's lm
     * points to it.
     */
    private static ArrayList lmlist = new ArrayList();
    private ListenerManager lm;

    public AngleControl(AbstractPlayer player) {
        this.player = player;
    }

    public int  getAvailableAngles() {
        return PlaybackControlEngine.getInstance().getAvailableAngles();
    }

    public int  getCurrentAngle() {
        return PlaybackControlEngine.getInstance().getCurrentAngle();
    }

    /**
     * Returns quietly, with no exception, when another client holds the AV decoder.
     */
    public void selectAngle(int angle) throws InvalidAngleException {
        Object client = ResourceManager.getInstance().getClient(Resource.AV_DECODER);
        if ((client != null) && (client != player)) return;

        PlaybackControlEngine playbackControlEngine = PlaybackControlEngine.getInstance();
        playbackControlEngine.selectAngle(angle);
    }

    public void selectDefaultAngle() {
        Object client = ResourceManager.getInstance().getClient(Resource.AV_DECODER);
        if ((client != null) && (client != player)) return;

        PlaybackControlEngine playbackControlEngine = PlaybackControlEngine.getInstance();
        try {
            // Angle 1 is used as the default; an InvalidAngleException is only printed.
            playbackControlEngine.selectAngle(1);
        } catch (InvalidAngleException ex) {
            ex.printStackTrace();
        }

    }

    public void addAngleChangeListener(AngleChangeListener listener) {
        synchronized(this) {
            if(lm == null) {
            	// angleControlClass is cached lazily through classForName and is the AngleControl
            	// Class object, the same monitor postEvent synchronizes on.
            	synchronized(angleControlClass == null ? (angleControlClass=classForName("com.draratro.bdjstack.javax.media.controls.AngleControl")) : angleControlClass) {
            		lm = new ListenerManager(false, 18);
            		lmlist.add(lm);
            	}
            }
            lm.addListener(listener);
        }
    }

    public void removeAngleChangeListener(AngleChangeListener listener) {
        synchronized(this) {
            if(lm != null) {
                lm.removeListener(listener);
                // The manager is discarded once its last listener goes, so an idle control adds
                // nothing to lmlist and postEvent skips it.
                if(lm.size() == 0) {
                	synchronized(angleControlClass == null ? (angleControlClass=classForName("com.draratro.bdjstack.javax.media.controls.AngleControl")) : angleControlClass) {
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

    /**
     * Existing listeners are dropped by swapping in a fresh, empty manager; nothing is created if
     * none existed.
     */
    public void reset() {
        synchronized(this) {
            if(lm != null) {
            	synchronized(angleControlClass == null ? (angleControlClass=classForName("com.draratro.bdjstack.javax.media.controls.AngleControl")) : angleControlClass) {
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
        	if(lm != null) {
        		synchronized(angleControlClass == null ? (angleControlClass=classForName("com.draratro.bdjstack.javax.media.controls.AngleControl")) : angleControlClass) {
                    lm.dispose();
                    lmlist.remove(lm);
                    lm = null;
        		}
           	}
        }
		player = null;
	}
	
	private static class AngleChangeAction implements Action {
		private final AngleChangeEvent event;
		
		AngleChangeAction(AngleChangeEvent event) {
			this.event = event;
		}
		
		public void doIt(Object o) {
			((AngleChangeListener)o).angleChange(event);
		}
	}
	
	/**
	 * A new AngleChangeAction is built per manager and each manager's call invokes angleChange on
	 * its listeners.
	 */
	static synchronized void postEvent(AngleChangeEvent event) {
		for(int i=0;i<lmlist.size();i++) {
			ListenerManager list=(ListenerManager)lmlist.get(i);
			list.call(new AngleChangeAction(event));
		}	
	}
    /**
     * Turns a checked ClassNotFoundException into an unchecked NoClassDefFoundError so it can be
     * used inside the synchronized expressions.
     */
    static Class classForName(String className) {
    	try {
    		return Class.forName(className);
    	} catch (ClassNotFoundException e) {
    		throw new NoClassDefFoundError(e.getMessage());
    	}
    }
    static Class angleControlClass;
}
