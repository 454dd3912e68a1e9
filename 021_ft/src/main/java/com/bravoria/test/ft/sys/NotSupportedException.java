package com.bravoria.test.ft.sys;

import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.util.Message;

public class NotSupportedException extends RationalTestException
{
	 private static final long serialVersionUID = 1L;
	  
	/** Creates an instance of NotSupportedException. */
	public NotSupportedException() {
		// The text comes from the message catalog key "sys.notsupported".
		super(Message.fmt("sys.notsupported"));
	}
	
	/**
	 * Contructs an instance of NotSupportedException with a message.
	 * @param message a descriptive message for the error
	 */
	public NotSupportedException(String message) {
		// The caller's text is appended after the catalog text, separated by ": ".
		super(Message.fmt("sys.notsupported")+": "+message);
	}
}
