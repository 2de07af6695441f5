/*
 * Holds a time as a long count of nanoseconds, convertible to and from seconds as a double.
 */
package javax.media;

public class Time {

    public static final long ONE_SECOND = 1000000000L;

    protected long nanoseconds;

    public Time(long nano) {
	nanoseconds = nano;
    }

    public Time(double seconds) {
	nanoseconds = secondsToNanoseconds(seconds);
    }

    protected long secondsToNanoseconds(double seconds) {
	// For example, 2.5 seconds gives 2500000000; fractions of a nanosecond are cut toward zero,
	// and results outside the long range saturate.
	return (long) (seconds * ONE_SECOND);
    }

    public long getNanoseconds() {
	return nanoseconds;
    }

    public double getSeconds() {
	// Divides as double, so 1500000000 nanoseconds gives 1.5 rather than 1.
	return nanoseconds / (double) ONE_SECOND;
    }
}
