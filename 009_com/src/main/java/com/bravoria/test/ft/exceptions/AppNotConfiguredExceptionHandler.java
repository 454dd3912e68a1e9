/*
 * Handles a script error about an application that is not configured by showing the exception
 * dialog with a single action that opens the application configuration tool. The message is the
 * given description followed by a trimmed stack trace taken at this call point. handle() then
 * blocks in waitforReturn until the dialog finishes and returns the resulting execution state.
 */
package com.bravoria.test.ft.exceptions;

import com.ibm.rational.test.ft.tools.interfaces.IExceptionDialog;
import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.script.RationalTestScript;
import com.bravoria.test.ft.util.OptionManager;

public class AppNotConfiguredExceptionHandler extends ScriptExceptionHandler {
	String appName		= null;
	String description	= null;

	public AppNotConfiguredExceptionHandler(String name, String desc) {
		appName=name;
		description=desc;
	}

	public int handle() {
		// if not an interactive script, sorry..
		//
		if (!OptionManager.getBoolean("rt.interactive")) {
		 // Non-interactive runs get 0 at once and never see a dialog.
		 return 0;
		}


		try {
			IExceptionDialog ed = getExceptionDialog();
			String messageDescription = description;
			messageDescription+="\n";
			String stackTrace=RationalTestException.stackTraceString(new Throwable());
			stackTrace=RationalTestScript.trimStackTrace(stackTrace);
			messageDescription+=stackTrace;
			setMessageDescription(messageDescription);
			actionObject = new ActionObject[1];
			actionObject[0] = new EditApplicationAction(ed.getDialog(),this);

			setCouldFix(true);
			setCouldRetry(true);
			ed.createDialog();
		} catch (Exception e) {
		    return 0;
		}

		waitforReturn();

		int exec_state = getExec_state();
		return exec_state;
	}
}
