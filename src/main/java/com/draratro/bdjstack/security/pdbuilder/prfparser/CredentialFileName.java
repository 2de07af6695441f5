/*
 * Represents one file name credential from a permission request file: it reads the name and
 * read/write flags from an XML element, turns them into a persistent storage permission confined
 * to a storage root, and serialises the same values for signature checking. The root is kept in a
 * static field that each constructor overwrites, so every instance resolves against the root
 * chosen by the most recent construction.
 */
package com.draratro.bdjstack.security.pdbuilder.prfparser;

import com.draratro.bdjstack.security.pdbuilder.support.PsDirectory;
import com.draratro.gemstack.io.FilePath;
import com.draratro.gemstack.io.factories.ps.PersistentStoragePermission;
import nanoxml.XMLElement;

import java.io.DataOutputStream;
import java.io.IOException;
import java.security.Permission;

class CredentialFileName extends CredentialElement {

  String fileName;
  boolean read;
  boolean write;
  static String persistentRoot;

  CredentialFileName(XMLElement e) throws CredentialException {
    this(e, false);
  }

  CredentialFileName(XMLElement e, boolean isBindingUnit)
      throws CredentialException {

    super(e, "filename");

    fileName = e.getContent();
    // Both flags default to true when the attribute is absent.
    read = e.getBooleanAttribute("read", "true", "false", true);
    write = e.getBooleanAttribute("write", "true", "false", true);

    if (isBindingUnit) {
      persistentRoot = System.getProperty("bluray.bindingunit.root",
                                          "/VP/bindingunit");
    } else {
      persistentRoot = System.getProperty("dvb.persistent.root",
                                          "/OS/persistent");
    }

  }

  String getFileName() {
    return fileName;
  }

  /**
   * Write implies delete; a credential with neither flag still yields "read".
   */
  String getAction() {
    if (read && write) {
      return "read,write,delete";
    }
    if (!read && write) {
      return "write,delete";
    }
    return "read";
  }

  /**
   * Read is bit 1 and write bit 2, so values range from 0 to 3; grantPermission uses the same
   * encoding.
   */
  int getActionInteger() {
    int r = (read ? 1 : 0);
    int w = (write ? 2 : 0);
    return r + w;
  }

  Permission grantPermission() {
    // Get rid of . and .. in filename
    String canonical = FilePath.getCanonical(persistentRoot + "/" + fileName);
    // Make sure the path does not escape the persistent root
    if (!canonical.equals(persistentRoot)
        && !canonical.startsWith(persistentRoot + "/")) {
      // Returning null grants nothing; with root "/OS/persistent", "../x" canonicalises to "/OS/x"
      // and is rejected, while the root itself is allowed.
      return null;
    }

    // Creates the parent directory relative to the root: "a/b/c.dat" gives "/a/b/c.dat" and so
    // "/a/b".
    PsDirectory.create(CredentialFileName.dirname(canonical.substring(persistentRoot.length()), '/'));

    int r = (read ? 1 : 0);
    int w = (write ? 2 : 0);
    return new PersistentStoragePermission(canonical, r + w);
  }

  void writeSignatureData(DataOutputStream out) throws IOException {

    // The flags are written as the ASCII words, then a two-byte length and the name; writeBytes
    // keeps only the low byte of each char.
    out.writeBytes(read ? "true" : "false");
    out.writeBytes(write ? "true" : "false");
    out.writeShort(fileName.length());
    out.writeBytes(fileName);
  }

  /**
   * Returns "" for null or when no separator occurs.
   */
  static String dirname(String path, char sep) {
    int lastSep = (path != null ? path.lastIndexOf(sep) : -1);
    return (lastSep != -1 ? path.substring(0, lastSep) : "");
  }
}
