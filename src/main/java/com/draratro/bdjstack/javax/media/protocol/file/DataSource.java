package com.draratro.bdjstack.javax.media.protocol.file;

import com.draratro.bdjstack.javax.media.controls.SoundManager;
import com.draratro.bdjstack.sound.SoundIndex;

import java.io.IOException;

import javax.media.Duration;
import javax.media.MediaLocator;
import javax.media.Time;

/**
 * Class providing a DataSource object for object transfer on the BD-ROM platform
 */
public class DataSource extends javax.media.protocol.DataSource {

	private boolean connected = false;
	private SoundIndex soundIndex;

	public DataSource() {
	}
    
    public DataSource(MediaLocator locator) {
    	super(locator);
    }

    public String toString() {
        return("file.DataSource@"+Integer.toHexString(hashCode()));
    }

	/**
	 * Connect to this data source
	 * 
     * @throws IOException
	 */
	public void connect() throws IOException {
		String protocol = getLocator().getProtocol();

		if (!protocol.equals("file") && !protocol.equals("jar")) {
			throw new IOException("Protocol " + protocol +
                    " not supported by this DataSource");
		}
        
		try {
			String filepath = getLocator().getRemainder();
			if (filepath.startsWith("//")) {
				filepath = filepath.substring(2);
			}
	
	        soundIndex = SoundManager.getInstance().getIndex(-1, filepath);
		} catch (Throwable t) {
			t.printStackTrace();
            throw new IOException("Locator string: " + getLocator() +
                    " is invalid");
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
	 * 
	 * @return "file" if a sound index was obtained, else return 'null'
	 */
	public String getContentType() {
		return soundIndex != null ? "file" : null;
	}
    
	/**
	 * Start this data source
	 * 
     * @throws IOException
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
	 * 
	 * @return this DataSource doesn't support Control objects, always return a
	 *         0 length array
	 */
	public Object[] getControls() {
		return new Object[0];
	}

	/**
	 * Get the requested Control object specified by a given String argument.
	 * 
	 * @return this DataSource doesn't support Control objects, always return
	 *         'null'
	 */
	public Object getControl(String controlType) {
		return null;
	}
}
