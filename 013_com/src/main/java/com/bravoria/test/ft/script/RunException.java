/*
 * Signals a failure while starting an external process or application; it carries an optional
 * message key handed to RationalTestException.
 */
package com.bravoria.test.ft.script;

import com.bravoria.test.ft.RationalTestException;

/**
 *  Exception thrown when a problem has occurred dispatching an external process.
 *
 */

public class RunException extends RationalTestException  {
	/** RunException constructor */
	public RunException () {}
	/** RunException constructor with message key */
	public RunException (String key) {
		super (key);
	}
}
