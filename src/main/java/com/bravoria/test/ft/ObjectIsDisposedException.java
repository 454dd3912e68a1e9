/*
 * Signals an operation on an object that was already disposed, with the message built from a
 * Message.fmt key or passed in directly.
 */
package com.bravoria.test.ft;

import com.bravoria.test.ft.util.Message;

/**
 * Exception is thrown when an operation is executed against an object
 * that has been disposed.
 */

public class ObjectIsDisposedException extends RationalTestException {

public ObjectIsDisposedException() {
		super(Message.fmt("objectisdisposedexception"));
	}

	public ObjectIsDisposedException(Object obj) {
		// The class name of obj goes into the message, so obj must not be null here.
		super(Message.fmt("objectisdisposedexception_withclass", obj.getClass().getName()));
	}

	/**
	 * @param  message a message
	 */
public ObjectIsDisposedException(String message) {
		super(message);
	}
}
