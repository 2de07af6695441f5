/*
 * Stops a controller at its stop time using a one-shot TVTimer. setStopTime first cancels any
 * pending timer and, unless the stop time is RESET, schedules a new one after the delay from
 * getWaitTime; a stopped clock leaves nothing scheduled. When the timer fires, the controller is
 * stopped and its stop time reset, which cancels the timer again.
 */
package com.draratro.mhpstack.javax.media;

import javax.media.Clock;
import javax.media.ClockStoppedException;
import javax.media.Time;
import javax.tv.util.TVTimer;
import javax.tv.util.TVTimerSpec;
import javax.tv.util.TVTimerWentOffEvent;
import javax.tv.util.TVTimerWentOffListener;

public class StopTimeMonitor implements TVTimerWentOffListener
{
    private AbstractController controller;
    private TVTimerSpec spec;

    
    public StopTimeMonitor(AbstractController controller)
    {
        this.controller = controller;
        spec = new TVTimerSpec();
        spec.setRepeat(false);
        spec.addTVTimerWentOffListener(this);
    }
    
    
    void setStopTime(Time stopTime)
    {
        TVTimer.getTimer().deschedule(spec);
        
        if(stopTime != Clock.RESET)
        {
            long waitTime = 0;
            try
            {
                waitTime = getWaitTime(stopTime);
                spec.setDelayTime(waitTime);
                TVTimer.getTimer().scheduleTimerSpec(spec);
            }
            catch(ClockStoppedException cse)
            {
            }catch(Throwable e){
               e.printStackTrace();
            }
        }
    }    
    
    
    public void timerWentOff(TVTimerWentOffEvent event)
    {
        controller.stopAtTime();
        controller.setStopTime(Clock.RESET);
    }
    
    
    // Returns the delay until the stop time in milliseconds
    long getWaitTime(Time currentStopTime)
        throws ClockStoppedException
    {
        long stopNode = controller.mapToTimeBase(currentStopTime).getNanoseconds();
        long currentNode = controller.getTimeBase().getNanoseconds();
        // Trace: a stop time that maps to 5000000000 ns with the time base at 3500000000 ns gives
        // a 1500 ms delay.
        long waitTime = (stopNode - currentNode) / 1000000L;
        return waitTime;
    }
}
