package javax.tv.media;

import java.awt.Rectangle;

/**
 * A video scaling: the source region of the video and the screen
 * region it is shown in.
 */
public class AWTVideoSize
{
    private final Rectangle source;
    private final Rectangle destination;

    public AWTVideoSize(Rectangle source, Rectangle dest)
    {
        this.source = new Rectangle(source);
        this.destination = new Rectangle(dest);
    }

    public Rectangle getSource()
    {
        return new Rectangle(source);
    }

    public Rectangle getDestination()
    {
        return new Rectangle(destination);
    }
}
