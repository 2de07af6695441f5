/*
 * Holds the start and stop media times of an animation window, set once by getInstance and only
 * read afterwards; FrameAccurateAnimation compares the media clock against them to decide whether
 * it is active.
 */
package org.bluray.ui;

import javax.media.Time;

public class FrameAccurateAnimationTimer
{
  private Time startTime = null;
  private Time stopTime = null;

  private FrameAccurateAnimationTimer()
  {
  }

  public static FrameAccurateAnimationTimer getInstance(Time startTime, Time stopTime)
    throws IllegalArgumentException
  {
    if (startTime == null)
      throw new IllegalArgumentException("The start time must be defined.");
    if (stopTime == null)
      throw new IllegalArgumentException("The stop time must be defined.");
    // Compared as seconds, so equal times such as 2.0 and 2.0 are rejected.
    if (startTime.getSeconds() >= stopTime.getSeconds())
      throw new IllegalArgumentException("Stop time must be after start time.");
    FrameAccurateAnimationTimer timer = new FrameAccurateAnimationTimer();
    timer.startTime = startTime;
    timer.stopTime = stopTime;
    return timer;
  }

  public Time getStartTime()
  {
    return this.startTime;
  }

  public Time getStopTime()
  {
    return this.stopTime;
  }
}
