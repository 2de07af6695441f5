/*
 * Creates one shared instance when the class loads, and its constructor sets a static verified
 * flag from a system property. The remaining instance methods are native, so their behaviour lives
 * outside Java.
 */
package com.draratro.bdjstack.security.aacs;

public class AACSOnline {

    private static AACSOnline instance = new AACSOnline();
    
    private static boolean verified; 
    
    private AACSOnline() {
        // Only the exact value "true" gives true; an absent property or any other value gives
        // false. The field has no initializer, so this value set during class loading is not
        // overwritten afterwards.
        verified = "true".equals(System.getProperty("sony.aacsonline.verified"));
    }
    
    /**
     * Single Instance Getter. 
     */
    public static AACSOnline getInstance() {
        return instance;
    }
    
    public static boolean isVerified() {
        return verified;
    }

    public native byte[] getNonce();

    public native void clearNonce(int pKey);

    public native boolean setPermission(byte[] cert, int pKey);

    public native boolean checkPermission(int pKey);

    public native boolean isCacheable();
    
    public native byte[] getVolumeID();

    public native byte[] getPMSN();

    public native byte[] getContentCertID();

    public native byte[] getDeviceBindingID();
}
