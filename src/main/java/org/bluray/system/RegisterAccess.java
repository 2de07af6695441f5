package org.bluray.system;

/**
 * Access to the player's PSRs and GPRs; hands the calls on to the stack's implementation.
 */
public class RegisterAccess {

    private static RegisterAccess instance;

    private final com.draratro.bdjstack.org.bluray.system.RegisterAccess impl;

    protected RegisterAccess() {
        impl = new com.draratro.bdjstack.javax.media.controls.RegisterAccess();
    }

    public static synchronized RegisterAccess getInstance() {
        if (instance == null) {
            instance = new RegisterAccess();
        }
        return instance;
    }

    public int getGPR(int num) {
        return impl.getGPR(num);
    }

    public int getPSR(int num) {
        return impl.getPSR(num);
    }

    public void setGPR(int num, int value) {
        impl.setGPR(num, value);
    }
}
