/*
 * Base class for credential elements. It rejects an XML element whose name differs from the
 * expected one. By default it grants no permission and adds no bytes to signature data.
 */
package com.draratro.bdjstack.security.pdbuilder.prfparser;

import nanoxml.XMLElement;

import java.io.DataOutputStream;
import java.io.IOException;
import java.security.Permission;

class CredentialElement {

  CredentialElement(XMLElement e, String name) throws CredentialException {
    if (!name.equals(e.getName())) {
      throw new CredentialException(
          "expected element " + name + " but received " +
          e.getName()
      );
    }
  }

  Permission grantPermission() {
    return null;
  }

  void writeSignatureData(DataOutputStream out) throws IOException {
  }
}
