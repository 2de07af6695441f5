package com.draratro.bdjstack.security.auth;

/**
 * This exception is an exception of verifying signatures.
 */

public class AuthenticationException extends Exception {

    /**
     * Constructor of this class.
     *
     */
    public AuthenticationException() {
        super();
    }

    /**
     * Constructor of this class.
     *
     * @param msg
     *   The message of this exception.
     */
    public AuthenticationException(String msg) {
        super(msg);
    }
}
// vim:shiftwidth=4:expandtab:tabstop=4
