package com.bravoria.test.ft.sys;

/**
 * Thrown when a mailslot is invalid.
 */
public class InvalidMailslotException extends RuntimeException
{
	/**
	 * Standard constructor.
	 */
	public InvalidMailslotException()
	{
		super();
	}
	/**
	 * Standard constructor.
	 * 
	 * @param s  string containing pertinent information
	 */
	public InvalidMailslotException( String s )
	{
		// The message is kept by RuntimeException. Being unchecked, it needs no throws clause.
		super( s );
	}
}
