package com.ibm.rational.test.ft.tools.interfaces;

import com.bravoria.test.ft.exceptions.ExceptionDialog;
import com.bravoria.test.ft.exceptions.ScriptExceptionHandler;

/**
 * Gives playback code the user interface tools it opens.
 */
public class FtTools {

	public static final FtTools INSTANCE = new FtTools();

	/**
	 * @return a new exception dialog for the handler
	 */
	public IExceptionDialog getExceptionDialog(ScriptExceptionHandler handler) {
		return new ExceptionDialog(handler);
	}
}
