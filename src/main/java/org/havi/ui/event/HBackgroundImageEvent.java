/*
 * Plain event object reporting a background image load result: one success code 1 and three
 * failure codes 2 to 4, stored as its id.
 */
package org.havi.ui.event;

import java.util.EventObject;

public class HBackgroundImageEvent extends EventObject
{
    public static final int BACKGROUNDIMAGE_FIRST = 1;
    public static final int BACKGROUNDIMAGE_LOADED = 1;
    public static final int BACKGROUNDIMAGE_FILE_NOT_FOUND = 2;
    public static final int BACKGROUNDIMAGE_IOERROR = 3;
    public static final int BACKGROUNDIMAGE_INVALID = 4;
    public static final int BACKGROUNDIMAGE_LAST = 4;

    /**
     * Kept separately because EventObject holds only the source; the constructor stores any int
     * unchecked.
     */
    private int id;

    public HBackgroundImageEvent(Object source, int type)
    {
	super(source);
	id = type;
    }

    public int getID()
    {
	return id;
    }
}
