/*
 * A RationalTestException subtype for errors concerning the current Java VM.
 */
package com.bravoria.test.ft.script;

import com.bravoria.test.ft.RationalTestException;

/**
 * Exception related to the current Java VM.
 */
public class CurrentJVMException extends RationalTestException {

    public CurrentJVMException() {
	super();
    }

    public CurrentJVMException(String s) {
	super(s);
    }
}
