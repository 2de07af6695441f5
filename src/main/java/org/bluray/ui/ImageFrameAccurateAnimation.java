/*
 * Plays a fixed array of images as a frame-accurate animation component. getInstance validates its
 * arguments and copies the images and parameters into a new instance. Each paint asks
 * getIncrementCount how many frames have elapsed since the last update, measured on media time
 * when locked to video and on the system clock otherwise, and walks the position forward or back
 * through adjustPosition. The step helpers share animationPosition, positionInc and repeatFrame to
 * apply per-image repeat counts and the three play modes, and stop resets that state so playback
 * restarts from the first image.
 */
package org.bluray.ui;

import com.draratro.bdjstack.org.bluray.ui.FrameAccurateAnimationClock;

import java.awt.AlphaComposite;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;

public class ImageFrameAccurateAnimation extends FrameAccurateAnimation
{
  private int animationPlayMode;
  private int animationPosition = 0;
  /**
   * Direction of travel through the array, +1 or -1, which the step helpers change when they reach
   * either end of the array.
   */
  private int positionInc = 1;
  /**
   * Number of extra steps the current image has already been held for, compared against
   * repeatCount[position] - 1.
   */
  private int repeatFrame = 0;
  /**
   * Time in seconds up to which frames have been counted; a negative value means there is no
   * reference yet, so the next getIncrementCount only records the time and returns 0.
   */
  private double previousTime = -1.0F;

  /**
   * Play mode values; getInstance and setPlayMode accept only 1 to 3, which matches these three
   * constants.
   */
  public static final int PLAY_REPEATING = 1;
  public static final int PLAY_ALTERNATING = 2;
  public static final int PLAY_ONCE = 3;

  private ImageFrameAccurateAnimation()
  {
  }

  public static ImageFrameAccurateAnimation getInstance(Image[] images, Dimension dimension, AnimationParameters parameters, int playMode)
    throws NullPointerException, IllegalArgumentException
  {
    if ((images == null) || (dimension == null) || (parameters == null)) {
      throw new NullPointerException("any of the arguments are null");
    }
    for (int i = 0; i < images.length; i++) {
      if (images[i] == null) {
        throw new NullPointerException("any entry of image is null");
      }
    }
    // An empty image array is rejected, which keeps index length - 1 valid in setPosition and
    // paint; a repeatCount array, if given, needs exactly one entry per image.
    if ((images.length == 0) || ((parameters.repeatCount != null) && (parameters.repeatCount.length != images.length)) || (parameters.scaleFactor <= 0) || (parameters.threadPriority < 1) || (parameters.threadPriority > 10) || (playMode < 1) || (playMode > 3))
    {
      throw new IllegalArgumentException();
    }
    if (parameters.repeatCount != null) {
      for (int i = 0; i < parameters.repeatCount.length; i++) {
        if (parameters.repeatCount[i] < 0)
          throw new IllegalArgumentException();
      }
    }
    // Images and repeat counts are copied element by element, so later changes to the caller's
    // arrays do not affect the animation.
    ImageFrameAccurateAnimation animation = new ImageFrameAccurateAnimation();

    animation.animationImages = new Image[images.length];
    for (int i = 0; i < images.length; i++) {
      animation.animationImages[i] = images[i];
    }
    if (parameters.faaTimer != null) {
      // A new timer is built from the given timer's start and stop times, and the animation is
      // started only when a timer is supplied.
      animation.faaTimer = FrameAccurateAnimationTimer.getInstance(parameters.faaTimer.getStartTime(), parameters.faaTimer.getStopTime());

      animation.start();
    }
    else
    {
      animation.faaTimer = null;
    }
    animation.lockedToVideo = parameters.lockedToVideo;
    if (parameters.repeatCount != null) {
      animation.repeatCount = new int[parameters.repeatCount.length];
      for (int i = 0; i < parameters.repeatCount.length; i++) {
        animation.repeatCount[i] = parameters.repeatCount[i];
      }
    }
    else
    {
      animation.repeatCount = null;
    }
    animation.scaleFactor = parameters.scaleFactor;
    animation.threadPriority = parameters.threadPriority;
    animation.animationPlayMode = playMode;
    animation.setSize(dimension);

    return animation;
  }

  public Image[] getImages() {
    // Returns the internal array itself rather than a copy.
    return this.animationImages;
  }

  public AnimationParameters getAnimationParameters() {
    // Builds a fresh parameters object holding a copied repeat-count array and a timer obtained
    // from the same start and stop times.
    AnimationParameters parameters = new AnimationParameters();
    if (this.faaTimer != null)
      parameters.faaTimer = FrameAccurateAnimationTimer.getInstance(this.faaTimer.getStartTime(), this.faaTimer.getStopTime());
    else {
      parameters.faaTimer = null;
    }
    parameters.lockedToVideo = this.lockedToVideo;
    if (this.repeatCount != null) {
      parameters.repeatCount = new int[this.repeatCount.length];
      for (int i = 0; i < this.repeatCount.length; i++) {
        parameters.repeatCount[i] = this.repeatCount[i];
      }
    }
    else {
      parameters.repeatCount = null;
    }
    parameters.scaleFactor = this.scaleFactor;
    parameters.threadPriority = this.threadPriority;
    return parameters;
  }

  public int getPosition()
  {
    return this.animationPosition;
  }

  public void setPosition(int position) {
    synchronized(this) {
      // Out-of-range positions are clamped: with 5 images, -3 becomes 0 and 7 becomes 4; the
      // repeat counter is reset so the new image gets its full repeat count.
      if (position < 0) {
        position = 0;
      }
      else if (position >= this.animationImages.length) {
        position = this.animationImages.length - 1;
      }
      this.animationPosition = position;
      this.repeatFrame = 0;

      return;
    }
  }

  public void prepareImages()
  {
    // Registers every image under its own index and blocks until all are loaded; an interrupt ends
    // the wait early and restores the thread's interrupt flag.
    MediaTracker tracker = new MediaTracker(this);
    for (int i = 0; i < this.animationImages.length; i++)
      tracker.addImage(this.animationImages[i], i);
    try
    {
      tracker.waitForAll();
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    }
  }

  public int getPlayMode() {
    return this.animationPlayMode;
  }

  public void setPlayMode(int playMode) throws IllegalArgumentException {
    synchronized(this) {
      if ((playMode < 1) || (playMode > 3)) {
        throw new IllegalArgumentException("illegal mode: " + playMode);
      }
      this.animationPlayMode = playMode;

      return;
    }
  }

  private void drawAnimationImage(Graphics graphics, Image image)
  {
    // A null image clears the whole component to the background colour, and the Src composite
    // replaces pixels rather than blending with them.
    if (image == null) {
      Graphics2D graphics2D = (Graphics2D)graphics;
      graphics2D.setComposite(AlphaComposite.Src);
      graphics.setColor(getBackground());
      graphics.fillRect(0, 0, getWidth(), getHeight());
      return;
    }
    int sourceWidth = image.getWidth(null);
    // Example: a 100-pixel-wide image at scaleFactor 2 needs 200 pixels; in a 150-pixel component
    // the source width is cut to 100*150/200 = 75, so only the left 75 source pixels are drawn,
    // stretched to 150.
    int targetWidth = sourceWidth * this.scaleFactor;
    if (targetWidth > getWidth()) {
      sourceWidth = sourceWidth * getWidth() / targetWidth;
      targetWidth = getWidth();
    }
    int sourceHeight = image.getHeight(null);
    int targetHeight = sourceHeight * this.scaleFactor;
    if (targetHeight > getHeight()) {
      sourceHeight = sourceHeight * getHeight() / targetHeight;
      targetHeight = getHeight();
    }

    graphics.drawImage(image, 0, 0, targetWidth, targetHeight, 0, 0, sourceWidth, sourceHeight, null);
  }

  public void paint(Graphics graphics)
  {
    super.paint(graphics);

    // When the component is not animated, it is cleared instead of showing an image.
    if (!isAnimated()) {
      drawAnimationImage(graphics, null);
      return;
    }

    // In PLAY_ONCE mode, once the last image is reached, paint returns without drawing anything
    // further.
    if ((this.animationPlayMode == PLAY_ONCE) && (this.animationPosition == this.animationImages.length - 1)) {
      return;
    }
    int incrementCount = getIncrementCount();

    // With no elapsed frames and at least one frame already shown there is nothing new to draw;
    // the very first paint, at frameCount 0, still draws the current image.
    if ((incrementCount == 0) && (this.frameCount > 0L)) {
      return;
    }
    int newPosition = adjustPosition(this.animationPosition, incrementCount);
    Graphics2D graphics2D = (Graphics2D)graphics;

    graphics2D.setComposite(AlphaComposite.Src);

    drawAnimationImage(graphics, this.animationImages[newPosition]);
    // frameCount advances when the position changes. If the position is unchanged, it advances
    // only when at least one image count of steps elapsed; for example, 5 images in repeating mode
    // stepped 5 times land on the same index.
    if ((newPosition == this.animationPosition) && (this.frameCount != 0L)) {
      if (incrementCount >= this.animationImages.length)
        this.frameCount += 1L;
    }
    else {
      this.animationPosition = newPosition;
      this.frameCount += 1L;
    }
  }

  public void stop()
  {
    super.stop();
    synchronized(this) {
      // Resets the playback state so the next run begins at image 0 moving forward and takes a
      // fresh reference time.
      this.animationPosition = 0;
      this.positionInc = 1;
      this.repeatFrame = 0;
      this.previousTime = -1.0F;
    }
  }

  public void destroy() {
    super.destroy();
    synchronized(this) {
      // Releases each image's cached resources through flush, while the array itself stays in
      // place.
      for (int i = 0; i < this.animationImages.length; i++)
        if (this.animationImages[i] != null)
          this.animationImages[i].flush();
    }
  }

  private synchronized int incrementPosition(int position)
  {
    int next;
    if (this.repeatCount != null) {
      // Holds the current image until it has been shown repeatCount[position] times, so a count of
      // 0 or 1 moves on at once.
      if (this.repeatFrame < this.repeatCount[position] - 1) {
        this.repeatFrame += 1;
        return position;
      }
      this.repeatFrame = 0;
    }

    next = position + this.positionInc;

    // Example with 4 images: stepping +1 from index 3 gives 4; repeating wraps to 0, alternating
    // turns back to 2 and reverses direction, and once stays at 3.
    if (next == this.animationImages.length) {
      if (this.animationPlayMode == PLAY_REPEATING) {
        next = 0;
      } else if (this.animationPlayMode == PLAY_ALTERNATING) {
        next = next > 1 ? next - 2 : 0;
        this.positionInc = -1;
      } else if (this.animationPlayMode == PLAY_ONCE) {
        next = this.animationImages.length - 1;
      }
    } else if (next == -1) {
      next = this.animationImages.length > 1 ? 1 : 0;
      this.positionInc = 1;
    }
    return next;
  }

  private synchronized int decrementPosition(int position) {
    // A backward step first unwinds the repeat counter of the current image before moving to
    // another image.
    if ((this.repeatCount != null) && (this.repeatFrame > 0)) {
      this.repeatFrame -= 1;
      return position;
    }

    // previous is computed against the current direction, so during reverse alternation it moves
    // to a higher index.
    int previous = position - this.positionInc;
    if (previous == -1) {
      if (this.animationPlayMode == PLAY_REPEATING) {
        previous = this.animationImages.length - 1;
      } else if (this.animationPlayMode == PLAY_ALTERNATING) {
        previous = this.animationImages.length > 1 ? 1 : 0;
        this.positionInc = -1;
      } else if (this.animationPlayMode == PLAY_ONCE) {
        previous = 0;
      }
    } else if (previous == this.animationImages.length) {
      previous = previous > 1 ? previous - 2 : 0;
      this.positionInc = 1;
    }
    if (this.repeatCount != null) {
      // An image entered backward starts on its last repeat, so further backward steps hold it
      // repeatCount - 1 more times.
      this.repeatFrame = (this.repeatCount[previous] - 1);
    }
    return previous;
  }

  private synchronized int getIncrementCount() {
    double seconds;
    if (this.lockedToVideo) {
      // Locked to video, time comes from the media time, and the reference starts at the timer's
      // start time when one exists.
      seconds = getCurrentMediaTime().getSeconds();
      if ((this.previousTime < 0.0F) && (this.faaTimer != null))
        this.previousTime = this.faaTimer.getStartTime().getSeconds();
    }
    else {
      seconds = FrameAccurateAnimationClock.getSystemTime().getSeconds();
    }

    if (this.previousTime < 0.0F) {
      this.previousTime = seconds;
      return 0;
    }
    // Example: at 24 frames per second, 0.1 s elapsed gives (int)2.4 = 2 frames and previousTime
    // advances by 2/24 s, keeping the 0.4-frame remainder for the next call; time moving backward
    // gives a negative count.
    float frameRate = getFrameRate(false);
    int count = (int)((seconds - this.previousTime) * frameRate);

    if (count != 0) {
      this.previousTime += (double) count / frameRate;
    }
    return count;
  }

  private synchronized int adjustPosition(int position, int steps) {
    int result = position;
    // Positive steps move forward one image at a time and negative steps move back, and each step
    // applies the repeat counts and the play mode.
    if (steps > 0) {
      for (int i = 0; i < steps; i++)
        result = incrementPosition(result);
    }
    else if (steps < 0) {
      for (int i = 0; i < -steps; i++) {
        result = decrementPosition(result);
      }
    }
    return result;
  }
}
