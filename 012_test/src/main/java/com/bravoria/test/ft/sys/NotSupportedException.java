/*
 * Exception whose message is the formatted "sys.notsupported" text, optionally followed by a colon
 * and caller-supplied detail.
 */
package com.bravoria.test.ft.sys;

import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.util.Message;

public class NotSupportedException extends RationalTestException {

	public NotSupportedException() {
		super(Message.fmt("sys.notsupported"));
	}

    public NotSupportedException(String s) {
        super(Message.fmt("sys.notsupported")+": "+s);
    }
}
