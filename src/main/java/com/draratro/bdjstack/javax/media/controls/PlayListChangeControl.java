package com.draratro.bdjstack.javax.media.controls;

import com.draratro.bdjstack.core.SysProfile;
import com.draratro.mhpstack.javax.media.AbstractControl;
import com.draratro.mhpstack.javax.media.AbstractPlayer;

import java.awt.Component;

import javax.media.ClockStartedError;
import javax.tv.locator.InvalidLocatorException;

import org.bluray.media.InvalidPlayListException;
import org.bluray.net.BDLocator;
import org.bluray.ti.PlayList;

/**
 * PlayListChangeControl
 * 
 */
public class PlayListChangeControl implements
        org.bluray.media.PlayListChangeControl, AbstractControl {

    private AbstractPlayer player;

    private String discId;
    private int titleNumber = -1;
    private int playlistId = -1;
    private int playitemId = -1;
    private int playmarkId = -1;

    /**
     * Get current PlayList id.
     * 
     * @return current PlayList id.
     */
    public int getPlayListId() {
        return playlistId;
    }

    /**
     * Get current PlayItem id.
     * 
     * @return current PlayItem id.
     */
    public int getPlayItemId() {
        return playitemId;
    }

    /**
     * Get current PlayMark id.
     * 
     * @return current PlayMark id.
     * 
     * 
     */
    public int getPlayMarkId() {
        return playmarkId;
    }

    private MediaTimeEventControl mediaTimeEventControl;

    public PlayListChangeControl(AbstractPlayer player) {
        this.player = player;
    }

    private synchronized void selectPlayList(int playListId, int playItemId, int markId)
            throws ClockStartedError, InvalidPlayListException {

        if (player.getState() == AbstractPlayer.Started)
            throw new ClockStartedError();

        // check accessible
        if (!PlaybackControlEngine.getInstance().accessiblePlayList(playListId)) {
            throw new InvalidPlayListException("not accessible playlist: " + playListId);
        }

        this.playlistId = playListId;
        this.playitemId = playItemId;
        this.playmarkId = markId;

        // save current contents.
        discId = PlaybackControlEngine.getInstance().getCurrentDiscId();
        titleNumber = PlaybackControlEngine.getInstance().getCurrentTitleNumber();

        // Notify the target playlist id to MediaTimeEventControl.
        if (mediaTimeEventControl == null) {
            mediaTimeEventControl = (MediaTimeEventControl) player.getControl("org.davic.media.MediaTimeEventControl");
        }
        mediaTimeEventControl.setPlayId(playListId);

        // stop clock and clear the duration.
        player.end();
        player.updateDuration(-1L);
    }

    /**
     * This method specifies a PlayList of a BD-ROM disc for the PlayerEngine
     * to set the PlayerEngine state to the ready state. If this method is
     * called, the PlayerEngine is in the started state and is not allowed to be
     * set.
     * 
     * 
     * @param playList
     *            PlayList
     * @exception ClockStartedError
     *                Thrown when the current state of the playback engine is
     *                the started state when this method is called
     * @exception InvalidPlayListException
     *                When specified PlayList number is invalid. If the
     *                PlayList number is not accessible by the application.
     */
    public void selectPlayList(PlayList playList) throws ClockStartedError,
            InvalidPlayListException {
        selectPlayList(playList.getId(), -1, -1);
    }

    public void selectPlayList(BDLocator locator) throws ClockStartedError,
            InvalidPlayListException, InvalidLocatorException {
        int playListId = locator.getPlayListId();
        if (playListId == -1)
            throw new InvalidLocatorException(locator);
        
        selectPlayList(playListId, locator.getPlayItemId(), locator.getMarkId());
    }
    
    /**
     * This method obtains a BDLocator object for the current PlayList. Note
     * that the maker part and component name of the BDLocator object will be
     * null because the music track and PIP component are not included.
     * 
     * 
     * @return BDLocator instance
     */
    public BDLocator getCurrentPlayList() {

        String discIdWork;
        int titleNumberWork;
        int playlistIdWork;

        if ((player != null) && (player.getState() == AbstractPlayer.Started)) {
            discIdWork = PlaybackControlEngine.getInstance().getCurrentDiscId();
            titleNumberWork = PlaybackControlEngine.getInstance().getCurrentTitleNumber();
            playlistIdWork = PlaybackControlEngine.getInstance().getCurrentPlayListId();
        } else {
            discIdWork = discId;
            titleNumberWork = titleNumber;
            playlistIdWork = playlistId;
        }
        try {
            if ((playlistIdWork == -1) && SysProfile.hasDefaultPlayList()) {
                return new BDLocator(player.getSource().getLocator().toString());
            } else {
                return new BDLocator(discIdWork, titleNumberWork, playlistIdWork);
            }
        } catch (org.davic.net.InvalidLocatorException e) {
            return null;
        } catch (NullPointerException e) {
            return null;
        }
    }

    /**
     * No control component is provided.
     * 
     * @return null
     */
    public Component getControlComponent() {
        return null;
    }

    public void reset() {
        discId = null;
        titleNumber = -1;
        playlistId = -1;
        playitemId = -1;
        playmarkId = -1;
    }

    public void dispose() {
        discId = null;
        titleNumber = -1;
        playlistId = -1;
        playitemId = -1;
        playmarkId = -1;
        player = null;
        mediaTimeEventControl = null;
    }
}
