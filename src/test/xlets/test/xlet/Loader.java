package test.xlet;

import com.draratro.gemstack.core.CoreAppContext;

import java.net.URL;

import org.dvb.lang.DVBClassLoader;

/** Run by A: classes from another disc JAR through DVBClassLoader, in A's context and protection. */
public class Loader extends Scenario {
    protected void test() throws Exception {
	// The root is concatenated directly with "BDMV/", so it must end in a slash.
	URL[] urls = { new URL("file:" + System.getProperty("bluray.vfs.root") + "BDMV/JAR/00002.jar") };
	// Without a parent given, this loader defines Loaded itself, so the class differs from this
	// xlet's.
	DVBClassLoader own = DVBClassLoader.newInstance(urls);
	Class c = own.loadClass("test.xlet.Loaded");
	check(c != Loaded.class, "loaded by the new loader");
	Object o = c.newInstance();
	// Loaded reads a property only A's protection allows
	check(System.getProperty("bluray.vfs.root").equals(o.toString()), "protection");
	check(CoreAppContext.getContext(o) == CoreAppContext.getContext(), "context");
	// With this xlet's loader as parent, the parent's Loaded is returned.
	DVBClassLoader child = DVBClassLoader.newInstance(urls, getClass().getClassLoader());
	check(child.loadClass("test.xlet.Loaded") == Loaded.class, "the parent first");
    }
}
