/*
 * A Service that represents a title. It lists its playlists and whether it has an auto-play
 * playlist.
 */
package org.bluray.ti;

import javax.tv.service.Service;

public interface Title extends Service {

    public PlayList[] getPlayLists();

    public boolean hasAutoPlayList();
}
