/*
 * A single shared dispatcher fans playlist marks out to every registered StreamMarkListener.
 * Listeners are held through WeakReference inside a ListenerManager, so registering does not keep
 * them alive. postEvent wraps the mark in a StreamMarkAction that the ListenerManager runs against
 * each stored reference. A cleared reference is queued in unrefListeners and is removed at the
 * next registerListener or cleanup call rather than during dispatch.
 */
package com.draratro.bdjstack.org.dvb.dsmcc;

import com.draratro.mhpstack.mhpsupport.appsupport.AppObject;
import com.draratro.mhpstack.mhpsupport.listener.Action;
import com.draratro.mhpstack.mhpsupport.listener.ListenerManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class DSMCCStreamEventManager extends AppObject
{
    /**
     * Created lazily by getInstance; that one construction also sets the static lm and
     * unrefListeners.
     */
    private static DSMCCStreamEventManager instance;
    private static ListenerManager lm;
    private static ArrayList unrefListeners;

    private DSMCCStreamEventManager()
    {
        lm = new ListenerManager(false, 18);
        unrefListeners = new ArrayList();
        registerCleanup();
    }

    public static synchronized DSMCCStreamEventManager getInstance()
    {
        if(instance == null) {
            instance = new DSMCCStreamEventManager();
        }
        return instance;
    }

    public synchronized void registerListener(StreamMarkListener l)
    {
        // Dead references are purged before each registration so the manager's list does not keep
        // growing.
        removeUnreferencedListeners();
        lm.addListener(new WeakReference(l));
    }

    public void cleanup(int code)
    {
        removeUnreferencedListeners();
    }

    private synchronized void removeUnreferencedListeners()
    {
        for(int i = 0; i < unrefListeners.size(); i++) {
            WeakReference ref = (WeakReference)unrefListeners.get(i);
            lm.removeListener(ref);
        }

        unrefListeners.clear();
    }

    private synchronized void unreferenceListener(Object l)
    {
        // A reference can be reported dead on several posts before removal; the check keeps one
        // entry for each.
        if(!unrefListeners.contains(l)) {
            unrefListeners.add(l);
        }
    }

    public void postEvent(int playList_id, int mark_id)
    {
        lm.call(new StreamMarkAction(playList_id, mark_id));
    }

    //=====================================================
    // action class
    //=====================================================
    class StreamMarkAction implements Action
    {
        int playlistId;
        int markId;

        StreamMarkAction(int playlistId, int markId)
        {
            this.playlistId = playlistId;
            this.markId = markId;
        }

        public void doIt(Object obj)
        {
            StreamMarkListener listener = (StreamMarkListener)((WeakReference)obj).get();
            if(listener == null) {
                DSMCCStreamEventManager.getInstance().unreferenceListener(obj);
            } else {
                listener.receiveStreamMark(playlistId, markId);
            }
        }
    }

}
