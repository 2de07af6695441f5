package test.xlet;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.media.EndOfMediaEvent;
import javax.media.GainControl;
import javax.media.Manager;
import javax.media.MediaLocator;
import javax.media.Player;
import javax.media.PrefetchCompleteEvent;
import javax.media.StartEvent;

import org.bluray.media.PanningControl;
import org.havi.ui.HSound;

import player.SoundManager;

/**
 * HSound from bytes, a file and a URL (play, loop, stop, dispose), and JMF players for the disc's
 * sound.bdmv clip 0 (stereo, 0.2 s) and a sound file, with gain and panning. The player's mixer
 * (player.SoundManager) shows what plays.
 */
public class Sounds extends PlaybackScenario {

    /** A sound file as sound.bdmv with one clip: 48 kHz, 16 bit, mono or stereo. */
    static byte[] clip(boolean stereo, double seconds) throws IOException {
	// Bytes are samples × 2 per channel: 0.1 s mono is 4800 × 2 = 9600, and 0.6 s stereo is 28800
	// × 4 = 115200, over 100 KB.
	int length = (int) (48000 * seconds) * (stereo ? 4 : 2);
	ByteArrayOutputStream b = new ByteArrayOutputStream();
	DataOutputStream out = new DataOutputStream(b);
	out.writeBytes("BCLK0200");
	// The header of 8 + 4 + 4 + 24 = 40 bytes plus the 16-byte index ends at 56, where the samples
	// start.
	out.writeInt(56);		// SoundData_start_address
	out.writeInt(0);
	out.write(new byte[24]);
	out.writeInt(12);		// SoundIndex: length, reserved, number_of_sound_entries
	out.writeByte(0);
	out.writeByte(1);
	out.writeByte(((stereo ? 3 : 1) << 4) | 1);	// channel_configuration, sampling_frequency
	out.writeByte(1 << 6);				// bits_per_sample
	out.writeInt(0);
	out.writeInt(length);
	out.write(new byte[length]);
	return b.toByteArray();
    }

    private static File write(String name, byte[] data) throws IOException {
	File f = new File(System.getProperty("dvb.persistent.root") + "/1/4001/" + name);
	f.getParentFile().mkdirs();
	FileOutputStream out = new FileOutputStream(f);
	out.write(data);
	out.close();
	return f;
    }

    /** Waits until the mixer plays n channels. */
    private static void playing(int n) throws InterruptedException {
	// 400 polls of 5 ms give about 2 s.
	for (int i = 0; i < 400 && SoundManager.getPlaying() != n; i++) {
	    Thread.sleep(5);
	}
	check(SoundManager.getPlaying() == n, "channels playing: " + SoundManager.getPlaying() + ", not " + n);
    }

    /** Waits until the player's clip memory holds n clips. */
    private static void clips(int n) throws InterruptedException {
	for (int i = 0; i < 400 && SoundManager.getClips() != n; i++) {
	    Thread.sleep(5);
	}
	check(SoundManager.getClips() == n, "clips allocated: " + SoundManager.getClips() + ", not " + n);
    }

    /** Plays the sound once, to its end. */
    private static void playOnce(HSound s) throws InterruptedException {
	int starts = SoundManager.getStarts();
	s.play();
	playing(1);
	// Waiting for 1 and then 0 shows the sound started and ended. The starts count rules out a
	// second start.
	playing(0);
	check(SoundManager.getStarts() == starts + 1, "played " + (SoundManager.getStarts() - starts));
    }

    protected void test() throws Exception {
	int clips = SoundManager.getClips();
	HSound s = new HSound();
	s.set(clip(false, 0.1));
	int starts = SoundManager.getStarts();
	s.loop();
	// 450 ms over a 0.1 s clip leaves room for several starts; the check asks only for two.
	Thread.sleep(450);
	s.stop();
	playing(0);
	check(SoundManager.getStarts() - starts >= 2, "looped " + (SoundManager.getStarts() - starts));
	playOnce(s);
	clips(clips);			// played from memory: its clip is freed at the end

	// a large file (over 100 KB) goes to the player's clip memory until disposed of
	File big = write("big.bdmv", clip(true, 0.6));
	s.load(big.getPath());
	clips(clips + 1);
	playOnce(s);
	s.dispose();
	clips(clips);
	File small = write("small.bdmv", clip(false, 0.1));
	s.load(small.toURL());
	playOnce(s);
	s.dispose();
	small.delete();

	Player p = Manager.createPlayer(new MediaLocator("bd://SOUND:0"));
	p.addControllerListener(this);
	p.prefetch();
	await(PrefetchCompleteEvent.class);
	// A tolerance of 1 ms on the 0.2 s clip.
	check(Math.abs(p.getDuration().getSeconds() - 0.2) < 0.001, "sound 0 lasts " + p.getDuration().getSeconds());
	GainControl gain = p.getGainControl();
	gain.setDB(-3f);
	PanningControl panning = (PanningControl) p.getControl("org.bluray.media.PanningControl");
	panning.setPosition(-1f, 0f);
	p.start();
	await(StartEvent.class);
	check(gain.getDB() == -3f && panning.getLeftRight() == -1f, "gain " + gain.getDB() + ", panning " + panning.getLeftRight());
	await(EndOfMediaEvent.class);
	p.close();

	// big is still on disk after dispose, and is deleted only after this player reaches its end.
	p = Manager.createPlayer(new MediaLocator("file:" + big.getPath()));
	p.addControllerListener(this);
	p.start();
	await(StartEvent.class);
	check(Math.abs(p.getDuration().getSeconds() - 0.6) < 0.001, "file lasts " + p.getDuration().getSeconds());
	await(EndOfMediaEvent.class);
	p.close();
	big.delete();
    }
}
