/*
 * Typesafe enumeration of elementary stream kinds; each constant prints its own name, and with no
 * equals override constants are compared by reference.
 */
package javax.tv.service.navigation;

/**
 * Types of elementary streams.
 */
public class StreamType
{
    public static final StreamType VIDEO = new StreamType("VIDEO");

    public static final StreamType AUDIO = new StreamType("AUDIO");

    public static final StreamType SUBTITLES = new StreamType("SUBTITLES");

    public static final StreamType DATA = new StreamType("DATA");

    public static final StreamType SECTIONS = new StreamType("SECTIONS");

    public static final StreamType UNKNOWN = new StreamType("UNKNOWN");

    private final String name;

    /**
     * Protected so a subclass can add stream types beyond these six.
     */
    protected StreamType(String name)
    {
        this.name = name;
    }

    public String toString()
    {
        return name;
    }
}
