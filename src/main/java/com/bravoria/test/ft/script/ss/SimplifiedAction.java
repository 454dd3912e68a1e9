package com.bravoria.test.ft.script.ss;

import com.ibm.rational.test.ft.extensions.ISimplifiedTestScriptAction;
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
import com.bravoria.test.ft.script.ITestObjectMethodState;
import com.bravoria.test.ft.script.RationalTestScript;
import com.bravoria.test.ft.services.ILog;
import com.bravoria.test.ft.services.ILogMessage;
import com.bravoria.test.ft.util.FtDebug;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Hashtable;
import java.util.Vector;

import org.eclipse.emf.common.util.EList;

/**
 * 
 * A class to take care of simplified scripting specific action before and after
 * every find object and invoke method
 * 
 */
public class SimplifiedAction
    implements
        ISimplifiedTestScriptAction
{

    private static FtDebug debug = new FtDebug("simplified"); //$NON-NLS-1$

    private ILogMessage logMsg = null;
    private ILog log = null;

    private Hashtable findProperties = null;
    private ISimplifiedAction sleepAction = null;
    private Hashtable exceptionHandler = null;

    private ISimplifiedAction logSnapshotAction = null;
    private ISimplifiedAction logMessageAction = null;

    /**
     * These are resolved once per class. processException invokes them on a null target, so they
     * must be static and take (ITestObjectMethodState, Throwable).
     */
    private static Method stopMethod = null;
    private static Method retryMethod = null;
    private static Method skipAndContinueMethod = null;

    static {
        {
            String STOP_METHOD_NAME = "stopExecution"; //$NON-NLS-1$
            String RETRY_METHOD_NAME = "retry";//$NON-NLS-1$
            String SKIP_AND_CONTINUE_METHOD_NAME = "skipAndContinue"; //$NON-NLS-1$
            // getMethod finds only public methods. A failed lookup leaves the field null and is
            // only traced.
            try {
                stopMethod = SimplifiedAction.class
                    .getMethod(STOP_METHOD_NAME,
                               new Class[] {
                                   ITestObjectMethodState.class,
                                   Throwable.class
                               });

                retryMethod = SimplifiedAction.class
                    .getMethod(RETRY_METHOD_NAME,
                               new Class[] {
                                   ITestObjectMethodState.class,
                                   Throwable.class
                               });
                skipAndContinueMethod = SimplifiedAction.class
                    .getMethod(SKIP_AND_CONTINUE_METHOD_NAME,
                               new Class[] {
                                   ITestObjectMethodState.class,
                                   Throwable.class
                               });

            } catch (Exception e) {
                debug.stackTrace("Exception in getting method", e, 2); //$NON-NLS-1$
            }
        }
    }

    /**
     * Constructor that takes log and ILogMessage and creates the action
     * associated with them
     * 
     * @param log
     * @param logMessage
     */
    public SimplifiedAction(ILog log,
                            ILogMessage logMessage)
    {
        // All actions write into this one message, so a snapshot taken in the pre-action travels
        // with the post-action log entry.
        this.log = log;
        this.logMsg = logMessage;
        sleepAction = new SleepAction();
        findProperties = new Hashtable(3);
        exceptionHandler = new Hashtable(7);
        logSnapshotAction = new LogSnapshotAction();
        logMessageAction = new LogMessageAction();
    }

    /**
     * clear all the actions and the properties
     */
    private void clear() {
        // Resets everything from the previous test element, so nothing carries over into the next
        // call.
        clearLogMsg(logMsg);
        sleepAction.unset();
        findProperties.clear();
        exceptionHandler.clear();
        logSnapshotAction.unset();
        logMessageAction.unset();
    }

    /**
     * Clear the current log message object from all the previously set
     * properties
     */
    private void clearLogMsg(ILogMessage logMsg) {
        if (logMsg != null) {
            // Clears, in place, the Vector that getProperties returns.
            Vector properties = logMsg.getProperties();
            if (properties != null && properties.size() > 0) {
                properties.clear();
            }
        }
    }

    /**
     * 
     * @param testElement
     *            - a test object derived from TestElement .
     * 
     * Extracts the execution properties from a proxy method object.
     * 
     * Please note 1) delay is simple time delay in seconds. 2) waitforExistence
     * will be a long value. If it is not positive the default wait for
     * existence time is used.
     */
    public void populateAction(TestElement testElement) {

        // Runs even for null or non-ProxyMethod elements, which leaves every action unset.
        clear();

        if (testElement != null && testElement instanceof ProxyMethod) {
            populateFromProxyMethod((ProxyMethod) testElement);
        }
    }

    /**
     * Each setter reads one part of the proxy method, and all of them bind their action to the
     * shared logMsg.
     */
    private void populateFromProxyMethod(ProxyMethod testObj) {

        if (testObj == null) {
            return;
        }

        setDelay(testObj);

        setFindProperties(testObj);

        setLogSnapshotAction(testObj);

        setLogMessageAction(testObj);

        setExceptionHandler(testObj);

    }

    private void setDelay(ProxyMethod testObj) {
        // A zero or negative delay means no delay, and the sleep action stays unset.
        long delay = testObj.getDelay();
        if (delay > 0) {
            // delay is in seconds
            sleepAction.set(logMsg, new Object[] {
                new Long(delay)
            });
        }
    }

    private void setFindProperties(ProxyMethod testObj) {

        long wfe = testObj.getWaitForExistence();
        // Non-positive values add no entry, so getProperty returns null for this key. A value of
        // 20 is stored as 20.0.
        if (wfe > 0) {
            // stored as double
            findProperties.put("rt.time.maximum_find_object_time",
                               new Double(wfe));
        }
    }

    private void setLogSnapshotAction(ProxyMethod testObject) {
        boolean isObjSnapshot = testObject.isTakeObjectSnapshot();
        boolean isScrSnapshot = testObject.isTakeScreenSnapShot();

        // Either flag enables the action, but only the screen flag is passed. False means the
        // object given at run time is captured.
        if (isObjSnapshot || isScrSnapshot) {
            logSnapshotAction.set(logMsg,
                                  new Object[] {
                                      new Boolean(isScrSnapshot)
                                  });
        }
    }

    private void setLogMessageAction(ProxyMethod testObj) {
        Log msgLog = testObj.getLog();
        // A negative type is refused here, matching the -1 that LogMessageAction treats as unset.
        if (msgLog != null && msgLog.getType() >= 0
            && msgLog.getMessage() != null)
        {
            logMessageAction
                .set(logMsg,
                     new Object[] {
                         new Integer(msgLog.getType()),
                         msgLog.getMessage()
                     });
        }
    }

    private void setExceptionHandler(ProxyMethod testObj) {
        // Names outside the six below are ignored. A later entry with the same name replaces an
        // earlier one.
        EList eoList = testObj.getExceptionobject();
        if (eoList == null || eoList.size() <= 0) {
            return;
        }
        int count = eoList.size();
        for (int i = 0; i < count; i++) {

            ExceptionObject eo = (ExceptionObject) eoList.get(i);
            // This is null when the handler is missing, is of an unknown kind, or is a custom
            // module.
            Method exceptionMethod = getExceptionModule(eo.getHandler());
            if (exceptionMethod == null) {
                continue;
            }
            if (eo.getExceptionName().equals("simplifiedscripting.playbacktab.objectnotfound")) //$NON-NLS-1$
            {
                exceptionHandler
                    .put("simplifiedscripting.playbacktab.objectnotfound", exceptionMethod); //$NON-NLS-1$
            } else if (eo.getExceptionName()
                .equals("simplifiedscripting.playbacktab.onambiguousrecognition")) //$NON-NLS-1$
            {
                exceptionHandler
                    .put("simplifiedscripting.playbacktab.onambiguousrecognition", exceptionMethod); //$NON-NLS-1$
            } else if (eo.getExceptionName()
                .equals("simplifiedscripting.playbacktab.onrecognitionwarning")) //$NON-NLS-1$
            {
                exceptionHandler
                    .put("simplifiedscripting.playbacktab.onrecognitionwarning", exceptionMethod); //$NON-NLS-1$
            } else if (eo.getExceptionName()
                .equals("simplifiedscripting.playbacktab.onsubitemnotfound")) //$NON-NLS-1$
            {
                exceptionHandler
                    .put("simplifiedscripting.playbacktab.onsubitemnotfound", exceptionMethod); //$NON-NLS-1$
            } else if (eo.getExceptionName()
                .equals("simplifiedscripting.playbacktab.unexpectedexception")) //$NON-NLS-1$
            {
                exceptionHandler
                    .put("simplifiedscripting.playbacktab.unexpectedexception", exceptionMethod); //$NON-NLS-1$
            } else if (eo.getExceptionName()
                .equals("simplifiedscripting.playbacktab.oncallscriptexception")) //$NON-NLS-1$
            {
                exceptionHandler
                    .put("simplifiedscripting.playbacktab.oncallscriptexception", exceptionMethod); //$NON-NLS-1$
            }

        }
    }

    private Method getExceptionModule(ExceptionHandler eh) {
        if (eh == null) {
            return null;
        }
        if (eh instanceof ExceptionAction) {
            return getKnownExceptionModule((ExceptionAction) eh);
        } else if (eh instanceof CustomModule) {
            return getCustomExceptionModule(((CustomModule) eh).getModuleName());
        }
        return null;
    }

    private Method getKnownExceptionModule(ExceptionAction ea) {
        if (ea != null) {
            ExceptionActionList eal = ea.getActionType();
            // Action types other than these three map to no method.
            if (eal.equals(ExceptionActionList.STOP_LITERAL)) {
                return stopMethod;
            } else if (eal
                .equals(ExceptionActionList.SKIP_AND_CONTINUE_LITERAL))
            {
                return skipAndContinueMethod;
            } else if (eal.equals(ExceptionActionList.RETRY_LITERAL)) {
                return retryMethod;
            }
        }
        return null;
    }

    private Method getCustomExceptionModule(String moduleName) {
        Method customModule = null;
        if (moduleName != null) {

            Class scriptClass = RationalTestScript.getTopScript().getClass();
            if (scriptClass != null) {
                try {
                    // the looked-up method is not kept, custom modules resolve to null
                    scriptClass.getMethod(moduleName,
                                          new Class[] {
                                              EList.class
                                          });
                } catch (Exception ne) {

                }
            }
        }
        return customModule;
    }

    /**
     * 
     * @param gto -
     *            the test object on which the immediate call has been performed
     *            by the script
     * @param screenSnapShotEnabled -
     *            when true, no snapshot is taken by this action
     */
    public void processPreAction(GuiTestObject gto,
                                 boolean screenSnapShotEnabled)
    {
        Object[] args = new Object[] {
            gto
        };

        // Sleeping first means the snapshot shows the state after the delay.
        if (sleepAction.isSet()) {
            sleepAction.run(args);
        }

        // When screenSnapShotEnabled is true, this action takes no snapshot at all.
        if (!screenSnapShotEnabled && logSnapshotAction.isSet()) {
            logSnapshotAction.run(args);
            // When a message action is pending, the snapshot is written together with it in
            // processPostAction rather than as a separate entry.
            if (!logMessageAction.isSet()) {
                setTopScriptInformation(logMsg);
                log.write(logMsg);
            }
        }

    }

    /**
     * 
     * @param gto -
     *            the test object on which the immediate call has been performed
     *            by the script
     */

    public void processPostAction(GuiTestObject gto) {
        Object[] args = new Object[] {
            gto
        };

        // The message headline replaces the snapshot headline, but the snapshot property set
        // earlier is still on the message.
        if (logMessageAction.isSet()) {
            logMessageAction.run(args);
            setTopScriptInformation(logMsg);
            log.write(logMsg);
        }

    }

    /**
     * Simplified action should have populated all the properties from through
     * the setXXX methods in the package
     * 
     * @return property value associated with the previously set properties,
     *         currently the maximum find object time as a double
     */
    public Object getProperty(String key) {
        return findProperties.get(key);
    }

    /**
     * handler for a proxy exception
     * 
     * @param key -
     *            exception type for which exception to be handled
     * @param toms -
     *            reference to test object method state
     * @param th -
     *            reference to the throwable object
     * @return true a particular exception type is generated and is handled by
     *         the simplified scripting
     */
    public boolean processException(String key,
                                    ITestObjectMethodState toms,
                                    Throwable th)
    {
        if (exceptionHandler != null) {
            // The key must be one of the six names stored by setExceptionHandler; any other key
            // returns false.
            Object mObj = exceptionHandler.get(key);
            if (mObj != null) {
                try {
                    ((Method) mObj).invoke(null, new Object[] {
                        toms,
                        th
                    });
                    // Returns true only if the handler returned normally. A RationalTestException
                    // thrown by the handler, as the stop handler does, is rethrown.
                    return true;
                } catch (IllegalArgumentException e) {
                    debug.stackTrace("Exception generated", e, 2); //$NON-NLS-1$
                } catch (IllegalAccessException e) {
                    debug.stackTrace("Exception generated", e, 2); //$NON-NLS-1$
                } catch (InvocationTargetException e) {
                    if (e.getTargetException() instanceof RationalTestException) {
                        throw (RationalTestException) e.getTargetException();
                    }
                    debug.stackTrace("Exception generated", e, 2); //$NON-NLS-1$
                }
            }
        }
        return false;
    }

    /**
     * certain exception has been generated and has been handled with the STOP
     * exception handler
     */
    public static void stopExecution(ITestObjectMethodState testObjectMethodState,
                                     Throwable exc)
    {
        if (testObjectMethodState != null) {
            Throwable th = testObjectMethodState.getThrowable();
            // Only a RationalTestException held by the state is rethrown; otherwise the call
            // returns normally.
            if (th != null && th instanceof RationalTestException) {
                throw (RationalTestException) th;
            }
        }
    }

    /**
     * certain exception has been generated and has been handled with the
     * SKIP_AND_CONTINUE exception handler
     */
    public static void skipAndContinue(ITestObjectMethodState testObjectMethodState,
                                       Throwable exc)
    {
        if (testObjectMethodState != null) {
            testObjectMethodState.setReturnValue(2);

        }
    }

    /**
     * certain exception has been generated and has been handled with the RETRY
     * exception handler
     */
    public static void retry(ITestObjectMethodState testObjectMethodState,
                             Throwable exc)
    {
        if (testObjectMethodState != null) {
            // Asks the state to locate the test object again.
            testObjectMethodState.findObjectAgain();
        }
    }

    /**
     * Adds the top script's name and positions so the log entry can be traced back to the script.
     */
    private static void setTopScriptInformation(ILogMessage message) {
        RationalTestScript topscript = RationalTestScript.getTopScript();
        String scriptName = topscript.getScriptName();
        message.setProperty("script_name", scriptName);
        int ssLine = topscript.getSimplifiedScriptLine();
        // Line numbers are recorded only when they are positive.
        if (ssLine > 0) {
            message.setProperty("simplifiedscript_line_number",
                                new Integer(ssLine));
        }
        int line = topscript.getLineNumber();
        if (line > 0) {
            message.setProperty("line_number", new Integer(line));
        }

        // Needs both a positive line and a name; for example, "Login" gives script_id
        // "Login.java".
        if (line > 0 && scriptName != null) {
            message.setProperty("script_id", scriptName + ".java"); //$NON-NLS-1$
        }
    }

}
