/*
 * Checked RationalTestException subtype that ISession.start declares for invalid script format,
 * with or without a message.
 */
package com.bravoria.test.ft.recorder;

import com.bravoria.test.ft.RationalTestException;

public
class InvalidScriptFormatException extends RationalTestException {
	public InvalidScriptFormatException()
	{
		super();
	}
	public InvalidScriptFormatException(String message)
	{
		super(message);
	}
}
