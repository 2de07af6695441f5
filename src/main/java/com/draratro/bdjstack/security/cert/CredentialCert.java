/*
 * A plain record tying an app id to a file name and a grantor digest string, read directly by
 * RootCertManager.
 */
package com.draratro.bdjstack.security.cert;

import com.draratro.gemstack.core.CoreAppId;

/**
 * Credential cert
 */

public class CredentialCert {
    CoreAppId id;
    String filename;
    String grantor;
    CredentialCert(CoreAppId cid, String name, String dig) {
        id = cid;
        filename = name;
        grantor = dig;
    }
}
// vim:shiftwidth=4:expandtab:tabstop=4
