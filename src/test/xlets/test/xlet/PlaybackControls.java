/*
 * Starts a player on playlist 1 and exercises its controls while it plays. streams covers stream
 * selection, mixer covers gain, panning and metadata, and video covers size and format. Then come
 * marks, play items, a media time event, seeking, and a change to playlist 2 made while stopped.
 * The listener methods turn each callback into a short text such as "mark 2" or "pip true" passed
 * to record. test awaits those texts, or event classes, to order its steps. The finally block
 * stops and closes the player even when a step throws.
 */
package test.xlet;

import java.awt.Rectangle;
import java.util.EventObject;

import javax.media.ClockStartedError;
import javax.media.Duration;
import javax.media.DurationUpdateEvent;
import javax.media.GainChangeEvent;
import javax.media.GainChangeListener;
import javax.media.GainControl;
import javax.media.Manager;
import javax.media.MediaLocator;
import javax.media.Player;
import javax.media.StartEvent;
import javax.media.Time;
import javax.tv.media.AWTVideoSize;
import javax.tv.media.AWTVideoSizeControl;
import javax.tv.media.MediaSelectEvent;
import javax.tv.media.MediaSelectListener;
import javax.tv.service.selection.InvalidServiceComponentException;

import org.bluray.media.AngleControl;
import org.bluray.media.AsynchronousPiPControl;
import org.bluray.media.AudioMetadataControl;
import org.bluray.media.InvalidAngleException;
import org.bluray.media.PanningChangeEvent;
import org.bluray.media.PanningChangeListener;
import org.bluray.media.PanningControl;
import org.bluray.media.PiPControl;
import org.bluray.media.PiPStatusEvent;
import org.bluray.media.PiPStatusListener;
import org.bluray.media.PlayListChangeControl;
import org.bluray.media.PlaybackControl;
import org.bluray.media.PlaybackListener;
import org.bluray.media.PlaybackMarkEvent;
import org.bluray.media.PlaybackPlayItemEvent;
import org.bluray.media.PrimaryAudioControl;
import org.bluray.media.PrimaryGainControl;
import org.bluray.media.SecondaryAudioControl;
import org.bluray.media.StreamNotAvailableException;
import org.bluray.media.SubtitlingControl;
import org.bluray.media.TextSubtitleNotAvailableException;
import org.bluray.media.UOMaskTableControl;
import org.bluray.net.BDLocator;
import org.davic.media.LanguageNotAvailableException;
import org.davic.media.MediaTimeEvent;
import org.davic.media.MediaTimeEventControl;
import org.davic.media.MediaTimeEventListener;
import org.davic.media.MediaTimePositionControl;
import org.dvb.media.BackgroundVideoPresentationControl;
import org.dvb.media.DVBMediaSelectControl;
import org.dvb.media.SubtitleListener;
import org.dvb.media.SubtitleSelectedEvent;
import org.dvb.media.VideoFormatControl;

/**
 * The controls of a bd:// playlist player (playlist 00001: audio eng and fra, PG eng, one angle,
 * no secondary streams; marks at 0 s, 2 s and 5 s; play items at 0 s and 4 s).
 */
public class PlaybackControls extends PlaybackScenario implements PlaybackListener, MediaTimeEventListener,
	SubtitleListener, GainChangeListener, PanningChangeListener, PiPStatusListener, MediaSelectListener {

    public void markReached(PlaybackMarkEvent e) {
	record("mark " + e.getMarkId());
    }

    public void playItemReached(PlaybackPlayItemEvent e) {
	record("item " + e.getPlayItemId());
    }

    public void receiveMediaTimeEvent(MediaTimeEvent e) {
	record("time " + e.getEventId());
    }

    public void subtitleStatusChanged(EventObject e) {
	record(e);
    }

    public void gainChange(GainChangeEvent e) {
	// dB and mute in float formatting, e.g. "gain -6.0 false", the exact text mixer awaits.
	record("gain " + e.getDB() + " " + e.getMute());
    }

    public void panningChange(PanningChangeEvent e) {
	record("panning " + e.getLeftRight() + " " + e.getFrontRear());
    }

    public void piPStatusChange(PiPStatusEvent e) {
	record("pip " + e.getCurrentStatus());
    }

    public void selectionComplete(MediaSelectEvent e) {
	// The tag of the first component of the first selected locator, e.g. "selected A1:2".
	record("selected " + ((BDLocator) e.getSelection()[0]).getComponentTags()[0]);
    }

    private static void refused(Exception e, Class c) {
	check(c.isInstance(e), "threw " + e + ", not " + c.getName());
    }

    protected void test() throws Exception {
	Player p = Manager.createPlayer(new MediaLocator("bd://PLAYLIST:00001"));
	p.addControllerListener(this);
	PlaybackControl playback = (PlaybackControl) p.getControl("org.bluray.media.PlaybackControl");
	playback.addPlaybackControlListener(this);
	MediaTimeEventControl times = (MediaTimeEventControl) p.getControl("org.davic.media.MediaTimeEventControl");
	// 5500000000 ns is 5.5 s of media time; the event arrives with id 7 and is recorded as "time
	// 7".
	times.notifyWhen(this, 5500000000L, 7);
	p.start();
	await(StartEvent.class);
	// Item 0 and mark 0 both sit at 0 s, so both arrive as play begins.
	await("item 0");
	await("mark 0");
	try {
	    streams(p);
	    mixer(p);
	    video(p);

	    // marks, play items and media time events
	    playback.skipToMark(2);
	    // Mark 2 at 5 s lies inside item 1, which starts at 4 s, and playing on past 5.5 s fires
	    // the time event; hence this order.
	    await("mark 2");
	    await("item 1");
	    await("time 7");
	    try {
		// Only marks 0 to 2 and items 0 and 1 exist, so both skips must throw
		// IllegalArgumentException.
		playback.skipToMark(3);
		check(false, "skip to mark 3");
	    } catch (IllegalArgumentException e) {
	    }
	    try {
		playback.skipToPlayItem(2);
		check(false, "skip to item 2");
	    } catch (IllegalArgumentException e) {
	    }
	    MediaTimePositionControl position = (MediaTimePositionControl) p.getControl("org.davic.media.MediaTimePositionControl");
	    // Back to 1 s, inside item 0, so "item 0" is reported again.
	    double t = position.setMediaTimePosition(new Time(1.0)).getSeconds();
	    check(t >= 1.0 && t < 1.3, "position " + t);
	    await("item 0");

	    // the next playlist, chosen while stopped
	    PlayListChangeControl change = (PlayListChangeControl) p.getControl("org.bluray.media.PlayListChangeControl");
	    BDLocator second = new BDLocator("bd://PLAYLIST:00002");
	    try {
		// Changing the playlist must throw ClockStartedError while started; after stop the same
		// call is allowed.
		change.selectPlayList(second);
		check(false, "playlist changed while started");
	    } catch (ClockStartedError e) {
	    }
	    p.stop();
	    change.selectPlayList(second);
	    forget();
	    p.start();
	    await(StartEvent.class);
	    // the change's own update (unknown) may come first
	    while (((DurationUpdateEvent) await(DurationUpdateEvent.class)).getDuration() == Duration.DURATION_UNKNOWN) {
	    }
	    check(change.getCurrentPlayList().getPlayListId() == 2, "current " + change.getCurrentPlayList());
	    check(Math.abs(p.getDuration().getSeconds() - 3.0) < 0.001, "duration " + p.getDuration().getSeconds());
	} finally {
	    p.stop();
	    p.close();
	}
    }

    private void streams(Player p) throws Exception {
	PrimaryAudioControl audio = (PrimaryAudioControl) p.getControl("org.bluray.media.PrimaryAudioControl");
	String[] langs = audio.listAvailableLanguages();
	// Two audio streams with langs[1] "fra", so stream 2 is French and "eng" maps back to stream
	// 1.
	check(audio.listAvailableStreamNumbers().length == 2 && langs.length == 2 && "fra".equals(langs[1]), "audio " + langs.length);
	audio.selectStreamNumber(2);
	check("fra".equals(audio.getCurrentLanguage()), "audio 2 " + audio.getCurrentLanguage());
	audio.selectLanguage("eng");
	check(audio.getCurrentStreamNumber() == 1, "audio eng " + audio.getCurrentStreamNumber());
	try {
	    // Stream 3 and language "deu" don't exist and must throw.
	    audio.selectStreamNumber(3);
	    check(false, "audio 3");
	} catch (StreamNotAvailableException e) {
	}
	try {
	    audio.selectLanguage("deu");
	    check(false, "audio deu");
	} catch (LanguageNotAvailableException e) {
	}
	SecondaryAudioControl audio2 = (SecondaryAudioControl) p.getControl("org.bluray.media.SecondaryAudioControl");
	check(audio2.listAvailableStreamNumbers().length == 0, "secondary audio");
	try {
	    audio2.selectStreamNumber(1);
	    check(false, "secondary audio 1");
	} catch (StreamNotAvailableException e) {
	}

	SubtitlingControl subtitles = (SubtitlingControl) p.getControl("org.bluray.media.SubtitlingControl");
	subtitles.addSubtitleListener(this);
	check(subtitles.getCurrentStreamNumber() == 1 && "eng".equals(subtitles.getCurrentLanguage()), "subtitle " + subtitles.getCurrentLanguage());
	// Subtitling on is confirmed by a SubtitleSelectedEvent before isSubtitlingOn is checked.
	subtitles.setSubtitling(true);
	await(SubtitleSelectedEvent.class);
	check(subtitles.isSubtitlingOn(), "subtitles on");
	subtitles.setSubtitling(false);
	try {
	    // A style applies only to text subtitles; the playlist's subtitle stream is PG, so this
	    // must throw.
	    subtitles.setSubtitleStyle(1);
	    check(false, "style of a PG stream");
	} catch (TextSubtitleNotAvailableException e) {
	}
	subtitles.removeSubtitleListener(this);

	AngleControl angle = (AngleControl) p.getControl("org.bluray.media.AngleControl");
	// A single angle, numbered 1, so angle 2 must be refused.
	check(angle.getAvailableAngles() == 1 && angle.getCurrentAngle() == 1, "angles");
	try {
	    angle.selectAngle(2);
	    check(false, "angle 2");
	} catch (InvalidAngleException e) {
	}

	PiPControl pip = (PiPControl) p.getControl("org.bluray.media.PiPControl");
	pip.addPiPStatusListener(this);
	// Display on and off each raise a status event, awaited as "pip true" and "pip false".
	// Selecting secondary video stream 1 then fails because the playlist has none.
	pip.setDisplay(true);
	await("pip true");
	pip.setDisplay(false);
	await("pip false");
	pip.removePiPStatusListener(this);
	try {
	    pip.selectStreamNumber(1);
	    check(false, "secondary video 1");
	} catch (StreamNotAvailableException e) {
	}
	AsynchronousPiPControl async = (AsynchronousPiPControl) p.getControl("org.bluray.media.AsynchronousPiPControl");
	try {
	    async.selectStreamNumber(1);
	    check(false, "asynchronous secondary video 1");
	} catch (StreamNotAvailableException e) {
	}

	DVBMediaSelectControl select = (DVBMediaSelectControl) p.getControl("org.dvb.media.DVBMediaSelectControl");
	select.addMediaSelectListener(this);
	// Selects audio stream 2 through a locator component, which the primary audio control must
	// then report. P:2 is refused because PG stream 1 is the only one.
	select.selectServiceMediaComponents(new BDLocator("bd://PLAYLIST:00001.ITEM:0.A1:2"));
	await("selected A1:2");
	check(audio.getCurrentStreamNumber() == 2, "selected audio " + audio.getCurrentStreamNumber());
	try {
	    select.selectServiceMediaComponents(new BDLocator("bd://PLAYLIST:00001.ITEM:0.P:2"));
	    check(false, "subtitle 2 selected");
	} catch (InvalidServiceComponentException e) {
	}
	select.removeMediaSelectListener(this);
	// Puts audio back on stream 1 after the selection test.
	audio.selectStreamNumber(1);

	boolean[] masked = ((UOMaskTableControl) p.getControl("org.bluray.media.UOMaskTableControl")).getMaskedUOTable();
	// A table of 64 user operations in which the first is not masked.
	check(masked.length == 64 && !masked[0], "UO mask table");
    }

    private void mixer(Player p) throws Exception {
	PrimaryGainControl gain = (PrimaryGainControl) p.getControl("org.bluray.media.PrimaryGainControl");
	gain.addGainChangeListener(this);
	check(gain.setDB(-6f) == -6f, "primary gain");
	await("gain -6.0 false");
	// Level 2 lies above the 0 to 1 range of a GainControl level; the value returned must equal
	// the level in force.
	check(gain.setLevel(2f) == gain.getLevel(), "level 2 refused");
	gain.setDB(0f);
	await("gain 0.0 false");
	gain.removeGainChangeListener(this);

	GainControl overall = p.getGainControl();
	check(overall instanceof org.bluray.media.OverallGainControl, "overall gain " + overall);
	overall.addGainChangeListener(this);
	overall.setMute(true);
	// Muting the overall control is reported with 0.0 dB and mute true.
	await("gain 0.0 true");
	check(overall.getMute(), "overall mute");
	overall.setMute(false);
	overall.removeGainChangeListener(this);

	PanningControl panning = (PanningControl) p.getControl("org.bluray.media.PanningControl");
	panning.addPanningChangeListener(this);
	// Left-right 0.5 and front-rear -0.5, awaited as the exact text "panning 0.5 -0.5", then
	// centred again without waiting.
	panning.setPosition(0.5f, -0.5f);
	await("panning 0.5 -0.5");
	panning.setPosition(0f, 0f);
	panning.removePanningChangeListener(this);

	AudioMetadataControl metadata = (AudioMetadataControl) p.getControl("org.bluray.media.AudioMetadataControl");
	// Switched off, checked, then switched back on.
	metadata.setMetaDataProcessingOn(false);
	check(!metadata.isMetaDataProcessingOn(), "metadata off");
	metadata.setMetaDataProcessingOn(true);
    }

    private void video(Player p) throws Exception {
	AWTVideoSizeControl size = (AWTVideoSizeControl) p.getControl("javax.tv.media.AWTVideoSizeControl");
	Rectangle full = new Rectangle(0, 0, 1920, 1080);
	// The quarter is the bottom-right 960x540 of a 1920x1080 screen. The presentation control's
	// scaling must therefore be 0.5 on each axis (960/1920 and 540/1080).
	Rectangle quarter = new Rectangle(960, 540, 960, 540);
	check(size.setSize(new AWTVideoSize(full, quarter)), "video to a quarter");
	check(quarter.equals(size.getSize().getDestination()), "video at " + size.getSize().getDestination());
	BackgroundVideoPresentationControl presentation = (BackgroundVideoPresentationControl)
	    p.getControl("org.dvb.media.BackgroundVideoPresentationControl");
	float[] scaling = presentation.getVideoTransformation().getScalingFactors();
	check(scaling[0] == 0.5f && scaling[1] == 0.5f, "scaling " + scaling[0]);
	// Back to full screen before the aspect ratio check.
	check(size.setSize(new AWTVideoSize(full, full)), "video full screen");
	VideoFormatControl format = (VideoFormatControl) p.getControl("org.dvb.media.VideoFormatControl");
	check(format.getAspectRatio() == VideoFormatControl.ASPECT_RATIO_16_9, "aspect " + format.getAspectRatio());
    }
}
