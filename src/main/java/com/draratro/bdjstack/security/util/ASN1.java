/*
 * Walks a DER-encoded ASN.1 byte array and records a few values from a PKCS #7 signed-data layout:
 * the signed-data version, the content of the first constructed element after the data OID, and
 * the signer's version, digest and encryption algorithm names. When credential collection is on,
 * it also records issuer attribute names with their string values and a serial. readASN1 descends
 * into constructed elements using an explicit stack and hands each primitive element to getValue.
 * getValue reads it according to dataFlag, isSignerInfo and isCredential, which earlier elements
 * set, so results depend on element order. decode never resets these fields, so values from an
 * earlier input stay; parse errors go through alert, which prints and throws.
 */
package com.draratro.bdjstack.security.util;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * Holds parse state between elements, so getValue's meaning for a value depends on what readASN1
 * has already passed.
 */
public class ASN1 {

	// 'true'の場合、Signerのissuer名とシリアルを収集する
	private boolean isCredential;

	// signerInfo部分でのdecodeの場合のみ'true'に設定する
	private boolean isSignerInfo;

	// Constants
	private static final int DATA_X509   = 0x01;
	private static final int DATA_ISSUER = 0x02;
	private static final int DATA_SBF = 0x03;

	Hashtable ID ;	// <different types>        <- <ID numbers>
	Hashtable NAME ;	// <ID numbers>             <- <different types>
	Hashtable OID = new Hashtable();	// <object identifiers>     <- <name codes>

	/**
	 * Tells getValue what the next elements feed: DATA_X509 after the data OID, DATA_SBF after
	 * signedData, DATA_ISSUER after an issuer attribute OID, 0 for none.
	 */
	int dataFlag;
	/**
	 * Content bytes only, without tag and length, of the first constructed element that follows
	 * the data OID.
	 */
	byte[] x509certificate;

	private int signedVersion;		// signed data version
	private int signerVersion;		// signer info version
	private String signerAlg;		// signerInfo->digestAlgorithms->algorithmID
	private String signerEncAlg;		// signerInfo encryption algorithm
	byte[] certificateSerial;		// = serial of Signer
	private String issuer;		// = issuer name of Signer


	public ASN1() {
		this( false );
	}

	/**
	 * -1 and empty strings mark values not found yet; the lookup tables are built here so they
	 * exist before any decode.
	 */
	public ASN1( boolean cr ) {

		issuer = "";
		signedVersion = signerVersion = -1;
		signerAlg = signerEncAlg = "";
		isSignerInfo = false;

		init_id();
		init_oid();
		dataFlag = 0;
		x509certificate = null;
		certificateSerial = null;

		isCredential = cr;
	}

	// Decode
	public void decode( InputStream s ) {
		byte[] bin = null;

		try
		{
			// Reads the whole stream first; an IOException or the RuntimeException from alert is
			// printed and swallowed, leaving the fields as far as parsing got.
			bin = inputStream2bin( s );
			readASN1( bin );
		}
		catch ( Exception e )
		{
			e.printStackTrace();
		}
	}

	public void decode( byte[] s ) {

		// Unlike the stream form, this lets alert's RuntimeException reach the caller.
		readASN1( s );
	}

	// Get Integer
	int getInt( byte[] data, int start, int len ) {
		// Big-endian unsigned read of one or two bytes, e.g. 0x01 0x2C gives 256 + 44 = 300; any
		// other len gives -1, which readASN1 rejects as a length.
		if ( len == 1 ) {
			return data[start] & 0xff;
		} else if ( len == 2 ) {
			return (data[start] << 8 & 0xff00) + (data[start+1] & 0xff);
		}

		return -1;
	}

	String intToHex( int num ) {
		// Lowercase hex padded to two digits so it matches NAME's keys, e.g. 12 gives "0x0c".
		String tmp = Integer.toString( num, 16 );
		if ( tmp.length() < 2 )
			tmp = "0" + tmp;

		return "0x" + tmp;
	}

	// Get signedVersion: if SignedVersion isn't detected, return -1
	public int getSignedVersion() {
		return signedVersion;
	}

	// get signerVersion: if SignerVersion isn't detected, return -1
	public int getSignerVersion() {
		return signerVersion;
	}

	// get certificate
	public byte[] getCertificate() {
		return x509certificate;
	}

	// get signer alg
	public String getSignerAlg() {
		return signerAlg;
	}

	// get signer Enc alg
	public String getSignerEncAlg(){
		return signerEncAlg;
	}

	// Get signer serial
	public byte[] getCertificateSerial(){
		return certificateSerial;
	}

	// get issuer
	public String getIssuer(){
		return issuer;
	}

	// ================================================
	// メイン処理
	// ================================================
	// ASN.1
	void readASN1( byte[] ASN1 ) {
		// enclosing levels still to be finished, innermost last
		ArrayList pendingData = new ArrayList();
		// Parallel stacks: the same index holds a saved buffer, the position just after the child
		// element, and that level's certificate flag.
		ArrayList pendingPos  = new ArrayList();
		ArrayList pendingCert = new ArrayList();

		byte[] buf = ASN1;
		int i = 0;
		boolean isCertificate = false;

		while ( true ) {
			// When the captured certificate element's own level is used up, what follows is
			// treated as signer info; then parsing resumes in the enclosing buffer, or stops when
			// none is saved.
			if ( i >= buf.length ) {
				if ( isCertificate )
					isSignerInfo = true;
				if ( pendingData.isEmpty() )
					return;
				int last = pendingData.size() - 1;
				buf = (byte[])pendingData.remove( last );
				i = ((Integer)pendingPos.remove( last )).intValue();
				isCertificate = ((Boolean)pendingCert.remove( last )).booleanValue();
				continue;
			}

			// Tag byte: 0x20 is the constructed bit, 0x80 the context-class bit, and the low five
			// bits the tag number.
			int ID = getInt( buf, i, 1 );
			int bSequence = ID & 0x0020;
			int bTag      = ID & 0x0080;
			int idNumber  = ID & 0x001F;
			i++;
			int len = 0x00;
			// Tag number 5 skips its length byte without reading it and keeps len at 0.
			if ( idNumber != 0x05 ) {
				if ( i >= buf.length ) {
					alert( "LENGTH field is missing.(at " + i + ")" );
					return;
				}
				// Short form uses the byte itself, e.g. 0x1E is 30; long form counts length octets
				// in the low seven bits, e.g. 0x82 0x01 0x2C is 300 and i moves past all three.
				int lengthLen = getInt( buf, i, 1 ) & 0x7F;
				if ( (getInt( buf, i, 1 ) & 0x80) != 0x00 ) {
					if ( lengthLen > 2 ) {
						alert( "LENGTH field is too long.(at " + i + ")\n" +
								"This program accepts up to " + "2" + " octets of Length field." );
						return;
					}
					if ( lengthLen > buf.length - i - 1 ) {
						alert( "LENGTH field is longer than the rest.(at " + i + ")" );
						return;
					}

					len = getInt( buf, i + 1, lengthLen );
					i += lengthLen + 1;

				} else {
					if ( lengthLen != 0x00 ) {
						len = getInt( buf, i, 1 );
					}
					i++;
				}

				// Also rejects the -1 that getInt returns for a long form with zero octets (0x80).
				if ( len < 0 || len > buf.length - i ) {
					alert( "LENGTH is longer than the rest.\n(LENGTH: " + len
							+ ", rest: " + buf.length + ")" );
					return;
				}
			} else {
				i++;
			}

			byte[] data = new byte[len];
			if ( len != 0x00 ){
				System.arraycopy( buf, i, data, 0, len );
				i += len;
			}

			if ( bSequence != 0x00 ) {
				// Nested elements get isX509 false because x509certificate is already set, so
				// isCertificate is true only at the captured element's own level.
				boolean isX509 = dataFlag == DATA_X509 && x509certificate == null;
				if ( isX509 ) {
					x509certificate = data;
				}
				// Saves where to resume in the enclosing buffer, then parses the child's content
				// from its start.
				pendingData.add( buf );
				pendingPos.add( new Integer( i ) );
				pendingCert.add( new Boolean( isCertificate ) );
				buf = data;
				i = 0;
				isCertificate = isX509;
			} else {
				// A context-class primitive is read as OCTET STRING, which getValue ignores:
				// "OCTETSTRING" does not end in "String".
				if ( bTag != 0x00 )
					idNumber = 0x04; // OCTETSTRING

				getValue( idNumber, data ); 	// Value
			}
		}
	}

	// ================================================
	// 値を求める
	// ================================================
	void getValue( int idNumber, byte[] data ){

		String shex = "";
		String value = "";

		switch(idNumber){
			case 0x01: // BOOLEAN
				break;

			case 0x02: // INTEGER
				// SerialNumber , SBF
				// integer的な値(データが3バイト未満の場合)
				if ( data.length < 3 ){
					// Only one- or two-byte integers are read as versions; longer ones skip to the
					// serial check below.
					int versionTmp = getInt( data, 0, data.length );
					if ( dataFlag == DATA_SBF ) {
						signedVersion = versionTmp;
						dataFlag = 0;
					} else if ( isSignerInfo ) {
						// In signer info the first small integer is the version; a later one
						// clears DATA_ISSUER after an issuer attribute, and otherwise drops the
						// signer info state.
						if (signerVersion == -1) {
							signerVersion = versionTmp;
						}
						else{
							if (dataFlag == DATA_ISSUER) {
								// CertificateSerial
								dataFlag = 0;
							}
							else{
								// ただのINTEGER
								signerVersion = -1;
								isSignerInfo  = false;
							}
						}
					}
				}

				// Any INTEGER seen while DATA_ISSUER is set and credentials are on becomes the
				// serial, replacing an earlier one; a small one that cleared the flag above is not
				// stored.
				if (dataFlag == DATA_ISSUER && isCredential) {
					certificateSerial = data;
				}
				break;

			case 0x03: // BITSTRING
			case 0x05: // NULL
				break;

			case 0x06: // OBJECTIDENTIFIER Real OID
				if ( data.length == 0 ) {
					alert( "OBJECT IDENTIFIER is empty." );
					return;
				}
				ArrayList ret = new ArrayList();
				// The first byte packs two arcs as 40 times the first plus the second: 42 gives 1
				// and 2, and 85 gives 2 and 5.
				int decimal    = getInt( data , 0, 1 );
				ret.add(0, new Integer( ( new Double( Math.floor( decimal / 40 ) )).intValue()));	// ret[ 0 ]
				ret.add(1, new Integer( decimal - ((Integer)ret.get( 0 )).intValue() * 40));	// ret[ 1 ]
				ArrayList bi = new ArrayList();
				// Each later arc is base 128, with the high bit marking more bytes, e.g. 0x86 0x48
				// gives 6 * 128 + 72 = 840.
				for ( int j = 1; j < data.length; j++ ) {
					int b = getInt( data, j, 1 );
					Integer cont = new Integer( (b & 0x7F) );
					bi.add( cont );

					if ( (b & 0x80) == 0x00 ) {
						int dec = 0;
						double dpw = 0;
						int pw = 0;
						for (int k = 0; k < bi.size(); k++) {
							pw = bi.size() - 1 - k;
							dpw = 128;
							dec += ((Integer)(bi.get(k))).intValue() * Math.pow( dpw, pw );
						}
						ret.add( new Integer( dec ) );
						bi = new ArrayList();
					}
				}

				Iterator it = ret.iterator();
				value = "";
				while ( it.hasNext() ) {
					value += "." + ((Integer)it.next()).toString();
				}

				// Drops the leading dot so the string matches OID's keys.
				value = value.substring( 1 );
				String name = (String)OID.get( value );
				// Only known names change state; an unknown OID leaves dataFlag as it was.
				if ( name != null ) {
					if (name.equals("data"))
						dataFlag = DATA_X509;
					else if (name.equals("signedData"))
						dataFlag = DATA_SBF;
					else if ( isIssuerName( name ) && isCredential ){
						dataFlag = DATA_ISSUER;
						issuer += name;
					} else if ( isIssuerName( name ) && isSignerInfo ){
						dataFlag = DATA_ISSUER;
					} else if ( name.equals("sha1") && isSignerInfo ){
						signerAlg = name;
					} else if ( name.equals("rsaEncryption") && isSignerInfo ){
						signerEncAlg = name;
					}
				}
				break;

			default: // strings, times and other types
				// Only types whose name ends in Time or String are formatted; each byte becomes
				// one char without any charset decoding.
				shex = (String)NAME.get( intToHex( idNumber ) );
				if ( shex != null && ( shex.endsWith( "Time" ) || shex.endsWith( "String" ) ) ) {

					value = "'";
					for ( int k = 0; k < data.length; k++ ) {
						int dt = getInt( data, k, 1 );
						value += String.valueOf( (char)dt );
					}

					value += "'";
					if(dataFlag == DATA_ISSUER && isCredential){
						// Only these two string types are added to issuer; times and other strings
						// are formatted but dropped.
						if (shex.equals("PrintableString") || shex.equals("UTF8String")) {
							issuer += value;
						}
					}
				}
				break;
		}
	}

	// hash describe method Universal tag
	private void init_id() {
		// Each code is unique, so the reversed NAME table maps each code to exactly one type name.
		ID =  new Hashtable();
		ID.put( "BOOLEAN",         "0x01" );
		ID.put( "INTEGER",         "0x02" );
		ID.put( "BITSTRING",       "0x03" );
		ID.put( "OCTETSTRING",     "0x04" );
		ID.put( "NULL",            "0x05" );
		ID.put( "OBJECTIDENTIFIER","0x06" );
		ID.put( "ObjectDescripter","0x07" );
		ID.put( "UTF8String",      "0x0c" );
		ID.put( "SEQUENCE",        "0x10" );
		ID.put( "SET",             "0x11" );
		ID.put( "NumericString",   "0x12" );
		ID.put( "PrintableString", "0x13" );
		ID.put( "TeletexString",   "0x14" );
		ID.put( "IA5String",       "0x16" );
		ID.put( "UTCTime",         "0x17" );
		ID.put( "GeneralizedTime", "0x18" );

		// NAME is reverse of hash
		NAME = new Hashtable();
		Enumeration enu = ID.keys();
		while ( enu.hasMoreElements() ) {
			String key = (String)enu.nextElement();
			NAME.put( ID.get(key), key );
		}
	}

	// hash description Object ID
	private void init_oid() {
		init_oid_min();
	}

	/**
	 * Each name here is also a value in OID, so getValue can match decoded identifiers against
	 * this list.
	 */
	boolean isIssuerName( String name ) {
		if ( name.equals( "countryName"            ) ||
				name.equals( "commonName"             ) ||
				name.equals( "surname"                ) ||
				name.equals( "givenName"              ) ||
				name.equals( "pseudonym"              ) ||
				name.equals( "serialNumber"           ) ||
				name.equals( "organizationName"       ) ||
				name.equals( "organizationalUnitName" ) ||
				name.equals( "stateOrProvinceName"    ) ||
				name.equals( "localityName"           ) ||
				name.equals( "postalAddress"          ) ||
				name.equals( "emailAddress"           ) ) {
			return true;
		}
		return false;
	}

	// Object ID List(Essential)
	private void init_oid_min() {
		// Keys are dotted strings exactly as getValue builds them; only data, signedData, the
		// issuer attributes, sha1 and rsaEncryption change parse state.
		OID.put( "1.2.840.113549.1.7.1",  "data"                         );
		OID.put( "1.2.840.113549.1.7.2",  "signedData"                   );
		OID.put( "2.5.4.6",               "countryName"                  );
		OID.put( "2.5.4.3",               "commonName"                   );
		OID.put( "2.5.4.4",               "surname"                      );
		OID.put( "2.5.4.42",              "givenName"                    );
		OID.put( "2.5.4.65",              "pseudonym"                    );
		OID.put( "2.5.4.5",               "serialNumber"                 );
		OID.put( "2.5.4.10",              "organizationName"             );
		OID.put( "2.5.4.11",              "organizationalUnitName"       );
		OID.put( "2.5.4.8",               "stateOrProvinceName"          );
		OID.put( "2.5.4.7",               "localityName"                 );
		OID.put( "2.5.4.16",              "postalAddress"                );
		OID.put( "1.2.840.113549.1.9.1",  "emailAddress"                 );
		OID.put( "1.2.840.113549.2.2",    "md2"                          );
		OID.put( "1.2.840.113549.2.5",    "md5"                          );
		OID.put( "1.3.14.3.2.26",         "sha1"                         );
		OID.put( "1.2.840.113549.1.1.2",  "md2withRSAEncryption"         );
		OID.put( "1.2.840.113549.1.1.4",  "md5withRSAEncryption"         );
		OID.put( "1.2.840.113549.1.1.5",  "sha1withRSAEncryption"        );
		OID.put( "1.2.840.10040.4.3",     "dsaWithSha1"                  );
		OID.put( "1.2.840.10045",         "ansi-X9-62"                   );
		OID.put( "1.2.840.10045.4",       "id-ecSigType"                 );
		OID.put( "1.2.840.10045.4.1",     "ecdsa-with-SHA1"              );
		OID.put( "1.2.840.113549.1.1",    "pkcs-1"                       );
		OID.put( "1.2.840.113549.1.1.1",  "rsaEncryption"                );
		OID.put( "1.2.840.10040.4.1",     "dsa"                          );
		OID.put( "1.2.840.10046.2.1",     "dhPublicKey"                  );
		OID.put( "2.16.840.1.101.2.1.1.22","keyExchangeAlgorithm"       );
		OID.put( "1.2.840.10045.2",       "publicKeyType"                );
		OID.put( "1.2.840.10045.2.1",     "ecPublicKey"                  );
		OID.put( "1.2.840.10045.1",       "fieldType"                    );
		OID.put( "1.2.840.10045.1.1",     "prime-field"                  );
		OID.put( "1.2.840.10045.1.2",     "characteristic-two-field"     );
		OID.put( "1.2.840.10045.1.2.1",   "characteristic-two-basis"     );
		OID.put( "1.2.840.10045.1.2.1.1", "gnBasis"                      );
		OID.put( "1.2.840.10045.1.2.1.2", "tpBasis"                      );
		OID.put( "1.2.840.10045.1.2.1.3", "ppBasis"                      );
	}


	// ================================================
	// イメージファイル関係
	// ================================================
	public static byte[] inputStream2bin( InputStream in ) throws IOException {

		// Reads in 4 KB chunks until end of stream; the stream is left open.
		DataInputStream dis = new DataInputStream( in );
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] b = new byte[ 4096 ];
		int n;
		while ( ( n = dis.read( b ) ) != -1 ) {
			bos.write( b, 0, n );
		}
		return bos.toByteArray();
	}

	// Parse error: print message and throw
	void alert( String msg ) {

		// Throwing stops readASN1 at once; fields already set keep their values.
		System.out.println( msg );
		throw new RuntimeException();
	}
}
