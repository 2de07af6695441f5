package test.xlet;

/** A class the scenario Loader loads again through a DVBClassLoader. */
public class Loaded {
    /**
     * Reading this property needs the loading xlet's permissions; Loader compares the result with
     * its own read.
     */
    public String toString() {
	return System.getProperty("bluray.vfs.root");
    }
}
