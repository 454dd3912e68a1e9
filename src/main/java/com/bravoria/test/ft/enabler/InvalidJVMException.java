/*
 * Exception type for a Java Virtual Machine problem in the enabler, with a no-argument constructor
 * and a message constructor built on RationalTestException.
 */
package com.bravoria.test.ft.enabler;

import com.bravoria.test.ft.RationalTestException;

/**
 * <code>InvalidJVMException</code> is loaded when a problem is encountered
 * while working with the Java Virtual Machine.
 */
public class InvalidJVMException extends RationalTestException {

    /** Constructor retrieves null message from super class. */
    public InvalidJVMException() {
    }

    /** @param msg message with exception */
    public InvalidJVMException(String msg) {
        super(msg);
    }
}
