/*
 * Exception for features unavailable on Unix; its text always starts with the notsupportedonunix
 * message.
 */
package com.bravoria.test.ft.sys.graphical;

import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.util.Message;

/**
* Thrown when a feature is not supported on Unix.
*/
public class NotSupportedOnUnixException extends RationalTestException {
	/**
	* Creates the NotSupportedOnUnixException object.
	*/
	public NotSupportedOnUnixException() {
		super(Message.fmt("notsupportedonunix"));
	}

	/**
	* Creates the NotSupportedOnUnixException object.
	*/
	public NotSupportedOnUnixException( String message ) {
		// The extra detail follows the fixed text after a colon and a space.
		super( Message.fmt( "notsupportedonunix" ) + ": " + message );
	}

}
