/*
 * Reads a grantoridentifier element's hex id attribute into an int. That int is written as four
 * big-endian bytes of signature data.
 */
package com.draratro.bdjstack.security.pdbuilder.prfparser;

import nanoxml.XMLElement;

import java.io.DataOutputStream;
import java.io.IOException;

class CredentialGrantorIdentifier extends CredentialElement {

  int grantorIdentifier;

  CredentialGrantorIdentifier(XMLElement attributes)
      throws CredentialException {
    super(attributes, "grantoridentifier");

    String identifier = attributes.getStringAttribute("id");
    if (identifier == null) {
      throw new CredentialException("grantoridentifier missing id");
    }
    // Skips the first two characters and parses the rest as hex into a long, then keeps its low 32
    // bits: "0x0000ABCD" gives 43981, and "0xFFFFFFFF" gives -1.
    grantorIdentifier =
      (int) java.lang.Long.parseLong(identifier.substring(2), 16);
  }

  void writeSignatureData(DataOutputStream out) throws IOException {
    out.writeInt(grantorIdentifier);
  }
}
