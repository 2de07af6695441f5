package org.bluray.vfs;

import com.draratro.bdjstack.core.SysProfile;
import com.draratro.bdjstack.org.bluray.vfs.VFSManagerImpl;

/**
 *  The VFSManager class provides mechanism to control Virtual Packages.
 **/
public class VFSManager
{

    /**
     * The state has not changed since it was determined the disc has VFS
     * content, except for the use of the enableClip and disableClip methods.
     */
    public static final int STABLE = 1;

    /**
     * The initiateUpdating method has been invoked and the method finished
     * with no exceptions, either locally or by an application on another
     * platform.
     */
    public static final int PREPARING = 2;

    /**
     * The method returned because a different virtual package became current
     */
    public static final int PREPARED = 3;

    /**
     * The state has already changed from STABLE to PREPARING or PREPARED and the
     * state to be set to UPDATING. The state enters the virtual package manager
     * switching state.
     */
    public static final int UPDATING = 4;

    /**
     * Constructs an object.
     */
    protected VFSManager()
    {

    }

    /**
     * Returns the VFS Manager instance responsible for the calling application.
     *
     * @return VFSManager instance of the VFSManager.
     * @exception SecurityException When this application does not have the VFSPermission.
     * @exception UnsupportedOperationException when the disc does not contain any virtual package.
     */
    public static VFSManager getInstance() throws SecurityException, UnsupportedOperationException
    {
        if (SysProfile.supportsVFS())
        {
            return VFSManagerImpl.getInstance();
        }
        else
        {
            throw new UnsupportedOperationException();
        }
    }

    /**
     * Returns the state of VFS operation. It can be one of the following values:
     * STABLE, PREPARING, PREPARED or UPDATING.
     *
     * @return State of VFS operation.
     */
    public int getState()
    {
        return STABLE;
    }

    /**
     * Requests the platform to change the virtual package to be played back
     * through the virtual file system.
     *
     * @param packageURI The identifier of the virtual package to be played back
     * @param initialPlayListName The initial playlist name. If null, no playlist is specified
     * @param blockUntilComplete Blocks until the next actively played back virtual package is established
     * @exception PreparingFailedException If the virtual package does not exist or the current state is not STABLE.
     */
    public void requestUpdating(final String packageURI,
                                final String initialPlayListName,
                                final boolean blockUntilComplete)
                                            throws PreparingFailedException
    {
        return;
    }

    /**
     * Requests the platform to enable the playback of a clip for which
     * it has been disabled.
     *
     * @param clipID The file name of the clip
     * @return  true if successfully set.
     */
    public boolean enableClip(final String clipID)
    {
        return false;
    }

    /**
     * Requests the platform to disable the playback of a clip.
     *
     * @param clipID The file name of the clip
     * @return  true if successfully set.
     */
    public boolean disableClip(final String clipID)
    {
        return false;
    }

    /**
     * Gets whether a particular clip file is enabled.
     *
     * @param clipID The file name of the clip
     * @return whether the clip is enabled
     */
    public boolean isEnabledClip(final String clipID)
    {
        return false;
    }

    /**
     * Returns the file list of disabled clips.
     *
     * @return the array of disabled clip file names
     */
    public String[] getDisabledClipIDs()
    {
        return new String[0];
    }
}
