/*
 * Shows a still image on the background device's configuration. Both public displayImage forms run
 * the same checks in the same order: reject a null image, require this object to be the default
 * background device's current configuration, read the image data while holding the image's lock,
 * then check resource ownership and display the image inside one block synchronized on the device.
 * The decoder singleton does the drawing, and a false result from it becomes
 * IllegalArgumentException. The one-argument form passes a null rectangle, while the other
 * converts the screen region to device pixels first.
 */
package org.havi.ui;

import com.draratro.gemstack.org.havi.ui.HBackgroundImageData;
import com.draratro.gemstack.org.havi.ui.HBackgroundImageDecoder;

import java.awt.Color;
import java.awt.Rectangle;
import java.io.IOException;

public class HStillImageBackgroundConfiguration extends HBackgroundConfiguration {

  protected HStillImageBackgroundConfiguration() {
    super();
  }

  public void displayImage(HBackgroundImage image) throws IOException, HPermissionDeniedException, HConfigurationException {
    if (image == null) {
      throw new NullPointerException();
    }

    // An object that is not the configuration currently active on the default screen's background
    // device cannot show images and gets HConfigurationException.
    if (!equals(HScreen.getDefaultHScreen().getDefaultHBackgroundDevice().getCurrentConfiguration())) {
      throw new HConfigurationException();
    }

    HBackgroundImageData imageData = null;

    synchronized (image) {
      // Null image data becomes an IOException, so nothing is shown for an image whose data is
      // unavailable.
      if ((imageData = image.getImageData()) == null) {
        throw new IOException();
      }
    }

    // The ownership check and the display share one synchronized block on the device object.
    synchronized (this.getDevice()) {
      if (!this.getDevice().isResourceOwner()) {
        throw new HPermissionDeniedException();
      }
      // A null rectangle is what selects the no-region display.
      if (! displayImage(imageData, null)) {
        throw new IllegalArgumentException();
      }
    }

  }

  public void displayImage(HBackgroundImage image, HScreenRectangle region) throws IOException, HPermissionDeniedException, HConfigurationException {
    if (image == null) {
      throw new NullPointerException();
    }

    if (!equals(HScreen.getDefaultHScreen().getDefaultHBackgroundDevice().getCurrentConfiguration())) {
      throw new HConfigurationException();
    }

    HBackgroundImageData imageData = null;

    synchronized (image) {
      if ((imageData = image.getImageData()) == null) {
        throw new IOException();
      }
    }

    synchronized (this.getDevice()) {
      if (!this.getDevice().isResourceOwner()) {
        throw new HPermissionDeniedException();
      }
      // The screen-relative region is converted to a device pixel rectangle before the decoder
      // sees it.
      if (! displayImage(imageData, convertToDevicePixel(region))) {
        throw new IllegalArgumentException();
      }
    }

  }

  /**
   * Only forwards to the superclass, which may throw either exception.
   */
  public void setColor(Color color) throws HPermissionDeniedException, HConfigurationException {
    super.setColor(color);
  }

  /**
   * Subclasses can override this step. The boolean result is what the public methods turn into
   * IllegalArgumentException.
   */
  protected boolean displayImage(HBackgroundImageData imageData, Rectangle r) {
    return HBackgroundImageDecoder.getInstance().displayImage(imageData, r);
  }
}
