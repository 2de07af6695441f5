/*
 * Lazily builds a one-element array of package prefixes from a system property or a default, and
 * returns that same array on every later call.
 */
package com.draratro.gemstack.javax.media;

public
class PackageManager
{
    private static String[]  prefixes;

    public static synchronized String[]
    getPrefixes()
    {
        if (prefixes == null) {
            prefixes = new String[] {
                System.getProperty("sony.jmf.prefix", "com.draratro.bdjstack.javax")
            };
        }

        return prefixes;
    }
}
