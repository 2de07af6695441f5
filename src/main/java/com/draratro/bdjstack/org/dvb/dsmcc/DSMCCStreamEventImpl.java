/*
 * Loads a stream-event description from the DSM-CC object's URL and maps playlist marks to named
 * trigger events that applications can subscribe to. The constructor reads a short header and then
 * a list of triggers. Each trigger has a name, an event id and playlist/mark pairs that carry
 * payload bytes, and these fill trig and events in parallel. Subscribing looks a trigger up by
 * name, registers this object once with the shared DSMCCStreamEventManager, and stores one
 * listener per trigger name. When the manager reports a mark through receiveStreamMark, each
 * trigger holding a matching playlist/mark pair delivers a StreamEvent to its listener.
 */
package com.draratro.bdjstack.org.dvb.dsmcc;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import org.dvb.dsmcc.DSMCCObject;
import org.dvb.dsmcc.DSMCCStreamEvent;
import org.dvb.dsmcc.InsufficientResourcesException;
import org.dvb.dsmcc.StreamEvent;
import org.dvb.dsmcc.StreamEventListener;
import org.dvb.dsmcc.UnknownEventException;

public class DSMCCStreamEventImpl implements StreamMarkListener
{
    private DSMCCStreamEvent parent;
    /**
     * Filled index by index together with trig, so events[i] is always the name of trig[i].
     */
    private String[] events;  // trigger_name
    /**
     * Starts empty, so a read that fails before the trigger count leaves no triggers and every
     * subscribe throws.
     */
    private TriggerEvent[] trig = new TriggerEvent[0];
    /**
     * Maps a trigger name to its single listener; subscribing the same name again replaces the
     * earlier listener.
     */
    private Hashtable listeners;
    /**
     * Set by the first successful subscribe and never cleared here, so this object is registered
     * with the manager at most once.
     */
    private boolean registered;

    public DSMCCStreamEventImpl(DSMCCStreamEvent parent, DSMCCObject dsmcccObject)
    {
        // Set before parsing so getEventList returns an empty array rather than null when the
        // stream cannot be read.
        events = new String[0];

        InputStream inputStream = null;
        try {
            inputStream = dsmcccObject.getURL().openStream();
            // The header must be read first because both readers consume the same stream in
            // sequence.
            readStreamMessage(inputStream);
            readStreamEventMessage(inputStream);
            inputStream.close();
        }
        catch(Exception e) {
        }
        finally {
            try {
                // Any exception from opening or parsing is swallowed, keeping whatever was parsed
                // so far; this close covers the path where the try block failed before its own
                // close.
                if(inputStream != null) inputStream.close();
            }
            catch(Exception e) {
            }
        }

        // Kept as the source object of every StreamEvent built in receiveStreamMark.
        this.parent = parent;
        listeners = new Hashtable();
        registered = false;
    }

    public synchronized int subscribe(String triggerName, StreamEventListener eventListener)
        throws UnknownEventException, InsufficientResourcesException
    {
        TriggerEvent targetEvent = null;
        // Linear search by name; if names repeat, the first trigger wins.
        for(int idx=0; idx<trig.length; idx++) {
            if( triggerName.equals(trig[idx].getTriggerName()) ) {
                targetEvent = trig[idx];
                break;
            }
        }

        if(targetEvent != null) {
            if(!registered) {
                DSMCCStreamEventManager.getInstance().registerListener(this);
                registered = true;
            }
            // The returned event id is what unsubscribe(int, ...) later maps back to this name.
            listeners.put(triggerName, eventListener);
            return targetEvent.getEventId();
        }

        // Thrown for any name absent from the parsed triggers.
        throw new UnknownEventException();
    }

    public synchronized void unsubscribe(int eventId, StreamEventListener eventListener)
        throws UnknownEventException
    {
        String targetName = null;
        // Maps the id back to its trigger name; with duplicate ids the first trigger wins.
        for(int idx=0; idx<trig.length; idx++) {
            if(trig[idx].getEventId() == eventId) {
                targetName = trig[idx].getTriggerName();
                break;
            }
        }

        if(targetName != null) {
            // The listener argument is not compared, so whatever listener is stored for the name
            // is removed.
            if(listeners.get(targetName) != null) {
                listeners.remove(targetName);
            }

            if(listeners.size() == 0) {
            }

            // A known id returns normally even when nothing was subscribed to it.
            return;
        }

        throw new UnknownEventException();
    }

    public synchronized void unsubscribe(String triggerName, StreamEventListener eventListener)
        throws UnknownEventException
    {
        // Unlike the id variant, a name with no stored listener throws.
        if(listeners.get(triggerName) != null) {
            listeners.remove(triggerName);
        } else {
            throw new UnknownEventException();
        }

        if(listeners.size() == 0) {
        }
    }

    public String[] getEventList()
    {
        // Returns the internal array itself, in stream order.
        return events;
    }

    /**
     * Called by the manager for each posted mark. One mark can fire several triggers, and a
     * trigger fires once per matching pair. Example: a trigger holding marks (1,5) and (2,5) fires
     * once for receiveStreamMark(1,5).
     */
    public void receiveStreamMark(int playList_id, int mark_id)
    {
        for(int i = 0; i < trig.length; i++) {
            String trig_name = trig[i].getTriggerName();
            MarkEvent[] markEvents = trig[i].getMarkEvents();

            for(int j = 0; j < markEvents.length; j++) {
                if((markEvents[j].getPlayListId() == playList_id) &&
                   (markEvents[j].getMarkId() == mark_id) &&
                   (((StreamEventListener)listeners.get(trig_name)) != null))
                {
                    ((StreamEventListener)listeners.get(trig_name)).receiveStreamEvent(
                            new StreamEvent(parent, 0L, trig_name, trig[i].getEventId(), markEvents[j].getPayload()));
                }
            }
        }
    }

    //=====================================================
    // for DSMCC stream_event_descriptor()
    //=====================================================
    private void readStreamMessage(InputStream inputStream)
        throws IOException
    {
        // DataInputStream adds no buffering, so bytes left unread here remain for
        // readStreamEventMessage.
        DataInputStream dataInputStream = new DataInputStream(inputStream);

        // The four leading bytes are consumed to move past them.
        byte[] magic_word = new byte[4];
        for(int i = 0; i < 4; i++) {
            magic_word[i] = dataInputStream.readByte();
        }

        //
        // 8bits Field
        //
        byte bitfield_1 = dataInputStream.readByte();
        // The & 1 drops the sign bits that >> copies in from a negative byte.
        boolean extension_flag         = (((bitfield_1 >> 7) & 1) == 1);
        boolean event_handler_flag     = (((bitfield_1 >> 6) & 1) == 1);
        boolean render_grid_flag       = (((bitfield_1 >> 5) & 1) == 1);
        boolean render_background_flag = (((bitfield_1 >> 4) & 1) == 1);

        //
        // Reserved
        //
        byte reserved_1 = dataInputStream.readByte();  // 8bits Field
    }

    //=====================================================
    // for DSMCC stream_event_message()
    //=====================================================
    private void readStreamEventMessage(InputStream inputStream)
        throws IOException
    {
        DataInputStream dataInputStream = new DataInputStream(inputStream);

        //
        // Events loop
        //
        short num_events = dataInputStream.readShort();    // 16bits Field

        // Both arrays are sized from the 16-bit count before any trigger is read.
        trig = new TriggerEvent[num_events];
        events = new String[num_events];

        for(int i = 0; i < num_events; i++) {
            //
            // trigger_name loop
            //
            int trigger_name_length = dataInputStream.readUnsignedByte(); // 8bits Field
            byte[] trigger_name_char = new byte[trigger_name_length];
            for(int j = 0; j < trigger_name_length; j++) {
                trigger_name_char[j] = dataInputStream.readByte(); // 8bits Field
            }
            // Pads the length byte and name to an even byte count: a 4-byte name takes 1+4+1 = 6
            // bytes.
            if((trigger_name_length % 2) == 0) {
                byte reserved_1 = dataInputStream.readByte();  // 8bits Field
            }
            // Decoded with the platform default charset.
            String triggerName = new String(trigger_name_char);

            //
            // 16bits Field: event_id in the upper 14 bits, lower 2 bits reserved
            //
            int bitField_1 = (int)dataInputStream.readShort();
            // Drops the two low reserved bits and masks to 14 bits, which also removes sign
            // extension from readShort. Example: 0x0015 gives (21 >> 2) & 0x3fff = 5.
            int eventId = (bitField_1 >> 2) & 0x3fff;

            //
            // 16bits Field
            //
            int number_of_marks = (int)dataInputStream.readShort();
            // event_group_loop
            MarkEvent[] markEvents = new MarkEvent[number_of_marks];
            for(int j = 0; j < number_of_marks; j++) {
                //
                // playlist_id
                //
                byte[] id_char = new byte[5];
                // The five bytes are text, parsed as a decimal number at the end of the entry.
                // Non-digit text throws NumberFormatException, which ends parsing in the
                // constructor.
                for(int k = 0; k < 5; k++) {
                    id_char[k] = dataInputStream.readByte();            // 8bits Field
                }
                String playlistId = new String(id_char);

                //
                // reserved_2
                //
                byte reserved_2 = dataInputStream.readByte();           // 8bits Field

                //
                // mark_id 
                //
                int markId = (int)dataInputStream.readShort();

                //
                // private_data_length
                //
                int private_data_length = dataInputStream.readUnsignedByte();  // 8bits Field
                byte reserved_3 = dataInputStream.readByte();           // Reserved 8bits

                //
                // private_data_byte
                //
                byte[] payload = new byte[private_data_length];
                for(int k = 0; k < private_data_length; k++) {
                    payload[k] = dataInputStream.readByte();            // 8bits Field
                }
                // Pads odd payloads: 3 bytes take 1+1+3+1 = 6 bytes with the length and reserved
                // bytes.
                if((private_data_length % 2) != 0) {
                    byte reserved_4 = dataInputStream.readByte();  // 8bits Field
                }

                markEvents[j] = new MarkEvent(Integer.parseInt(playlistId), markId, payload);
            }

            trig[i] = new TriggerEvent(triggerName, eventId, markEvents);
            events[i] = triggerName;
        }
    }

    /**
     * One parsed trigger: its name, 14-bit event id and the marks that fire it.
     */
    class TriggerEvent
    {
        String triggerName;
        int eventId;
        MarkEvent[] markEvents;

        TriggerEvent(String triggerName, int eventId, MarkEvent[] markEvents)
        {
            this.triggerName = triggerName;
            this.eventId = eventId;
            this.markEvents = markEvents;
        }

        String getTriggerName() { return triggerName; }
        int getEventId() { return eventId; }
        MarkEvent[] getMarkEvents() { return markEvents; }

        public String toString() {
            String ret = "TriggerEvent:["+triggerName+":"+eventId+"]";
            for(int i = 0; i < markEvents.length; i++) {
                ret += "\n\t"+i+": "+markEvents[i];
            }
            return ret;
        }
    }

    /**
     * One playlist/mark pair and the payload passed as StreamEvent data.
     */
    class MarkEvent
    {
        int playlistId;
        int markId;
        byte[] payload;

        MarkEvent(int playlistId, int markId, byte[] payload)
        {
            this.playlistId = playlistId;
            this.markId = markId;
            this.payload = payload;
        }

        int getPlayListId() { return playlistId; }
        int getMarkId() { return markId; }
        byte[] getPayload() { return payload; }

        public String toString()
        {
            // The payload is decoded with the default charset for display only.
            return "MarkEvent:[playlist_id "+playlistId+"/mark_id "+markId+"/payload ("+new String(payload)+")]";
        }
    }
}
