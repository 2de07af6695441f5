package javax.tv.media;

import java.awt.Dimension;

import javax.media.Control;

/**
 * Controls the size and position of the video in AWT coordinates.
 */
public interface AWTVideoSizeControl extends Control
{
    public AWTVideoSize getSize();

    public AWTVideoSize getDefaultSize();

    public Dimension getSourceVideoSize();

    public boolean setSize(AWTVideoSize sz);

    public AWTVideoSize checkSize(AWTVideoSize sz);
}
