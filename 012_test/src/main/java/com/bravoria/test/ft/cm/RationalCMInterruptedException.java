package com.bravoria.test.ft.cm;

/**
 *  Used to signal that the CM provider interrupted
 *  this operation.
 */
public class RationalCMInterruptedException extends DialogBoxReadyException {

    /**
     * Carries no message.
     */
    public RationalCMInterruptedException() { }

    public RationalCMInterruptedException(String msg) {
        super(msg);
    }
}
