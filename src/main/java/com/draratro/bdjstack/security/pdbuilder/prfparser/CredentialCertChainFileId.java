/*
 * Holds a certificate-chain file decoded from the base64 content of a certchainfileid element, and
 * uses it to supply a public key and a root certificate. The constructor decodes the content into
 * a BDACertificateFile. getPublicKey first finds META-INF/SIG-BD00.RSA inside the jar named by the
 * application URL and has the certificate file read it, then asks for the key.
 */
package com.draratro.bdjstack.security.pdbuilder.prfparser;

import com.draratro.bdjstack.security.auth.AuthenticationException;
import com.draratro.bdjstack.security.auth.files.BDACertificateFile;
import com.draratro.bdjstack.security.util.BASE64;
import nanoxml.XMLElement;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.PublicKey;
import java.security.cert.Certificate;

class CredentialCertChainFileId extends CredentialElement {

  String certChainFileId;
  BDACertificateFile certificateFile;

  CredentialCertChainFileId(XMLElement attributes)
      throws AuthenticationException, CredentialException {

    super(attributes, "certchainfileid");

    certChainFileId = attributes.getContent();

    if (certChainFileId == null) {
      throw new CredentialException("missing certchainfileid content");
    }

    try {

      // Any decoding or parsing failure, whatever its type, is reported as a CredentialException
      // carrying the cause's text.
      byte[] data = BASE64.decode(certChainFileId);
      ByteArrayInputStream bais = new ByteArrayInputStream(data);
      certificateFile = new BDACertificateFile(bais);

    } catch (Exception e) {

      throw new CredentialException(
          "can't decode certchainfileid: " + e
      );
    }
  }

  PublicKey getPublicKey(String appName)
      throws CredentialException, AuthenticationException, FileNotFoundException {

    // The jar's signature entry has to be read into the certificate file before the key is
    // requested.
    findCertificateFile(appName);
    PublicKey retval = certificateFile.getPublicKey();
    if (retval == null) {
      throw new CredentialException("can't find public key");
    }
    return retval;
  }

  Certificate getRootCertificate()
      throws CredentialException, AuthenticationException, FileNotFoundException {

    // Returns whatever root certificate the decoded file holds; unlike getPublicKey, this does not
    // read the jar first.
    Certificate retval = certificateFile.getRootCertificate();
    if (retval == null) {
      throw new CredentialException("can't find root certificate");
    }
    return retval;
  }

  private void findCertificateFile(String appName)
      throws AuthenticationException, FileNotFoundException {

    String name = "META-INF/SIG-BD00.RSA";

    // Keeps everything up to and including "!/" and appends the entry path, so
    // "jar:file:/a/app.jar!/x/Y.class" becomes "jar:file:/a/app.jar!/META-INF/SIG-BD00.RSA".
    int endOfJar = appName.indexOf("!/");
    appName = appName.substring(0, endOfJar + 2);
    appName += name;

    try {

      URL url = new URL(appName);
      certificateFile.readJar(url.openStream());

    } catch (MalformedURLException e) {
      e.printStackTrace();
      throw new FileNotFoundException(appName);

    } catch (IOException e) {
      e.printStackTrace();
      throw new FileNotFoundException(appName);
    }
  }
}
