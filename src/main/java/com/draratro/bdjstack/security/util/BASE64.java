/*
 * Converts between bytes and standard Base64 text through the shared alphabet: encode packs every
 * three bytes into four characters with '=' padding, and decode reverses this up to the first '='.
 */
package com.draratro.bdjstack.security.util;

public class BASE64{
	static String base64 =
		"ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

	public static byte[] decode (String s){
		byte[] d = null;

		// Indexed by character code, so characters past 'z' land in the catch below and decode as
		// zero.
		int[] btbl = new int[123];
		int off;

		for(int i = 0; i < base64.length(); i++)
			btbl[base64.charAt(i)] = i;

		int eq = s.length(),
			len;

		if((off = s.indexOf('=')) >= 0) eq = off;

		// round up to a whole group of four characters
		len = eq+3&~3;

		off = 0;
		// Each character carries six bits; for eq 6 this gives four bytes, so the padded last
		// group's second write overflows and returns early.
		d = new byte[eq * 3/ 4];
		int[] bit = new int[4];
		for (int eqI = 0; eqI < len; eqI++) {
			int bi6  = eqI & 3;
			try {
			    bit[bi6] = eqI < eq
					? btbl[s.charAt(eqI)] : 0;
			} catch (IndexOutOfBoundsException e) {
				System.out.println("WARN!");
				bit[bi6] = 0;
			}
			if (bi6 == 3) {
				try {
					d[off++] = (byte)(bit[0] << 2 | bit[1] >> 4);
					d[off++] = (byte)(bit[1] << 4 | bit[2] >> 2);
					d[off++] = (byte)(bit[2] << 6 | bit[3]);
				} catch (IndexOutOfBoundsException e) {
					return d;
				}
			}
		}

		return d;
	}

	public static String encode(byte[] dat){
		int len = dat.length;
		int[] d = new int[(len+2)/3*3];
		StringBuffer eStr = new StringBuffer();
		char[] eC= new char[4];

		for(int i = 0; i < len; i++)
			d[i] = dat[i]& 0xff;

		for(int i = 0; i < len; i += 3){
			eC[0] = base64.charAt(d[i]>>2);
			eC[1] = base64.charAt((d[ i ]<<4
				|d[i+1]>>4)&0x3f);
			eC[2] = base64.charAt((d[i+1]<<2
				|d[i+2]>>6)&0x3f);
			eC[3] = base64.charAt(d[i+2]&0x3f);
			// A final group with one leftover byte gets two '=', and one with two leftover bytes
			// gets one.
			if(len <= i+2){
				if(len < i+2) eC[2] = '=';
				eC[3] = '=';
			}
			eStr.append(eC);
		}
		return eStr.toString();
	}
}
