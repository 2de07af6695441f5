/*
 * Holds the protocol and content package prefix lists that Manager joins with class name suffixes.
 * Each table is created lazily on its first get or set, seeded from the platform's prefix array
 * and held through a StaticManager built from that list. Both commit methods always throw
 * SecurityException.
 */
package javax.media;

import com.draratro.mhpstack.mhpsupport.appsupport.StaticManager;

import java.util.Vector;

public class PackageManager {

    /**
     * Read once when the class initializes; both tables are seeded from this same array.
     */
    private static String[] prefixes = com.draratro.gemstack.javax.media.PackageManager.getPrefixes();
    private static StaticManager contentPrefixTable = null;
    private static StaticManager protocolPrefixTable = null;

    /**
     * Each call builds a new Vector, so the two tables start from equal but separate lists.
     */
    private static StaticManager createPrefixTable() {
	Vector vector = new Vector();
	for (int i = 0; i < prefixes.length; i++) {
	    vector.addElement(prefixes[i]);
	}
	return new StaticManager(vector);
    }

    public static void commitContentPrefixList() {
        throw new SecurityException("Method not allowed on this platform");
    }

    public static void commitProtocolPrefixList() {
          throw new SecurityException("Method not allowed on this platform");
    }

    public static Vector getProtocolPrefixList() {
	if (protocolPrefixTable == null) {
	    protocolPrefixTable = createPrefixTable();
	}
        return (Vector)protocolPrefixTable.getStatic();
    }

    public static void setProtocolPrefixList(Vector list) {
	// Setting before any get still creates the table first, so setStatic always has a target.
	if (protocolPrefixTable == null) {
	    protocolPrefixTable = createPrefixTable();
	}
	protocolPrefixTable.setStatic(list);
    }

    public static Vector getContentPrefixList() {
	if (contentPrefixTable == null) {
	    contentPrefixTable = createPrefixTable();
	}
        return (Vector)contentPrefixTable.getStatic();
    }

    public static void setContentPrefixList(Vector list) {
	if (contentPrefixTable == null) {
	    contentPrefixTable = createPrefixTable();
	}
	contentPrefixTable.setStatic(list);
    }
}
