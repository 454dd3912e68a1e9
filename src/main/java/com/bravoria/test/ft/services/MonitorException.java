/*
 * Signals monitor failures such as a bad message level, a button icon that cannot load or a failed
 * save, carrying a formatted message.
 */
package com.bravoria.test.ft.services;

import com.bravoria.test.ft.RationalTestException;

public class MonitorException extends RationalTestException {

	/**
	 * Creates a new <code>MonitorException</code> object.
	 */
	public MonitorException() {
		super();
	}

	/**
	 * Creates a new <code>MonitorException</code> object.
	 * @param message String
	 */
	public MonitorException(String message) {
		super(message);
	}

}
