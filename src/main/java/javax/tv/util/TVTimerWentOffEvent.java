package javax.tv.util;

import java.util.EventObject;

/**
 * A <code>TVTimerWentOffEvent</code> indicates that a particular timer spec 
 * has gone off set by the caller. This event has  constructor and 
 * the <code>getTimerSpec (return the TVTimerSpec instance corresponding to
 * this timer)</code> method to get details about the timer associated
 * with the event. 
 * 
 *
 * @see java.util.EventObject
 * @see TVTimerWentOffListener
 */
public class TVTimerWentOffEvent extends EventObject
{
    private final TVTimerSpec timerSpec;

    /**
     * Constructs a prototypical <code>TVTimerWentOffEvent</code>.
     * @param source The <code>TVTimer</code> for which the timer spec went off.
     * @param timerSpec The specified timer which have gone off.
     * @throws IllegalArgumentException if <code>source</code> is <code>null</code>.
     */
    public TVTimerWentOffEvent(TVTimer source, TVTimerSpec timerSpec)
    {
        super(source);
        this.timerSpec = timerSpec;
    }

    /**
     * Get the timer spec instance corresponding to this timer.
     * @return The <code>TVTimerSpec</code> instance having gone off.
     */
    public TVTimerSpec getTimerSpec()
    {
        return timerSpec;
    }
}
