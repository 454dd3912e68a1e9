/*
 * Signals value-manager errors, such as an unexpected element in named persisted data.
 */
package com.bravoria.test.ft.sys;

import com.bravoria.test.ft.RationalTestException;

public class ValueManagerException extends RationalTestException {
    public ValueManagerException() {
        super();
    }

    public ValueManagerException(String string) {

        super(string);
    }
}
