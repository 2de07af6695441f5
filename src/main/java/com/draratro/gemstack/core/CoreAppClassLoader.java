package com.draratro.gemstack.core;

/**
 * A class loader that belongs to an application.
 */
public interface CoreAppClassLoader {
    CoreAppContext getAppContext();
}
