package javax.tv.xlet;

/**
 * The application's view of its environment and its way to report
 * state changes to the application manager.
 */
public interface XletContext
{
    public static final String ARGS = "javax.tv.xlet.args";

    public void notifyDestroyed();

    public void notifyPaused();

    public Object getXletProperty(String key);

    public void resumeRequest();
}
