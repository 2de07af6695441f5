/*
 * Declares a control that reports download state and progress of media content and offers AWT
 * components to show it.
 */
package javax.media;

import java.awt.Component;

public interface CachingControl extends Control {

    /**
     * Long.MAX_VALUE, so it stays above any real content length.
     */
    public static final long LENGTH_UNKNOWN = Long.MAX_VALUE;

    public boolean isDownloading();

    public long getContentLength();

    public long getContentProgress();

    public Component getProgressBarComponent();

    public Component getControlPanelComponent();
}
