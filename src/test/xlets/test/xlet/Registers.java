package test.xlet;

import javax.media.Manager;
import javax.media.MediaLocator;
import javax.media.Player;
import javax.media.StartEvent;

import org.bluray.media.PlaybackControl;
import org.bluray.system.RegisterAccess;

/**
 * The player's registers: PSRs read (language, title, and the chapter while playlist 00001 plays:
 * entry marks at 0 s and 2 s), a GPR written and read back.
 */
public class Registers extends PlaybackScenario {
    protected void test() throws Exception {
	RegisterAccess r = RegisterAccess.getInstance();
	int lang = r.getPSR(16);
	// The three letters are packed one per byte, high to low: 0x656E67.
	check(lang == (('e' << 16) | ('n' << 8) | 'g'), "PSR 16 " + Integer.toHexString(lang));
	check(r.getPSR(4) == 1, "PSR 4 " + r.getPSR(4));
	Player p = Manager.createPlayer(new MediaLocator("bd://PLAYLIST:00001"));
	p.addControllerListener(this);
	p.start();
	// PSR 5 is read only after the StartEvent, once playback is running.
	await(StartEvent.class);
	try {
	    check(r.getPSR(5) == 1, "PSR 5 at the start " + r.getPSR(5));
	    ((PlaybackControl) p.getControl("org.bluray.media.PlaybackControl")).skipToMark(1);
	    check(r.getPSR(5) == 2, "PSR 5 at mark 1 " + r.getPSR(5));
	} finally {
	    p.close();
	}
	// The old value is put back so GPR 4095 reads the same afterwards.
	int old = r.getGPR(4095);
	r.setGPR(4095, 0x12345678);
	check(r.getGPR(4095) == 0x12345678, "GPR 4095 " + Integer.toHexString(r.getGPR(4095)));
	r.setGPR(4095, old);
    }
}
