/*
 * Picks the key-event setup from a system property that defaults to "true": that value registers
 * nothing here, and any other value passes the EventManager instance to a native callback.
 */
package com.draratro.bdjstack.org.dvb.event;

import org.dvb.event.EventManager;

public class Init
{
    public static void init()
    {
        if(System.getProperty("sony.gfx", "true").equals("true"))
            initWithAWT();
        else
            initWithoutAWT();
    }

    public static void initWithAWT()
    {
    }

    public static void initWithoutAWT()
    {
        registerKeyEventCallback(EventManager.getInstance());
    }

    static native void registerKeyEventCallback(EventManager eventManager);
}
