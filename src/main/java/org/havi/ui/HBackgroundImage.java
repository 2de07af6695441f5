/*
 * Loads a background image from a file name, a URL or a byte array, and reports the outcome to
 * HBackgroundImageListener objects. load() registers the listener and opens the source under this
 * object's lock. It then queues a LoadingThread, which later runs loadData() to decode, close the
 * stream, clear isLoading and fire LOADED or IOERROR to every registered listener. getImageData()
 * instead waits for any pending load and decodes on the calling thread. flush() waits out a load,
 * then drops the stream, the listeners and the decoded data, so the next request decodes again.
 */
package org.havi.ui;

import com.draratro.gemstack.core.CoreAppContext;
import com.draratro.gemstack.org.havi.ui.HBackgroundImageData;
import com.draratro.gemstack.org.havi.ui.HBackgroundImageDecoder;
import com.draratro.mhpstack.mhpsupport.listener.Action;
import com.draratro.mhpstack.mhpsupport.listener.ListenerManager;
import com.draratro.mhpstack.mhpsupport.thread.ActionQueueItem;
import com.draratro.mhpstack.mhpsupport.thread.ThreadManager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URL;

import org.havi.ui.event.HBackgroundImageEvent;
import org.havi.ui.event.HBackgroundImageListener;

public class HBackgroundImage {

  /**
   * Holds the listeners added by load(); each event reaches all of them through manager.call with
   * a LoadImage action, and flush() empties it.
   */
  private ListenerManager manager = new ListenerManager(true, 2);

  private String filename = null;

  /**
   * Set only by the byte-array constructor; when present, loadData decodes from it rather than
   * from buffer.
   */
  private byte[] pixels = null;

  private URL contents;

  /**
   * Opened by checkFileData or checkURLData, read and closed by loadData, or closed early by
   * flush.
   */
  private BufferedInputStream buffer = null;

  private HBackgroundImageData imageData = null;

  /**
   * True from the start of a load until loadData finishes or opening fails; getImageData and flush
   * wait on this object while it is true.
   */
  private boolean isLoading = false;

  /**
   * Set to the file length for file sources; stays -1 for URL and byte sources and is passed to
   * the decoder unchanged.
   */
  private int fileSize = -1;

  public HBackgroundImage(String filename) {
    this.filename = filename;
  }

  /**
   * Decodes at once so a later load() can report LOADED without queuing work; if this yields null,
   * loadData decodes the same array again.
   */
  public HBackgroundImage(byte[] pixels) {
    this.pixels = pixels;
    HBackgroundImageDecoder decoder = HBackgroundImageDecoder.getInstance();
    imageData = decoder.loadImage(pixels);
  }

  public HBackgroundImage(URL contents) {
    this.contents = contents;
  }

  public void load(HBackgroundImageListener listener) {
    synchronized (this) {
      manager.addListener(listener);

      // Already decoded: manager.call fires LOADED to every registered listener, so listeners
      // added earlier receive it a second time.
      if (imageData != null) {
        manager.call(new LoadImage(new HBackgroundImageEvent(this, HBackgroundImageEvent.BACKGROUNDIMAGE_LOADED)));
        return;
      }

      // A load is already pending; the listener just added is notified together with the others
      // when loadData completes.
      if (isLoading) {
        return;
      }

      isLoading = true;

      // Byte-array sources have neither a file name nor a URL, so doLoad stays true and loadData
      // decodes pixels.
      boolean doLoad = true;
      if (filename != null) {
        doLoad = checkFileData();
      } else if (contents != null) {
        doLoad = checkURLData();
      }
      // Opening failed; the helper has already cleared isLoading and fired FILE_NOT_FOUND or
      // IOERROR.
      if (!doLoad) {
        return;
      }

      // Decoding happens later on the ThreadManager's thread; this method returns with isLoading
      // still true.
      ThreadManager.getInstance().queueAction(new LoadingThread());
    }
  }

  /**
   * Returns -1 until decoding succeeds, and again after flush().
   */
  public int getHeight() {
    int height = -1;

    synchronized (this) {
      if (imageData != null) {
        height = imageData.getHeight();
      }
    }

    return height;
  }

  public int getWidth() {
    int width = -1;

    synchronized (this) {
      if (imageData != null) {
        width = imageData.getWidth();
      }
    }

    return width;
  }

  public void flush() {
    synchronized (this) {
      // Waits so the stream is not closed while the decoder reads it; on interrupt the flag is
      // restored and the wait stops.
      while (isLoading) {
        try {
          this.wait();
        }
        catch (InterruptedException e) {
          Thread.currentThread().interrupt();
          break;
        }
      }

      if (buffer != null) {
        try {
          buffer.close();
          buffer = null;
        }
        catch (IOException e) {
          e.printStackTrace();
        }
      }

      // Wakes one waiter, clears all listeners so the next load() starts with only its own, and
      // drops the data so it is decoded again.
      this.notify();
      manager.removeAll();
      imageData = null;
    }
  }

  private boolean checkFileData() {
    try {
      File file = new File(filename);

      // A missing file yields FILE_NOT_FOUND; any exception while opening yields IOERROR.
      if (!file.exists()) {
        isLoading = false;
        manager.call(new LoadImage(new HBackgroundImageEvent(this, HBackgroundImageEvent.BACKGROUNDIMAGE_FILE_NOT_FOUND)));
        return false;
      }

      buffer = new BufferedInputStream(new FileInputStream(file));
      fileSize = (int) file.length();
    }
    catch (Exception e) {
      e.printStackTrace();
      isLoading = false;
      manager.call(new LoadImage(new HBackgroundImageEvent(this, HBackgroundImageEvent.BACKGROUNDIMAGE_IOERROR)));
      return false;
    }

    return true;
  }

  private boolean checkURLData() {
    try {
      buffer = new BufferedInputStream(contents.openStream());
    }
    catch (Exception e) {
      e.printStackTrace();
      isLoading = false;
      manager.call(new LoadImage(new HBackgroundImageEvent(this, HBackgroundImageEvent.BACKGROUNDIMAGE_IOERROR)));
      return false;
    }

    return true;
  }

  /**
   * Synchronous counterpart to load(): it returns the decoded data, or null on interrupt or any
   * failure.
   */
  synchronized HBackgroundImageData getImageData() {
    while (isLoading) {
      try {
        this.wait();
      }
      catch (InterruptedException e) {
        Thread.currentThread().interrupt();
        return null;
      }
    }

    if (imageData != null) {
      return imageData;
    }

    isLoading = true;

    boolean doLoad = true;
    if (filename != null) {
      doLoad = checkFileData();
    } else if (contents != null) {
      doLoad = checkURLData();
    }
    if (!doLoad) {
      // isLoading was already cleared by the helper, so flush does not wait; it drops the
      // listeners as well.
      flush();
      return null;
    }

    if (!loadData()) {
      flush();
      return null;
    }

    return imageData;
  }

  private synchronized boolean loadData() {
    try {
      // Skips decoding when the byte-array constructor already produced the data.
      if (imageData == null) {
        HBackgroundImageDecoder decoder = HBackgroundImageDecoder.getInstance();
        if (pixels != null) {
          imageData = decoder.loadImage(pixels);
        } else {
          imageData = decoder.loadImage(buffer, fileSize, filename);
        }
      }
    }
    catch (Throwable e) {
      e.printStackTrace();
    }

    if (buffer != null) {
      try {
        buffer.close();
        buffer = null;
      }
      catch (IOException e) {
        e.printStackTrace();
      }
    }

    // Cleared before the listener calls so that callbacks see the load as finished; notifyAll
    // releases every thread blocked in getImageData or flush.
    isLoading = false;
    this.notifyAll();

    if (imageData != null) {
      manager.call(new LoadImage(new HBackgroundImageEvent(this, HBackgroundImageEvent.BACKGROUNDIMAGE_LOADED)));
      return true;
    } else {
      manager.call(new LoadImage(new HBackgroundImageEvent(this, HBackgroundImageEvent.BACKGROUNDIMAGE_IOERROR)));
      return false;
    }
  }

  /**
   * Adapts an event to the listener interface: LOADED goes to imageLoaded, the three failure IDs
   * go to imageLoadFailed, and any other ID is ignored.
   */
  private class LoadImage implements Action {

    private final HBackgroundImageEvent event;

    LoadImage(HBackgroundImageEvent event) {
      this.event = event;
    }

    public void doIt(Object listener) {
      // 1 = loaded, 2..4 = failure variants
      switch (event.getID()) {
        case HBackgroundImageEvent.BACKGROUNDIMAGE_LOADED:
          ((HBackgroundImageListener) listener).imageLoaded(event);
          break;
        case HBackgroundImageEvent.BACKGROUNDIMAGE_FILE_NOT_FOUND:
        case HBackgroundImageEvent.BACKGROUNDIMAGE_IOERROR:
        case HBackgroundImageEvent.BACKGROUNDIMAGE_INVALID:
          ((HBackgroundImageListener) listener).imageLoadFailed(event);
          break;
        default:
          break;
      }
    }

  }

  /**
   * Queue item whose action is loadData(), run by ThreadManager on behalf of the application
   * context captured below.
   */
  private class LoadingThread implements ActionQueueItem {

    /**
     * Captured when load() builds the item, so it is the context of the thread that called load().
     */
    private CoreAppContext context = CoreAppContext.getContext();

    public LoadingThread() {
    }

    public CoreAppContext getContext() {
      return context;
    }

    public void doAction() {
      loadData();
    }
  }

}
