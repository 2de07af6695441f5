package com.draratro.mhpstack.debug;

import static org.junit.Assert.assertEquals;

import com.draratro.bdjstack.init.Init;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * J7 Debug switches: a player started with -verbose reads debug.ini in its JVM's home. The stack
 * starts once per JVM, so this runs it in a JVM of its own (main below) whose java.home is a
 * folder holding the debug.ini and the real home's conf and lib.
 */
public class DebugOutputTest {

    @Test
    public void verboseStartReadsDebugIniInTheJvmHome() throws Exception {
	String realHome = System.getProperty("java.home");
	File home = new File(System.getProperty("java.io.tmpdir"), "debug-home-" + System.nanoTime());
	home.mkdirs();
	List cmd = new ArrayList();
	try {
	    String[] links = { "conf", "lib" };
	    for (int i = 0; i < links.length; i++) {
		java.nio.file.Files.createSymbolicLink(new File(home, links[i]).toPath(),
						       new File(realHome, links[i]).toPath());
	    }
	    FileWriter w = new FileWriter(new File(home, "debug.ini"));
	    w.write("# switches\ndefault = ON\nMedia = off  # quiet\nApps=ON\nNATIVE(7) = ON\nNATIVE(x) = ON\n");
	    w.close();

	    cmd.add(realHome + "/bin/java");
	    cmd.add("-Djava.home=" + home);
	    cmd.add("-Djava.security.manager=allow");
	    String[] props = { "java.security.policy", "java.library.path", "java.protocol.handler.pkgs",
			       "bdj.classes", "bdj.nanoxml", "bdj.test.classes", "bdj.test.repo",
			       "bluray.vfs.root", "dvb.persistent.root", "bluray.bindingunit.root" };
	    for (int i = 0; i < props.length; i++) {
		if (System.getProperty(props[i]) != null) {
		    cmd.add("-D" + props[i] + "=" + System.getProperty(props[i]));
		}
	    }
	    cmd.add("-cp");
	    cmd.add(System.getProperty("java.class.path"));
	    cmd.add(DebugOutputTest.class.getName());
	    Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
	    p.getOutputStream().close();
	    BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()));
	    String line, flags = null;
	    while ((line = r.readLine()) != null) {
		if (line.startsWith("flags ")) {
		    flags = line;
		}
	    }
	    p.waitFor();
	    // Apps and Media as written, an unnamed one as the default, native switch 7
	    assertEquals("flags true false true true", flags);
	} finally {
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
	System.exit(0);
    }
}
