package com.bravoria.test.ft.sys;

/**
 * Thrown when an attempt to communicate with the application under test fails. Can be used to test if an
 * application has become unresponsive.
 */
public class ApplicationNotRespondingException extends RuntimeException
{
	/**
	 * Standard constructor.
	 */
	public ApplicationNotRespondingException()
	{
	}
	/**
	 * Standard constructor.
	 * 
	 * @param s  string containing pertinent information
	 */
	public ApplicationNotRespondingException( String s )
	{
		// The message is kept by RuntimeException. The exception is unchecked, so callers need not
		// declare it.
		super( s );
	}
}
