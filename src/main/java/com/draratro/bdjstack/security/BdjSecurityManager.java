package com.draratro.bdjstack.security;

/**
 * Security manager that only checks access to a fixed set of system properties.
 */
public class BdjSecurityManager extends SecurityManager {
    public static void init() {
        System.setSecurityManager(new BdjSecurityManager());
    }

    public void checkPropertyAccess(String key) {
        if(key.equals("dvb.persistent.root") ||
           key.equals("bluray.bindingunit.root") ||
           key.equals("bluray.vfs.root") ||
           key.equals("user.name") ||
           key.equals("user.home") ||
           key.startsWith("java.") ||
           key.startsWith("os.")) {
            super.checkPropertyAccess(key);
        }
    }
}
