/*
 * Stand-in for the Blu-ray player: the native half of com.draratro.gemstack.io.factories.jar.JarRandomAccessFile
 * (the player JVM ties a FileDescriptor to the object that serves it). Kept in JarEntryInputStream's map: one
 * map ties every descriptor to its proxy.
 */
package player;

import com.ibm.oti.bdj.io.BDJFileDescriptor;

import java.io.FileDescriptor;

public final class JarRandomAccessFile {

    private JarRandomAccessFile() {
    }

    public static void setProxy(com.draratro.gemstack.io.factories.jar.JarRandomAccessFile self,
				FileDescriptor fd, BDJFileDescriptor proxy) {
	JarEntryInputStream.setProxy(null, fd, proxy);
    }

    public static BDJFileDescriptor getProxy(com.draratro.gemstack.io.factories.jar.JarRandomAccessFile self,
					     FileDescriptor fd) {
	return JarEntryInputStream.getProxy(null, fd);
    }
}
