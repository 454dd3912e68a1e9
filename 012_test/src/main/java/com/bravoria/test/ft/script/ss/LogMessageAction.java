/*
 * Stores a log type and headline given to set and, on run, copies them into the inherited log
 * message with event 9; reset clears both.
 */
package com.bravoria.test.ft.script.ss;

public class LogMessageAction extends AbstractSimplifiedAction
{

	private int		logType		= -1;

	private String	message		= null;

	public void set(Object[] args)
	{
		// Arguments that do not start with an Integer followed by a String leave the earlier
		// values unchanged.
		if (args != null && args.length > 1)
		{
			if (args[0] instanceof Integer && args[1] instanceof String)
			{
				logType = ((Integer) args[0]).intValue();
				message = (String) args[1];
			}
		}
	}

	public void run(Object[] args)
	{
		if (logType != -1 && logMsg != null)
		{
			logMsg.setEvent(9);
			logMsg.setHeadline(message);
			logMsg.setResult(logType);
		}
	}

	public void reset()
	{
		logType = -1;
		message = null;
	}
}
