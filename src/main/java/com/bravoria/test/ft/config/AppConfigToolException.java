/*
 * Marks failures that belong to the Application Configuration Tool while remaining a
 * RationalTestException for callers that catch that type.
 */
package com.bravoria.test.ft.config;

import com.bravoria.test.ft.RationalTestException;

/**
 * Exception dealing with the Application Configuration Tool.
 *
 */
public class AppConfigToolException extends RationalTestException {

	public AppConfigToolException() { }
	public AppConfigToolException(String m) { super(m); }

}
