package com.draratro.gemstack.core;

/**
 * An application's class loader as seen by inter-xlet communication:
 * it defines the generated proxy classes.
 */
public interface CoreIxcClassLoader {
    Class findLoadedProxyClass(String name);

    Class defineProxyClass(String name, byte[] b);
}
