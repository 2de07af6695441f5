package javax.tv.util;

import java.util.EventListener;

/**
 * Receives the TVTimerWentOffEvents of a TVTimerSpec.
 */
public interface TVTimerWentOffListener extends EventListener
{
    public void timerWentOff(TVTimerWentOffEvent e);
}
