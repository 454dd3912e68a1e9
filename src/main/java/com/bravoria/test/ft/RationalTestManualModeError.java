package com.bravoria.test.ft;

import com.bravoria.test.ft.script.RationalTestScriptError;
import com.bravoria.test.ft.util.Message;

/**
 * Script error used in manual mode that keeps the exception actually thrown.
 */

public class RationalTestManualModeError extends RationalTestScriptError
{
	/**
	 * The exception actually thrown
	 */
	Throwable realException = null;

	/**
	 * Creates an object of this class.
	 * 
	 * @param e 
	 *             The actual exception being thrown
	 * @param errorName
	 *            name of the error
	 * @param errorMessage
	 *            error message
	 * @param scriptName
	 *            name of the script
	 * @param line
	 *            line number for the exception
	 * @param stackTrace
	 *            stack trace for the exception
	 */
	public RationalTestManualModeError(Throwable e, String errorName, String errorMessage,
			String scriptName, int line, String stackTrace)
	{
		super(errorName, errorMessage, scriptName, line, stackTrace);
		// Kept apart from the error name and message so callers can still reach the original
		// throwable.
		realException = e;
	}

	/**
	 * Returns a formatted description with line number, script name, error name
	 * and message.
	 * 
	 * @return formatted error description
	 */
	public String toString()
	{
		// The arguments fill the "rationaltestscriptmanualerror.tostring" entry in order: line as
		// text (42 becomes "42"), script, error name, message.
		return (Message.fmt("rationaltestscriptmanualerror.tostring", 
												String.valueOf(getlineNumber()),
												getScriptName(),
												getErrorName(),
												getMessage()));
	}
    
    /**
     * Returns the actual exception that was thrown in this case.
     */
    public Throwable getRealException()
    {
        return realException;
    }
}
