/*
 * Runs an abstract AWT component as an animation: start() launches a daemon thread that calls
 * repaint() at the frame rate reported by FrameAccurateAnimationClock, or at a shared default when
 * the clock reports 0. stop() and destroy() only clear flags, and the thread notices them on its
 * next pass. paint() keeps the active flag in step with the clock, either inside a
 * FrameAccurateAnimationTimer window or, without a timer, while locked to video. All shared state
 * changes under the lock on this object.
 */
package org.bluray.ui;

import com.draratro.bdjstack.org.bluray.ui.FrameAccurateAnimationClock;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;

import javax.media.Time;

public abstract class FrameAccurateAnimation extends Component
{
  public static final float FRAME_RATE_23_976 = 23.976F;
  public static final float FRAME_RATE_24 = 24.0F;
  public static final float FRAME_RATE_25 = 25.0F;
  public static final float FRAME_RATE_29_97 = 29.97F;
  public static final float FRAME_RATE_50 = 50.0F;
  public static final float FRAME_RATE_59_94 = 59.94F;
  /**
   * Shared by all instances and used whenever the clock reports a rate of 0; only
   * setDefaultFrameRate changes it.
   */
  private static float defaultFrameRate = 59.94F;
  private boolean started = false;
  private boolean active = false;
  private Thread animator;

  /**
   * The animation thread applies this to itself on every pass, so setThreadPriority takes effect
   * on the next frame; 5 equals Thread.NORM_PRIORITY.
   */
  protected int threadPriority = 5;

  protected Image[] animationImages;
  protected FrameAccurateAnimationTimer faaTimer;
  protected boolean lockedToVideo;
  protected int[] repeatCount;
  protected int scaleFactor;
  protected long frameCount = 0;

  public static final float getDefaultFrameRate()
  {
    return defaultFrameRate;
  }

  private static boolean isSupportedFrameRate(float frameRate)
  {
    // Exact float equality, so only the six constants match; 30.0F, for example, returns false and
    // leaves the default unchanged.
    return (frameRate == 23.976F) || (frameRate == 24.0F) || (frameRate == 25.0F) || (frameRate == 29.97F) || (frameRate == 50.0F) || (frameRate == 59.94F);
  }

  public static boolean setDefaultFrameRate(float frameRate)
  {
    if (isSupportedFrameRate(frameRate))
    {
      defaultFrameRate = frameRate;
      return true;
    }
    return false;
  }

  public float getFrameRate()
  {
    return getFrameRate(true);
  }

  public int[] getRepeatCounts()
  {
    // Returns a copy, so callers who change the array leave repeatCount untouched; returns null
    // when no counts are set.
    if (this.repeatCount != null)
    {
      int[] counts = new int[this.repeatCount.length];
      for (int index = 0; index < this.repeatCount.length; index++)
      {
        counts[index] = this.repeatCount[index];
      }
      return counts;
    }
    return null;
  }

  public Graphics getGraphics()
  {
    return super.getGraphics();
  }

  public int getThreadPriority()
  {
    return this.threadPriority;
  }

  public boolean isAnimated()
  {
    // With a timer, active reflects the last paint() call, so this can be false while the
    // animation is started.
    return (this.started == true) && (this.active == true);
  }

  public void paint(Graphics graphics)
  {
    synchronized(this)
    {
      Time currentMediaTime;
      // Timed case, compared in nanoseconds: with a window of 2 s to 5 s and the clock running, a
      // media time of 3 s sets active and 6 s clears it.
      if ((this.faaTimer != null) && (this.started == true))
      {
        currentMediaTime = getCurrentMediaTime();
        if (((isVideoPlaying())) && (currentMediaTime.getNanoseconds() >= this.faaTimer.getStartTime().getNanoseconds()) && (currentMediaTime.getNanoseconds() <= this.faaTimer.getStopTime().getNanoseconds()))
          this.active = true;
        else
          this.active = false;
      }
      else
      {
        // Without a timer, active is updated only for a started animation that is locked to video;
        // otherwise it keeps its last value.
        if ((this.faaTimer != null) || (this.lockedToVideo != true) || (this.started != true))
          return;
        currentMediaTime = getCurrentMediaTime();
        if (((isVideoPlaying())))
          this.active = true;
        else
          this.active = false;
      }
      return;
    }
  }

  public void start()
  {
    synchronized(this)
    {
      // A repeated start() while running is ignored, so at most one thread is created per run.
      if (!this.started)
      {
        this.started = true;

        this.frameCount = 0L;
        // Untimed animations count as active at once; timed ones wait for paint() to check the
        // window.
        if (this.faaTimer == null)
          this.active = true;
        // A new thread per start; an older thread that is still sleeping sees that animator no
        // longer refers to it and exits.
        this.animator = new Thread(new Runnable() {
          public void run() {
            animate();
          }
        }, "FrameAccurateAnimation");
        this.animator.setDaemon(true);
        this.animator.start();
      }
      return;
    }
  }

  // the animation's thread, of its thread priority: repaints it at its frame rate until stop(), destroy() or another start()
  private void animate()
  {
    while (true)
    {
      synchronized(this)
      {
        // Checked under the lock, so a restart replaces the old loop rather than running two
        // loops.
        if ((!this.started) || (this.animator != Thread.currentThread()))
          return;
        Thread.currentThread().setPriority(this.threadPriority);
      }
      repaint();
      try
      {
        // At 59.94 fps this is 1000 / 59.94 = 16.68, truncated to 16 ms; at 24 fps it is 41 ms.
        Thread.sleep((long)(1000.0F / getFrameRate(false)));
      }
      catch (InterruptedException e)
      {
        return;
      }
    }
  }

  public void stop()
  {
    synchronized(this)
    {
      // The thread is not interrupted; it exits after its current sleep.
      this.started = false;
      if (this.faaTimer == null)
        this.active = false;
      return;
    }
  }

  public void setThreadPriority(int threadPriority)
  {
    this.threadPriority = threadPriority;
  }

  public long getCompletedFrameCount()
  {
    return this.frameCount;
  }

  public void destroy()
  {
    synchronized(this)
    {
      // Dropping the timer makes a later start() untimed, and therefore active at once.
      this.started = false;
      this.active = false;
      this.faaTimer = null;
      return;
    }
  }

  public void resetStartStopTime(FrameAccurateAnimationTimer animationTimer)
  {
    synchronized(this)
    {
      this.faaTimer = animationTimer;
      // Stopping first lets start() run again, which resets frameCount and creates a fresh thread;
      // a null timer leaves the animation stopped.
      stop();
      if (this.faaTimer != null)
        start();
      return;
    }
  }

  Time getCurrentMediaTime()
  {
    return FrameAccurateAnimationClock.getInstance().getMediaTime();
  }

  boolean isVideoPlaying()
  {
    return FrameAccurateAnimationClock.getInstance().isStarted();
  }

  /**
   * Returns the clock's rate for this flag, or defaultFrameRate when the clock reports 0.
   */
  float getFrameRate(boolean flag)
  {
    float frameRate = FrameAccurateAnimationClock.getInstance().getFrameRate(flag);
    if (frameRate != 0.0F)
      return frameRate;
    return defaultFrameRate;
  }
}
