package javax.tv.util;

import java.util.Enumeration;
import java.util.Vector;

/**
 * An instance of the class <code>TVTimerSpec</code> is used to schedule timer
 * events.  The specification in particular defines whether a timer event is:
 * <ul>
 * <li>Absolute (timer goes off when an absolute time of day is reached) or
 *     relative (timer goes off after a specified delay),</li>
 * <li>Repeating or not,</li>
 * <li>Regular or irregular (drift compensated).  Regular timers specified
 *     with drift compensation effectively provide <i>absolute repeats</i>,
 *     wherein occurences do not accumulate drift.   When repeating with
 *     drift compensation, future occurences can be skipped.</li>
 * </ul>
 *
 * <br><br>One or more instances of the interface {@link TVTimerWentOffListener} can be registered with
 * a <code>TVTimerSpec</code> instance to receive notification on timer going off.
 *
 *
 */
public class TVTimerSpec
{
    private boolean absolute = true;
    private boolean repeat = false;
    private boolean regular = true;
    private long time = 0;
    /**
     * The listeners field is either null or is an instance of TVTimerWentOffListener,
     * or is an instance of Vector containing instances of TVTimerWentOffListener.
     */
    private Object listeners;

    /**
     * Sets the timer spec to absolute or relative based upon the
     * <code>state</code> argument.  A time specification is absolute if it
     * indicates an actual time of day or it is relative if it specifies 
     * a delay time.  It is possible to construct a <code>TVTimerSpec</code>
     * that is invalid and, as such, is unschedulable.  By default, however,
     * a <code>TVTimerSpec</code> instace is absolute.
     * @param state <code>true</code> if the time is absolute; <code>false</code>
     *              if the time is to be interpreted relative to the current time 
     *              at which the timer is scheduled.
     */
    public void setAbsolute( boolean state )
    {
        absolute = state;
    }

    /**
     * Indicates whether the time specified is absolute or not.
     * @return <code>true</code> if the time is absolute; <code>false</code> if the
     *         time is to be interpreted relative to the current time at which the 
     *         timer is scheduled.
     * @see #setAbsolute  
     */
    public boolean isAbsolute()
    {
        return absolute;
    }

    /**
     * Sets this <code>TVTimerspec</code> to repeat based upon 
     * <code>state</code>.
     * @param state <code>true</code> if repeated, <code>false</code> if not.
     */
    public void setRepeat( boolean state )
    {
        repeat = state;
    }

    /**
     * Determines if the timer repeats based upon its return value.
     * @return <code>true</code> if repeating; <code>false</code> otherwise.
     * @see #setRepeat
     */
    public boolean isRepeat()
    {
        return repeat;
    }

    /**
     * Sets the timer spec to regular or irregular based upon 
     * <code>regular</code>.  The simple approach is to accept a sequence of
     * future events as coming from within the T period of the clock
     * that is used to determine event times.  In this situation, each timer
     * event is able to drift with respect to the ideal distribution of events
     * by nearly T ticks.
     * <br><br>
     * An alternative mechanism to provide periodic events, in which each event
     * will drift by no more than +/- T ticks, has now perturbation of the
     * series of events over the long term, meeting the specification of an
     * <i>absolute repeat</i>.
     *
     * @param state <code>true</code> if the time is to be specified as regular; 
     *              <code>false</code> if the time is to be specified as irregular.
     * @see #isRegular
     */
    public void setRegular( boolean state )
    {
        regular = state;
    }

    /**
     * Determines if the timer is regular based upon its return value.
     * @return <code>true</code> if this timer specification indicates that the
     *         time is regular (drift compensated) or <code>false</code> if not.
     * @see #setRegular
     */
    public boolean isRegular()
    {
        return regular;
    }

    /**
     * Set the time value indicating the time of day or the time 
     * interval.
     * @param time The time value.
     * @throws IllegalArgumentException if the time value is negative.
     * @see #getTime
     */
    public void setTime( long time )
    {
    	if (time < 0) {
    		throw new IllegalArgumentException("time value cannot be negative");
    	}
        this.time = time;
    }

    /**
     * Get the time value indicating the time of day or the time 
     * interval.
     * @return          The time value.
     * @see #setTime
     */ 	
    public long getTime()
    {
        return time;
    }

    /**
     * Add the argument listener to be notified at the timer time.
     * @param l The TVTimerWentOffListener instance to be added.
     * @throws NullPointerException If <code>l</code> is <code>null</code>.
     * @see #removeTVTimerWentOffListener
     */
    public void addTVTimerWentOffListener( TVTimerWentOffListener l )
    {
        if (l == null)
        {
            throw new NullPointerException();
        }
        synchronized (this)
        {
            if (listeners == null)
            {
                listeners = l;
            }
            else
            {
                Vector v;
                if (listeners instanceof Vector)
                {
                    v = (Vector)listeners;
                }
                else
                {
                    v = new Vector(2);
                    v.addElement(listeners);
                }
                v.addElement(l);
                listeners = v;
            }
        }
    }

    /**
     * Remove the argument listener for the timer event.
     * @param l The TVTimerWentOffListener instance to be removed.
     * @throws NullPointerException If <code>l</code> is <code>null</code>.
     * @see #addTVTimerWentOffListener
     */
    public void removeTVTimerWentOffListener( TVTimerWentOffListener l )
    {
        if (l == null)
        {
            throw new NullPointerException();
        }

        synchronized (this)
        {
            if (listeners == null)
            {
                return;
            }
            else if (listeners instanceof Vector)
            {
                Vector v = (Vector)listeners;
                v.removeElement(l);
                if(v.size() == 1)
                {
                    listeners = v.firstElement();
                }
            }
            else if (listeners == l)
            {
                listeners = null;
            }
        }
    }

    /**
     * This method sets the time to the argument (in milliseconds) which will
     * be absolute, and makes the timer non-repeating.
     * This method is NOT jointly synchronized.
     * @param time  Time specified as the time (in milliseconds) since
     *              January 1, 1970.
     * @throws      IllegalArgumentException if the time value is negative.
     */
    public void setAbsoluteTime( long time )
    {
        if (time < 0) {
            throw new IllegalArgumentException("time value cannot be negative");
        }
        this.absolute = true;
        this.time = time;
        this.repeat = false;
    }

    /**
     * This method sets the time to the argument (in milliseconds) which will
     * be a delay, and makes the timer non-repeating.
     * This method is NOT jointly synchronized.
     * @param time  Time in milliseconds specified as a non-negative delay from the
     *              current time.
     * @throws      IllegalArgumentException if the time value is negative.
     */
    public void setDelayTime( long time )
    {
        if (time < 0) {
            throw new IllegalArgumentException("time value cannot be negative");
        }
        this.absolute = false;
        this.time = time;
        this.repeat = false;
    }

    /**
     * Notifies the listeners that the timer associated with the specified
     * TVTimer went off with this TVTimerSpec.
     * Note that this TVTimerSpec is sent to the listener.
     * @param timer The <code>TVTimer</code> instance for which the timer
     *              went off.
     */
    public void notifyListeners( TVTimer timer )
    {
        Vector v = null;
        TVTimerWentOffListener l = null;
        synchronized (this)
        {
            if (listeners instanceof Vector)
            {
                v = (Vector)((Vector)listeners).clone();
            }
            else
            {
                l = (TVTimerWentOffListener)listeners;
            }
        }
        try
        {
            if (v != null)
            {
                for (Enumeration e = v.elements(); e.hasMoreElements(); )
                {
                    ((TVTimerWentOffListener)e.nextElement()).timerWentOff(
                                              new TVTimerWentOffEvent(timer,this));
                }
            }
            else if (l != null)
            {
                l.timerWentOff(new TVTimerWentOffEvent(timer,this));
            }
        }
        catch (Exception csf)
        {
            System.out.println("javax.tv.util.TVTimerSpec.notifyListeners: caught the exception=" + csf );
        }
    }
}
