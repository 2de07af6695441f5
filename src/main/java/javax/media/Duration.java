/*
 * Reports a length as a Time; the two sentinels are Long.MAX_VALUE and one less.
 */
package javax.media;

public interface Duration {

    public static final Time DURATION_UNBOUNDED = new Time(Long.MAX_VALUE);

    public static final Time DURATION_UNKNOWN = new Time(Long.MAX_VALUE - 1);

    public Time getDuration();
}
