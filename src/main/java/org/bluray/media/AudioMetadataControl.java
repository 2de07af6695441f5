/*
 * Player control that switches audio metadata processing on or off and reports its state.
 */
package org.bluray.media;

import javax.media.Control;

public interface AudioMetadataControl extends Control {

    public void setMetaDataProcessingOn(boolean enable);

    public boolean isMetaDataProcessingOn();
}
