/*
 * Exception type extending RationalTestException, built with or without a message.
 */
package com.bravoria.test.ft.recorder.jfc;

import com.bravoria.test.ft.RationalTestException;

public class UnableToMapTypeException extends RationalTestException {

    public UnableToMapTypeException() {
        super();
    }

    public UnableToMapTypeException(String s) {
        super(s);
    }
}
