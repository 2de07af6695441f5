/*
 * Stand-in for the Blu-ray player: the native half of com.draratro.gemstack.io.factories.jar.JarEntryInputStream
 * (the player JVM ties a FileDescriptor to the object that serves it). Kept in a weak map.
 */
package player;

import com.ibm.oti.bdj.io.BDJFileDescriptor;

import java.io.FileDescriptor;
import java.util.Map;
import java.util.WeakHashMap;

public final class JarEntryInputStream {

    private static final Map proxies = new WeakHashMap();

    private JarEntryInputStream() {
    }

    public static void setProxy(com.draratro.gemstack.io.factories.jar.JarEntryInputStream self,
				FileDescriptor fd, BDJFileDescriptor proxy) {
	synchronized (proxies) {
	    proxies.put(fd, proxy);
	}
    }

    public static BDJFileDescriptor getProxy(com.draratro.gemstack.io.factories.jar.JarEntryInputStream self,
					     FileDescriptor fd) {
	synchronized (proxies) {
	    return (BDJFileDescriptor) proxies.get(fd);
	}
    }
}
