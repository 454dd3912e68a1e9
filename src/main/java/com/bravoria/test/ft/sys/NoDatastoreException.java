package com.bravoria.test.ft.sys;

import com.bravoria.test.ft.RationalTestException;

/**
 * This exception is thrown when a datastore is needed but none is available.
 */
public class NoDatastoreException extends RationalTestException {
    
    /**
     * Construct an instance of this exception
     */
    public NoDatastoreException() {
    }
    
    /**
     * Construct an instance of this exception with a detail message
     */
    public NoDatastoreException(String message) {
        // The message is passed to the superclass unchanged. The no-argument constructor leaves
        // the detail message to the superclass default.
        super(message);
    }
}
