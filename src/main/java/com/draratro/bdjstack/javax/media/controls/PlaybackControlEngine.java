/*
 * Connects Blu-ray playback between Java players and a native engine. Public methods convert their
 * arguments and call native methods; times in nanoseconds become ticks at 45,000 per second
 * through the *45/1000000 arithmetic. Private static callbacks, marked as invoked by native code,
 * turn engine notifications back into player state changes and control events. All playback state
 * lives in static fields, which the lazily created singleton and the callbacks share; the
 * singleton also serves as the MediaClock. play registers a player's controls and starts a
 * playlist, and later callbacks route events through the controls registered last until stop, end
 * of media or starvation clears the playlist ids.
 */
package com.draratro.bdjstack.javax.media.controls;

import com.draratro.bdjstack.core.SysProfile;
import com.draratro.bdjstack.javax.media.content.service.Player;
import com.draratro.bdjstack.javax.tv.service.navigation.ServiceComponentManager;
import com.draratro.bdjstack.org.bluray.bdplus.StatusImpl;
import com.draratro.bdjstack.org.bluray.ui.FrameAccurateAnimationClock;
import com.draratro.bdjstack.org.bluray.ui.MediaClock;
import com.draratro.bdjstack.org.dvb.dsmcc.DSMCCStreamEventManager;
import com.draratro.bdjstack.ti.Database;
import com.draratro.mhpstack.javax.media.AbstractPlayer;

import java.util.Vector;

import javax.media.Clock;
import javax.media.Controller;
import javax.media.ResourceUnavailableEvent;
import javax.media.Time;
import javax.tv.locator.Locator;
import javax.tv.media.MediaSelectSucceededEvent;

import org.bluray.media.AngleChangeEvent;
import org.bluray.media.InvalidAngleException;
import org.bluray.media.PiPStatusEvent;
import org.bluray.media.PlaybackMarkEvent;
import org.bluray.media.PlaybackPlayItemEvent;
import org.bluray.media.StreamNotAvailableException;
import org.bluray.media.SubtitleStyleNotAvailableException;
import org.bluray.media.UOMaskTableChangedEvent;
import org.bluray.media.UOMaskedEvent;
import org.bluray.net.BDLocator;
import org.bluray.ti.CodingType;
import org.davic.media.LanguageNotAvailableException;
import org.davic.media.ResourceReturnedEvent;
import org.davic.media.ResourceWithdrawnEvent;
import org.davic.net.InvalidLocatorException;
import org.dvb.media.SubtitleAvailableEvent;
import org.dvb.media.SubtitleNotAvailableEvent;
import org.dvb.media.SubtitleNotSelectedEvent;
import org.dvb.media.SubtitleSelectedEvent;

public class PlaybackControlEngine implements MediaClock {
	
	/**
	 * Created on the first getInstance call; not otherwise reset by this class.
	 */
	private static PlaybackControlEngine instance = null;
	
	/**
	 * Disc and title are set only by postTitleChangeEvent and are read when locators are built.
	 */
	private static String currentDiscId = null;
	private static int currentTitleNumber = -1;
	/**
	 * -1 means no playlist is playing; isStarted, stop, skipToMark and the media-select callback
	 * all test for it.
	 */
	private static int currentPlayListId = -1;
	/**
	 * Together with isCachedPipPlayList, remembers the last isPipPlayList answer so
	 * isPipPlayListPlaying asks the native side only once per playlist id.
	 */
	private static int cachedPlayListId = -1;
	private static boolean isCachedPipPlayList = false;
	/**
	 * Both flags must be true for play to accept a PiP playlist; each is changed only through its
	 * own setter.
	 */
	private static boolean pipPlayableByScale = true;
	private static boolean pipPlayableByKeep = true;
	/**
	 * The player whose controls were registered last; the native callbacks deliver their events
	 * through it and through the control fields below.
	 */
	private static AbstractPlayer playerControl = null;

	private static AngleControl angleControl = null;
	private static PlaybackControl playbackControl = null;
	private static MediaTimeEventControl mediaTimeEventControl = null;
	private static SubtitlingControl subtitleControl = null;
	private static UOMaskTableControl uoMaskControl = null;
	private static PiPControl pipControl = null;
	
	/**
	 * Codes returned by the native getCurrentFrameRate, which getFrameRate maps to frames per
	 * second.
	 */
	private final static int FRAME_RATE_23_976 = 0;
	private final static int FRAME_RATE_24     = 1;
	private final static int FRAME_RATE_25     = 2;
	private final static int FRAME_RATE_29_97  = 3;
	private final static int FRAME_RATE_50     = 4;
	private final static int FRAME_RATE_59_94  = 5;
	
	/**
	 * Mixer channel selectors passed as the first argument of the native mixer and panning
	 * methods.
	 */
	private final static int MIXER_PRIMARY_AUDIO = 0;
	private final static int MIXER_SECONDARY_AUDIO = 1;
	private final static int MIXER_OVERALL = 2;

	/**
	 * The native init runs first, and only then is this instance handed to
	 * FrameAccurateAnimationClock as its media clock.
	 */
	private PlaybackControlEngine()	{
		init();
		FrameAccurateAnimationClock.getInstance().setMediaClock(this);
	}

	/**
	 * The first call builds the engine, which runs the native init and the clock registration in
	 * the constructor.
	 */
	public static PlaybackControlEngine getInstance() {
		if (instance == null)
			instance = new PlaybackControlEngine();
		return instance;
	}
	
	public String getCurrentDiscId() {
		return currentDiscId;
	}

	public int getCurrentTitleNumber() {
		return currentTitleNumber;
	}

	public int getCurrentPlayListId() {
		return currentPlayListId;
	}
	
	public void setCurrentPlayListId(int playListId) {
		currentPlayListId = playListId;
	}

	private native int getCurrentPlayItemId();

	public AbstractPlayer getPlayer() {
		return playerControl;
	}

	/**
	 * The start position is chosen in this order: time, then play item, then mark, then the whole
	 * playlist. For example, time=null, playItemId=-1 and markId=3 start at mark 3. A rate other
	 * than 1.0 is applied after the start call. The same player asking again for the running
	 * playlist with no time only changes the rate, as long as the native side reports a current
	 * play item.
	 */
	public boolean play(int playListId, int playItemId, int markId, Time time, float rate, AbstractPlayer player) {
		synchronized (this) {
			
			// PiP playlists are refused before any state changes, and the player is told through a
			// ResourceUnavailableEvent.
			if (!isPipPlayable() && isPipPlayList(playListId)) {
				player.postExternalEvent(new ResourceUnavailableEvent(player, "cannot play PiP with scale or keep"));
				return false;
			}
			
			boolean ret = true;
			// Compared before registerControls, because registerControls replaces playerControl
			// with this player.
			boolean newPlayer = (player != playerControl);
			
			// Controls are registered before the start call so that callbacks fired during the
			// start already find this player's controls.
			registerControls(player);
			PlayListTimeBase.setClock(player);
			
			if (newPlayer == false &&
					currentPlayListId != -1 && playListId == currentPlayListId &&
					time == null && getCurrentPlayItemId() != -1) {
				setRate(rate);
				
			} else {					
				// Media time events are registered for the new playlist before currentPlayListId
				// changes and before native playback begins.
				mediaTimeEventControl.registerEvents(playListId);
				currentPlayListId = playListId;

				if (time != null)
					ret = playPlayListAtTime(playListId, time);
				else if (playItemId != -1)
					ret = playPlayListAtItem(playListId, playItemId);
				else if (markId != -1)
					ret = playPlayListAtMark(playListId, markId);
				else
					ret = playPlayList(playListId);

				if (rate != 1.0f)
					setRate(rate);
			}

			// A failed start leaves no player registered and no current playlist, so isStarted
			// becomes false.
			if (!ret) {
				unregisterControls();
				currentPlayListId = -1;
				return false;
			}
			
			// Without the event extension, a component update is posted here; with it, the
			// postMediaSelectEvent callback sends the selection events instead.
			if (!SysProfile.supportsEventExtension())
				ServiceComponentManager.getInstance().postUpdateEvent(false);
			
			return true;
		}
	}

	/**
	 * Returns true at once when nothing is playing. A failed native stop returns false and leaves
	 * all state as it was.
	 */
	public boolean stop(boolean keepStateFlag) {
		synchronized (this) {
			if (currentPlayListId == -1) {
				return true;
			}

			if (!stopPlay(keepStateFlag)) {
				return false;
			}
			
			// Only a kept-state stop clears the controls and ids here; otherwise the ids stay
			// until a native callback such as postStopEvent resets them.
			if (keepStateFlag) {
				unregisterControls();
				resetPlayIds();
			}

			return true;
		}
	}

	public native float setRate(float rate); 
	public native float getRate(); 
	public native float checkRate(float rate); 

	/**
	 * Converts the native playable time from ticks to nanoseconds; for example, 90000 ticks
	 * becomes 90000 * 1000000 / 45 = 2,000,000,000 ns, which is 2 seconds.
	 */
	public long getDuration() {		
		return (getPlayableTime() * 1000000 / 45);
	}

	/**
	 * With a current play item, the locator carries the playlist, the item and the current
	 * component tags. Without one, it names only the disc and title, with -1 for the other ids.
	 */
	public BDLocator getCurrentLocator() {
		synchronized (this) {
			try {
				int playItemId = getCurrentPlayItemId();
				String[] cis = getComponentTags();

				if (playItemId != -1) {
					return new BDLocator(currentDiscId, currentTitleNumber,
										 currentPlayListId, playItemId, -1, cis);
				}
				else {
					return new BDLocator(currentDiscId, currentTitleNumber,
										 -1, -1, -1, null);
				}
			} catch (InvalidLocatorException ile) {
				ile.printStackTrace();
				return null;
			}
		}
	}

	public BDLocator[] getCurrentComponents() {
		return getCurrentComponents(currentDiscId, currentTitleNumber);
	}

	/**
	 * Builds one locator per component tag. With a current play item, each locator uses the discId
	 * and titleNumber arguments. Without one, every element is the same disc-and-title locator
	 * built from the current fields.
	 */
	public BDLocator[] getCurrentComponents(String discId, int titleNumber) {
		synchronized (this) {
			BDLocator[] locators = null;

			try {
				String[] cis = getComponentTags();
				if (cis == null)
					return null;

				locators = new BDLocator[cis.length];
				
				int playItemId = getCurrentPlayItemId();

				for (int i = 0; i < cis.length; i++) {
					if (playItemId != -1) {
						locators[i] = new BDLocator(discId, titleNumber, currentPlayListId, playItemId, -1, new String[] { cis[i] });
					}
					else {
						locators[i] = new BDLocator(currentDiscId, currentTitleNumber, -1, -1, -1, null);
					}
				}
			} catch (InvalidLocatorException ile) {
				ile.printStackTrace();
				return null;
			}

			return locators;
		}
	}
	
	/**
	 * The tag list always begins with "V1:1". Audio and video streams are skipped when the native
	 * value is 0xff, and subtitles when it is 0xfff. Secondary video and audio are queried only
	 * when the profile supports secondary streams. For example, primary audio 2 and subtitle 0xfff
	 * without secondary support give {"V1:1", "A1:2"}.
	 */
	private String[] getComponentTags() {
		Vector vctr = new Vector();
		int stream;

		vctr.add("V1:1");

		stream = getCurrentPrimaryAudioStream();
		if (stream != 0xff)
			vctr.add("A1:" + stream);

		if (SysProfile.supportsSecondaryStream()) {
			stream = getCurrentSecondaryVideoStream();
			if (stream != 0xff)
				vctr.add("V2:" + stream);
			
			stream = getCurrentSecondaryAudioStream();
			if (stream != 0xff)
				vctr.add("A2:" + stream);
		}
		
		stream = getCurrentSubtitleStream();
		if (stream != 0xfff)
			vctr.add("P:" + stream);

		return (String [])vctr.toArray(new String[vctr.size()]);
	}

	/**
	 * Clearing cachedPlayListId as well makes the next isPipPlayListPlaying call ask the native
	 * side again.
	 */
	private void resetPlayIds() {
		currentPlayListId = -1;
		cachedPlayListId = -1;
	}
	
	private native boolean playPlayList(int playListId);
	private native boolean stopPlay(boolean keepStateFlag);
	private native long getPlayableTime();

	public Time getMediaTime() {
		return new Time(getMediaNanoseconds());
	}
	
	/**
	 * Converts the native tick position to nanoseconds; 45 ticks give 1,000,000 ns.
	 */
	public long getMediaNanoseconds() {
		return getCurrentPosition() * 1000000 / 45;
	}

	/**
	 * Clock.RESET is passed on as the stop position -1. Any other time becomes ticks; for example,
	 * 2,000,000,000 ns gives 90000, and integer division rounds down, so 30,000 ns gives 1.
	 */
	public void setStopTime(Time stopTime) {
		if (stopTime == Clock.RESET)
			setStopPosition(-1);
		else
			setStopPosition(stopTime.getNanoseconds() * 45 / 1000000);
	}

	/**
	 * Any code outside the six known ones yields 0.0f.
	 */
	public float getFrameRate(boolean isTotal) {
		switch (getCurrentFrameRate(isTotal)) {
		case FRAME_RATE_23_976 :
			return 23.976f;
		case FRAME_RATE_24 :
			return 24.0f;
		case FRAME_RATE_25 :
			return 25.0f;
		case FRAME_RATE_29_97 :
			return 29.97f;
		case FRAME_RATE_50 :
			return 50.0f;
		case FRAME_RATE_59_94 :
			return 59.94f;
		default :
			return 0.0f;
		}
	}

	public synchronized boolean isStarted() {
		return (currentPlayListId != -1);
	}

	/**
	 * A negative time, for example -1,000,000 ns, which is -45 ticks, fails without calling the
	 * native start.
	 */
	private boolean playPlayListAtTime(int playListId, Time time) {
		long timeBase = time.getNanoseconds() * 45 / 1000000;

		if (timeBase < 0)
			return false;

		return playPlayListAtTime(playListId, timeBase);
	}

	private native boolean playPlayListAtTime(int playListId, long time);
	private native long getCurrentPosition();
	private native void setStopPosition(long time);
	private native int getCurrentFrameRate(boolean isTotal);
	public native void waitMediaPresentation();

	public void clearMediaEventTime() {
		clearEventTime();
	}
	
	/**
	 * The event time arrives in nanoseconds and is converted to ticks before being stored
	 * natively; removeMediaEventTime must be given the same value to match the stored entry.
	 */
	public void addMediaEventTime(long time) {
		addEventTime(time * 45 / 1000000);
	}

	public void removeMediaEventTime(long time) {
		removeEventTime(time * 45 / 1000000);
	}

	private native void addEventTime(long time);
	private native void removeEventTime(long time);
	private native void clearEventTime();

	/**
	 * Mark types other than 1 and 2 throw before any native call is made.
	 */
	public boolean skipToNextMark(int markType)
			throws IllegalArgumentException {
		
		// 1: entry mark, 2: link point
		if (markType == 1) {
			return skipToNextEntryMark();
		}
		else if (markType == 2) {
			return skipToNextLinkPoint();
		}
		else {
			throw new IllegalArgumentException("invalid mark type: " + markType);
		}
	}

	public boolean skipToPreviousMark(int markType)
			throws IllegalArgumentException {

		// 1: entry mark, 2: link point
		if (markType == 1) {
			return skipToPrevEntryMark();
		}
		else if (markType == 2) {
			return skipToPrevLinkPoint();
		}
		else {
			throw new IllegalArgumentException("invalid mark type: " + markType);
		}
	}
	
	/**
	 * Throws when no playlist is current or when the native side rejects the mark id; both cases
	 * use IllegalArgumentException.
	 */
	public void skipToMark(int markId)
			throws IllegalArgumentException {

		synchronized (this) {
			if (currentPlayListId == -1) {
				throw new IllegalArgumentException("no current playlist");
			}
			if (!skipToPlayListMark(markId)) {
				throw new IllegalArgumentException("invalid mark id: " + markId);
			}
		}
	}

	/**
	 * Does nothing without a current playlist. It also does nothing when the requested item is
	 * already playing, so no native skip runs and no exception is thrown.
	 */
	public void skipToPlayItem(int playItemId)
			throws IllegalArgumentException {
	
		synchronized (this) {
			if (currentPlayListId == -1) {
				// nothing to skip without a current playlist
			}
			else if (playItemId != getCurrentPlayItemId()) {
				if (!skipToPlayListItem(playItemId)) {
					throw new IllegalArgumentException("invalid playitem id: " + playItemId);
				}
			}
		}
	}

	private native boolean skipToNextEntryMark();
	private native boolean skipToNextLinkPoint();
	private native boolean skipToPrevEntryMark();
	private native boolean skipToPrevLinkPoint();
	private native boolean skipToPlayListMark(int markId);
	private native boolean skipToPlayListItem(int playItemId);
	private native boolean playPlayListAtMark(int playListId, int markId);
	private native boolean playPlayListAtItem(int playListId, int playItemId);

	public native boolean accessiblePlayList(int playListId);

	public int [] listAvailablePrimaryAudioStreams() {
		return getAllPrimaryAudioStreams();
	}
	
	public int [] listAvailableSecondaryAudioStreams() {
		return getAllSecondaryAudioStreams();
	}

	/**
	 * Removes duplicate languages using String equality and keeps the order of first occurrence;
	 * for example, {"eng", "jpn", "eng"} becomes {"eng", "jpn"}. The secondary-audio and subtitle
	 * versions work the same way.
	 */
	public String [] listAvailablePrimaryAudioLangs() {
		Vector langs = new Vector();
		
		String [] all = getAllPrimaryAudioLangs();
		for (int i = 0; i < all.length; i++) {
			if (!langs.contains(all[i]))
				langs.add(all[i]);
		}
		
		return (String [])langs.toArray(new String [langs.size()]);
	}
	
	public String [] listAvailableSecondaryAudioLangs() {
		Vector langs = new Vector();
		
		String [] all = getAllSecondaryAudioLangs();
		for (int i = 0; i < all.length; i++) {
			if (!langs.contains(all[i]))
				langs.add(all[i]);
		}
		
		return (String [])langs.toArray(new String [langs.size()]);
	}
	
	public int getCurrentPrimaryAudioStream() {
		return getPrimaryAudioStream();
	}
	
	public int getCurrentSecondaryAudioStream() {
		return getSecondaryAudioStream();
	}

	public String getCurrentPrimaryAudioLang() {
		return getPrimaryAudioLang();
	}
	
	public String getCurrentSecondaryAudioLang() {
		return getSecondaryAudioLang();
	}

	/**
	 * Every select method below turns a false native result into the matching checked exception
	 * and changes nothing on the Java side.
	 */
	public void selectPrimaryAudioStream(int index)
			throws StreamNotAvailableException {
		if (!setPrimaryAudioStream(index))
			throw new StreamNotAvailableException("invalid primary audio: " + index);
	}
	
	public void selectSecondaryAudioStream(int index)
			throws StreamNotAvailableException {
		if (!setSecondaryAudioStream(index))
			throw new StreamNotAvailableException("invalid secondary audio: " + index);
	}

	public void selectPrimaryAudioLang(String lang)
			throws LanguageNotAvailableException {
		if (!setPrimaryAudioLang(lang))
			throw new LanguageNotAvailableException("invalid primary audio: " + lang);
	}
	
	public void selectSecondaryAudioLang(String lang)
			throws LanguageNotAvailableException {
		if (!setSecondaryAudioLang(lang))
			throw new LanguageNotAvailableException("invalid secondary audio: " + lang);
	}

	public String selectPrimaryAudioDefaultLang() {
		return setPrimaryAudioDefaultLang();
	}
	
	public String selectSecondaryAudioDefaultLang() {
		return setSecondaryAudioDefaultLang();
	}

	private native int getPrimaryAudioStream();
	private native int getSecondaryAudioStream();
	private native int [] getAllPrimaryAudioStreams();
	private native int [] getAllSecondaryAudioStreams();
	private native String getPrimaryAudioLang();
	private native String getSecondaryAudioLang();
	private native String [] getAllPrimaryAudioLangs();
	private native String [] getAllSecondaryAudioLangs();
	private native boolean setPrimaryAudioStream(int index);
	private native boolean setSecondaryAudioStream(int index);
	private native boolean setPrimaryAudioLang(String lang);
	private native boolean setSecondaryAudioLang(String lang);
	private native String setPrimaryAudioDefaultLang();
	private native String setSecondaryAudioDefaultLang();

	public int [] listAvailableSubtitleStreams() {
		return getAllSubtitleStreams();
	}

	public String [] listAvailableSubtitleLangs() {
		Vector langs = new Vector();

		String [] all = getAllSubtitleLangs();
		for (int i = 0; i < all.length; i++) {
			if (!langs.contains(all[i]))
				langs.add(all[i]);
		}

		return (String [])langs.toArray(new String [langs.size()]);
	}

	public int getCurrentSubtitleStream() {
		return getSubtitleStream();
	}

	public String getCurrentSubtitleLang() {
		return getSubtitleLang();
	}

	public void selectSubtitleStream(int index)
			throws StreamNotAvailableException {
		if (!setSubtitleStream(index))
			throw new StreamNotAvailableException("invalid subtitle: " + index);
	}

	public void selectSubtitleLang(String lang)
			throws LanguageNotAvailableException {
		if (!setSubtitleLang(lang))
			throw new LanguageNotAvailableException("invalid subtitle: " + lang);
	}

	public String selectSubtitleDefaultLang() {
		return setSubtitleDefaultLang();
	}

	public boolean isSubtitlingOn() {
		return getSubtitleDisp();
	}
	
	public boolean setSubtitling(boolean disp) {
		return setSubtitleDisp(disp);
	}

	/**
	 * Native type 0x90 maps to presentation graphics and 0x92 to text subtitles; any other value
	 * returns null.
	 */
	public CodingType getSubtitleCodingType() {
		int type = getSubtitleType();
		
		if (type == 0x90)
			return CodingType.PRESENTATION_GRAPHICS;
		else if (type == 0x92)
			return CodingType.TEXT_SUBTITLE;

		return null;
	}

	public int getSubtitleStyle() {
		return getTextSTStyle();
	}

	/**
	 * The style number is not checked here; the native result alone decides whether the exception
	 * is thrown.
	 */
	public void setSubtitleStyle(int style)
			throws SubtitleStyleNotAvailableException {
		if (!setTextSTStyle(style))
			throw new SubtitleStyleNotAvailableException();
	}
	
	public native boolean isPipSubtitleMode();
	public native boolean setPipSubtitleMode(boolean flag);
	
	private native int getSubtitleStream();
	private native int [] getAllSubtitleStreams();
	private native String getSubtitleLang();
	private native String [] getAllSubtitleLangs();
	private native boolean setSubtitleStream(int index);
	private native boolean setSubtitleLang(String lang);
	private native String setSubtitleDefaultLang();
	private native int getSubtitleType();
	private native int getTextSTStyle();
	private native boolean setTextSTStyle(int style);
	private native boolean getSubtitleDisp();
	private native boolean setSubtitleDisp(boolean disp);
	
	public int getCurrentAngle() {
		return getAngle();
	}
	
	public int getAvailableAngles() {
		return getAllAngles();
	}
	
	public void selectAngle(int number) throws InvalidAngleException {
		if (!setAngle(number)) {
			throw new InvalidAngleException();
		}
	}

	private native int getAngle();
	private native int getAllAngles();
	private native boolean setAngle(int number);

	
	public native int getGPR(int no);
	public native int getPSR(int no);
	public native boolean setGPR(int no, int value);
	
	public native long getMaskedUOTable();
	
	/**
	 * Each gain accessor passes its channel constant to one of the shared native mixer methods,
	 * and the setters return whatever the native side reports.
	 */
	public void setPrimaryGainMute(boolean mute) {
		setMixerMute(MIXER_PRIMARY_AUDIO, mute);
	}
	
	public boolean getPrimaryGainMute() {
		return getMixerMute(MIXER_PRIMARY_AUDIO);
	}
	
	public float setPrimaryGainDB(float db) {
		return setMixerGain(MIXER_PRIMARY_AUDIO, db);
	}
	
	public float getPrimaryGainDB() {
		return getMixerGain(MIXER_PRIMARY_AUDIO);
	}
	
	public float setPrimaryGainLevel(float level) {
		return setMixerLevel(MIXER_PRIMARY_AUDIO, level);
	}
	
	public float getPrimaryGainLevel() {
		return getMixerLevel(MIXER_PRIMARY_AUDIO);
	}
	
	public void setSecondaryGainMute(boolean mute) {
		setMixerMute(MIXER_SECONDARY_AUDIO, mute);
	}
	
	public boolean getSecondaryGainMute() {
		return getMixerMute(MIXER_SECONDARY_AUDIO);
	}
	
	public float setSecondaryGainDB(float db) {
		return setMixerGain(MIXER_SECONDARY_AUDIO, db);
	}
	
	public float getSecondaryGainDB() {
		return getMixerGain(MIXER_SECONDARY_AUDIO);
	}
	
	public float setSecondaryGainLevel(float level) {
		return setMixerLevel(MIXER_SECONDARY_AUDIO, level);
	}
	
	public float getSecondaryGainLevel() {
		return getMixerLevel(MIXER_SECONDARY_AUDIO);
	}
	
	public void setOverallGainMute(boolean mute) {
		setMixerMute(MIXER_OVERALL, mute);
	}
	
	public boolean getOverallGainMute() {
		return getMixerMute(MIXER_OVERALL);
	}
	
	public float setOverallGainDB(float db) {
		return setMixerGain(MIXER_OVERALL, db);
	}
	
	public float getOverallGainDB() {
		return getMixerGain(MIXER_OVERALL);
	}
	
	public float setOverallGainLevel(float level) {
		return setMixerLevel(MIXER_OVERALL, level);
	}
	
	public float getOverallGainLevel() {
		return getMixerLevel(MIXER_OVERALL);
	}
	
	private native void setMixerMute(int stream, boolean mute);
	private native boolean getMixerMute(int stream);
	private native float setMixerGain(int stream, float db);
	private native float getMixerGain(int stream);
	private native float setMixerLevel(int stream, float level);
	private native float getMixerLevel(int stream);
	
	/**
	 * Panning is wired only to the secondary audio channel.
	 */
	public void setSecondaryPanningLR(float value) {
		setMixerPanLR(MIXER_SECONDARY_AUDIO, value);
	}
	
	public void setSecondaryPanningFR(float value) {
		setMixerPanFR(MIXER_SECONDARY_AUDIO, value);
	}
	
	public void setSecondaryPanningPosition(float lr, float fr) {
		setMixerPanPosition(MIXER_SECONDARY_AUDIO, lr, fr);
	}
	
	public float getSecondaryPanningLR() {
		return getMixerPanLR(MIXER_SECONDARY_AUDIO);
	}
	
	public float getSecondaryPanningFR() {
		return getMixerPanFR(MIXER_SECONDARY_AUDIO);
	}
	
	private native void setMixerPanLR(int stream, float value);
	private native float getMixerPanLR(int stream);
	private native void setMixerPanFR(int stream, float value);
	private native float getMixerPanFR(int stream);
	private native void setMixerPanPosition(int stream, float lr, float fr);
	
	public void setMetadataProcessingOn(boolean on) {
		setMixerMetadataOn(on);
	}
	
	public boolean isMetadataProcessingOn() {
		return getMixerMetadataOn();
	}
	
	private native void setMixerMetadataOn(boolean on);
	private native boolean getMixerMetadataOn();
	
	public native void setSecondaryVideoDisplay(boolean value);
	public native boolean getSecondaryVideoDisplay();
	public native void setSecondaryVideoFullScreen(boolean value);
	public native boolean getSecondaryVideoFullScreen();
	public native boolean isSecondaryVideoAsyncStream(int stream);

	public void selectSecondaryVideoStream(int index)
			throws StreamNotAvailableException {
		if (!setSecondaryVideoStream(index))
			throw new StreamNotAvailableException("invalid secondary video: " + index);
	}

	public int getCurrentSecondaryVideoStream() {
		return getSecondaryVideoStream();
	}
	
	public void setPipPlayableByScale(boolean value) {
		pipPlayableByScale = value;
	}
	
	public void setPipPlayableByKeep(boolean value) {
		pipPlayableByKeep = value;
	}
	
	/**
	 * Not synchronized. The cached answer is reused while currentPlayListId equals
	 * cachedPlayListId; for example, asking twice about playlist 5 calls isPipPlayList once.
	 * resetPlayIds or a new playlist id forces a fresh query.
	 */
	public boolean isPipPlayListPlaying() {
		if (currentPlayListId == -1)
			return false;
		
		if (currentPlayListId == cachedPlayListId) {
			return isCachedPipPlayList;
		}
		
		boolean ret = isPipPlayList(currentPlayListId);	
		cachedPlayListId = currentPlayListId;
		isCachedPipPlayList = ret;
		
		return ret;
	}
	
	private boolean isPipPlayable() {
		return (pipPlayableByScale && pipPlayableByKeep);
	}
	
	private native boolean isPipPlayList(int pipPlayListId);
	private native boolean setSecondaryVideoStream(int index);
	private native int getSecondaryVideoStream();
	
	public native void setAutoplayPlayList(int id, int pipFlag);
	
	/**
	 * A null player is ignored, so the previously registered controls stay in place. Each control
	 * is looked up by its interface name on the player. pipControl is replaced only when secondary
	 * streams are supported; otherwise it keeps its previous value.
	 */
	public static synchronized void registerControls(AbstractPlayer player) {
		if (player == null)
			return;
		
		playerControl = player;
		angleControl = (AngleControl)player.getControl("org.bluray.media.AngleControl");
		playbackControl = (PlaybackControl)player.getControl("org.bluray.media.PlaybackControl");
		mediaTimeEventControl = (MediaTimeEventControl)player.getControl("org.davic.media.MediaTimeEventControl");
		subtitleControl = (SubtitlingControl)player.getControl("org.bluray.media.SubtitlingControl");
		uoMaskControl = (UOMaskTableControl)player.getControl("org.bluray.media.UOMaskTableControl");

		if (SysProfile.supportsSecondaryStream())
			pipControl = (PiPControl)player.getControl("org.bluray.media.PiPControl");
	}

	/**
	 * Clears every registered reference, so later native callbacks deliver no control events until
	 * registerControls runs again.
	 */
	public static synchronized void unregisterControls() {
		playerControl = null;
		angleControl = null;
		playbackControl = null;
		mediaTimeEventControl = null;
		subtitleControl = null;
		uoMaskControl = null;
		pipControl = null;
	}

	// invoked by native code
	private static synchronized void postStartEvent() {
		// Static synchronized methods lock the class object, so this and the other synchronized
		// callbacks never interleave with registerControls or unregisterControls.
		if (playerControl != null)
			playerControl.started();
	}
	
	// invoked by native code
	private static synchronized void postStopEvent() {
		// The ids are cleared before the player is told it stopped, so isStarted is already false
		// when its listeners run.
		getInstance().resetPlayIds();
		if (playerControl != null)
			playerControl.stopped();
	}
	
	// invoked by native code
	private static synchronized void stopAtTimeEvent() {
		if (playerControl != null) {
			// Requires the registered player to implement StopAtTimeControl; otherwise the cast
			// throws.
			StopAtTimeControl stopControl = (StopAtTimeControl)playerControl;
			stopControl.stopAtTimeEvent();
		}
	}
	
	// invoked by native code
	private static synchronized void postRateChangeEvent(float rate) {
		if (playerControl != null)
			playerControl.rateChanged(rate);
	}

	// invoked by native code
	private static synchronized void postEndOfMediaEvent() {
		// End of media clears the ids in the same way as a stop.
		getInstance().resetPlayIds();
		if (playerControl != null)
			playerControl.endOfMedia();
	}

	// invoked by native code
	private static synchronized void postDurationEvent(long duration) {
		// The duration arrives in ticks and is converted to nanoseconds, as getDuration does.
		if (playerControl != null)
			playerControl.updateDuration(duration * 1000000 / 45);
	}
	
	// invoked by native code
	private static synchronized void postPlayItemEvent(int playItemId) {
		if (playbackControl != null) {
			PlaybackControl.postEvent(new PlaybackPlayItemEvent(playbackControl, playItemId));
		}
		// A component update is posted even when no PlaybackControl is registered.
		ServiceComponentManager.getInstance().postUpdateEvent(false);
	}
	
	// invoked by native code
	private static synchronized void postPlayMarkEvent(int markId) {
		if (playbackControl != null) {
			PlaybackControl.postEvent(new PlaybackMarkEvent(playbackControl, markId));
		}
		// The mark is also forwarded as a stream event under the current playlist id, whether or
		// not a PlaybackControl is registered.
		DSMCCStreamEventManager.getInstance().postEvent(currentPlayListId, markId);
	}

	// invoked by native code
	private static synchronized void postMediaTimeEvent(long mediaTime, long eventTime) {
		if (mediaTimeEventControl != null) {
			// Both times arrive in ticks and are converted to nanoseconds before reaching the
			// control.
			mediaTimeEventControl.postEvent(mediaTime * 1000000 / 45, eventTime * 1000000 / 45);
		}
	}

	// invoked by native code
	private static synchronized void postSubtitleSelectedEvent() {
		if (subtitleControl != null) {
			SubtitlingControl.postEvent(new SubtitleSelectedEvent(subtitleControl));
		}
	}

	// invoked by native code
	private static synchronized void postSubtitleNotSelectedEvent() {
		if (subtitleControl != null) {
			SubtitlingControl.postEvent(new SubtitleNotSelectedEvent(subtitleControl));
		}
	}

	// invoked by native code
	private static synchronized void postSubtitleAvailableEvent() {
		if (subtitleControl != null) {
			SubtitlingControl.postEvent(new SubtitleAvailableEvent(subtitleControl));
		}
	}

	// invoked by native code
	private static synchronized void postSubtitleNotAvailableEvent() {
		if (subtitleControl != null) {
			SubtitlingControl.postEvent(new SubtitleNotAvailableEvent(subtitleControl));
		}
	}

	// invoked by native code
	private static synchronized void postAngleChangeEvent(int number) {
		if (angleControl != null) {
			AngleControl.postEvent(new AngleChangeEvent(angleControl, number));
		}
	}

	// invoked by native code
	private static synchronized void postUOMaskTableChangeEvent() {
		if (uoMaskControl != null) {
			UOMaskTableControl.postEvent(new UOMaskTableChangedEvent(uoMaskControl));
		}
	}

	// invoked by native code
	private static synchronized void postUOMaskedEvent(int operation) {
		if (uoMaskControl != null) {
			UOMaskTableControl.postEvent(new UOMaskedEvent(uoMaskControl, operation));
		}
	}
	
	// invoked by native code
	private static synchronized void postBdplusStatusEvent(int code) {
		// The cast assumes StatusImpl.getInstance returns a StatusImpl.
		StatusImpl status = (StatusImpl)StatusImpl.getInstance();
		status.postStatusChange(code);
	}

	// invoked by native code
	private static synchronized void postPiPStatusEvent(boolean enabled) {
		if (pipControl != null) {
			PiPControl.postEvent(new PiPStatusEvent(enabled, pipControl));
		}
	}
	
	/**
	 * Holds this class's own Class object; locking it takes the same monitor that the static
	 * synchronized methods use.
	 */
	static Class engineClassCache = null;
	// invoked by native code
	private static void postMediaSelectEvent(int playItemId, int sv, int pa, int sa, int p) {
		// Only the first non-(-1) argument is tagged, in the order sv, pa, sa, p; for example,
		// sv=-1 and pa=3 give "A1:3". When all four are -1, the locator carries a null tag. The
		// disc and title are left as null and -1.
		if (!SysProfile.supportsEventExtension())
			return;
		
		String tag = null;
		if (sv != -1)
			tag = "V2:" + sv;
		else if (pa != -1)
			tag = "A1:" + pa;
		else if (sa != -1)
			tag = "A2:" + sa;
		else if (p != -1)
			tag = "P:" + p;
		
		try {
			Class cls;
			if (engineClassCache == null) {
				cls = classForName("com.draratro.bdjstack.javax.media.controls.PlaybackControlEngine");
				engineClassCache = cls;
			} else {
				cls = engineClassCache;
			}
			synchronized (cls) {
				// An event is posted only while a player is registered and a playlist is current,
				// both checked under the class lock.
				if (playerControl != null && currentPlayListId != -1) {
					Locator [] locators = { 
						new BDLocator(null, -1, currentPlayListId, playItemId, -1, new String[] { tag }) 
					};
					MediaSelectControl.postEvent(new MediaSelectSucceededEvent(playerControl, locators));
				}
			}
		} catch (InvalidLocatorException e) {
			e.printStackTrace();
		}
	}
	
	// invoked by native code
	private static void postTitleChangeEvent(int titleNumber, int reservedId) {
		// Takes the singleton's lock, the same one play and the locator builders use, so they
		// never see a new disc id paired with an old title number.
		synchronized (getInstance()) {
			currentDiscId = Database.getDatabase().getDiscId();
			currentTitleNumber = titleNumber;
			Player.serviceSelected(titleNumber, reservedId);
		}
	}

	// invoked by native code
	private static void postPlaySuspendEvent() {
		if (!SysProfile.supportsEventExtension())
			return;

		Class cls;
		if (engineClassCache == null) {
			cls = classForName("com.draratro.bdjstack.javax.media.controls.PlaybackControlEngine");
			engineClassCache = cls;
		} else {
			cls = engineClassCache;
		}
		synchronized (cls) {
			// A null player fails the instanceof check, so no event is posted. Only bd players
			// receive the resource withdrawn and returned events.
			if (playerControl instanceof com.draratro.bdjstack.javax.media.content.bd.Player) {
				playerControl.postExternalEvent(new ResourceWithdrawnEvent(playerControl));
			}
		}
	}

	// invoked by native code
	private static void postPlayResumeEvent() {
		if (!SysProfile.supportsEventExtension())
			return;

		Class cls;
		if (engineClassCache == null) {
			cls = classForName("com.draratro.bdjstack.javax.media.controls.PlaybackControlEngine");
			engineClassCache = cls;
		} else {
			cls = engineClassCache;
		}
		synchronized (cls) {
			if (playerControl instanceof com.draratro.bdjstack.javax.media.content.bd.Player) {
				playerControl.postExternalEvent(new ResourceReturnedEvent(playerControl));
			}
		}
	}

	// invoked by native code
	private static void postDataStarvedEvent() {
		// The ids are reset under every profile. The starved notification is sent only when
		// SysProfile.getProfile() returns 2.
		getInstance().resetPlayIds();
		
		if (SysProfile.getProfile() != 2)
			return;
		
		Class cls;
		if (engineClassCache == null) {
			cls = classForName("com.draratro.bdjstack.javax.media.controls.PlaybackControlEngine");
			engineClassCache = cls;
		} else {
			cls = engineClassCache;
		}
		synchronized (cls) {
			if (playerControl != null)
				playerControl.starved();
		}
	}
	
	// invoked by native code
	private static boolean isServicePlayer() {
		// Reads the field once so the type check and the state query use the same player. A bd
		// player counts only when it is not Started; any other player, or none, returns true.
		AbstractPlayer player = playerControl;
		if (player instanceof com.draratro.bdjstack.javax.media.content.bd.Player) {
			return (player.getState() != Controller.Started);
		}
		return true;
	}

	private native void init();
	
	/**
	 * Turns a ClassNotFoundException into NoClassDefFoundError so callers need no
	 * checked-exception handling.
	 */
	static Class classForName(String className) {
		Class cls;
		try {
			cls = java.lang.Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
		return cls;
	}

}
