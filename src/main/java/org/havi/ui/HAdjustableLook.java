/*
 * HLook extension with six negative int constants, ADJUST_NONE at -1 through ADJUST_THUMB at -6,
 * and two queries about a Point on an HOrientable returning an int and an Integer.
 */
package org.havi.ui;

import java.awt.Point;

public interface HAdjustableLook extends HLook
{
    public static final int ADJUST_NONE = -1;
    public static final int ADJUST_BUTTON_LESS = -2;
    public static final int ADJUST_BUTTON_MORE = -3;
    public static final int ADJUST_PAGE_LESS = -4;
    public static final int ADJUST_PAGE_MORE = -5;
    public static final int ADJUST_THUMB = -6;

    public int hitTest(HOrientable component, Point pt);

    public Integer getValue(HOrientable component, Point pt);
}
