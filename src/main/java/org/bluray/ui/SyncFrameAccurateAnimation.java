package org.bluray.ui;

import com.draratro.bdjstack.org.bluray.ui.FrameAccurateAnimationClock;

import java.awt.AlphaComposite;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.util.ArrayList;

import javax.media.Time;

public class SyncFrameAccurateAnimation extends FrameAccurateAnimation
{
    /**
     * Current position of animation.
     */
    private int animationPosition;
    /**
     * Repeat index of current position.
     */
    private int repeatFrame;
    /**
     * Index of repeat array.
     */
    private int repeatIndex;
    /**
     * Total repeat count.
     */
    private long repeatTotalCount;
    /**
     * Repeat count of each frame of application.
     */
    private ArrayList repeatCount2;
    /**
     * Previous time.
     */
    private double previousTime;
    /**
     * Start time of animation.
     */
    private double startTime;
    /**
     * Frame number of application.
     */
    private long calledFrameNumber;
    /**
     * Frame number of application.
     */
    private long startedFrameNumber;
    /**
     * Frame number of application.
     */
    private long finishedFrameNumber;
    /**
     * Current position of called frame.
     */
    private long[] animationFrames;
    /**
     * Current position of called frame.
     */
    private long startedIndex;
    /**
     * Current position of finished frame.
     */
    private long finishedIndex;
    /**
     * State array.
     */
    private int[] animationState;

    /**
     * Initialized state.
     */
    private static final int INITIALIZED = 0;
    /**
     * Started state.
     */
    private static final int STARTED = 1;
    /**
     * Finished state.
     */
    private static final int FINISHED = 2;

    /**
     * Private constructor.
     */
    private SyncFrameAccurateAnimation()
    {
        animationPosition = 0;
        repeatFrame = 0;
        repeatIndex = 0;
        repeatTotalCount = 0;
        repeatCount2 = new ArrayList();
        // A value of -1 marks "not yet": no frame shown, no start time, no frame requested,
        // started or finished.
        previousTime = -1;
        startTime = -1;
        calledFrameNumber = -1;
        startedFrameNumber = -1;
        finishedFrameNumber = -1;
        startedIndex = 0;
        finishedIndex = 0;
    }

    /**
     * Creates a synchronized animation instance.
     *
     * @param size dimension of the animation
     * @param frameCount number of frames in this animation
     * @param params timer animation parameters
     * @return an instance of the frame accurate animation
     * @exception NullPointerException if the size or parameters are null.
     * @exception IllegalArgumentException If the frameCount of Timer animation param is less than 1.
     */
    public static SyncFrameAccurateAnimation
        getInstance(Dimension size, int frameCount, AnimationParameters params)
        throws NullPointerException, IllegalArgumentException
    {
        if (size == null || params == null)
        {
            throw new NullPointerException("size or params is null");
        }

        // Check framecount and lockedToVideo and scaling factor.
        if (frameCount < 1 || params.lockedToVideo ||
            params.scaleFactor <= 0 ||
            params.threadPriority < Thread.MIN_PRIORITY ||
                params.threadPriority > Thread.MAX_PRIORITY)
        {
            throw new IllegalArgumentException();
        }

        SyncFrameAccurateAnimation instance = new SyncFrameAccurateAnimation();

        if (params.faaTimer != null)
        {
            instance.faaTimer = FrameAccurateAnimationTimer.getInstance(params.faaTimer.getStartTime(),
				params.faaTimer.getStopTime());
            instance.start();
        }
        else
        {
            instance.faaTimer = null;
        }

        instance.lockedToVideo = params.lockedToVideo;

        if (params.repeatCount != null)
        {
            instance.repeatCount = new int[params.repeatCount.length];

                for (int i = 0; i < params.repeatCount.length; i++)
                {
                    instance.repeatCount[i] = params.repeatCount[i];
                    // Non-positive repeat entries are left out of the frame conversion list and
                    // the total. They are still kept in repeatCount for incrementPosition.
                    if (params.repeatCount[i] > 0)
                    {
                        instance.repeatTotalCount += params.repeatCount[i];
                        instance.repeatCount2.add(new Integer(params.repeatCount[i]));
                    }
                }
        }
        else
        {
            instance.repeatCount = null;
        }

        instance.scaleFactor = params.scaleFactor;
        instance.threadPriority = params.threadPriority;

        instance.setSize(size);

        instance.animationImages = new Image[frameCount];
        instance.animationState = new int[frameCount];
        for (int i = 0; i < instance.animationState.length; i++)
        {
            instance.animationState[i] = INITIALIZED;
        }

        instance.animationFrames = new long[frameCount];

        return instance;
    }


    /**
     * Starts the drawing sequence for a frame.
     *
     * @param _frameCount _frameCount
     * @return an instance of  Graphics2D
     * @exception IllegalArgumentException If illegal frame number.
     */
    public Graphics2D startDrawing(long _frameCount) throws IllegalArgumentException
    {
        // This is recorded before the checks below, so finishDrawing accepts numbers up to the
        // latest requested frame even when this call throws or returns null.
        calledFrameNumber = _frameCount;
        if (_frameCount <= startedFrameNumber) {
            throw new IllegalArgumentException("illegal frame number: " + _frameCount);
        }

        // The field frameCount is the number of video frames elapsed since the first paint, set in
        // getIncrementCount. If this frame's video position is already behind it, the frame would
        // be late, so no image is handed out.
        if (a2vFrame(_frameCount) < frameCount) {
            return null;
        }

        Graphics2D g = null;
        synchronized(this) {

            // The images form a ring indexed by startedIndex. A slot is reused only after paint
            // has shown it and reset it to INITIALIZED, or after stop resets every slot.
            int index = (int)(startedIndex % animationImages.length);
            while (animationState[index] != INITIALIZED) {
                try {
                    // This wakes on notifyAll from paint or stop, then re-reads the slot because
                    // stop may have reset startedIndex.
                    wait();
                }
                catch (InterruptedException e)
                {
                    Thread.currentThread().interrupt(); // restore interrupted state
                    return null;
                }
                index = (int)(startedIndex % animationImages.length);
            }

            if (animationImages[index] == null) {
                Image img = createImage(getWidth(), getHeight());
                if (img == null) {
                    return null;
                }
                animationImages[index] = img;
            }
            animationState[index] = STARTED;
            startedFrameNumber = _frameCount;
            startedIndex++;

            g = (Graphics2D)animationImages[index].getGraphics();

            // Src overwrites alpha as well as colour, so the reused image keeps nothing from its
            // previous frame. SrcOver then restores normal blending for the caller's drawing.
            g.setComposite(AlphaComposite.Src);
            g.setColor(getBackground());
            g.fillRect(0, 0, getWidth(), getHeight());

            g.setComposite(AlphaComposite.SrcOver);
            g.setColor(getForeground());
        }
        return g;
    }


    /**
     * Ends the drawing sequence for a particular frame, indicating
     * which rectangular areas have been modified.
     *
     * @param frameCount frameCount
     * @param dirtyRegions dirtyRegions
     * @return boolean
     * @exception IllegalArgumentException
     */
    public boolean finishDrawing(long frameCount, Rectangle[] dirtyRegions) throws IllegalArgumentException
    {
        return finishDrawing(frameCount);
    }

    /**
     * Ends the drawing sequence for a particular frame.
     *
     * @param frameCount frameCount
     * @return boolean If it can display in the next frame return true.
     * @exception IllegalArgumentException
     */
    public boolean finishDrawing(long frameCount) throws IllegalArgumentException {
        if (frameCount <= finishedFrameNumber || frameCount > calledFrameNumber) {
            throw new IllegalArgumentException("illegal frame number: " + frameCount);
        }

        // A frame that was never started has no slot in STARTED state to finish.
        if (frameCount > startedFrameNumber) {
            return false;
        }

        synchronized(this) {
            int index = (int)(finishedIndex % animationImages.length);
            if (animationState[index] != STARTED) {
                return false;
            }
            animationState[index] = FINISHED;
            animationFrames[index] = frameCount;
        }
        finishedFrameNumber = frameCount;
        finishedIndex++;

        // The frame was stored but is already late, so false reports that it will not show on the
        // next frame.
        if (a2vFrame(finishedFrameNumber) < this.frameCount) {
            return false;
        }

        return true;
    }


    /**
     * Returns the animation frame time for a particular frame.
     *
     * @param frameNumber Frame number of the animation
     * @return Time Time for the frame.
     * @exception IllegalStateException is thrown if the media time is not available.
     */
    public Time getAnimationFrameTime(long frameNumber) throws IllegalStateException
    {
        if (!isAnimated() || faaTimer == null) {
           throw new IllegalStateException();
        }

        if (frameNumber == 0) {
            return faaTimer.getStartTime();
        }

        if (!isVideoPlaying()) {
            return null;
        }

        Time curTime = getCurrentMediaTime();
        double curSecond = curTime.getSeconds();

        // This offsets the current media time by the distance in frames. At 24 fps, video frame 48
        // with 24 frames elapsed gives the current time plus 1 second.
        curSecond += (a2vFrame(frameNumber) - frameCount) / getFrameRate(false);

        Time retTime = new Time(curSecond);
        return retTime;
    }

    /**
     * Paints the animation
     * Overrides Component.paint.
     *
     * @param g the specified Graphics window
     * @see java.awt.Component#paint
     */
    public void paint(Graphics g)
    {
        super.paint(g);

        if (isAnimated() == false) {
            ((Graphics2D)g).setComposite(AlphaComposite.Src);
            g.setColor(getBackground());
            g.fillRect(0, 0, getWidth(), getHeight());
            return;
        }

        if (startTime < 0) {
            startTime = FrameAccurateAnimationClock.getSystemTime().getSeconds();
        }

        // This call also refreshes the field frameCount, which the late check below relies on.
        int incrementCount = getIncrementCount();
        // Once the first image has been shown, painting again within the same video frame changes
        // nothing.
        if (incrementCount == 0 && previousTime >= 0) {
            return;
        }

        synchronized(this) {
            int prePos = animationPosition;
            int preIndex = -1;
            if (animationState[prePos] == FINISHED) {
                preIndex = prePos;
            }

            // This consumes elapsed ticks against the current image's repeat budget, stopping at
            // its last repeat so the image is not skipped before being drawn.
            for (int j = 0; j < incrementCount; j++) {
                if (checkNextIncrement()) {
                    break;
                }
                prePos = incrementPosition(prePos);
            }

            if (preIndex != -1) {
                long repFrame = a2vFrame(animationFrames[preIndex]);
                // The stored frame is drawn only once its video frame has been reached.
                if (repFrame <= frameCount) {
                    ((Graphics2D)g).setComposite(AlphaComposite.Src);

                    // The source region is the image divided by scaleFactor, stretched to the full
                    // component, so the image is magnified by scaleFactor.
                    g.drawImage(animationImages[preIndex],
                            0, 0,
                            getWidth(), getHeight(),
                            0, 0,
                            getWidth() / scaleFactor,
                            getHeight() / scaleFactor,
                            null);
                    // On the last repeat of this image, its slot is freed for startDrawing and the
                    // position moves on.
                    if (checkNextIncrement()) {
                        animationState[preIndex] = INITIALIZED;
                        animationPosition = incrementPosition(preIndex);
                    }
                    // Tick counting starts from the first frame actually shown.
                    if (previousTime < 0) {
                        previousTime = FrameAccurateAnimationClock.getSystemTime().getSeconds();
                    }
                }
            }
            // This wakes startDrawing callers waiting for a freed slot.
            notifyAll();
        }
    }


    /**
     * Starts the animation.
     */
    public void start()
    {
        super.start();
        startedFrameNumber = -1;
        finishedFrameNumber = -1;
    }


    /**
     * Stops the animation.
     */
    public void stop()
    {
        super.stop();
        synchronized(this) {
            animationPosition = 0;
            repeatFrame = 0;
            repeatIndex = 0;
            previousTime = -1;
            startTime = -1;
            startedIndex = 0;
            finishedIndex = 0;

            for (int i = 0; i < animationState.length; i++) {
                animationState[i] = INITIALIZED;
            }

            // This releases any startDrawing caller blocked on a slot, because every slot is now
            // INITIALIZED.
            notifyAll();
        }
    }


    /**
     * Destroys the animation.
     */
    public void destroy()
    {
        super.destroy();
        synchronized(this) {
            for (int i = 0; i < animationImages.length; i++) {
                if (animationImages[i] != null) {
                    // This releases the image buffers; a later startDrawing creates new images for
                    // the slots.
                    animationImages[i].flush();
                    animationImages[i] = null;
                }
            }
        }
    }

    /**
     * Increments the position and repeat count
     *
     * @param pos pos
     * @return int
     */
    private synchronized int incrementPosition(int pos) {
        if (repeatCount == null || repeatCount.length == 0) {
            pos++;
            if (pos == animationImages.length) {
                pos = 0;
            }
            return pos;
        }

        // Each image is held for repeatCount[repeatIndex] ticks; it advances to the next image
        // only after the last one.
        if (repeatFrame < repeatCount[repeatIndex] - 1) {
            repeatFrame++;
            return pos;
        } else {
            repeatFrame = 0;
            repeatIndex++;
            if (repeatIndex == repeatCount.length) {
                repeatIndex = 0;
            }
        }

        pos++;
        if (pos == animationImages.length) {
            pos = 0;
        }
        return pos;
    }


    /**
     * Checks next increment.
     * If return true, animation has reached then end, otherwise, animation isn't reached the end.
     *
     * @return boolean.
     */
    private synchronized boolean checkNextIncrement() {
        // True when the current image is on its final repeat, or always when there are no repeats.
        if (repeatCount == null || repeatCount.length == 0 || repeatFrame == repeatCount[repeatIndex] - 1) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Return the increment count.
     *
     * @return int
     */
    private synchronized int getIncrementCount()
    {
        int incrementCount = 0;
        double curTime = FrameAccurateAnimationClock.getSystemTime().getSeconds();
        float frameRate = getFrameRate(false);

        if (startTime >= 0) {
            // Elapsed video frames, truncated; for example, 0.5 s at 24 fps gives 12.
            frameCount = (long)((curTime - startTime) * frameRate);
        }
        else {
            frameCount = 0;
        }

        if (previousTime >= 0) {
            double inc = (curTime - previousTime) * frameRate;

            incrementCount = (int)inc;

            if (incrementCount > 0) {
                // Only whole frames are consumed, so the fractional remainder carries over. For
                // example, 0.1 s at 24 fps gives 2 ticks, and previousTime advances by 2/24 s.
                previousTime += (double)incrementCount / frameRate;
            }
        }

        return incrementCount;
    }

    /**
     * Gets the number of frames in this animation that have been drawn.
     * @return  Number of frames drawn.
     */
    public long getCompletedFrameCount()
    {
        return v2aFrame(frameCount);
    }


    /**
     * Converts application frame number to video frame number.
     *
     * @param frameNum Application frame number.
     * @return long Video frame number.
     */
    private long a2vFrame(final long frameNum)
    {
        ArrayList repeatCount2 = this.repeatCount2;

        if (repeatCount2 == null || repeatCount2.size() == 0) {
            return frameNum;
        }

        // Whole repeat cycles plus a partial cycle. For positive repeats [2,3], the total is 5;
        // application frame 3 maps to 3/2*5 = 5, plus 2 for the first entry, giving video frame 7.
        long vFrame = frameNum / repeatCount2.size() * repeatTotalCount;

        for (int i = 0; i < frameNum % repeatCount2.size(); i++) {
            vFrame += ((Integer)repeatCount2.get(i)).intValue();
        }

        return vFrame;
    }

    /**
     * Converts video frame number to application frame number.
     *
     * @param frameNum Video frame number.
     * @return long Application frame number.
     */
    private long v2aFrame(final long frameNum)
    {
        ArrayList repeatCount2 = this.repeatCount2;

        if (repeatCount2 == null || repeatCount2.size() == 0) {
            return frameNum;
        }

        // Inverse of a2vFrame. With repeats [2,3], video frame 7 gives 1 cycle (2 frames) plus
        // remainder 2, which reaches the start of the second entry, so the result is 3. The loop
        // never reads past the last entry, because the remainder is below repeatTotalCount.
        long aFrame = (frameNum / repeatTotalCount) * repeatCount2.size();
        long repeatIndex = ((Integer)repeatCount2.get(0)).intValue();
        int j = 0;
        for (long i = 1; i <= frameNum % repeatTotalCount; i++) {
            if (i == repeatIndex) {
                aFrame++;
                j++;
                repeatIndex += ((Integer)repeatCount2.get(j)).intValue();
            }
        }
        return aFrame;
    }
}
