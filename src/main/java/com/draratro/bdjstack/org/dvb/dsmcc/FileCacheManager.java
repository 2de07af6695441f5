/*
 * Two static native calls take a URL string and return a boolean; nothing can instantiate the
 * class.
 */
package com.draratro.bdjstack.org.dvb.dsmcc;

public class FileCacheManager 
{
    private FileCacheManager() 
    {
    }
    
    public static native boolean load(String url);
    public static native boolean unload(String url);
}
