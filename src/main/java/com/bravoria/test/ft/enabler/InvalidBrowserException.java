/*
 * Exception type for a browser problem in the enabler, offering a no-argument constructor and one
 * whose message is passed to RationalTestException.
 */
package com.bravoria.test.ft.enabler;

import com.bravoria.test.ft.RationalTestException;

/**
 * <code>InvalidBrowserException</code> is loaded when a problem is encountered
 * while working with a browser being used in the Quality Enabler.
 */
public class InvalidBrowserException extends RationalTestException {

    /** Constructor retrieves null message from super class. */
    public InvalidBrowserException() {
    }

    /** @param msg message with exception */
    public InvalidBrowserException(String msg) {
        super(msg);
    }

}
