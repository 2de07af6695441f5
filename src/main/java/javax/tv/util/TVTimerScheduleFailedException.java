package javax.tv.util;

/**
 * Thrown when a TVTimerSpec cannot be scheduled.
 */
public class TVTimerScheduleFailedException extends Exception
{
    public TVTimerScheduleFailedException()
    {
    }

    public TVTimerScheduleFailedException(String reason)
    {
        super(reason);
    }
}
