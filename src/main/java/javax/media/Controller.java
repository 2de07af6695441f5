/*
 * Adds a resource state machine to Clock and Duration, with realize, prefetch, deallocate and
 * close, plus control lookup and listener registration.
 */
package javax.media;

public interface Controller extends Clock, Duration {

    /**
     * Same nanosecond value as Clock.RESET but a separate object, and Time does not override
     * equals, so compare by reference or by getNanoseconds.
     */
    public static final Time LATENCY_UNKNOWN = new Time(Long.MAX_VALUE);

    /**
     * State codes rise by 100 from Unrealized to Started, in the order the names are listed.
     */
    public static final int Unrealized = 100;
    public static final int Realizing = 200;
    public static final int Realized = 300;
    public static final int Prefetching = 400;
    public static final int Prefetched = 500;
    public static final int Started = 600;

    public int getState();

    public int getTargetState();

    public void realize();

    public void prefetch();

    public void deallocate();

    public void close();

    public Time getStartLatency();

    public Control[] getControls();

    public Control getControl(String forName);

    public void addControllerListener(ControllerListener listener);

    public void removeControllerListener(ControllerListener listener);
}
