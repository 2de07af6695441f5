/*
 * Exposes controls as plain Objects, either all at once or looked up by a type name.
 */
package javax.media.protocol;

public interface Controls {

    public Object[] getControls();

    public Object getControl(String controlType);
}
