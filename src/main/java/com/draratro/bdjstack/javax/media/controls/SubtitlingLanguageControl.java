/*
 * Base for the subtitling controls: answers DAVIC subtitle queries from the shared
 * PlaybackControlEngine and remembers how the subtitle was last chosen through this control, by
 * stream number or by language. A change is forwarded only when the player owns AV_DECODER or
 * nobody does; otherwise the method returns without touching the engine. reset and dispose just
 * forget the remembered choice.
 */
package com.draratro.bdjstack.javax.media.controls;

import com.draratro.gemstack.resources.Resource;
import com.draratro.gemstack.resources.ResourceManager;
import com.draratro.mhpstack.javax.media.AbstractControl;
import com.draratro.mhpstack.javax.media.AbstractPlayer;

import java.awt.Component;

import org.davic.media.LanguageNotAvailableException;
import org.davic.media.NotAuthorizedException;

abstract class SubtitlingLanguageControl implements
  org.davic.media.SubtitlingLanguageControl, AbstractControl {
  /**
   * Compared by identity with the AV_DECODER owner to decide whether a change may go through.
   */
  protected AbstractPlayer player;

  /**
   * -1 means no stream number was chosen through this control; selecting a language sets it back
   * to -1.
   */
  protected int streamNumber = -1;
  /**
   * null means no language was chosen through this control; selecting by number sets it back to
   * null.
   */
  protected String streamLang = null;

  public int getStreamNumber() {
    return streamNumber;
  }

  public String getStreamLanguage() {
    return streamLang;
  }

  public void clearStreamNumber(){
    streamNumber = -1;
    streamLang = null;
  }

  public SubtitlingLanguageControl(AbstractPlayer player) {
    this.player = player;
  }

  // SubtitlingLanguageControl
  /**
   * org.davic.media.SubtitlingLanguageControlの機能
   * 字幕機能のon/offを調べるメソッド
   */
  public boolean isSubtitlingOn() {
    return PlaybackControlEngine.getInstance().isSubtitlingOn();
  }

  /**
   * org.davic.media.SubtitlingLanguageControlの機能
   * 字幕機能のon/offを切り替えるメソッド
   */
  public boolean setSubtitling(boolean isOn) {
    //ResourceManagerにおいて、すでに自身以外がAV_DECODERを確保している場合、
    //状態を変えることなく現在の状態を返す。
    Object owner = ResourceManager.getInstance().getClient(Resource.AV_DECODER);
    if (owner != null && owner !=player)
      return isSubtitlingOn();

    return PlaybackControlEngine.getInstance().setSubtitling(isOn);
  }

  /**
   * org.davic.media.SubtitlingLanguageControlの機能
   * 現在選択された字幕言語を返すメソッド
   */
  public String getCurrentLanguage() {
    return PlaybackControlEngine.getInstance().getCurrentSubtitleLang();
  }

  /**
   * org.davic.media.SubtitlingLanguageControlの機能
   * 選択可能な言語を列挙するメソッド。
   */
  public String[] listAvailableLanguages() {
    return PlaybackControlEngine.getInstance().listAvailableSubtitleLangs();
  }

  /**
   * org.davic.media.SubtitlingLanguageControlの機能
   * デフォルトの字幕言語を選択するメソッド
   */
  public String selectDefaultLanguage() throws NotAuthorizedException {
    //ResourceManagerにおいて、すでに自身以外がAV_DECODERを確保している場合、
    //状態を変えることなくnullを返す。
    Object owner = ResourceManager.getInstance().getClient(Resource.AV_DECODER);
    if (owner != null && owner !=player)
      return null;

    // The remembered language is whatever the engine picked as default, and that same value is
    // returned.
    streamLang = PlaybackControlEngine.getInstance().selectSubtitleDefaultLang();
    streamNumber = -1;
    return streamLang;
  }
  /**
   * org.davic.media.SubtitlingLanguageControlの機能
   * 渡された字幕言語を選択するメソッド
   */
  public void selectLanguage(String language) 
    throws LanguageNotAvailableException, NotAuthorizedException {
    //ResourceManagerにおいて、すでに自身以外がAV_DECODERを確保している場合、
    //状態を変えることなく戻る。
    Object owner = ResourceManager.getInstance().getClient(Resource.AV_DECODER);
    if (owner != null && owner !=player)
      return;
    PlaybackControlEngine.getInstance().selectSubtitleLang(language);
    // The language is recorded only after the engine call returns, so if selectSubtitleLang
    // throws, the earlier choice is kept.
    streamLang = language;
    streamNumber = -1;
  }

  public Component getControlComponent() {
    return null;
  }

  public void reset() {
    clearStreamNumber();
  }

  public void dispose() {
    clearStreamNumber();
  }
}
