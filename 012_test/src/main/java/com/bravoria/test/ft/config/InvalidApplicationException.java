/*
 * Signals an invalid application, optionally carrying a message that is passed on to
 * RationalTestException.
 */
package com.bravoria.test.ft.config;

import com.bravoria.test.ft.RationalTestException;

public class InvalidApplicationException extends RationalTestException {

    public InvalidApplicationException() {

    }

    public InvalidApplicationException( String message ) {
        super(message);
    }
}
