/*
 * Writes a stream event file by hand with a 130-byte event name and a 200-byte payload, both
 * lengths above 127 in a single byte, then reads it through DSMCCStreamEvent. It subscribes to the
 * event, posts it through the manager and checks that the name and all 200 payload bytes come
 * back, which needs each length byte to be read unsigned.
 */
package com.draratro.bdjstack.org.dvb.dsmcc;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.dvb.dsmcc.DSMCCObject;
import org.dvb.dsmcc.DSMCCStreamEvent;
import org.dvb.dsmcc.StreamEvent;
import org.dvb.dsmcc.StreamEventListener;
import org.junit.Test;

import test.Probe;
import test.TestPlayer;

public class DSMCCStreamEventImplTest {

    @Test
    public void lengthsOf128AndMoreAreRead() throws Exception {
	TestPlayer.boot();
	char[] c = new char[130];
	Arrays.fill(c, 'n');
	String name = new String(c);
	byte[] payload = new byte[200];
	Arrays.fill(payload, (byte) 'p');
	ByteArrayOutputStream bytes = new ByteArrayOutputStream();
	DataOutputStream d = new DataOutputStream(bytes);
	d.writeBytes("SEVT");
	d.writeShort(0);
	d.writeShort(1);                     // one event
	// 130 fits in one byte as 0x82, which would read as -126 if treated as signed.
	d.writeByte(name.length());
	d.writeBytes(name);
	d.writeByte(0);                      // even length: a pad byte
	// The id is stored shifted left by two bits: 9 << 2 = 36, and subscribe must return 9.
	d.writeShort(9 << 2);                // event id 9
	d.writeShort(1);                     // one mark: 00001 mark 1
	d.writeBytes("00001");
	d.writeByte(0);
	d.writeShort(1);
	// 200 is written as 0xC8, which would read as -56 if treated as signed.
	d.writeByte(payload.length);
	d.writeByte(0);
	d.write(payload);
	File f = File.createTempFile("events", ".evt");
	FileOutputStream out = new FileOutputStream(f);
	out.write(bytes.toByteArray());
	out.close();
	DSMCCStreamEvent se = new DSMCCStreamEvent(new DSMCCObject(f.getPath()));
	// The file is deleted right after construction, so the assertions pass only if parsing already
	// happened there.
	f.delete();
	assertEquals(name, se.getEventList()[0]);
	assertEquals(9, se.subscribe(name, new StreamEventListener() {
		public void receiveStreamEvent(StreamEvent e) {
		    Probe.put("DSMCCStreamEventImplTest", e.getEventData());
		}
	    }));
	// The arguments match the single mark written above, playlist 00001 mark 1.
	DSMCCStreamEventManager.getInstance().postEvent(1, 1);
	assertEquals(200, ((byte[]) Probe.await("DSMCCStreamEventImplTest", 5000)).length);
    }
}
