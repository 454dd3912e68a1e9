package com.bravoria.test.ft.application;

import com.bravoria.test.ft.RationalTestException;

/**
 * Exception returned if a test script failed during compile time
 */
public
class ScriptCompileException 
	extends
		RationalTestException
{
	/**
	 * Creates the exception with no message.
	 */
	public ScriptCompileException()
	{
	}
	/**
	 * The message is handed to RationalTestException unchanged.
	 */
	public ScriptCompileException(String m)
	{
		super(m);
	}
 }
