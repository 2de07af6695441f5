/*
 * Loads one audio clip into HSoundData through HSoundImpl, from a resource name, from the full
 * contents of a URL, or from a byte array, and plays it once or repeatedly through a PlayingThread
 * item queued on ThreadManager. The fields data, isLoaded, thread and looping are read and written
 * under the HSound monitor. Each load or set first disposes any previous clip, which also stops
 * its playback. play and loop start a new item only when a clip is loaded and no item is pending,
 * and the item clears the thread field itself when it finishes.
 */
package org.havi.ui;

import com.draratro.gemstack.core.CoreAppContext;
import com.draratro.gemstack.org.havi.ui.HSoundData;
import com.draratro.gemstack.org.havi.ui.HSoundImpl;
import com.draratro.mhpstack.mhpsupport.thread.ActionQueueItem;
import com.draratro.mhpstack.mhpsupport.thread.ThreadManager;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URL;

public class HSound {

    /**
     * isLoading is true only while a load call runs; isLoaded marks that data holds a usable clip
     * and is what play, loop and PlayingThread check.
     */
    private boolean isLoading = false;
    private boolean isLoaded = false;

    private HSoundData data;
    /**
     * The single pending or active playback item; null means nothing is playing.
     */
    private PlayingThread thread = null;
    /**
     * Read by PlayingThread after each pass to decide whether to play the clip again.
     */
    private boolean looping = false;
    private HSoundImpl impl = new HSoundImpl(this);

    public HSound() {
    }

    public void load(String resourceName) throws java.io.IOException,
                                                 java.lang.SecurityException {
        if (resourceName == null)
            throw new NullPointerException();
        synchronized (this) {
            // dispose takes the same monitor again, which Java allows, and leaves data null before
            // the new load starts.
            if (data != null) {
                dispose();
            }
            isLoading = true;
            isLoaded = false;

            // If loading fails, data stays null and isLoaded stays false, and the same exception
            // is rethrown.
            try {
                data = impl.loadAudioClip(resourceName);
            } catch (IOException ie) {
                isLoading = false;
                throw ie;
            } catch (SecurityException se) {
                isLoading = false;
                throw se;
            }

            isLoading = false;
            isLoaded = true;
        }
    }

    public void load(java.net.URL resourceLocator) throws java.io.IOException,
                                                          java.lang.SecurityException {
        if (resourceLocator == null)
            throw new NullPointerException();
        synchronized (this) {
            // This local array shadows the field, so the field is written as this.data.
            byte[] data;
            BufferedInputStream input = null;
            ByteArrayOutputStream temp = null;

            if (this.data != null) {
                dispose();
            }
            isLoading = true;
            isLoaded = false;

            try {
                input = new BufferedInputStream(resourceLocator.openStream());
                byte[] buf = new byte[1024];
                int read;
                temp = new ByteArrayOutputStream();
                // Copies the stream in chunks of up to 1024 bytes until read returns -1 at end of
                // stream; a 2500-byte stream might arrive as 1024, 1024 and 452.
                while ((read = input.read(buf)) > 0) {
                    temp.write(buf, 0, read);
                }
                data = temp.toByteArray();

                this.data = impl.loadAudioClip(data);

                temp.close();
            } catch (IOException ie) {
                isLoading = false;
                throw ie;
            } catch (SecurityException se) {
                isLoading = false;
                throw se;
            } finally {
                if (input != null)
                    input.close();
                if (temp != null)
                    temp.close();
            }

            isLoading = false;
            isLoaded = true;
        }
    }

    public void set(byte[] data) {
        // The array is checked before the lock is taken, so null or empty input never disposes the
        // current clip.
        if (data == null || data.length == 0)
            throw new IllegalArgumentException();
        synchronized (this) {
            if (this.data != null) {
                dispose();
            }
            this.data = impl.loadAudioClip(data);
            isLoading = false;
            isLoaded = true;
        }
    }

    public void play() {
        synchronized (this) {
            // A running loop is stopped so play replaces it with a single pass; a single play
            // already pending is left as is.
            if (looping)
                stop();
            if (thread == null && isLoaded) {
                looping = false;
                thread = new PlayingThread();
                ThreadManager.getInstance().queueAction(thread);
            }
        }
    }

    public void stop() {
        synchronized (this) {
            if (thread != null) {
                // A stopped item can still finish its doAction later, but it only clears thread if
                // the field still refers to it.
                thread.stop();
                thread = null;
            }
        }
    }

    public void loop() {
        synchronized (this) {
            // Ignored while any item is pending, including a single play.
            if (thread == null && isLoaded) {
                looping = true;
                thread = new PlayingThread();
                ThreadManager.getInstance().queueAction(thread);
            }
        }
    }

    public void dispose() {
        synchronized (this) {
            if (thread != null) {
                thread.stop();
                thread = null;
            }
            // Also reached when nothing is loaded, in which case data is null here.
            impl.unloadAudioClip(data);
            data = null;
            isLoading = false;
            isLoaded = false;
        }
    }

    protected void finalize() {
        dispose();
    }

    private class PlayingThread implements ActionQueueItem {

        /**
         * Captured from the thread that creates the item and returned by getContext.
         */
        private CoreAppContext context;
        private boolean running = true;

        public PlayingThread() {
            context = CoreAppContext.getContext();
        }

        public CoreAppContext getContext() {
            return context;
        }

        public void stop() {
            running = false;
            impl.stopAudioClip();
        }

        public void doAction() {
            boolean readyToPlay = false;

            // isLoaded is read under the lock, but the clip plays outside it so stop and dispose
            // can take the monitor meanwhile.
            synchronized (HSound.this) {
                readyToPlay = isLoaded;
            }

            if (readyToPlay && running) {
                do {
                    impl.playAudioClip(data);
                } while (running && looping);
            }

            synchronized (HSound.this) {
                // A stop followed by a new play may already have installed another item, which
                // must not be cleared.
                if (thread == this)
                    thread = null;
            }
        }
    }
}
