/*
 * Names a fixed set of device resources as shared constants, each tagged as either a screen-side
 * or a stream resource through isStream. The constructor is package-private and equals is not
 * overridden, so these instances act as identity keys in the manager's tables and in listener
 * matching.
 */
package com.draratro.gemstack.resources;

public class Resource
{
    //------------------------------------------------------------------------
    // Data members
    //------------------------------------------------------------------------

    private final String name;

    //------------------------------------------------------------------------
    
    public  static final Resource BACKGROUND_DEVICE =
        new Resource("background_device");
    public  static final Resource GRAPHICS_DEVICE =
        new Resource("graphics_device");
    public  static final Resource VIDEO_DEVICE =
        new Resource("video_device");
    /**
     * These three are built as StreamResource, so isStream reports true for them. The manager
     * keeps them in its stream table and ties them to the native stream reservation.
     */
    public static final Resource TUNER = new StreamResource("tuner");
    public static final Resource DESCRAMBLER =
        new StreamResource("descrambler");
    public static final Resource AV_DECODER =
        new StreamResource("av_decoder");
    public static final Resource RETURN_CHANNEL =
        new Resource("return_channel");

    //------------------------------------------------------------------------
    // Constructors
    //------------------------------------------------------------------------

    Resource(String name)
    {
        this.name = name;
    }

    //------------------------------------------------------------------------
    // Public functions
    //------------------------------------------------------------------------

    public String getName()
    {
        return name;
    }

    public String toString()
    {
        return name;
    }

    /**
     * Base resources report false, and only the private StreamResource subclass overrides this:
     * for example TUNER gives true while GRAPHICS_DEVICE gives false.
     */
    boolean isStream()
    {
        return false;
    }

    //------------------------------------------------------------------------
    // Inner classes
    //------------------------------------------------------------------------

    private static class StreamResource extends Resource
    {
        StreamResource(String name)
        {
            super(name);
        }

        boolean isStream()
        {
            return true;
        }
    }

}
