package com.draratro.bdjstack.javax.media.controls;

public class RegisterAccess implements com.draratro.bdjstack.org.bluray.system.RegisterAccess {

    public RegisterAccess() {
    }

    public int getGPR(int index) {
	return PlaybackControlEngine.getInstance().getGPR(index);
    }

    public int getPSR(int index) {
	return PlaybackControlEngine.getInstance().getPSR(index);
    }

    public void setGPR(int index, int value) {
	PlaybackControlEngine.getInstance().setGPR(index, value);
    }
}
