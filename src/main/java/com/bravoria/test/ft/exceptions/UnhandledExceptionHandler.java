package com.bravoria.test.ft.exceptions;

import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.application.RationalFtMain;
import com.bravoria.test.ft.script.RationalTestScript;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.util.OptionManager;

/**
 * Class: UnhandledExceptionHandler 
 * Handler class for general exceptions (not specific exceptions) that are not handled by
 * specific handler in script execution sequence.
 * The handler collects information about the exception and shows it in the Exception dialog
 *
 */
public class UnhandledExceptionHandler extends ScriptExceptionHandler {

	/**
	 * Constructor for UnhandledExceptionHandler.
	 */
	public UnhandledExceptionHandler(RationalTestScript script, Throwable e) {
		super(script, e);
	}


	/**
	 * handle
	 *
	 * Method to handle the UnhandledException
	 * This methods gathers exception information, creates an exeception dialog
	 * and provides the user with options on how to fix/handle the exception
	 *
	 * Note: The current script being executed is blocked on until one of the options
	 * on the exceptio dialog is selected;
	 */
	public int handle() {
		// Outside keyword playback nothing is shown and 0, CONTINUE_CURRENT_STMT, is returned.
		if (RationalFtMain.isKwPlayback())
			return handleKwPlayback();
		return 0;
	}

	private int handleKwPlayback() {
		String messageDescription = "";
		// Non-interactive runs show no dialog and continue.
		if (OptionManager.getBoolean("rt.interactive")==false)
			return 0;

		ExceptionDialog ed = (ExceptionDialog) getExceptionDialog();
		Throwable e = getException();
		if (e != null) {
			// An exception without a message is described by toString, which includes its class
			// name.
			messageDescription = e.getMessage();
			if (messageDescription == null)
				messageDescription = e.toString();
			messageDescription+="\n";
		}
		else {
			messageDescription = Message.fmt("exception.unhandled");
			messageDescription+="\n";
		}
		String stackTrace = RationalTestException.stackTraceString(e);
		stackTrace = RationalTestScript.trimStackTrace(stackTrace);
		messageDescription += stackTrace;
		setMessageDescription(messageDescription);
		ed.createDialog();

		// wait and see what the user is going to do with this exception
		waitforReturn();
		// Unlike the object-not-found handler, this returns the chosen state. Stop and
		// switch-to-manual throw inside waitforReturn, so only continue, retry or skip come back
		// here.
		return getExec_state();
	}

}
