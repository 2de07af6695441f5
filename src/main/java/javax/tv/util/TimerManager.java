/*
 * Hands out one TVTimer per application, keyed by the current context's app key, creating it on
 * first request and caching it in a shared table. A nested cleanup object, built along with the
 * singleton, stops and drops an application's timer when cleanup is called for that key.
 */
package javax.tv.util;

import com.draratro.gemstack.core.CoreAppContext;
import com.draratro.mhpstack.mhpsupport.appsupport.AppObject;

import java.util.Hashtable;

class TimerManager
{
    private Hashtable timers = new Hashtable(5);

    private TimerCleaner cleaner = new TimerCleaner();

    private static TimerManager instance = new TimerManager();

    private TimerManager()
    {
    }

    public static TimerManager getInstance()
    {
        return instance;
    }

    public synchronized TVTimer getTimer()
    {
        int appKey = CoreAppContext.getContext().getAppKey();
        Integer key = new Integer(appKey);
        TVTimer sm = (TVTimer)timers.get(key);
        // The first call for an app creates its timer; later calls return the same instance.
        if (sm == null)
        {
            sm = new TVTimerImpl(appKey);
            timers.put(key,sm);
        }
        return sm;
    }

    /**
     * Cleaner on application event
     */
    private class TimerCleaner extends AppObject
    {
        public TimerCleaner()
        {
            registerCleanup();
        }
        public void cleanup(int appKey)
        {
            Integer key = new Integer(appKey);
            TVTimerImpl sm = (TVTimerImpl)timers.get(key);
            if (sm != null)
            {
                sm.stop();
                // Removing the entry lets a later getTimer for this key build a fresh timer.
                timers.remove(key);
            }
        }
    }
}
