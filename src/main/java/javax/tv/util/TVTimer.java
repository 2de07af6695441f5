package javax.tv.util;

/**
 * The <code>TVTimer</code> class is used to schedule certain activities
 * to execute either at a specified time or after a specified delay.  A
 * <code>TVTimerSpec</code> is used to describe to what, when and how that
 * action is to take place.  A <code>TVTimerSpec</code> is scheduled using
 * {@link TVTimer#scheduleTimerSpec scheduleTimerSpec} method and members of it can be
 * modified individually.
 *
 *
 */
public abstract class TVTimer
{
    /**
     * Obtain a handle to the facility for scheduling certain 
     * tasks to take place.  The method returns a timer instance
     * specific to the AppContext within which the application is running.
     * @return A <code>TVTimer</code> instance that can be used to schedule
     * timer spec instances.
     */
    public static TVTimer getTimer() {
        return TimerManager.getInstance().getTimer();
    }

    /**
     * Schedule timer spec of an event to do occur at a specified time.  
     * The method takes a <code>TVTimerSpec</code> instance as input 
     * argument and returns an instance of the <code>TVTimerSpec</code>, 
     * which, when scheduled will receive notification to 
     * the listeners.  <p>  This method can be invoked multiple times 
     * for the same <code>TVTimerSpec</code> instance meaning the 
     * notification to the listeners will be delivered for each of the 
     * corresponding calls.   If a particular <code>TVTimerSpec</code> 
     * scheduled instance is no longer needed then it should be 
     * cleaned up using {@link #deschedule deschedule(TVTimerSpec)} 
     * method.
     *
     * @param s the <code>TVTimerSpec</code> instance detailing what is to be
     * done and when.
     *
     * @return The <code>TVTimerSpec</code> instance that was
     * scheduled returned to enable convenient cancellation using the
     * {@link #deschedule deschedule(TVTimerSpec)} method later.
     *
	 * @exception TVTimerScheduleFailedException when the timer spec cannot be scheduled.
     */
    public abstract TVTimerSpec scheduleTimerSpec(TVTimerSpec s)
        throws TVTimerScheduleFailedException;

    /**
     * De-schedule the timer spec instance so that the timer does not keep 
     * any reference to it and hence make it available for garbing 
     * collecting (unless some other object (the caller) keeps 
     * references to it).  De-scheduling a timer spec means that any timer 
     * spec instances will not get notification after the method.
     * @param s The timer spec to be De-scheduled.
     */
    public abstract void deschedule(TVTimerSpec s);

    /**
     * Getting the minimal repeat interval supported by the implementation in milliseconds.
     *
     */
    public abstract long getMinRepeatInterval();

    /**
     * Getting the granularity supported by the implementation in milliseconds
     * when scheduling a TimerSpec.
     *
     */
    public abstract long getGranularity();

}
