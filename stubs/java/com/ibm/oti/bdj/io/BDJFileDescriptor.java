// Stands in for the player JVM's com.ibm.oti.bdj.io.BDJFileDescriptor: the object behind a
// FileDescriptor that a handler's stream hands out.
package com.ibm.oti.bdj.io;

import java.io.SyncFailedException;

public interface BDJFileDescriptor {
	void sync() throws SyncFailedException;

	boolean valid();
}
