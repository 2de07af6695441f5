/*
 * Plays a sound file through the shared SoundManager by implementing the doPlayer hooks of
 * AbstractPlayer. parseSource turns the locator into either a sound id or a jar id plus path.
 * Prefetch reserves a channel, loads the sound into it, and keeps the channel and its SoundIndex.
 * Start, stop and seek then act on that channel, using the paused flag and a pending media time to
 * choose between start, resume and restart. Deallocate and close unload the channel and release
 * the reservation, and a withdrawn resource stops and deallocates the player when its state calls
 * for it.
 */
package com.draratro.bdjstack.javax.media.content.file;

import com.draratro.bdjstack.javax.media.controls.GainControl;
import com.draratro.bdjstack.javax.media.controls.MediaTimePositionControl;
import com.draratro.bdjstack.javax.media.controls.PanningControl;
import com.draratro.bdjstack.javax.media.controls.SoundManager;
import com.draratro.bdjstack.sound.SoundIndex;
import com.draratro.gemstack.core.CoreAppContext;
import com.draratro.gemstack.resources.NotOwnerException;
import com.draratro.gemstack.resources.Resource;
import com.draratro.mhpstack.javax.media.AbstractPlayer;

import java.io.IOException;

import javax.media.Controller;
import javax.media.Duration;
import javax.media.IncompatibleSourceException;
import javax.media.MediaLocator;
import javax.media.ResourceUnavailableEvent;
import javax.media.Time;
import javax.media.protocol.DataSource;

import org.bluray.net.BDLocator;
import org.davic.media.ResourceWithdrawnEvent;
import org.davic.net.InvalidLocatorException;

/**
 * A <code>Player</code> is able to render a sound media file.
 * This is a <code>javax.media.Player</code> object which provides
 * extensions specific to this implementation of
 * <code>javax.media.Player</code>.
 *
 */
public class Player extends AbstractPlayer {

  private String path = null;
  private int jarId = -1;
  /**
   * -1 means no sound id was parsed, in which case prefetch loads by jarId and path instead.
   */
  private int soundId = -1;
  /**
   * Stays -1 until doPlayerPrefetch loads a sound, and goes back to -1 on deallocate or close;
   * start and stop do nothing while it is -1.
   */
  private int channel = -1;
  private SoundIndex soundIndex = null;
  /**
   * Pending seek target from doPlayerSetMediaTime, used once by the next start and then cleared.
   */
  private Time mediaTime = null;
  /**
   * Set when a non-enforced stop pauses the channel, so the next start resumes instead of
   * restarting.
   */
  private boolean paused = false;

  /**
   * Constructs a player object which can render a sound media file.
   */
  public Player() {
    super();
    addControl(new MediaTimePositionControl(this));
    addControl(new PanningControl());
  }

  public String toString() {
    return "file.Player@" + Integer.toHexString(hashCode());
  }

  public boolean doPlayerRealize() {
    boolean status = false;
    // The gain control is created at realize, while the position and panning controls exist from
    // construction; setControlChannel needs both to be present.
    setGainControl(new GainControl());
    status = parseSource();
    return status;
  }

  private void setControlChannel(int channel) {
    GainControl gc = (GainControl)getControl("com.draratro.bdjstack.javax.media.controls.GainControl");
    PanningControl pc = (PanningControl)getControl("org.bluray.media.PanningControl");
    gc.setChannel( channel );
    pc.setChannel( channel );
  }

  public boolean doPlayerPrefetch() {
    boolean status = false;

    SoundManager sm = (SoundManager)SoundManager.getInstance();

    SoundIndex index = null;

    if ( soundId != -1 ) {
      index = sm.getIndex( soundId );
    } else {
      try {
        index = sm.getIndex( jarId, path );
      } catch (IOException ioe) {
        ioe.printStackTrace();
      }
    }

    if (index == null) {
      return status;
    }

    // Reserve, load and the release after a failed load are done under the manager's lock, so
    // other code locking sm sees them as one step.
    synchronized (sm) {
      int ch = -1;

      // The reservation is told whether the index's channel configuration is 0x3.
      ch = sm.reserve( this, ( index.getChannelConfiguration() == 0x3 ) );
      if ( ch  == -1 ) {
        postEvent( new ResourceUnavailableEvent( this, "Could not allocate hardware resource" ) );
      } else {
        if ( soundId != -1 ) {
          channel = sm.load( ch, soundId, index ) ? ch : -1;
        } else {
          channel = sm.load( ch, jarId, path, index ) ? ch : -1;
        }
        // A failed load gives the reservation back, so no channel stays held without a sound.
        if ( channel  == -1 ) {
          sm.release( this );
        } else {
          status = true;
          soundIndex = index;
        }
      }
    }
    return status;
  }

  public boolean doPlayerSyncStart( Time t ) {
    boolean status = false;
    blockUntilStart( t );
    if ( channel != -1 ) {
      setControlChannel(channel);
      // Only rates 1 and 0 reach here, since doPlayerSetRate maps every other rate to 1; at rate 0
      // nothing is started but the start counts as successful.
      if ( getRate() == 1.0f ) {
        if ( mediaTime != null ) {
          long nsec = mediaTime.getNanoseconds();
          // A negative seek time fails the start; in either case mediaTime is cleared below, so a
          // seek is applied only once.
          if ( nsec >= 0L ) {
            // A paused channel is stopped before the seek start, so playback restarts from
            // mediaTime.
            if ( paused ) {
              SoundManager.getInstance().stop( channel );
              paused = false;
            }
            status = ((SoundManager)SoundManager.getInstance()).start( channel, mediaTime );
          } else {
            status = false;
          }
          mediaTime = null;
        } else {
          if ( paused ) {
            // Without a seek, a channel paused by doPlayerStop is passed to pause(channel) again
            // rather than start(channel), and the flag is cleared.
            status = ((SoundManager)SoundManager.getInstance()).pause( channel );
            paused = false;
          } else {
            status = SoundManager.getInstance().start( channel );
          }
        }
      } else if ( getRate() == 0.0f ) {
        status = true;
      } else {
        status = false;
      }
    }
    return status;
  }

  public boolean doPlayerDeallocate() {
    // NotOwnerException is ignored because there is then no reservation to give back; this method
    // always returns true.
    try {
      if ( channel != -1 ) {
        SoundManager.getInstance().unload( channel );
        setControlChannel(-1);
        channel = -1;
        soundIndex = null;
      }
      SoundManager.getInstance().release( this );
    } catch (NotOwnerException nooe) {
      // Do not return the resource
    } catch (Throwable t) {
      t.printStackTrace();
    }
    // Clearing these keeps a stale seek or pause from applying after the next prefetch.
    mediaTime = null;
    paused = false;
    return true;
  }

  public boolean doPlayerStop( boolean defer, boolean enforce ) {
    boolean status = false;
    if ( channel != -1 ) {
      // An enforced stop ends playback outright; otherwise the channel is paused, unless the rate
      // is 0 or it is already paused, which needs no action. With no loaded channel the result is
      // false.
      if ( enforce ) {
        status = SoundManager.getInstance().stop( channel );
        paused = false;
      } else {
        if ( getRate() == 0.0f || paused ) {
          status = true;
        } else {
          status = ((SoundManager)SoundManager.getInstance()).pause( channel );
          if ( status )
            paused = true;
        }
      }
    }
    return status;
  }

  public void doPlayerClose() {
    try {
      if ( channel != -1 ) {
        SoundManager.getInstance().unload( channel );
        setControlChannel(-1);
        channel = -1;
        soundIndex = null;
      }
      SoundManager.getInstance().release( this );
    } catch (NotOwnerException nooe) {
      // Do not need to return the resource
    } catch (Throwable t) {
      t.printStackTrace();
    }
  }

  public void doPlayerSetMediaTime( Time t ) {
    // Seeks requested before the player is Realized are ignored.
    if ( getState() >= Realized ) {
      mediaTime = t;
    }
  }

  public float doPlayerSetRate(float rate) {
    // For example, 2.0 becomes 1.0, while 0.0 and 1.0 are kept as given.
    float checked = (rate==0.0f||rate==1.0f)?rate:1.0f;
    return checked;
  }

  public float doPlayerCheckRate(float rate) {
    float checked = (rate==0.0f||rate==1.0f)?rate:1.0f;
    return checked;
  }

  public Time getPlayerStartLatency() {
    Time t = null;
    // Latency is reported as zero once prefetched, because the sound is then already loaded into
    // its channel.
    if ( getState() >= Prefetched ) {
      t = new Time( 0L );
    } else {
      t = Controller.LATENCY_UNKNOWN;
    }
    return t;
  }

  public Time getPlayerDuration() {
    Time t;
    // A duration is only computed when both the sampling frequency and bits-per-sample codes are
    // 0x1. With len 96000, configuration 0x1 gives 96000/2/48000 = 1 second, and 0x3 divides by 2
    // again to give 0.5 seconds.
    if ( soundIndex == null ||
         ( soundIndex.getSamplingFrequency() != 0x1 ||
           soundIndex.getBitsPerSample() != 0x1 ) ) {
      t = Duration.DURATION_UNKNOWN;
    } else {
      int len = soundIndex.getSoundDataLength();
      if ( soundIndex.getChannelConfiguration() == 0x1 ) {
        t = new Time( ((float)len/2.0f/48000.0f) );
      } else if ( soundIndex.getChannelConfiguration() == 0x3 ) {
        t = new Time( ((float)len/2.0f/2.0f/48000.0f) );
      } else {
        t = Duration.DURATION_UNKNOWN;
      }
    }
    return t;
  }

  public void setSource( DataSource d ) throws IncompatibleSourceException {
    super.setSource( d );

    // A source that parseSource cannot read is rejected here, not later at realize.
    if ( !parseSource() ) {
      throw new IncompatibleSourceException();
    }
  }

  protected synchronized void resourceWithdrawn( Resource applicant,
                                                 CoreAppContext nonOwner ) {
    // Post ResourceWithdrawn Event to User
    postEvent(new ResourceWithdrawnEvent(this));
    // The event is posted first; the player is then stopped if it is Started, and deallocated if
    // it is above Realized, which frees its channel.
    if (Started == getState()) {
      // stop
      stop();
    }
    if (getState() > Realized) {
      // deallocate
      deallocate();
    }
  }

  protected synchronized void resourceAvailable( Resource applicant,
                                                 CoreAppContext nonOwner ) {
    // no action for this player
    return;
  }

  private boolean parseSource() {
    try {
      MediaLocator ml = getSource().getLocator();
      String protocol = ml.getProtocol();
      // A bd sound item gives a sound id, and a bd jar item gives a jar id and path; file and jar
      // locators give a path alone with no jar id.
      if ( protocol.equals("bd") ) {
        // BDLocator
        BDLocator l = new BDLocator( ml.toString() );
        if ( l.isSoundItem() ) {
          // SoundItem
          path = null;
          soundId = l.getSoundId();
          jarId = -1;
        } else if ( l.isJarFileItem() ) {
          // JarFileItem
          path = l.getPathSegments();
          soundId = -1;
          jarId = l.getJarFileId();
        }
      } else if ( protocol.equals("file") ||
                  protocol.equals("jar") ) {
        // MediaLocator
        path = ml.getRemainder();
        soundId = -1;
        jarId = -1;
      }

      if ( path != null ) {

        // For example, a remainder of "//sounds/a.wav" becomes "sounds/a.wav".
        if ( path.startsWith( "//" ) ) { // Omit leading "//"
          path = path.substring(2);
        }

        // Text files are not supported
        if ( path == null || path.endsWith(".txt") ) {
            return false;
        }

        return true;

      } else {

        // Without a path, the source is valid only if a sound id was found.
        if ( soundId == -1 ) {
          return false;
        } else {
          return true;
        }

      }

    } catch (InvalidLocatorException le ) {
      return false;
    } catch (Throwable t) {
      t.printStackTrace();
      return false;
    }
  }
}
