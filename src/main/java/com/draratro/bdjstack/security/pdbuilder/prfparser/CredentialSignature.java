/*
 * Verifies a credential signature against a byte sequence rebuilt from the application identity,
 * the grantee digest, the manifest data and the credential elements. The constructor
 * base64-decodes the element content into a BDASignatureFile. verify builds the signed data
 * through generateSignatureData and passes it, with the caller's key, to that file. The rebuilt
 * bytes must match what was signed exactly, so field widths and element order cannot change.
 */
package com.draratro.bdjstack.security.pdbuilder.prfparser;

import com.draratro.bdjstack.security.auth.AuthenticationException;
import com.draratro.bdjstack.security.auth.files.BDASignatureFile;
import com.draratro.bdjstack.security.cert.RootCertManager;
import com.draratro.bdjstack.security.util.BASE64;
import com.draratro.gemstack.core.CoreAppId;
import nanoxml.XMLElement;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.PublicKey;
import java.util.Collection;
import java.util.Iterator;

class CredentialSignature extends CredentialElement {

  /**
   * Becomes the first signed byte: 1 for a binding unit, otherwise 0.
   */
  private boolean isbindingunit = false;

  CredentialSignature(XMLElement attributes, boolean isbindingunit)
      throws AuthenticationException, CredentialException {
    super(attributes, "signature");
    try {

      String signatureString = attributes.getContent();
      byte[] data = BASE64.decode(signatureString);
      signatureFile = new BDASignatureFile(data);

    } catch (Exception e) {

      throw new CredentialException(
          "can't decode signature: " + e
      );

    }

    if (isbindingunit) {
      this.isbindingunit = true;
    }
  }

  BDASignatureFile signatureFile;

  void verify(PublicKey key, byte[] manifestData, CoreAppId appID,
              Collection credentials)
      throws AuthenticationException, IOException {

    // The credentials collection's iteration order decides the byte order, so it must match the
    // order used at signing.
    InputStream data = generateSignatureData(appID, manifestData, credentials);
    signatureFile.verify(key, data);
  }

  private InputStream generateSignatureData(CoreAppId appID,
                                            byte[] manifestData,
                                            Collection credentials)
      throws IOException {

    // Data to be verified: binding unit flag, organization ID,
    // application ID, grantee digest, the first credential element,
    // the manifest data and then the remaining credential elements.

    ByteArrayOutputStream ba = new ByteArrayOutputStream();
    DataOutputStream out = new DataOutputStream(ba);

    // write binding unit flag

    if (!isbindingunit) {
      out.writeByte(0);
    } else {
      out.writeByte(1);
    }

    // write organization and application IDs

    out.writeInt(appID.getOID());
    // The organization ID takes four bytes and the application ID two; writeShort keeps only the
    // low 16 bits of the value.
    out.writeShort(appID.getAID());

    // write grantee digest

    byte[] granteeDigestBytes = RootCertManager.getGranteeDigestBytes();
    out.write(granteeDigestBytes, 0, granteeDigestBytes.length);

    // write out the first credential

    Iterator i = credentials.iterator();

    // Only the first element goes before the manifest data; with an empty collection, the manifest
    // follows the digest directly.
    if (i.hasNext()) {

      CredentialElement e = (CredentialElement) i.next();
      e.writeSignatureData(out);
    }

    // write data from manifest file

    out.write(manifestData, 0, manifestData.length);

    // write each remaining credential element

    while (i.hasNext()) {
      // Elements that do not override writeSignatureData, such as this class and the
      // certificate-chain element, add no bytes.
      CredentialElement e = (CredentialElement) i.next();
      e.writeSignatureData(out);
    }
    out.flush();

    // The buffer is copied before the stream is closed; closing a ByteArrayOutputStream has no
    // effect on that copy.
    byte[] data = ba.toByteArray();

    out.close();

    return new ByteArrayInputStream(data);
  }
}
