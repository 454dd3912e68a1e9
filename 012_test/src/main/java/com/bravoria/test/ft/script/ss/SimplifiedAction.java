/*
 * Turns the playback settings of a ProxyMethod test element into actions around a test object
 * call. populateAction resets all state, then records a delay, a find timeout, snapshot and
 * log-message actions, and exception handlers. processPreAction then sleeps and takes a snapshot,
 * and processPostAction adds the log message and writes the shared log message. getProperty
 * exposes the find timeout, and processException invokes the static handler registered for an
 * exception key. These read the state left by the last populateAction call, so that call must come
 * first.
 */
package com.bravoria.test.ft.script.ss;

import com.ibm.rational.test.ft.visualscript.CustomModule;
import com.ibm.rational.test.ft.visualscript.Log;
import com.ibm.rational.test.ft.visualscript.ProxyMethod;
import com.ibm.rational.test.ft.visualscript.TestElement;
import com.ibm.rational.test.ft.visualscript.exception.ExceptionAction;
import com.ibm.rational.test.ft.visualscript.exception.ExceptionActionList;
import com.ibm.rational.test.ft.visualscript.exception.ExceptionHandler;
import com.ibm.rational.test.ft.visualscript.exception.ExceptionObject;
import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.object.interfaces.GuiTestObject;
import com.bravoria.test.ft.object.manager.TestObjectMethodInvoker;
import com.bravoria.test.ft.script.ITestObjectMethodState;
import com.bravoria.test.ft.script.RationalTestScript;
import com.bravoria.test.ft.services.ILog;
import com.bravoria.test.ft.services.ILogMessage;
import com.bravoria.test.ft.util.FtDebug;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Hashtable;

import org.eclipse.emf.common.util.EList;

public class SimplifiedAction
{

	/**
	 * Declared before the static block below, whose catch uses it; if it were declared after the
	 * block, it would still be null there.
	 */
	private static FtDebug				debug						= new FtDebug("simplified");

	/**
	 * Filled by the actions and by setTopScriptInformation, then written in processPostAction; the
	 * same object is reused for every element.
	 */
	private ILogMessage					logMsg;

	private ILog						log;

	// PlayBackTab properties variables
	private Hashtable					findProperties;

	// PlayBackTab Action variables
	private ISimplifiedAction			sleepAction;

	/**
	 * Keys are the six playbacktab exception names accepted by setExceptionHandler, and values are
	 * the Method objects that processException invokes.
	 */
	private Hashtable					exceptionHandler;

	private ISimplifiedAction			logSnapshotAction;

	private ISimplifiedAction			logMessageAction;

	// For exceptions
	private static Method	stopMethod					= null;

	private static Method	retryMethod					= null;

	private static Method	skipAndContinueMethod		= null;

	private static String	STOP_METHOD_NAME			= "stopExecution";

	private static String	RETRY_METHOD_NAME			= "retry";

	private static String	SKIP_AND_CONTINUE_METHOD_NAME	= "skipAndContinue";
	/**
	 * Resolves the three public static handlers below by name, with parameters
	 * (ITestObjectMethodState, Throwable). If a lookup fails, that field and any after it stay
	 * null, getKnownExceptionModule returns null for that action, and setExceptionHandler skips
	 * the entry.
	 */
	static
	{
		try
		{
			stopMethod = SimplifiedAction.class.getMethod(STOP_METHOD_NAME,
					new Class[] { ITestObjectMethodState.class, Throwable.class });
			retryMethod = SimplifiedAction.class.getMethod(RETRY_METHOD_NAME,
					new Class[] { ITestObjectMethodState.class, Throwable.class });
			skipAndContinueMethod = SimplifiedAction.class.getMethod(SKIP_AND_CONTINUE_METHOD_NAME,
					new Class[] { ITestObjectMethodState.class, Throwable.class });
		} catch (Exception e)
		{
			debug.stackTrace("Exception in getting method", e, 2);
		}
	}

	/**
	 * The given log message is handed to every action's set call and later written by
	 * processPostAction, so all output of this instance goes through that one object.
	 */
	public SimplifiedAction(ILog log, ILogMessage logMessage)
	{
		this.log = log;
		logMsg = logMessage;
		sleepAction = new SleepAction();
		findProperties = new Hashtable(3);
		exceptionHandler = new Hashtable(7);
		logSnapshotAction = new LogSnapshotAction();
		logMessageAction = new LogMessageAction();

	}

	/**
	 * Unsets every action and empties both tables, so settings from a previous element cannot
	 * carry over.
	 */
	private void clear()
	{
		sleepAction.unset();
		findProperties.clear();
		exceptionHandler.clear();
		logSnapshotAction.unset();
		logMessageAction.unset();
	}

	public void populateAction(TestElement testElement)
	{
		// Clearing first means that a null or non-ProxyMethod element leaves no actions, find
		// properties or handlers set.
		clear();
		if (testElement != null)
		{
			if (testElement instanceof ProxyMethod)
			{
				populateFromProxyMethod((ProxyMethod) testElement);
			}
		}
	}

	private void populateFromProxyMethod(ProxyMethod testObj)
	{
		if (testObj != null)
		{
			setDelay(testObj);
			setFindProperties(testObj);
			setLogSnapshotAction(testObj);
			setLogMessageAction(testObj);
			setExceptionHandler(testObj);
		}
	}

	private void setDelay(ProxyMethod testObj)
	{
		long delay = testObj.getDelay();

		// A delay of zero or less leaves the sleep action unset, so processPreAction does not
		// sleep.
		if (delay > 0)
		{
			sleepAction.set(logMsg, new Object[] { new Long(delay) });
		}
	}

	private void setFindProperties(ProxyMethod testObj)
	{
		long wfe = testObj.getWaitForExistence();

		// The wait-for-existence value is stored as a Double under the find-time key, so 20
		// becomes 20.0. Zero or less adds nothing, and getProperty then returns null for that key.
		if (wfe > 0)
		{
			findProperties.put("rt.time.maximum_find_object_time", new Double(wfe));
		}
		return;
	}

	private void setLogSnapshotAction(ProxyMethod testObject)
	{
		boolean isObjSnapshot = testObject.isTakeObjectSnapshot();
		boolean isScrSnapshot = testObject.isTakeScreenSnapShot();
		// The only argument passed is the screen flag, so with just the object snapshot chosen it
		// is false, which LogSnapshotAction treats as a request for the test object's rectangle;
		// with both chosen, the screen wins.
		if (isObjSnapshot || isScrSnapshot)
		{
			logSnapshotAction.set(logMsg, new Object[] { new Boolean(isScrSnapshot) });
		}
	}

	private void setLogMessageAction(ProxyMethod testObj)
	{
		Log msgLog = testObj.getLog();

		// A type of zero or less, or a missing message, leaves the log-message action unset.
		if (msgLog != null && msgLog.getType() > 0 && msgLog.getMessage() != null)
		{
			logMessageAction.set(logMsg, new Object[] { new Integer(msgLog.getType()),
					msgLog.getMessage() });
		}
	}

	// Maps each known exception name of the proxy method to its handler method
	private void setExceptionHandler(ProxyMethod testObj)
	{
		EList eoList = testObj.getExceptionobject();
		if (eoList != null && eoList.size() > 0)
		{
			ExceptionObject eo;
			Method exceptionMethod;
			int count = eoList.size();
			for (int i = 0; i < count; i++)
			{
				eo = (ExceptionObject) eoList.get(i);
				exceptionMethod = getExceptionModule(eo.getHandler());
				// Entries whose handler is null or cannot be resolved to a method are skipped.
				if (exceptionMethod == null)
					continue;
				// Names other than the six below are ignored; if the same name appears twice, the
				// later entry replaces the earlier one.
				if (eo.getExceptionName().equals("simplifiedscripting.playbacktab.objectnotfound"))
				{
					exceptionHandler.put("simplifiedscripting.playbacktab.objectnotfound", exceptionMethod);
				}
				else
					if (eo.getExceptionName().equals("simplifiedscripting.playbacktab.onambiguousrecognition"))
					{
						exceptionHandler.put("simplifiedscripting.playbacktab.onambiguousrecognition",
								exceptionMethod);
					}
					else
						if (eo.getExceptionName()
								.equals("simplifiedscripting.playbacktab.onrecognitionwarning"))
						{
							exceptionHandler.put("simplifiedscripting.playbacktab.onrecognitionwarning",
									exceptionMethod);
						}
						else
							if (eo.getExceptionName().equals(
									"simplifiedscripting.playbacktab.onsubitemnotfound"))
							{
								exceptionHandler.put("simplifiedscripting.playbacktab.onsubitemnotfound",
										exceptionMethod);
							}
							else
								if (eo.getExceptionName().equals(
										"simplifiedscripting.playbacktab.unexpectedexception"))
								{
									exceptionHandler.put("simplifiedscripting.playbacktab.unexpectedexception",
											exceptionMethod);
								}
								else if (eo.getExceptionName().equals("simplifiedscripting.playbacktab.oncallscriptexception"))
								{
									exceptionHandler.put("simplifiedscripting.playbacktab.oncallscriptexception",
											exceptionMethod);
								}
			}
		}
	}

	/**
	 * Built-in actions map to the static methods found in the static block, custom modules go
	 * through getCustomExceptionModule, and any other handler type gives null.
	 */
	private Method getExceptionModule(ExceptionHandler eh)
	{
		if (eh == null)
		{
			return null;
		}
		if (eh instanceof ExceptionAction)
		{
			return getKnownExceptionModule((ExceptionAction) eh);
		}
		if (eh instanceof CustomModule)
		{
			return getCustomExceptionModule(((CustomModule) eh).getModuleName());
		}
		return null;
	}

	/**
	 * Action types other than stop, skip-and-continue and retry give null.
	 */
	private Method getKnownExceptionModule(ExceptionAction ea)
	{
		if (ea != null)
		{
			ExceptionActionList eal = ea.getActionType();
			if (eal.equals(ExceptionActionList.STOP_LITERAL))
			{
				return stopMethod;
			}
			if (eal.equals(ExceptionActionList.SKIP_AND_CONTINUE_LITERAL))
			{
				return skipAndContinueMethod;
			}
			if (eal.equals(ExceptionActionList.RETRY_LITERAL))
			{
				return retryMethod;
			}
		}
		return null;
	}

	private Method getCustomExceptionModule(String moduleName)
	{
		Method customModule = null;
		if (moduleName != null)
		{
			// The lookup runs on the class of the top script, for a public method of the given
			// name that takes one EList; any failure of the lookup is caught and ignored.
			Class cureentTestScriptClass = RationalTestScript.getTopScript().getClass();
			if (cureentTestScriptClass != null)
			{
				try
				{
					cureentTestScriptClass.getMethod(moduleName, new Class[] { EList.class });
				} catch (Exception e)
				{}
			}
		}
		return customModule;
	}

	/**
	 * Runs before the test object call: the delay comes first, then the snapshot, whose image goes
	 * into logMsg to be written by processPostAction. The test object is passed so that an object
	 * snapshot can take its screen rectangle.
	 */
	public void processPreAction(GuiTestObject gto)
	{
		Object[] args = new Object[] { gto };
		if (sleepAction.isSet())
		{
			sleepAction.run(args);
		}
		if (logSnapshotAction.isSet())
		{
			logSnapshotAction.run(args);
		}
	}

	public void processPostAction(GuiTestObject gto)
	{
		Object[] args = new Object[] { gto };
		if (logMessageAction.isSet())
		{
			logMessageAction.run(args);
		}
		// The log entry is written only if a message or snapshot action was set, which is how a
		// snapshot taken in processPreAction reaches the log; with neither set, nothing is
		// written.
		if (logMessageAction.isSet() || logSnapshotAction.isSet())
		{
			setTopScriptInformation(logMsg);
			log.write(logMsg);
		}
	}

	private static void setTopScriptInformation(ILogMessage message)
	{
		RationalTestScript topscript;
		String scriptName;
		int line;

		topscript = RationalTestScript.getTopScript();
		scriptName = topscript.getScriptName();
		message.setProperty("script_name", scriptName);

		line = topscript.getLineNumber();
		if (line > 0)
		{
			message.setProperty("line_number", new Integer(line));
		}

		if (line > 0 && scriptName != null)
		{
			StringBuffer buf = new StringBuffer(64);
			buf.append(scriptName).append(".java"); //$NON-NLS-1$
			message.setProperty("script_id", buf.toString());
		}
	}


	/**
	 * Returns null for any key that populateAction did not store, for example when
	 * wait-for-existence was not positive.
	 */
	public Object getProperty(String key)
	{
		return findProperties.get(key);
	}

	public boolean processException(String key, ITestObjectMethodState toms, Throwable th)
	{
		// The key must match one of the exception names stored by setExceptionHandler; an unknown
		// key gives false without calling anything.
		if (exceptionHandler != null)
		{
			Object mObj = exceptionHandler.get(key);
			if (mObj != null)
			{
				// The handler is invoked with a null receiver, so it must be static. A return of
				// true means the handler ran; a RationalTestException thrown by the handler is
				// rethrown, and other reflective failures are logged and give false.
				try
				{
					((Method) mObj).invoke(null, new Object[] { toms, th });
					return true;
				} catch (IllegalArgumentException e)
				{
					debug.stackTrace("Exception generated", e, 2);
				} catch (IllegalAccessException e)
				{
					debug.stackTrace("Exception generated", e, 2);
				} catch (InvocationTargetException e)
				{
					if (e.getTargetException() instanceof RationalTestException)
					{
						throw (RationalTestException) e.getTargetException();
					}
					debug.stackTrace("Exception generated", e, 2);
				}
			}
		}
		return false;
	}

	//Exception methods 
	public static void stopExecution(ITestObjectMethodState testObjectMethodState, Throwable exc)
	{
		if (testObjectMethodState == null)
		{
			return;
		}
		Throwable th = testObjectMethodState.getThrowable();
		// The state's own throwable is thrown only when it is a RationalTestException, and
		// processException passes it on to its caller. Otherwise this returns normally, and
		// processException reports true.
		if (th != null)
		{
			if (th instanceof RationalTestException)
			{
				throw (RationalTestException) th;
			}
		}
		return;
	}

	public static void skipAndContinue(ITestObjectMethodState testObjectMethodState, Throwable exc)
	{
		// Only a TestObjectMethodInvoker can take the null return value; for any other state
		// nothing changes.
		if (testObjectMethodState == null || !(testObjectMethodState instanceof TestObjectMethodInvoker))
		{
			return;
		}
		((TestObjectMethodInvoker) testObjectMethodState).setReturnValue(null);
		return;
	}

	public static void retry(ITestObjectMethodState testObjectMethodState, Throwable exc)
	{
		if (testObjectMethodState == null)
		{
			return;
		}
		// Asks the state to locate the test object again; processException then returns true.
		testObjectMethodState.findObjectAgain();
	}
}
