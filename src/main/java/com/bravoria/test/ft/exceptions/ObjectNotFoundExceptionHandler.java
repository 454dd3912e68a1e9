package com.bravoria.test.ft.exceptions;

import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.object.TOMappedObjectReference;
import com.bravoria.test.ft.object.TestObjectReference;
import com.bravoria.test.ft.object.interfaces.TestObject;
import com.bravoria.test.ft.object.manager.TestObjectMethodInvoker;
import com.bravoria.test.ft.object.map.ObjectMap;
import com.bravoria.test.ft.object.map.SpyMappedTestObject;
import com.bravoria.test.ft.script.ITestObjectMethodState;
import com.bravoria.test.ft.script.RationalTestScript;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.util.OptionManager;

/**
 * Class: ObjectNotFoundExceptionHandler 
 * Handler class for ObjectNotFoundException
 * The handler collects information about the exception and also creates
 * the appropriate action objects (jbuttons) to appear in the Exception dialog
 *	- Start Application
 *	- Find Object
 *	- Open Object Map
 *	- Enabler, if necessary
 *
 */
public class ObjectNotFoundExceptionHandler extends ScriptExceptionHandler {
	TestObjectMethodInvoker tomi = null;
	TestObject to;
	TestObject foundTestObject = null;
	boolean enabler = false;
	/**
	 * Start-application and find-object are always offered. The object-map and enabler actions are
	 * switched on in handle depending on the failure.
	 */
	boolean startapp = true;
	boolean objectmap = false;
	boolean findobject = true;
	int numObject = 0;
	ObjectMap map = null;
	String objectid = null;

	/**
	 * Sets the found test object.
	 * @param foundTestObject The found test object to set
	 */
	public void setFoundTestObject(TestObject foundTestObject) {
		this.foundTestObject = foundTestObject;
	}
	/**
	 * Sets the object map.
	 * @param map The object map to set
	 */
	public void setObjectMap(ObjectMap map) {
		this.map = map;
	}

	/**
	 * Constructor for ObjectNotFoundExceptionHandler.
	 */
	public ObjectNotFoundExceptionHandler(
		RationalTestScript script,
		ITestObjectMethodState testObjectMethodState) {
		super(script);
		// The state passed in must be a TestObjectMethodInvoker, or the cast throws
		// ClassCastException.
		tomi = (TestObjectMethodInvoker) testObjectMethodState;

	}

	/**
	 * handle
	 *
	 * Method to handle the ObjectNotFoundException
	 * This methods gathers exception information, creates an exeception dialog
	 * and provides the user with options on how to fix/handle the exception
	 *
	 * Note: The current script being executed is blocked on until one of the options
	 * on the exceptio dialog is selected;
	 */
	public int handle() {
		// Always returns 0. The user's choice reaches the invoker through handleExecutionState,
		// not through the return value. Any exception while building the dialog returns 0 without
		// showing anything.
		String messageDescription = "";
		String name = null;
		String role = null;

		try {
			String domainName = getDomainName(tomi);
			SpyMappedTestObject mto = getSpyMappedTestObject(tomi);
			// Without a mapped object there is nothing to describe or open, so no dialog is shown.
			if (mto == null)
				return 0;

			if (mto != null) {
				objectid = mto.getId();
				name = getObjectName(tomi);
				role = getRole(tomi);

				// When the object has a role but no name, the message mentions the role alone.
				if (role != null) {
					if (name != null) {
						messageDescription += Message.fmt("exception.objectnotfound.rolename", role, name);
					} else
						messageDescription += Message.fmt("exception.objectnotfound.role", role);
				} else {
					messageDescription +=  Message.fmt("exception.objectnotfound.none");
				}
				objectmap = true;
			} else {
				messageDescription += Message.fmt("exception.objectnotfound.none");
			}

			// Append some useful additional information.
			if (tomi.isAppHang() || tomi.getObjectNotFoundExplanation() != null) {
				messageDescription += tomi.getObjectNotFoundExplanation();
				messageDescription += "\n";
			} else {

				// If the process was not found, then the application is probably not running
				if (!tomi.isProcessFound())
					messageDescription += Message.fmt("exception.objectnotfound.appnotrunning");

				else if (tomi.isProblemHooking())
					messageDescription += Message.fmt("exception.objectnotfound.appnotinfested");

				// If process was found but the domain was not found, then either application is not running or 
				// enabler is not loaded or started
				else if (!tomi.isDomainFound() && 
						(domainName.equals("Html") || 
						domainName.equals("Java"))) {
					messageDescription += Message.fmt("exception.objectnotfound.notrunningorenabled");
				}
			}
			
			messageDescription += "com.bravoria.test.ft.ObjectNotFoundException\n";			
			// A new Throwable captures the current call stack for the dialog; it is trimmed before
			// being appended.
			String stackTrace = RationalTestException.stackTraceString(new Throwable());
			stackTrace = RationalTestScript.trimStackTrace(stackTrace);
			messageDescription += stackTrace;


			// for Html or Java applications, offer the enabler action as well
			if (domainName.equals("Html") || domainName.equals("Java"))
				enabler = true;

			ExceptionDialog ed = (ExceptionDialog) getExceptionDialog();
			setMessageDescription(messageDescription);
			// Enabled actions are counted first so the array has exactly one slot per button.
			// numObject is then reused as the fill index, giving the order start application,
			// enabler, find object, object map.
			if (enabler)
				numObject++;
			if (objectmap)
				numObject++;
			if (startapp)
				numObject++;
			if (findobject)
				numObject++;
			actionObject = new ActionObject[numObject];
			numObject = 0;
			if (startapp)
				actionObject[numObject++] = new StartApplicationAction(this);
			if (enabler)
				actionObject[numObject++] = new EnableApplicationAction(this);
			if (findobject)
				actionObject[numObject++] =
					new ObjectFinderAction(
						script.getMap(),
						script.getScriptDefinition(),
						this);
			if (objectmap)
				actionObject[numObject++] =
					new ObjectMapAction(mto.getId(), script, this);
			setCouldFix(true);
			setCouldRetry(true);

			ed.createDialog();
		} catch (Exception e) {
			return 0;
		}

		// Blocks the script thread until the dialog reports done, then applies the chosen state.
		waitforReturn();
		return 0;
	}

	/**
	 * skipCurrentStatement()
	 *
	 * Method to inform the TOMI to not return return value to caller. This causes the current
	 * script command to be aborted. The State that talks to the TOMI (or has a reference to)
	 * must look if TOMI has a return value. If it have one, the state will complete execution
	 * successfully; otherwise, the state will immediately throw ObjectNotFoundException
	 */
	public void skipCurrentStatement() {
		tomi.setReturnValue(null);

	}

	/**
	 * retryCurrentStatement()
	 *
	 * Method to attempt to re-acquire the test object and set it back in
	 * the TOMI. If a Test Object was previously selected, use it. Otherwise,
	 * re-attempt to find test object
	 *
	 */
	public void retryCurrentStatement() {
		// An object picked in the find wizard takes precedence over a fresh search.
		TestObject fto = foundTestObject;
		if (fto != null)
			tomi.setFoundTestObject(fto);
		else
			tomi.findObjectAgain();
	}

	/**
	 * Reloads the mapped object for objectid from the map given to setObjectMap and attaches it to
	 * the invoker's test object, so map edits apply on retry. setObjectMap must have been called
	 * first. Only mapped references are updated.
	 */
	public void resetMTO() {
		OptionManager.getString("rt.datastore");
		SpyMappedTestObject newMto = map.getSharedInstance(objectid);
		TestObjectReference tor = tomi.getTestObject().getObjectReference();
		if (tor instanceof TOMappedObjectReference) {
			TOMappedObjectReference mor = (TOMappedObjectReference) tor;
			mor.setMappedTestObject(newMto);
		}
	}

}
