package org.dvb.media;

import com.draratro.bdjstack.javax.media.content.dripfeed.Player;

import java.io.IOException;
import java.security.AccessController;

import javax.media.MediaLocator;
import javax.media.Time;
import javax.media.protocol.DataSource;

/**
 * The DataSource for the Drip Feed Player.
 */
public class DripFeedDataSource extends DataSource {

    /**
     * Construct a Drip Feed DataSource. The source locator is
     * dripfeed://.
     */
    public DripFeedDataSource() {
        // The super call has to come first, so the locator is set before the permission check.
        // Without DripFeedPermission the constructor throws and the instance is never returned.
        super(new MediaLocator("dripfeed://"));
        AccessController.checkPermission(new DripFeedPermission(""));
    }

    /**
     * The method used to feed media data into the player.
     *
     * @param data
     *            the media data to deliver.
     */
    public void feed(byte[] data) {
        Player.feed(data, this);
    }

    /**
     * Return the content type of this DataSource. It is
     * <code>video/dvb.mpeg.drip</code>.
     */
    public String getContentType() {
        return "video/dvb.mpeg.drip";
    }

    /**
     * Do nothing.
     */
    public void connect() throws IOException {
    }

    /**
     * Do nothing.
     */
    public void disconnect() {
    }

    /**
     * Do nothing.
     */
    public void start() throws IOException {
    }

    /**
     * Do nothing.
     */
    public void stop() throws IOException {
    }

    /**
     * Gets the duration for drip feed media.
     * 
     * @return DURATION_UNKNOWN
     */
    public Time getDuration() {
        return DURATION_UNKNOWN;
    }

    /**
     * Always return an empty array.
     */
    public Object[] getControls() {
        return new Object[0];
    }

    /**
     * Always return null.
     */
    public Object getControl(String controlType) {
        return null;
    }

    /**
     * The source locator must be dripfeed://. Every call is recorded
     * and passes the locator on to the superclass.
     */
    public void setLocator(MediaLocator source) {
        // A null source throws NullPointerException here. Any other locator is rejected before the
        // flag or the superclass locator changes.
        if (!"dripfeed://".equals(source.toExternalForm()))
            throw new IllegalArgumentException(
                    "source can only be dripfeed://");
        // This is set only once the locator has passed the check above.
        dripfeedLocatorSet = true;
        super.setLocator(source);
    }

    private boolean dripfeedLocatorSet;
}
