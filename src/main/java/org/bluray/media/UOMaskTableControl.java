/*
 * JMF Control that adds and removes UOMaskTableListeners and returns the masked table as a boolean
 * array.
 */
package org.bluray.media;

import javax.media.Control;

public interface UOMaskTableControl extends Control {

    public void addUOMaskTableEventListener(UOMaskTableListener listener);

    public void removeUOMaskTableEventListener(UOMaskTableListener listener);

    public boolean[] getMaskedUOTable();
}
