/*
 * A RationalTestException subtype for errors concerning the current browser.
 */
package com.bravoria.test.ft.script;

import com.bravoria.test.ft.RationalTestException;

/**
 * Exception related to the current browser.
 */
public class CurrentBrowserException extends RationalTestException {

    public CurrentBrowserException() {
	super();
    }

    public CurrentBrowserException(String s) {
	super(s);
    }
}
