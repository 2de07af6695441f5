/*
 * Gives B-J players and HSound objects mixer channels, reads sound-file headers into SoundIndex
 * values, and passes sound data and playback controls to native methods. A single instance is
 * built lazily by getInstance, which also registers it with a ListenerManager so that
 * postEndOfClipEvent can queue EndOfClipAction objects that call back into notifyEndOfClip.
 * reserve and release track owners in the players list, oldest first, together with the reserved
 * flag array; when channels run short, the oldest owners are stopped. Sound use runs getIndex,
 * then load (alloc plus bind) on a channel, then start, and ends with unload, which stops, unbinds
 * and frees.
 */
package com.draratro.bdjstack.javax.media.controls;

import com.draratro.bdjstack.javax.media.content.file.Player;
import com.draratro.bdjstack.org.havi.ui.HSoundImpl;
import com.draratro.bdjstack.sound.SoundIndex;
import com.draratro.gemstack.core.CoreAppContext;
import com.draratro.mhpstack.mhpsupport.listener.Action;
import com.draratro.mhpstack.mhpsupport.listener.ListenerManager;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.text.DecimalFormat;
import java.util.LinkedList;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

import javax.media.Time;

public class SoundManager extends com.draratro.bdjstack.sound.SoundManager {

    /**
     * Upper limit for the configured channel count and the fixed size of the reserved array.
     */
    private final static int MAX_CHANNELS = 8;
    private final static float DEFAULT_LEVEL = 1.0f;

    /**
     * Channel count in use, between 0 and MAX_CHANNELS; it is static but assigned each time the
     * constructor runs.
     */
    private static int maxChannels;
    /**
     * reserved[i] is true while channel i belongs to a PlayerHolder; only indices below
     * maxChannels are ever set.
     */
    private boolean[] reserved = new boolean[MAX_CHANNELS];
    private static SoundManager instance;
    private static ListenerManager lm;
    /**
     * PlayerHolder entries in reservation order, oldest first; a stereo reservation adds two
     * consecutive entries for the same object. Every access synchronizes on this list.
     */
    private static LinkedList players;
    /**
     * Prefix put directly in front of "BDMV/JAR/" with no separator added.
     */
    private static String vfsRoot;

    private SoundManager() {

        vfsRoot = (String) AccessController.doPrivileged(new PrivilegedAction() {
                public Object run() {
                    return System.getProperty("bluray.vfs.root", ".");
                }
            });

        players = new LinkedList();

        try {
            // A missing property makes parseInt(null) throw NumberFormatException, so the fallback
            // below applies; values from 0 to 8 are kept, while -1 or 12 become 8.
            SoundManager.maxChannels = Integer.parseInt(System.getProperty("bluray.audiomixing.channels"));
            if (SoundManager.maxChannels < 0 || SoundManager.maxChannels > MAX_CHANNELS) {
                SoundManager.maxChannels = MAX_CHANNELS;
            }
        } catch (NumberFormatException nfe) {
            SoundManager.maxChannels = MAX_CHANNELS;
        }
        init();
    }

    /**
     * Synchronized so only one instance is built; lm is created after the instance, and until then
     * postEndOfClipEvent does nothing.
     */
    public static synchronized com.draratro.bdjstack.sound.SoundManager getInstance() {
        if (instance == null) {
            instance = new SoundManager();
            lm = new ListenerManager(false, 28);
            lm.addListener(instance, CoreAppContext.systemContext);
        }
        return instance;
    }

    /**
     * Returns the first channel of the reservation. Victims are picked under the players lock,
     * stopped outside it, and then new channels are taken. Entries of stopped owners are not
     * removed here; their flags are cleared only through release.
     */
    public synchronized int reserve(Object obj, boolean stereo) {
        PlayerHolder[] releases = null;

        synchronized (players) {
            // For a stereo request, the oldest stereo owner is evicted whatever the count; its
            // second channel is the next list entry because pairs are appended together.
            if (stereo) {
                for (int i = 0; i < players.size(); i++) {
                    PlayerHolder p = (PlayerHolder) players.get(i);
                    if (p.isStereo()) {
                        releases = new PlayerHolder[2];
                        releases[0] = p;
                        releases[1] = (PlayerHolder) players.get(i + 1);
                        break;
                    }
                }
            }

            if (releases == null) {
                // Number of oldest entries to evict, e.g. 8 channels with 7 held and a stereo
                // request gives 2 + 7 - 8 = 1.
                int len = (stereo ? 2 : 1) + players.size() - maxChannels;
                if (len > 0) {
                    releases = new PlayerHolder[len];
                    for (int i = 0; i < len; i++) {
                        releases[i] = (PlayerHolder) players.get(i);
                    }
                } else {
                    releases = new PlayerHolder[0];
                }
            }
        }

        for (int i = 0; i < releases.length; i++) {
            Object o = releases[i].getObject();
            // Entries after the first that are stereo are skipped, so the object of a stereo pair
            // gets stopped only once.
            if (i > 0 && releases[i].isStereo()) {
                continue;
            }

            // Players are stopped and deallocated, HSoundImpl objects only stopped, and any other
            // object is left alone.
            if (o instanceof Player) {
                Player p = (Player) o;
                p.stop();
                p.deallocate();
            } else if (o instanceof HSoundImpl) {
                ((HSoundImpl) o).stop();
            }
        }

        // Each channel is the lowest free index; the new holders go at the tail and so become the
        // newest.
        int[] ch = new int[(stereo ? 2 : 1)];
        synchronized (players) {
            for (int i = 0; i < ch.length; i++) {
                ch[i] = getFreeChannel();
                players.addLast(new PlayerHolder(obj, ch[i], stereo));
            }
        }

        return ch[0];
    }

    /**
     * Only the first holder whose object is obj is removed; for stereo, remove(i) runs twice
     * because the list shifts, taking both consecutive entries and clearing both flags. An unknown
     * obj changes nothing.
     */
    public void release(Object obj) {
        synchronized (players) {
            for (int i = 0; i < players.size(); i++) {
                PlayerHolder p = (PlayerHolder) players.get(i);
                if (p.getObject() == obj) {
                    for (int j = 0; j < (p.isStereo() ? 2 : 1); j++) {
                        releaseChannel(((PlayerHolder) players.remove(i)).getChannel());
                    }
                    break;
                }
            }
        }
    }

    /**
     * Linear scan for the lowest free index below maxChannels, marking it taken; returns -1 when
     * every channel is held.
     */
    private int getFreeChannel() {
        for (int i = 0; i < maxChannels; i++) {
            if (!reserved[i]) {
                reserved[i] = true;
                return i;
            }
        }
        return -1;
    }

    private void releaseChannel(int ch) {
        reserved[ch] = false;
    }

    /**
     * Reads a big-endian header: a "BCLK" tag, a version, the data start address, 28 skipped
     * bytes, the data length, one skipped byte, an entry count that must be 1, then one entry's
     * format bytes, address and length. Returns null on a bad tag, zero length, wrong count or any
     * exception; the stream is closed in every case.
     */
    private SoundIndex getIndex(DataInputStream dis) {
        SoundIndex idx = null;

        try {
            byte[] type = new byte[4];
            type[0] = dis.readByte();
            type[1] = dis.readByte();
            type[2] = dis.readByte();
            type[3] = dis.readByte();
            if (type[0] != 'B' || type[1] != 'C' || type[2] != 'L' || type[3] != 'K') {
                System.out.println("++ SoundManager: invalid sound type [" 
                                   + type[0] + " "+ type[1] + " " + type[2] + " " + type[3] +"]");
                return null;
            }
            byte[] ver = new byte[4];
            ver[0] = dis.readByte();
            ver[1] = dis.readByte();
            ver[2] = dis.readByte();
            ver[3] = dis.readByte();
            // Accepts '0', then '1' or '2', then '0', '0'; any other version is only logged and
            // parsing goes on.
            if (ver[0] != '0' || (ver[1] != '1' && ver[1] != '2') || ver[2] != '0' || ver[3] != '0') {
                System.out.println("++ SoundManager: unexpected version [" 
                                   + ver[0] + " "+ ver[1] + " " + ver[2] + " " + ver[3] +"]");
            }
            int sound_data_start_addr = dis.readInt();
            dis.readInt();
            for (int i = 0; i < 24; i++) {
                dis.readByte();
            }
            int sound_data_length = dis.readInt();
            if (sound_data_length == 0) {
                System.out.println("++ SoundManager: invalid sound data (length)");
                return null;
            }
            dis.readByte();
            // readByte is signed; only the value 1 is accepted.
            int number_of_entries = dis.readByte();
            if (number_of_entries != 1) {
                System.out.println("++ SoundManager: invalid sound data (number of entries)");
                return null;
            }
            byte tmp = dis.readByte();
            // High nibble is the frequency code and low nibble the audio code, e.g. 0x31 gives 3
            // and 1.
            int sampling_frequency = (tmp >> 4) & 0x0f;
            int audio_code = tmp & 0x0f;
            // Top two bits of the next byte; for 0xC0 the signed shift gives -1, and & 3 gives 3,
            // which alloc treats as stereo.
            int channel_configration = ((dis.readByte() >> 6) & 0x3);
            int sound_data_addr = dis.readInt();
            int sound_data_len = dis.readInt();
            // Data offset from the start of the file is the header start plus the entry address,
            // e.g. 0x100 + 0x20 = 0x120.
            idx = new SoundIndex(sampling_frequency, audio_code, channel_configration,
                                 sound_data_start_addr + sound_data_addr, sound_data_len);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            try {
                dis.close();
            } catch (IOException ignore) {
            }
        }
        return idx;
    }

    public SoundIndex getIndex(byte[] sound) {
        return getIndex(new DataInputStream(new ByteArrayInputStream(sound)));
    }

    /**
     * jarid -1 means filename is a plain path; otherwise the jar name is jarid padded to five
     * digits, e.g. 5 gives "00005.jar". The inner getIndex closes the entry stream and the finally
     * block closes the jar.
     */
    public SoundIndex getIndex(int jarid, String filename) throws IOException {
        InputStream is = null;
        JarFile jf = null;

        if (jarid == -1) {
            is = new FileInputStream(filename);

        } else {
            String jarfile = vfsRoot + "BDMV/JAR/" + (new DecimalFormat("00000")).format(jarid) + ".jar";

            jf = new JarFile(jarfile, false);
            ZipEntry ze = jf.getEntry(filename);
            if (ze == null) {
                jf.close();
                throw new FileNotFoundException(jarfile + "/" + filename);
            }
            is = jf.getInputStream(ze);
        }

        try {
            return getIndex(new DataInputStream(is));
        } finally {
            if (jf != null) {
                jf.close();
            }
        }
    }

    public native SoundIndex getIndex(int soundid);

    /**
     * alloc's result, -1 on failure included, goes straight to bind as data type 0.
     */
    public boolean load(int channel, byte[] sound, SoundIndex idx) {
        if (idx == null) {
            return false;
        }
        return bind(channel, 0, alloc(sound, idx));
    }

    public boolean load(int channel, int jarid, String filename, SoundIndex idx) {
        if (idx == null) {
            return false;
        }
        return bind(channel, 0, alloc(jarid, filename, idx));
    }

    /**
     * A resident sound id is bound as data type -1, and idx is not used.
     */
    public boolean load(int channel, int soundid, SoundIndex idx) {
        return bind(channel, -1, soundid);
    }

    /**
     * The sum is done in long so a large start plus a length cannot wrap to a negative int and
     * pass the bounds check.
     */
    public int alloc(byte[] sound, SoundIndex idx) {
        if (idx == null || sound == null) {
            return -1;
        }
        int startAddr = idx.getSoundDataStartAddr();
        int length = idx.getSoundDataLength();
        if (startAddr < 0 || length < 0 || (long) startAddr + (long) length > sound.length) {
            System.out.println("++ SoundManager: invalid sound data (range)");
            return -1;
        }
        return alloc(
                     sound, startAddr, length,
                     idx.getChannelConfiguration() == 3);
    }

    /**
     * Only negative values are rejected here because the file size is not known before the stream
     * is opened.
     */
    public int alloc(int jarid, String filename, SoundIndex idx) {
        if (idx == null) {
            return -1;
        }
        if (idx.getSoundDataStartAddr() < 0 || idx.getSoundDataLength() < 0) {
            System.out.println("++ SoundManager: invalid sound data (range)");
            return -1;
        }

        InputStream is = null;
        JarFile jf = null;
        int ret = -1;
        try {
            if (jarid == -1) {
                is = new FileInputStream(filename);

            } else {
                String jarfile = vfsRoot + "BDMV/JAR/" + (new DecimalFormat("00000")).format(jarid) + ".jar";

                jf = new JarFile(jarfile, false);
                ZipEntry ze = jf.getEntry(filename);
                if (ze == null) {
                    throw new FileNotFoundException(jarfile + "/" + filename);
                }
                is = jf.getInputStream(ze);
            }

            // skip may move fewer bytes than asked, so it repeats until the start address is
            // reached.
            long skipSize = idx.getSoundDataStartAddr();
            do {
                skipSize -= is.skip(skipSize);
            } while (skipSize > 0);

            ret = alloc(
                        is, idx.getSoundDataLength(),
                        idx.getChannelConfiguration() == 3);

            is.close();

        } catch (FileNotFoundException ex) {
            ex.printStackTrace();

        } catch (IOException ex) {
            ex.printStackTrace();
            // An I/O error after alloc returned still reports failure.
            ret = -1;
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException ignore) {
            }
            try {
                if (jf != null) {
                    jf.close();
                }
            } catch (IOException ignore) {
            }
        }

        return ret;
    }

    public native void free(int soundid);

    //--------------
    // control
    public native boolean bind(int channel, int dataType, int soundid);

    public native void unbind(int channel);

    /**
     * The data id is read before unbind; -1 means nothing is loaded, so free is skipped.
     */
    public void unload(int channel) {

        stop(channel);
        int soundid = getDataId(channel);
        unbind(channel);
        if (soundid != -1) {
            free(soundid);
        }
    }

    public boolean start(int channel) {
        return start(channel, 0);
    }

    public native boolean stop(int channel);

    public native boolean pause(int channel);

    //--------------
    // gain
    public native void setGainMute(int channel, boolean mute);

    public native boolean getGainMute(int channel);

    public native float setGainDB(int channel, float db);

    public native float getGainDB(int channel);

    public native float setGainLevel(int channel, float gain);

    public native float getGainLevel(int channel);

    //--------------
    // panning
    public native void setPanningLR(int channel, float value);

    public native float getPanningLR(int channel);

    public native void setPanningFR(int channel, float value);

    public native float getPanningFR(int channel);

    public native void setPanningPosition(int channel, float lr, float fr);

    /**
     * Level is 10^(dB/20), capped at 1: -6 dB gives about 0.501, and +6 dB would give 1.995 but
     * returns 1.
     */
    public float gainToLevel(float gain) {
        float level = (float) (DEFAULT_LEVEL * Math.pow(10.0, (gain / 20.0)));
        return (level < 1.f) ? level : 1.f;
    }

    /**
     * Inverse of gainToLevel without the cap: 0.5 gives about -6.02 dB, and 0 gives negative
     * infinity.
     */
    public float levelToGain(float level) {
        return (float) (20.0 * Math.log(level / DEFAULT_LEVEL) / Math.log(10.0));
    }

    /**
     * Puts panning back to (0, 1), gain back to 0 dB, and clears mute.
     */
    public void resetGain(int channel) {
        setPanningPosition(channel, 0.f, 1.f);
        setGainDB(channel, 0.f);
        setGainMute(channel, false);
    }

    public boolean start(int channel, Time t) {
        // Nanoseconds become whole milliseconds, truncated, e.g. 1,500,000,000 ns gives 1500.
        return start(channel, (int) (t.getNanoseconds() / 1000 / 1000));
    }

    private native boolean start(int channel, int msec);

    /**
     * Notifies only the first holder on this channel; either channel of a stereo pair reaches the
     * pair's shared object.
     */
    private void notifyEndOfClip(int channel) {

        synchronized (players) {
            for (int i = 0; i < players.size(); i++) {
                PlayerHolder p = (PlayerHolder) players.get(i);
                if (p.getChannel() == channel) {
                    Object o = p.getObject();
                    if (o instanceof Player) {
                        ((Player) o).endOfMedia();
                    } else if (o instanceof HSoundImpl) {
                        ((HSoundImpl) o).notifyEndOfClip();
                    }
                    break;
                }
            }
        }
    }

    /**
     * Hands the notification to lm as an action rather than calling notifyEndOfClip directly.
     */
    private static void postEndOfClipEvent(int channel) {

        if (lm != null) {
            lm.call(new EndOfClipAction(channel));
        }
    }

    //--------------
    // cache
    private synchronized native int alloc(byte[] sound, int start_addr, int length, boolean stereo);

    private synchronized native int alloc(InputStream is, int length, boolean stereo);

    private native int getDataId(int channel);

    private native void init();

    // inner class
    private static class EndOfClipAction implements Action {

        private final int channel;

        EndOfClipAction(int channel) {

            this.channel = channel;
        }

        /**
         * target is the instance that getInstance registered with lm.
         */
        public void doIt(Object target) {

            ((com.draratro.bdjstack.javax.media.controls.SoundManager) target).notifyEndOfClip(channel);
        }
    }

    /**
     * One entry per held channel; a stereo reservation makes two with the same object and stereo
     * set.
     */
    private static class PlayerHolder {

        private final Object object;
        private final int ch;
        private final boolean stereo;

        PlayerHolder(Object object, int ch, boolean stereo) {
            this.object = object;
            this.ch = ch;
            this.stereo = stereo;
        }

        Object getObject() {
            return object;
        }

        int getChannel() {
            return ch;
        }

        boolean isStereo() {
            return stereo;
        }
    }
}
