/*
 * Animates a sequence of images on a TV timer, stepping a frame index and notifying the widget's
 * look on each step. Each instance owns a repeating, relative TVTimerSpec whose period is the
 * delay times 100. An inner listener calls step when that spec fires. step either loops the frames
 * (play mode 1) or runs them back and forth (play mode 2), and counts repetitions until the repeat
 * count stops it. start, stop, setDelay and setVisible schedule and deschedule that spec with the
 * shared timer.
 */
package org.havi.ui;

import com.draratro.mhpstack.mhpsupport.appsupport.StaticManager;

import java.awt.Image;

import javax.tv.util.TVTimer;
import javax.tv.util.TVTimerScheduleFailedException;
import javax.tv.util.TVTimerSpec;
import javax.tv.util.TVTimerWentOffEvent;
import javax.tv.util.TVTimerWentOffListener;

public class HStaticAnimation extends org.havi.ui.HVisible implements org.havi.ui.HNoInputPreferred, org.havi.ui.HAnimateEffect {

    /**
     * Holds the class-wide default look that all constructors pass to the superclass.
     */
    private static StaticManager _defaultHStaticAnimationLook = new StaticManager(new HAnimateLook());
    private int _position = 0;
    private int _repeatCount = -1; // -1 means forever
    private int _delay = 1;
    private int _playMode = 1;
    private int _timestep = 100;
    private int _repetitions = 0;
    private boolean _running = false;
    private int _increment = 1;
    private transient TVTimer _timer = TVTimer.getTimer();
    private transient TVTimerSpec spec;
    /**
     * A change record that is reused for every position notification; its single data slot holds
     * the position from before the change.
     */
    private transient HChangeData[] _changed = {new HChangeData(ANIMATION_POSITION_CHANGE, new Object[]{new Integer(_position)})};

    public HStaticAnimation() {
        super(getDefaultLook());
        spec = new TVTimerSpec();
        spec.setAbsolute(false);
        spec.setRegular(true);
        spec.setRepeat(true);
        spec.setTime(_timestep);
        // The spec and its listener are built before setDelay runs, because setDelay deschedules
        // and retimes this spec.
        spec.addTVTimerWentOffListener(new Animo(this, spec));
        setAnimateContent(null, 7);
    }

    public HStaticAnimation(Image[] animationContent, int delay, int playMode, int repeatCount, int x, int y, int width, int height) {
        super(getDefaultLook(), x, y, width, height);
        spec = new TVTimerSpec();
        spec.setAbsolute(false);
        spec.setRegular(true);
        spec.setRepeat(true);
        spec.setTime(_timestep);
        spec.addTVTimerWentOffListener(new Animo(this, spec));
        setAnimateContent(animationContent, 7);
        setDelay(delay);
        setRepeatCount(repeatCount);
        setPlayMode(playMode);
    }

    public HStaticAnimation(Image[] animationContent, int delay, int playMode, int repeatCount) {
        super(getDefaultLook());
        spec = new TVTimerSpec();
        spec.setAbsolute(false);
        spec.setRegular(true);
        spec.setRepeat(true);
        spec.setTime(_timestep);
        spec.addTVTimerWentOffListener(new Animo(this, spec));
        setAnimateContent(animationContent, 7);
        setDelay(delay);
        setRepeatCount(repeatCount);
        setPlayMode(playMode);
    }

    public void setLook(org.havi.ui.HLook look) throws org.havi.ui.HInvalidLookException {
        if (look != null) {
            // The HAnimateLook class is loaded by name once and cached in animateLookClass; a null
            // look passes unchecked, and any other look must be an instance of it.
            if (!(animateLookClass == null ? (animateLookClass = classForName("org.havi.ui.HAnimateLook")) : animateLookClass).isInstance(look)) {
                throw new HInvalidLookException();
            }
        }
        super.setLook(look);
    }

    public static void setDefaultLook(HAnimateLook look) {
        _defaultHStaticAnimationLook.setStatic(look);
    }

    public static HAnimateLook getDefaultLook() {
        return (HAnimateLook) _defaultHStaticAnimationLook.getStatic();
    }

    public void start() {
        // Without content for the current state, the animation is not started.
        Image[] bestAnimation = getBestAnimateContent(_state);
        if (bestAnimation == null)
            return;  // no content

        _repetitions = 0;
        // Calling start while already running only rewinds: to frame 0 when moving forward, or to
        // the last frame when moving backward.
        if (_running) {
            if (_increment == 1) {
                setPosition(0);
            } else {
                if (bestAnimation == null)
                    setPosition(0);
                else
                    setPosition(bestAnimation.length - 1);
            }
            return;
        }
        _running = true;
        try {
            // A failed schedule is only printed, and _running has already been set.
            _timer.scheduleTimerSpec(spec);
        } catch (TVTimerScheduleFailedException e) {
            System.out.println("animation start got " + e);
        }
    }

    public void stop() {
        if (!_running)
            return;
        _timer.deschedule(spec);
        _running = false;
    }

    public boolean isAnimated() {
        return _running;
    }

    /**
     * The old position is posted first, then the new one is clamped to 0..length-1, e.g. 9 with 4
     * frames gives 3. With no content it becomes 0; the look is then told of the change.
     */
    public void setPosition(int position) {
        ((Object[]) _changed[0].data)[0] = new Integer(_position); //post the old position
        _position = position;
        if (_position < 0)
            _position = 0;
        Image[] bestAnimation = getBestAnimateContent(getInteractionState());
        if (bestAnimation == null)
            _position = 0;
        else if (_position >= bestAnimation.length)
            _position = bestAnimation.length - 1;
        HLook look = getLook();
        if (look != null) {
            look.widgetChanged(this, _changed);
        }
    }

    public int getPosition() {
        return _position;
    }

    public void setRepeatCount(int count) {
        // Only positive counts or -1 are accepted; other values are ignored without an error.
        if (count > 0 || count == -1) {
            HChangeData[] changes = new HChangeData[1];
            changes[0] = new HChangeData(REPEAT_COUNT_CHANGE, new Object[]{new Integer(_repeatCount)});

            // A new count restarts the repetition tally of a running animation.
            if (_running)
                _repetitions = 0;
            _repeatCount = count;
            HLook look = getLook();
            if (look != null) {
                look.widgetChanged(this, changes);
            }
        }
    }

    public int getRepeatCount() {
        return _repeatCount;
    }

    public void setDelay(int delay) {
        _delay = delay;
        // Delays below 1 become 1; the period is the delay times 100, e.g. delay 3 gives 300 ms.
        if (_delay < 1)
            _delay = 1;
        _timestep = _delay * 100;
        // The spec is descheduled before its time changes, and rescheduled only while the
        // animation is running.
        _timer.deschedule(spec);
        spec.setTime(_timestep);
        if (isAnimated()) {
            try {
                _timer.scheduleTimerSpec(spec);
            } catch (TVTimerScheduleFailedException e) {
                System.out.println("animation setDelay got " + e);
            }
        }
    }

    public int getDelay() {
        return _delay;
    }

    public void setPlayMode(int playMode) {
        if (playMode != 1 && playMode != 2)
            throw new IllegalArgumentException();
        else
            _playMode = playMode;
    }

    public int getPlayMode() {
        return _playMode;
    }

    public void setVisible(boolean visible) {
        // Hiding deschedules the timer but leaves _running set, so showing the widget again
        // resumes the timer where it left off.
        if (!visible) {
            if (isAnimated()) {
                _timer.deschedule(spec);
            }
        }
        if (visible) {
            if (isAnimated()) {
                try {
                    _timer.scheduleTimerSpec(spec);
                } catch (TVTimerScheduleFailedException e) {
                    System.out.println("animation setVisible got " + e);
                }
            }
        }
        super.setVisible(visible);
    }

    synchronized void step() {
        // Runs on each firing of the timer. With 4 frames in mode 1, positions go 3, then 4, which
        // wraps to 0 and counts one repetition. In mode 2, 4 becomes 3 with the direction
        // reversed, so the last frame shows twice, and it counts a repetition. Going below 0 turns
        // the direction forward again and counts another.
        Image[] bestAnimation = getBestAnimateContent(_state);
        if (bestAnimation == null)
            stop();
        else {
            ((Object[]) _changed[0].data)[0] = new Integer(_position); //post the old position
            _position += _increment;
            if (_position >= bestAnimation.length) {
                if (_repeatCount != -1) {
                    _repetitions++;
                }
                if (_playMode == 1) {
                    _position = 0;
                    _increment = 1;
                } else {
                    _position = bestAnimation.length - 1;
                    _increment = -1;
                }
            }
            if (_position < 0) {
                _position = 0;
                _increment = 1;
                if (_repeatCount != -1) {
                    _repetitions++;
                }
            }
            // The final frame is still reported to the look before the animation stops; with no
            // look the animation stops instead.
            if (_repeatCount != -1 && _repetitions >= _repeatCount)
                stop();
            HLook look = getLook();
            if (look != null) {
                look.widgetChanged(this, _changed);
            } else
                stop();
        }
    }
    static Class animateLookClass;

    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // A missing class is rethrown as NoClassDefFoundError, so the caller does not have to
            // handle a checked exception.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    private class Animo implements TVTimerWentOffListener {

        HStaticAnimation _animation;
        TVTimerSpec _spec;

        Animo(HStaticAnimation animation, TVTimerSpec spec) {
            _animation = animation;
            _spec = spec;
        }

        public void timerWentOff(TVTimerWentOffEvent _timerevent) {
            TVTimerSpec timerSpec = _timerevent.getTimerSpec();
            // Only firings of this animation's own spec advance it.
            if (_spec.equals(timerSpec)) {
                _animation.step();
            }
        }
    }
}
