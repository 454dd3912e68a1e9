package com.bravoria.test.ft.exceptions;

import com.bravoria.test.ft.PropertyNotFoundException;
import com.bravoria.test.ft.SwitchToManualModeError;
import com.bravoria.test.ft.UserStoppedManualModeError;
import com.bravoria.test.ft.UserStoppedScriptError;
import com.bravoria.test.ft.application.RationalFtMain;
import com.bravoria.test.ft.object.TestObjectReference;
import com.bravoria.test.ft.object.interfaces.TestObject;
import com.bravoria.test.ft.object.map.SpyMappedTestObject;
import com.bravoria.test.ft.script.ITestObjectMethodState;
import com.bravoria.test.ft.script.RationalTestScript;

/**
 * Class: ScriptExceptionHandler
 * Base class for all exception handlers.
 * Each subclass is responsible for displaying the relavant information regarding the exception
 * and choosing the corresponding action objects (JButtons) to put on the ExceptionDialog
 *
 * Requires access to:
 *			- RationalTestScript
 *			- ITestObjectMethodState (TOMI, for exceptions during script execution)
 *
 */

public class ScriptExceptionHandler {
	RationalTestScript script = null;
	String[] message = null;
	private boolean couldFix = false;
	private boolean couldRetry = false;
	protected ActionObject[] actionObject = null;
	private Throwable exception = null;

	/**
	 * States the dialog can choose. waitforReturn applies whichever one is stored in exec_state,
	 * and the default is CONTINUE_CURRENT_STMT.
	 */
	public static final int CONTINUE_CURRENT_STMT = 0;
	public static final int RETRY_CURRENT_STMT = 1;
	public static final int SKIP_CURRENT_STMT = 2;
	public static final int STOP_CURRENT_STMT = 3;
	public static final int SWITCH_TO_MANUAL = 4;

	private int exec_state = CONTINUE_CURRENT_STMT;

	ExceptionDialog exceptiondialog = null;

	/**
	 * Gets the exceptiondialog.
	 * @return Returns a ExceptionDialog
	 */
	public ExceptionDialog getExceptionDialog() {
		// Created on first use and kept. The actions and waitforReturn all work with this one
		// instance.
		if (exceptiondialog == null)
			exceptiondialog = new ExceptionDialog(this);
		return exceptiondialog;
	}

	/**
	 *  Constructor for ScriptExceptionHandler
	 */
	public ScriptExceptionHandler(RationalTestScript script) {
		this.script = script;
	};

	/**
	 *  Constructor for ScriptExceptionHandler
	 */
	public ScriptExceptionHandler(RationalTestScript script, Throwable e) {
		this.script = script;
		this.exception = e;
	};

	/**
	 *  Constructor for ScriptExceptionHandler
	 */
	public ScriptExceptionHandler() {
	};

	/**
	 * Handle
	 *
	 * Handle
	 *
	 * Base class handler does nothing
	 *
	 */
	public int handle() {
		return 0;
	}

	/**
	 * getMessageDescription
	 *
	 * Get the message as a array of strings
	 */
	public String[] getMessageDescription() {
		return message;
	}

	/**
	 * getMessageDescriptionAsString
	 *
	 * Get the message as one single string
	 */
	public String getMessageDescriptionAsString() {
		// Each element ends with a newline, so {"a", "b"} becomes "a\nb\n". If no message was set,
		// this throws NullPointerException.
		int len = message.length;
		String messageString = new String();
		// Convert message array of string into one string.
		for (int i = 0; i < len; i++) {
			messageString += message[i];
			messageString += "\n";
		}
		return messageString;
	}

	/**
	 * setMessageDescription
	 *
	 * Set message as a array of strings
	 */
	protected void setMessageDescription(String[] message, int num) {
		// Copies only the first num entries. A num larger than the array length throws
		// ArrayIndexOutOfBoundsException.
		this.message = new String[num];
		for (int i = 0; i < num; i++)
			this.message[i] = message[i];
	}
	protected void setMessageDescription(String[] message) {
		// Keeps the caller's array itself, so later changes to it show in the dialog text.
		this.message = message;
	}
	/**
	 * setMessageDescription
	 *
	 * Set message as a single string
	 */
	protected void setMessageDescription(String message) {
		this.message = new String[1];
		this.message[0] = message;
	}

	/**
	 * waitforReturn
	 *
	 * Waits until the exception dialog is done, then handles the chosen execution state
	 */
	public void waitforReturn() {
		// Just do a loop and wait.
		try {
			// Polls every 100 ms. An interrupt, or a dialog that was never created, ends the wait
			// at once and the stored state is applied.
			while (!exceptiondialog.isDone())
				Thread.sleep(100);
		} catch (Exception e) {
		}

		// Runs on the waiting script thread, so the errors thrown for stop and switch-to-manual
		// propagate into the running script.
		handleExecutionState(exec_state);

	}

	/**
	 * handleExecutionState()
	 *
	 * Base class: Handle the execution state passed by caller
	 */
	protected void handleExecutionState(int state) {

		// Values outside the five constants fall through and behave like CONTINUE_CURRENT_STMT.
		switch (state) {
			case CONTINUE_CURRENT_STMT :
				// Just return and let the caller handle the state
				break;
			case RETRY_CURRENT_STMT :
				retryCurrentStatement();
				break;
			case SKIP_CURRENT_STMT :
				skipCurrentStatement();
				break;
			case STOP_CURRENT_STMT :
				// Method throws exception and cause execution to stop
				if (RationalFtMain.isKwPlayback())
					throw (new UserStoppedManualModeError(exception));
				throw (new UserStoppedScriptError());

			case SWITCH_TO_MANUAL :
				throw (new SwitchToManualModeError(exception));

		}

	}

	/**
	 * skipCurrentStatement()
	 *
	 * Base class: do nothing here
	 */
	public void skipCurrentStatement() {

	}

	/**
	 * retryCurrentStatement()
	 *
	 * Base class: do nothing here
	 */
	public void retryCurrentStatement() {
	}

	protected String getNameInScript(ITestObjectMethodState tomi) {
		SpyMappedTestObject mto = getSpyMappedTestObject(tomi);
		if (mto == null) 
			return null;
		return mto.getNameInScript();
	}

	protected RationalTestScript getScript() {
		return script;
	}

	protected SpyMappedTestObject getSpyMappedTestObject(ITestObjectMethodState tomi) {
		// The test object must be non-null. A missing reference means the object is not mapped,
		// and callers treat the null result that way.
		TestObjectReference ref = tomi.getTestObject().getObjectReference();
		if (ref == null)
			return null;
		SpyMappedTestObject mto = ref.getMappedTestObject();
		return mto;
	}

	protected String getObjectName(ITestObjectMethodState tomi) {
		SpyMappedTestObject mto = getSpyMappedTestObject(tomi);
		if (mto == null)
			return null;
		return getObjectName(mto);
	}

	public boolean couldFix() {
		return couldFix;
	}

	public boolean couldRetry() {
		return couldRetry;
	}

	/**
	 * The property holding the caption depends on the domain, and any other domain uses ".text". A
	 * missing property gives null instead of an exception. The top parent must have an object
	 * reference.
	 */
	protected String getWindowTitle(TestObject topParent) {

		SpyMappedTestObject mto = topParent.getObjectReference().getMappedTestObject();
		if (mto == null)
			return null;
		String domainName = mto.getDomainName();
		Object title = null;
		try {
			if (domainName.equals("Net")) {
				title = topParent.getProperty("Text");
			} else if (domainName.equals("Java")) {
				title = topParent.getProperty(".captionText");
			} else if (domainName.equals("SAP")) {
				title = topParent.getProperty("Text");
			} else if (domainName.equals("Siebel")) {
				title = topParent.getProperty("RepositoryName");
			} else {
				title = topParent.getProperty(".text");
			}
		} catch (PropertyNotFoundException pnfe) {
			// Property not available; title stays null
		}
		return title != null ? title.toString() : null;
	}

	/**
	 * Same domain-to-property choice as getWindowTitle, but for the object's name.
	 */
	protected String getObjectName(SpyMappedTestObject mto) {
		if (mto == null)
			return null;
		String domainName = mto.getDomainName();
		Object name = null;
		try {
			if (domainName.equals("Net")) {
				name = mto.getProperty("Name");
			} else if (domainName.equals("Java")) {
				name = mto.getProperty("name");
			} else if (domainName.equals("SAP")) {
				name = mto.getProperty("Name");
			} else if (domainName.equals("Siebel")) {
				name = mto.getProperty("RepositoryName");
			} else {
				name = mto.getProperty(".name");
			}
		} catch (PropertyNotFoundException pnfe) {
			// Property not available; name stays null
		}
		return name != null ? name.toString() : null;
	}

	/**
	 * Gets the actionObject.
	 * @return Returns a ActionObject[]
	 */
	public ActionObject[] getActionObject() {
		return actionObject;
	}

	/**
	 * Sets the actionObject.
	 * @param actionObject The actionObject to set
	 */
	public void setActionObject(ActionObject[] actionObject) {
		this.actionObject = actionObject;
	}

	/**
	 * Sets the couldFix.
	 * @param couldFix The couldFix to set
	 */
	public void setCouldFix(boolean couldFix) {
		this.couldFix = couldFix;
	}

	/**
	 * Sets the couldRetry.
	 * @param couldRetry The couldRetry to set
	 */
	public void setCouldRetry(boolean couldRetry) {
		this.couldRetry = couldRetry;
	}

	/**
	 * @return String
	 */
	protected String getDomainName(ITestObjectMethodState tomi) {
		SpyMappedTestObject mto = getSpyMappedTestObject(tomi);
		if (mto == null) 
			return null;
		return getDomainName(mto);
	}

	/**
	 * @return String
	 */
	protected String getDomainName(SpyMappedTestObject mappedObject) {
		if (mappedObject == null)
			return null;
		return mappedObject.getDomainName();
	}

	/**
	 * @return String
	 */
	protected String getRole(ITestObjectMethodState tomi) {
		SpyMappedTestObject mto = getSpyMappedTestObject(tomi);
		if (mto == null)
			return null;
		return getRole(mto);
	}

	/**
	 * @return String
	 */
	protected String getRole(SpyMappedTestObject mappedObject) {
		// An empty or missing role falls back to the class name, so the result is non-null
		// whenever the class name is.
		String role = mappedObject.getRole();
		if (role == null || role.equals(""))
			role = mappedObject.getClassName().toString();
		return role;
	}

	/**
	 * @return int
	 */
	public int getExec_state() {
		return exec_state;
	}

	/**
	 * Sets the exec_state.
	 * @param exec_state The exec_state to set
	 */
	public void setExec_state(int exec_state) {
		this.exec_state = exec_state;
	}

	/**
	 * @return Throwable
	 */
	public Throwable getException() {
		return exception;
	}

}
