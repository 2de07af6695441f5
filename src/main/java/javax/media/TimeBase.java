/*
 * A clock source read either as a Time or as raw nanoseconds; AbstractClock reads getNanoseconds.
 */
package javax.media;

public interface TimeBase {

    public Time getTime();

    public long getNanoseconds();
}
