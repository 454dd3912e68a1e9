package com.bravoria.test.ft;

/**
 * Error that requests switching script execution to manual mode.
 */

public class SwitchToManualModeError extends ManualModeError
{

	/**
	 * Creates an object of this class.
	 */
	public SwitchToManualModeError()
	{
		// The real exception stays null in this form.
		super();
	}

	/**
	 * Creates an object of this class.
	 * 
	 * @param e
	 *            explicitly specified throwable
	 */
	public SwitchToManualModeError(Throwable e)
	{
		// Without a message, only the throwable is kept, and getRealException returns it.
		super(e);
	}

	/**
	 * Creates an object of this class.
	 * 
	 * @param msg
	 *            message describing the cause of exception
	 * @param e
	 *            explicitly specified throwable
	 * 
	 */
	public SwitchToManualModeError(String msg, Throwable e)
	{
		super(msg, e);
	}
}
