/*
 * Declares the JMF clock contract: start against a TimeBase, stop, read or set media time and
 * rate, and map media time back to time-base time.
 */
package javax.media;

public interface Clock {

    /**
     * Holds Long.MAX_VALUE; AbstractClock starts with this as its stop time.
     */
    public static final Time RESET = new Time(Long.MAX_VALUE);

    public void setTimeBase(TimeBase master) throws IncompatibleTimeBaseException;

    public void syncStart(Time at);

    public void stop();

    public void setStopTime(Time stopTime);

    public Time getStopTime();

    public void setMediaTime(Time now);

    public Time getMediaTime();

    public long getMediaNanoseconds();

    public Time getSyncTime();

    public TimeBase getTimeBase();

    public Time mapToTimeBase(Time t) throws ClockStoppedException;

    public float getRate();

    public float setRate(float factor);
}
