/*
 * JMF Control that registers a MediaTimeEventListener for a media time, with or without an int id,
 * and removes it.
 */
package org.davic.media;

import javax.media.Control;

public interface MediaTimeEventControl extends Control {

    public void notifyWhen(MediaTimeEventListener i, long mediaTime, int id);

    public void notifyWhen(MediaTimeEventListener i, long mediaTime);

    public void removeNotify(MediaTimeEventListener i);
}
