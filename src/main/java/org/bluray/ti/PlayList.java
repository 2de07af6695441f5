/*
 * SI element for a playlist, with its file name, numeric id and play items.
 */
package org.bluray.ti;

import javax.tv.service.SIElement;

public interface PlayList extends SIElement {

    public String getFileName();

    public PlayItem[] getPlayItems();

    public int getId();
}
