package com.draratro.bdjstack.javax.media.protocol.bd;

import com.draratro.bdjstack.javax.media.controls.PlaybackControlEngine;
import com.draratro.bdjstack.javax.media.controls.SoundManager;
import com.draratro.bdjstack.sound.SoundIndex;

import java.io.IOException;

import javax.media.Duration;
import javax.media.MediaLocator;
import javax.media.Time;

import org.bluray.media.InvalidPlayListException;
import org.bluray.net.BDLocator;
import org.davic.net.InvalidLocatorException;

/**
 * Class providing a DataSource object for object transfer on the BD-ROM platform
 */
public class DataSource extends javax.media.protocol.DataSource {

    private boolean connected = false;
    private BDLocator bdLoc = null;
    private SoundIndex soundIndex = null;

    public DataSource() {
    }
    
    public DataSource(MediaLocator locator) {
    	super(locator);
    }

    public String toString() {
        return("bd.DataSource@"+Integer.toHexString(hashCode()));
    }

	/**
	 * Connect to this data source
	 */
	public void connect() throws IOException {
        MediaLocator loc = getLocator();

        if (!loc.getProtocol().equals("bd")) {
            throw new IOException("Protocol " + loc.getProtocol() +
                                  " is not supported by this DataSource");
        }

        try {
            bdLoc = new BDLocator(loc.toString());
        } catch(InvalidLocatorException ile) {
            throw new IOException("Locator string: " + loc.toString() +
                                  " is invalid (" + ile + ")");
        }
        
        // check accessibility of a specified playlist
        if (bdLoc.isPlayListItem()) {
        	if (!PlaybackControlEngine.getInstance().accessiblePlayList(bdLoc.getPlayListId())) {
        		throw new InvalidPlayListException("not accessible playlist: " + bdLoc.getPlayListId());
        	}
        } else if (bdLoc.isSoundItem()) {
            soundIndex = SoundManager.getInstance().getIndex(bdLoc.getSoundId());
        } else if (bdLoc.isJarFileItem()) {
        	String rel_path = bdLoc.getPathSegments();
        	if (rel_path == null) {
        		throw new IOException("Locator string: " + loc.toString() +
        				" is invalid");
        	}
        	try {
        		soundIndex = SoundManager.getInstance().getIndex(bdLoc.getJarFileId(), rel_path);
			} catch (Throwable th) {
				th.printStackTrace();
				throw new IOException("Locator string: " + loc.toString() +
						" is invalid");
			}
        }

        connected = true;
	}

	/**
	 * Disconnect from this data source
	 */
	public void disconnect() {
        connected = false;
	}

	/**
	 * Get the content type of data in this data source
	 */
	public String getContentType() {
        if (bdLoc.isSoundItem() || bdLoc.isJarFileItem()) {
        	return soundIndex != null ? "file" : null;
        }
        return "bd";
	}

	/**
	 * Start this data source
	 */
	public void start() throws IOException {
        if (!connected) {
            throw new IOException("Not connected");
        }
	}

	/**
	 * Stop this data source
	 */
	public void stop() throws IOException {
	}

	/**
	 * Return the length of this datasource expressed as a 
	 * javax.media.Time object.
	 *
	 * @return always Duration.DURATION_UNKNOWN
	 */
	public Time getDuration() {
		return Duration.DURATION_UNKNOWN;
	}

	/**
	 * Get an array of the Control objects supported by
	 * this DataSource object.
	 */
	public Object[] getControls() {
		return new Object[0];
	}

	/**
	 * Get the requested Control object specified by a given String argument.
	 */
	public Object getControl(String controlType) {
		return null;
	}
}
