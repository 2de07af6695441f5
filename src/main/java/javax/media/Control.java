/*
 * Base interface for media controls, giving access to an AWT component for the control.
 */
package javax.media;

import java.awt.Component;

public interface Control {

    public Component getControlComponent();
}
