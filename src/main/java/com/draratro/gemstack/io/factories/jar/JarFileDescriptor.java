package com.draratro.gemstack.io.factories.jar;

import com.ibm.oti.bdj.io.BDJFileDescriptor;

import java.io.SyncFailedException;

/**
 * This class implements the BDJFileDescriptor class, which is used by this package only.
 *
 */
class JarFileDescriptor implements BDJFileDescriptor {
    // Used to make this an object proxy to backend FileDescriptor
    private Object valid = null;

    void set(Object valid) {
    	this.valid = valid;
    }

    /**
     * @see com.ibm.oti.bdj.io.BDJFileDescriptor#sync()
     */
	public void sync() throws SyncFailedException {
		return;		
	}

    /**
     * @see com.ibm.oti.bdj.io.BDJFileDescriptor#valid()
     */
	public boolean valid() {
		return valid != null;
	}
}
