/*
 * Checked exception for a credential element that is malformed, expired or undecodable.
 */
package com.draratro.bdjstack.security.pdbuilder.prfparser;

public class CredentialException extends Exception {

  public CredentialException() {}

  public CredentialException(String e) {
    super(e);
  }
}
