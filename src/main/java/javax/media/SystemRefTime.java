/*
 * A time base that reads the wall clock in milliseconds and scales it to nanoseconds, so the value
 * advances in steps of 1,000,000 ns.
 */
package javax.media;

class SystemRefTime implements TimeBase {

    static final long tickFrequency = 1000L;

    public Time getTime() {
        // Example: 1500 ms becomes 1.5 s times 1e9, which is 1500000000 ns.
        long timeNanoseconds = (long) (1e9 * ((double) System.currentTimeMillis() / (double) 1000));
        return new Time(timeNanoseconds);
    }

    public long getNanoseconds() {
	return (long)(1e9 * ((double) System.currentTimeMillis() / (double) 1000));
    }

}
