/*
 * Exception type for enabler failures, adding only a no-argument constructor and a message
 * constructor over RationalTestException.
 */
package com.bravoria.test.ft.enabler;

import com.bravoria.test.ft.RationalTestException;

/**
 * <code>EnablerException</code> is loaded when a problem is encountered
 * while working with the Quality Enabler.
 */
public class EnablerException extends RationalTestException {

    /** Constructor retrieves null message from super class. */
    public EnablerException() {
    }

    /** @param msg message with exception */
    public EnablerException(String msg) {
        super(msg);
    }
}
