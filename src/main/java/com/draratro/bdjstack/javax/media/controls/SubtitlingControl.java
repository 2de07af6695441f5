/*
 * A Blu-ray subtitling control for one player: it forwards queries and selections to the shared
 * PlaybackControlEngine, and it inherits listener handling and the remembered stream number or
 * language from its parent classes. Each method that changes state first asks the ResourceManager
 * who holds AV_DECODER and does nothing when another client does, while a null owner counts as
 * free. PiP subtitle mode is reported and set only when SysProfile supports secondary streams.
 */
package com.draratro.bdjstack.javax.media.controls;

import com.draratro.bdjstack.core.SysProfile;
import com.draratro.gemstack.resources.Resource;
import com.draratro.gemstack.resources.ResourceManager;
import com.draratro.mhpstack.javax.media.AbstractControl;
import com.draratro.mhpstack.javax.media.AbstractPlayer;

import org.bluray.media.StreamNotAvailableException;
import org.bluray.media.SubtitleStyleNotAvailableException;
import org.bluray.media.TextSubtitleNotAvailableException;
import org.bluray.ti.CodingType;

public class SubtitlingControl extends SubtitlingEventControl implements org.bluray.media.SubtitlingControl, AbstractControl {

  public SubtitlingControl(AbstractPlayer player) {
    super(player);
  }

  // SubtitlingControl
  public boolean isPipSubtitleMode() {
    if (!SysProfile.supportsSecondaryStream()) {
      return false;
    }
    return PlaybackControlEngine.getInstance().isPipSubtitleMode();
  }
  
  public boolean setPipSubtitleMode(boolean enable) {
    if (!SysProfile.supportsSecondaryStream()) {
      return false;
    }
    //ResourceManagerにおいて、すでに自身以外がAV_DECODERを確保している場合、
    //状態を変えることなくfalseを返す。
    Object owner = ResourceManager.getInstance().getClient(Resource.AV_DECODER);
    // A false result from this check leaves the engine's PiP mode unchanged.
    if (owner != null && owner !=player)
      return false;
    return PlaybackControlEngine.getInstance().setPipSubtitleMode(enable);
  }
  
  public int[] listAvailableStreamNumbers() {
    return PlaybackControlEngine.getInstance().listAvailableSubtitleStreams();
  }
  
  public CodingType getCurrentSubtitleType() {
    return PlaybackControlEngine.getInstance().getSubtitleCodingType();
  }
  
  public int getCurrentStreamNumber() {
    return PlaybackControlEngine.getInstance().getCurrentSubtitleStream();
  }
  
  public void selectStreamNumber(int number) throws StreamNotAvailableException {
    //ResourceManagerにおいて、すでに自身以外がAV_DECODERを確保している場合、
    //状態を変えることなく戻る。
    Object owner = ResourceManager.getInstance().getClient(Resource.AV_DECODER);
    if (owner != null && owner !=player) {
      return;
    }
    PlaybackControlEngine.getInstance().selectSubtitleStream(number);
    // Storing the number and clearing the language keeps the two kinds of selection exclusive:
    // getStreamNumber reports this number and getStreamLanguage reports null until a language is
    // selected.
    streamNumber = number;
    streamLang =  null;
  }


  public int getSubtitleStyle() throws TextSubtitleNotAvailableException,
      SubtitleStyleNotAvailableException {
    int retStyle;
    if (getCurrentSubtitleType() != CodingType.TEXT_SUBTITLE) {
      throw new TextSubtitleNotAvailableException();
    }
    retStyle = PlaybackControlEngine.getInstance().getSubtitleStyle();
    // The engine's -1 means a text subtitle has no current style, and it becomes
    // SubtitleStyleNotAvailableException.
    if (retStyle == -1) {
      throw new SubtitleStyleNotAvailableException();
    }
    return retStyle;
  }
  
  public void setSubtitleStyle(int number) throws TextSubtitleNotAvailableException,
      SubtitleStyleNotAvailableException{
    //ResourceManagerにおいて、すでに自身以外がAV_DECODERを確保している場合、
    //状態を変えることなく戻る。
    Object owner = ResourceManager.getInstance().getClient(Resource.AV_DECODER);
    // The ownership check runs before the coding-type check, so a control whose player does not
    // own the decoder returns silently even when the current subtitle is not text.
    if (owner != null && owner !=player) {
      return;
    }

    if (getCurrentSubtitleType() != CodingType.TEXT_SUBTITLE) {
      throw new TextSubtitleNotAvailableException();
    }
    PlaybackControlEngine.getInstance().setSubtitleStyle(number);
  }

  public void selectSubtitle(int streamNumber) 
    throws StreamNotAvailableException {
    // Behaves exactly as selectStreamNumber, including its silent return when the decoder is owned
    // elsewhere.
    selectStreamNumber(streamNumber);
  }

}
