package javax.tv.xlet;

/**
 * Thrown by an Xlet that cannot or will not change state.
 */
public class XletStateChangeException extends Exception
{
    public XletStateChangeException()
    {
    }

    public XletStateChangeException(String s)
    {
        super(s);
    }
}
