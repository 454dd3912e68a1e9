package com.bravoria.test.ft.services;

import java.awt.image.BufferedImage;

/*
 * This interface defines a log and all of its
 * supported methods.
 * To start the log, you will need to call open() followed
 * by write(s) of comments and descriptions, followed by a close();
 */
public interface ILog extends ISimpleLog {
   // Properties
   String PROP_VP_TYPE = "vp_type"; // value is in VP_TYPE_xxx
   String PROP_ACTUAL = "actual";
   String PROP_EXPECTED = "expected";
   String PROP_BASELINE = "baseline";
   String PROP_APPLICATION = "application";
   String PROP_EXCEPTION_NAME = "exception_name"; // exception class name
   String PROP_EXCEPTION_MESSAGE = "exception_message"; // exception description
   String PROP_EXCEPTION_STACK = "exception_stack"; // exception stack
   String PROP_EXCEPTION_CONTEXT = "exception_context"; // test context
   String PROP_SCREEN_SNAPSHOT = "screen_snapshot"; // Screen snapshot at Exception
   String PROP_USER_SCREEN_SNAPSHOT = "user_screen_snapshot"; // User specified screen snapshot

   String PROP_LINENUMBER = "line_number"; // value is instrumented script line number
   String PROP_SIMPLIFIEDSCRIPT_LINENUMBER = "simplifiedscript_line_number"; // value is simplified script line number
   String PROP_SIMPLIFIEDSCRIPT_LINE = "simplifiedscript_line"; // value of simplified script line
   
   String PROP_SCRIPT_NAME = "script_name"; // script name
   String PROP_NAME = "name";

   String PROP_TESTCASE_NAME = "testcase_name"; // test method name
   String PROP_TESTCASE_DESCRIPTION = "testcase_description"; // test method description
   String PROP_ADDITIONAL_INFO = "additional_info"; // additional info
   String PROP_FAILURE_DESCRIPTION = "failure_description"; // Failure description

   String PROP_SCRIPT_SOURCE_UID = "script_source_uid"; // Typically a fully qualified name path of source
   String PROP_SCRIPT_ID =  "script_id"; // Any id for a script. Typically the script name

   // log specific for datapool 
   String PROP_DATAPOOL_STORE = "dpStore";
   String PROP_ITERATION_COUNT = "script_iter_count";

   // Property VALUES
   // corresponds to PROP_VP_TYPE
   String VP_TYPE_ALPHA_NUM = "alphanum";
   String VP_TYPE_CLIPBOARD = "clipboard"; 
   String VP_TYPE_FILE_COMPARE = "file_compare";
   String VP_TYPE_FILE_EXIST = "file_exist";
   String VP_TYPE_MENU = "menu";
   String VP_TYPE_MODULE_EXIST = "module_exist";
   String VP_TYPE_OBJECT_DATA = "object_data";
   String VP_TYPE_OBJECT_PROP = "object_property";
   String VP_TYPE_FULL_IMAGE = "full_image";
   String VP_TYPE_OCR_IMAGE = "ocr_image";
   String VP_TYPE_REGION_IMAGE = "region_image";
   String VP_TYPE_WEBSITE_COMPARE = "website_compare";
   String VP_TYPE_WEBSITE_SCAN = "website_scan";
   String VP_TYPE_WINDOW_EXIST = "window_exist";
   String VP_TYPE_WINDOW_IMAGE = "window_image";

   // log related constants
   String SCREEN_SNAPSHOT_FILE_NAME = "rational_ft_screensnapshot.jpg";
   /**
    * This is a base name only. Both the fixed snapshot name and SCREEN_SNAPSHOT_FILE_EXT end in
    * ".jpg".
    */
   String USER_SCREEN_SNAPSHOT_FILE_BASE = "rational_ft_user";
   String SCREEN_SNAPSHOT_FILE_EXT = ".jpg";

/**
 * This method returns the log file directory
 * @return String
 */
String getLogDirectory();

/**
 * This method returns the log file filename
 * @return String
 */
String getLogFilename();

/**
 * This method logs an informational message
 * @param infoMessage
 */
void info(String infoMessage);
/**
 * This method logs the scriptStart event
 * @param scriptName
 * @param scriptDef the script's definition (language, dataset)
 */
void scriptStart(String scriptName, com.bravoria.test.ft.script.IScriptDefinition scriptDef);

/**
 * This method logs the scriptEnd event
 * @param scriptName
 * @param additionalInfo
 */
void scriptEnd(String scriptName, String additionalInfo);

/**
 * This method logs the callScript event
 * @param scriptName
 * @param additionalInfo
 */
void callScript(String scriptName, String additionalInfo);

/**
 * This method logs the applicationStart event
 * @param applicationName
 * @param version
 */
void applicationStart(String applicationName, String version);

/**
 * This method logs the applicationStart event
 * @param option
 * @param pid
 * @param appName
 * @param version
 */
void applicationStart(String option, int pid, String appName, String version);
/**
 * This method creates the application start message.
 * 
 * @param option
 * @param pid
 * @param appName
 * @param version
 */
public ILogMessage createApplicationStartMessage(String option, int pid, String appName, String version);
/**
 * This method logs the timerStart event, marking the start of a timed task
 * @param timerID
 * @param comment
 */
void timerStart(String timerID, String comment);

/**
 * This method returns the value of a timer
 * @param comment
 */
double getTimerValue(String comment);
/**
 * This method creates the timerStart message
 * @param timerID
 * @param comment
 */

ILogMessage createTimerStartMessage( String timerID, String comment);

/**
 * This method logs the timerEnd event
 * @param timerID
 * @param comment
 */

void timerEnd(String timerID, String comment);
/**
 * Same arguments as timerEnd, but it returns a double, as getTimerValue does.
 */
public double getTimerAndEnd(String timerId, String comment);

/**
 * This method creates the timerEnd message
 * @param timerID
 * @param comment
 */

ILogMessage createTimerEndMessage( String timerID, String comment);


/**
 * This method creates a Verification Point message
 * @param type
 * @param comment
 * @param actualValue
 * @param expectedValue
 */

ILogMessage createVPMessage(int type, String comment, String actualValue, String expectedValue);

/**
 * This method logs any configuration changes
 * @param comment
 */
void configuration(String comment);
/**
 * Builds the configuration message without writing it. Created messages are written through
 * write(ILogMessage) in ISimpleLog.
 */
ILogMessage createConfigurationMessage(String comment);
/**
 * This method logs any changes performed on the SUT
 * @param message
 */
public void writeGUIAction(ILogMessage message);

/**
 * This method creates a GUI action message, where:
 *
 * @param type         - the message type
 * @param comment      - the comment
 * @param messageName  - the message name
 * @param argsIn       - the arguments involved in GUI action taken place 
 * @param sateUrlIn    - the site URL of the GUI object involved in the action
 * @param frameUrlIn   - the frame URL of the GUI object involved in the action (applicable to web apps only)
 */
ILogMessage createGUIActionMessage (int type, String comment, String messageName,  Object[] argsIn, String sateUrlIn, String frameUrlIn);

/**
 * Creates the message for a script reading a value (such as a property) from a test object
 */
ILogMessage createAssignActionMessage(int resultCode, String method, String methodSignature, Object[] args,
	String testObjectRole, String testObjectName, Object returnValue, String propName);

/**
 * Same argument order as the overload below. The third argument is the exception description,
 * whatever its name here.
 */
void exception(String exceptionName, String exceptionUid, String exceptionNameString,
	String exceptionContext, String monitorWaresLocation, int monitorWaresLine,
	String equivalentCode, String details);

/**
 * Same as the overload above, with a screen snapshot image added as the last argument.
 */
void exception(String exceptionName, String exceptionUid, String exceptionDescription,
	String exceptionContext, String monitorWaresLocation, int monitorWaresLine,
	String equivalentCode, String details, BufferedImage screenSnapshot);


/**
 * The pass or fail state is given separately by passed, not read from the testResult text.
 */
ILogMessage createTestResultMessage(String testResult, boolean passed, String description);

/**
 * This method queries the viewer to determine if it can convert from the testCompareLog format and
 * bring the data it into the diff viewer.
 *
 * @return true  - the viewer knows how launch the diff
 *         false - the viewer does not support this feature
 */
boolean viewerKnowsHowToBringUpComparator();

/*
 * CurrentScriptResult() will return true if all comparisons in the current script have all passed.
 * It will return false there have been any mismatch since the last scriptStart.
 * This value is reset to true when a scriptStart is encountered.
 */
/**
 * This method returns current script results
 * @return boolean
 */
boolean getCurrentScriptResult();
/*
 * LastScriptResult() will return the last "CurrentScritpResult()" which was accessed when the last scriptStart()
 * command was called.  This will reflect the results of the previous scriptend().
 * This value is ONLY updated at scriptStart time, and reflects the value of "CurrentScirptResult()" from
 * the previous scriptStart..scriptEnd block.
 */
/**
 * This method returns last script results
 * @return boolean
 */
boolean getLastScriptResult();
/**
 * This method returns test results
 * @return boolean
 */
boolean getTestResult();

/**
 * The value is one of the ISimpleLog filter levels, from DISABLE_LOGGING (-1) to
 * LOG_DISABLE_GUI_ACTION (5).
 */
int getCurrentLogFilter();

/**
 * This method sets current log filter
 * @param newLogFilter
 */
void setCurrentLogFilter(int newLogFilter);

/**
 * Verify if logging GUI action is enabled
 * currentSiteUrl can be null if current type isn't internet type application
 */
public boolean isLogGuiActionEnabled(String currentSiteUrl);

/**
 * Turns GUI action logging on or off. isLogGuiActionEnabled also takes the current site URL into
 * account.
 */
public void setLogGUIAction(boolean value);

/**
 * Logs a failure together with the Throwable that caused it and the test context.
 */
public void logRootException(String methodName, String methodDescription, String failureDescription, Throwable exception, String context);

}
