/*
 * Supplies a JMF TimeBase whose time follows the playback engine's media time, mapped through
 * whichever Clock was last registered with setClock, and otherwise falls back to the system time
 * base. Registration and lookup share the static clock and timebase fields under a lock on the
 * class object, while each instance's enable flag decides whether that instance follows the clock.
 * Registering a new clock disables the previously registered instance, and a stopped clock
 * disables its own time base, so later calls go straight to system time.
 */
package com.draratro.bdjstack.javax.media.controls;

import javax.media.Clock;
import javax.media.ClockStoppedException;
import javax.media.Manager;
import javax.media.Time;
import javax.media.TimeBase;

/**
 * This class is an original TimeBase used for Blu-ray.
 *
 */
public class PlayListTimeBase implements TimeBase {
    private static PlayListTimeBase timebase = null;
    private static Clock clock = null;
    /**
     * Set when this instance's clock is registered; cleared when another clock replaces it or its
     * clock reports being stopped.
     */
    private boolean enable = false;
    /**
     * Lazily filled with this class's Class object by loadClass and used as the shared lock for
     * the static state.
     */
    static Class my$class$com$sony$bdjstack$javax$media$controls$PlayListTimeBase;
    
    public static void setClock(Clock c) {
        PlayListTimeBase ntb = null;
        if (c != null) {
            // The clock's time base must be a PlayListTimeBase, or the cast throws
            // ClassCastException.
            ntb = (PlayListTimeBase)c.getTimeBase();
            ntb.enable = true;
        }

        synchronized (my$class$com$sony$bdjstack$javax$media$controls$PlayListTimeBase != null ? my$class$com$sony$bdjstack$javax$media$controls$PlayListTimeBase :
                                 (my$class$com$sony$bdjstack$javax$media$controls$PlayListTimeBase = loadClass("com.draratro.bdjstack.javax.media.controls.PlayListTimeBase")))
        {
            // A different clock is replacing a registered one, so the old instance stops following
            // it; a null c also clears the registration.
            if ((PlayListTimeBase.clock != null) && (PlayListTimeBase.clock != c)) {
                timebase.enable = false;
            }
            PlayListTimeBase.clock = c;
            timebase = ntb;
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see javax.media.TimeBase#getTime()
     */
    public Time getTime() {
        Clock cl;
        synchronized (my$class$com$sony$bdjstack$javax$media$controls$PlayListTimeBase != null ? my$class$com$sony$bdjstack$javax$media$controls$PlayListTimeBase :
                                 (my$class$com$sony$bdjstack$javax$media$controls$PlayListTimeBase = loadClass("com.draratro.bdjstack.javax.media.controls.PlayListTimeBase")))
        {
            if ((PlayListTimeBase.clock == null) || (enable == false)) {
                return Manager.getSystemTimeBase().getTime();
            } else {
                // The clock is copied out so the mapping runs outside the lock.
                cl = PlayListTimeBase.clock;
            }
        }
        try {
            return cl.mapToTimeBase(PlaybackControlEngine.getInstance().getMediaTime());
        } catch (ClockStoppedException ecse) {
            ((PlayListTimeBase)cl.getTimeBase()).enable = false;
            return Manager.getSystemTimeBase().getTime();
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see javax.media.TimeBase#getNanoseconds()
     */
    public long getNanoseconds() {
        Clock cl;
        synchronized (my$class$com$sony$bdjstack$javax$media$controls$PlayListTimeBase != null ? my$class$com$sony$bdjstack$javax$media$controls$PlayListTimeBase :
                                 (my$class$com$sony$bdjstack$javax$media$controls$PlayListTimeBase = loadClass("com.draratro.bdjstack.javax.media.controls.PlayListTimeBase")))
        {
            if ((PlayListTimeBase.clock == null) || (enable == false)) {
                return Manager.getSystemTimeBase().getTime().getNanoseconds();
            } else {
                cl = PlayListTimeBase.clock;
            }
        }
        try {
            // Engine nanoseconds are wrapped in a Time so the clock can map them.
            long time = PlaybackControlEngine.getInstance().getMediaNanoseconds();
            return cl.mapToTimeBase(new Time(time)).getNanoseconds();
        } catch (ClockStoppedException ecse) {
            ((PlayListTimeBase)cl.getTimeBase()).enable = false;
            return Manager.getSystemTimeBase().getTime().getNanoseconds();
        }
    }

    /**
     * A missing class is rethrown as NoClassDefFoundError, which callers need not declare.
     */
    static Class loadClass(String s) {
        try {
            return Class.forName(s);
        } catch(ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
