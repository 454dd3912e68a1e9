package com.bravoria.test.ft.sys;

/**
 * Thrown when a spy memory reference is invalid.
 */
public class InvalidSpyMemReference extends RuntimeException
{
	/**
	 * Standard constructor.
	 */
	public InvalidSpyMemReference()
	{
		super();
	}
	/**
	 * Standard constructor.
	 * 
	 * @param s  string containing pertinent information
	 */
	public InvalidSpyMemReference( String s )
	{
		// The message is kept by RuntimeException. Being unchecked, it needs no throws clause.
		super( s );
	}
}
