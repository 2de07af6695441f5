package com.draratro.mhpstack.debug;

import static org.junit.Assert.assertEquals;

import com.draratro.bdjstack.init.Init;

import java.io.File;
import java.io.FileWriter;

import org.junit.Test;

import test.TestPlayer;

/**
 * Debug switches: a player started with -verbose reads debug.ini in its JVM's home. The stack
 * starts once per JVM, so this runs it in a JVM of its own (main below) whose java.home is a
 * folder holding the debug.ini and the real home's conf and lib.
 */
public class DebugOutputTest {

    @Test
    public void verboseStartReadsDebugIniInTheJvmHome() throws Exception {
	String realHome = System.getProperty("java.home");
	// A fresh directory per run, so a leftover debug.ini cannot affect the result.
	File home = new File(System.getProperty("java.io.tmpdir"), "debug-home-" + System.nanoTime());
	home.mkdirs();
	try {
	    String[] links = { "conf", "lib" };
	    for (int i = 0; i < links.length; i++) {
		// Links to the real conf and lib let the child JVM start with this directory as its home.
		java.nio.file.Files.createSymbolicLink(new File(home, links[i]).toPath(),
						       new File(realHome, links[i]).toPath());
	    }
	    FileWriter w = new FileWriter(new File(home, "debug.ini"));
	    // Covers a comment line, an inline comment, spacing around '=', a lowercase off and a
	    // native switch named x rather than a number.
	    w.write("# switches\ndefault = ON\nMedia = off  # quiet\nApps=ON\nNATIVE(7) = ON\nNATIVE(x) = ON\n");
	    w.close();

	    Process p = TestPlayer.jvm(new String[] { "-Djava.home=" + home }, DebugOutputTest.class, null);
	    // Apps and Media as written, an unnamed one as the default, native switch 7
	    assertEquals("flags true false true true", TestPlayer.output(p, "flags "));
	} finally {
	    // The file and links go first, since File.delete fails on a non-empty directory; deleting
	    // a link leaves its target.
	    new File(home, "debug.ini").delete();
	    new File(home, "conf").delete();
	    new File(home, "lib").delete();
	    home.delete();
	}
    }

    /** The player's JVM: starts the stack with -verbose and prints the switches. */
    public static void main(String[] args) {
	Init.start(false, new String[] { "-verbose" });
	System.out.println("flags " + DebugOutput.get("Apps").isEnabled() + " " + DebugOutput.get("Media").isEnabled()
			   + " " + DebugOutput.get("Other").isEnabled() + " " + player.DebugOutput.isNativeDebugFlag(7));
	// System.exit ends the JVM even while other threads still run.
	System.exit(0);
    }
}
