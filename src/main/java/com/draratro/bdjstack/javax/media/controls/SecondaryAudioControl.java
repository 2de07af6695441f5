package com.draratro.bdjstack.javax.media.controls;

import com.draratro.gemstack.resources.Resource;
import com.draratro.gemstack.resources.ResourceManager;
import com.draratro.mhpstack.javax.media.AbstractControl;
import com.draratro.mhpstack.javax.media.AbstractPlayer;

import java.awt.Component;

import org.bluray.media.StreamNotAvailableException;
import org.davic.media.LanguageNotAvailableException;
import org.davic.media.NotAuthorizedException;

public class SecondaryAudioControl implements org.bluray.media.SecondaryAudioControl, AbstractControl {

    private AbstractPlayer player;
    private int streamNumber = -1;
    private String streamLang = null;
    public int getStreamNumber(){
	return streamNumber;
    }

    public String getStreamLanguage(){
	return streamLang;
    }

    public void clearStreamNumber(){
	streamNumber = -1;
	streamLang = null;
    }

    public SecondaryAudioControl(AbstractPlayer player) {
	this.player = player;
    }

    public int[] listAvailableStreamNumbers() {
        return PlaybackControlEngine.getInstance().listAvailableSecondaryAudioStreams();
    }

    public String[] listAvailableLanguages() {
	return PlaybackControlEngine.getInstance().listAvailableSecondaryAudioLangs();
    }

    public int getCurrentStreamNumber() {
	return PlaybackControlEngine.getInstance().getCurrentSecondaryAudioStream();
    }

    public String getCurrentLanguage() {
	return PlaybackControlEngine.getInstance().getCurrentSecondaryAudioLang();
    }

    public void selectStreamNumber(int newStreamNumber) throws StreamNotAvailableException {
        Object obj = ResourceManager.getInstance().getClient(Resource.AV_DECODER);
        if (obj != null && obj != player) {
            return;
        }
	PlaybackControlEngine.getInstance().selectSecondaryAudioStream(newStreamNumber);
	streamNumber = newStreamNumber;
	streamLang = null;
    }

    public void selectLanguage(String newStreamLang) throws LanguageNotAvailableException, NotAuthorizedException {
        Object obj = ResourceManager.getInstance().getClient(Resource.AV_DECODER);
        if (obj != null && obj != player) {
            return;
        }
	PlaybackControlEngine.getInstance().selectSecondaryAudioLang(newStreamLang);
	streamLang = newStreamLang; 
	streamNumber = -1;
    }

    public String selectDefaultLanguage() throws NotAuthorizedException {
        Object obj = ResourceManager.getInstance().getClient(Resource.AV_DECODER);
        if (obj != null && obj != player) {
            return null;
        }
	streamLang = PlaybackControlEngine.getInstance().selectSecondaryAudioDefaultLang();
	streamNumber = -1;
	return streamLang;
    }

    public Component getControlComponent() {
        return null;
    }

    public void reset() {
        clearStreamNumber();
    }

    public void dispose() {
	clearStreamNumber();
	player = null;
    }
}
