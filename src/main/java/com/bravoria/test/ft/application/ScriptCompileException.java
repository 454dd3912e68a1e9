/*
 * Signals a failed script compile; it adds only constructors and carries its message through the
 * RationalTestException superclass.
 */
package com.bravoria.test.ft.application;

import com.bravoria.test.ft.RationalTestException;

/**
 * Exception for errors raised trying to compile a test script.
 */
public class ScriptCompileException extends RationalTestException
{
    /**
     * Constructor.
     */
    public ScriptCompileException()
    {
    }

	/**
	 * Constructor.
	 *
	 * @param msg  exception message
	 */
	public ScriptCompileException( String msg )
	{
		super( msg );
	}

   
}
