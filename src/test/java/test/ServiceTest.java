package test;

import static org.junit.Assert.assertEquals;

import com.draratro.bdjstack.javax.media.controls.PlaybackControlEngine;
import com.draratro.bdjstack.system.BDJModule;

import org.dvb.application.DVBJProxy;
import org.junit.Test;

import player.Main;

/** Titles and SI, title selection, locators, timers, DSM-CC, disc and BD+, from the test xlets. */
public class ServiceTest {
    /**
     * The disc id as it appears in full locators: the transformed locator and the one title 2's
     * application reports.
     */
    private static final String DISC = "54455354444953430000000000000001";

    @Test
    public void titlesPlayListsAndComponents() throws Exception {
	assertEquals("ok", TestPlayer.run("TitlesAndSI"));
	assertEquals("Title 1 BDJ_INTERACTIVE;Title 2 BDJ_MOVIE;Title 3 HDMV_MOVIE;Title 65535 BDJ_INTERACTIVE;",
		     Probe.remove("TitlesAndSI.titles"));
	assertEquals("VIDEO::1 AUDIO:eng:1 AUDIO:fra:2 SUBTITLES:eng:1", Probe.remove("TitlesAndSI.components"));
	assertEquals("AUDIO:fra:2", Probe.remove("TitlesAndSI.A1:2"));
	assertEquals("bd://2.PLAYLIST:00002.ITEM:0.V1:1", Probe.remove("TitlesAndSI.title2"));
	// the first change after the listener came: the components of item 1 are added
	assertEquals("[ADD bd://1.PLAYLIST:00001.ITEM:1.V1:1, ADD bd://1.PLAYLIST:00001.ITEM:1.A1:1,"
		     + " ADD bd://1.PLAYLIST:00001.ITEM:1.A1:2, ADD bd://1.PLAYLIST:00001.ITEM:1.P:1]",
		     Probe.remove("TitlesAndSI.changes"));
    }

    @Test
    public void selectsPlayListComponentsAndTitle2() throws Exception {
	// Results left by an earlier run are dropped first, so the awaits below wait for values from
	// this run only.
	Probe.remove("TitleStarted.title");
	Probe.remove("TitleStarted.handlers");
	Probe.remove("TitleSelection");
	try {
	    // not TestPlayer.run: the title change ends A, and title 2's playlist lasts 3 s
	    TestPlayer.boot();
	    DVBJProxy a = TestPlayer.proxy(TestPlayer.A);
	    // A may still be running from an earlier test; it is stopped first so start runs it afresh
	    // with the scenario's arguments.
	    TestPlayer.stop(a);
	    a.start(new String[] { "TitleSelection", "title" });
	    assertEquals("ok", Probe.await("TitleSelection", 30000));
	    assertEquals("1.0.V1:1 1.0.A1:2 1.0.P:1", Probe.remove("TitleSelection.playing"));
	    // title 2's auto-start application C reports its title; its auto-play playlist plays
	    assertEquals("bd://" + DISC + ".2.PLAYLIST:00002.ITEM:0.V1:1", Probe.await("TitleStarted.title", 10000));
	    // the service player presenting the playlist and its ServiceContentHandlerImpl
	    assertEquals("2", Probe.await("TitleStarted.handlers", 10000));
	    // Both the stack's current title and the playback engine's playlist must have moved to
	    // title 2.
	    assertEquals(2, BDJModule.getInstance().getCurrentTitle());
	    assertEquals(2, PlaybackControlEngine.getInstance().getCurrentPlayListId());
	} finally {
	    // boot switches back to title 1 whenever another title is current, so later tests start on
	    // title 1 even when an assert above failed.
	    TestPlayer.boot();
	}
    }

    @Test
    public void selectionNeedsSelectPermission() throws Exception {
	// B has no request file: signed applications get SelectPermission("*", "own") by default
	assertEquals("ok", TestPlayer.run(TestPlayer.B, "TitleSelection", new String[] { "perm" }));
	// B passes all four checks; U, unsigned, is refused all four.
	assertEquals("allowed allowed allowed allowed", Probe.remove("TitleSelection.perm"));
	assertEquals("ok", TestPlayer.run(TestPlayer.U, "TitleSelection", new String[] { "perm" }));
	assertEquals("refused refused refused refused", Probe.remove("TitleSelection.perm"));
    }

    @Test
    public void locatorsWithTheDiscId() throws Exception {
	assertEquals("ok", TestPlayer.run("Locators"));
	assertEquals("bd://" + DISC + ".1.PLAYLIST:00001.MARK:2", Probe.remove("Locators.transformed"));
	assertEquals("bd://1.PLAYLIST:00001.ITEM:0.A1:2&P:1", Probe.remove("Locators.built"));
    }

    @Test
    public void timerSpecsFireAndStop() throws Exception {
	assertEquals("ok", TestPlayer.run("Timers"));
    }

    @Test
    public void mountAndStreamEventsAtMarks() throws Exception {
	assertEquals("ok", TestPlayer.run("StreamEvents"));
	assertEquals("/dsm/00001.jar", Probe.remove("StreamEvents.mount"));
	assertEquals("[go 1 start, chapter 2 two]", Probe.remove("StreamEvents.events"));
    }

    @Test
    public void discEventsAndBdplusStatus() throws Exception {
	Probe.remove("DiscAndBdplus.ready");
	// run blocks until the scenario's result, so the disc commands come from another thread once
	// the scenario says it is ready.
	Thread drive = new Thread() {
		public void run() {
		    try {
			// On a timeout no command is sent.
			if (Probe.await("DiscAndBdplus.ready", 30000) != null) {
			    // as the host takes them on its input
			    Main.command("EJECT");
			    Main.command("INSERT");
			    Main.command("BDPLUS 7");
			}
		    } catch (InterruptedException e) {
			// the test ends
		    }
		}
	    };
	drive.start();
	assertEquals("ok", TestPlayer.run("DiscAndBdplus"));
	// The drive thread must be done before its events are checked.
	drive.join();
	assertEquals(DISC, Probe.remove("DiscAndBdplus.disc"));
	String events = (String) Probe.remove("DiscAndBdplus.events");
	// Exactly three events, in any order: each one is looked for by name, and the message shows
	// them all when an assert fails.
	assertEquals(events, 3, events.split(",").length);
	for (String e : new String[] { "DiscEjectedEvent", "DiscInsertedEvent", "BD+ 7" }) {
	    assertEquals(events, true, events.contains(e));
	}
    }
}
