package com.bravoria.test.ft.services;

import com.bravoria.test.ft.application.CoreActivator;
import com.bravoria.test.ft.util.DebugTrace;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * This class is responsible for logging messages and errors to the core
 * plug-in log and to the debug trace.
 */
public class CorePluginLog
{
	/**
	 * Stays null if the activator supplies no log. Every log method then skips the plug-in log but
	 * still writes to the debug trace.
	 */
	private static org.eclipse.core.runtime.ILog corePluginLog = null;
	private static final String CORE_PLUGIN_ID = "com.bravoria.test.ft.core"; //$NON-NLS-1$

	private static final String SEVERITY_ERROR = "E"; //$NON-NLS-1$
	private static final String SEVERITY_WARNING = "W"; //$NON-NLS-1$
	private static final String RFT_MESSAGE_PREFIX = "CRF"; //$NON-NLS-1$

    private static FtDebug debug = new FtDebug("CorePluginLog");
	
    /**
     * Each code is an index into logMessage and is also used as the Status code. A new code needs
     * a key at the same index, and a code outside 0..7 throws ArrayIndexOutOfBoundsException.
     */
    public static final int INITIALIZING_PROPERTIES = 1;
	public static final int UNEXPECTED_PLUGIN_PATH = 2;	
	public static final int CANT_GET_PLUGIN_PATH = 3;
	public static final int PLUGIN_JAR_NOT_FOUND = 4;
	public static final int BUNDLE_NOT_FOUND = 5;
	public static final int ERROR_SAVING_PROPERTIES_FILE = 6;	
	public static final int CANT_SAVE_PROPERTIES_FILE = 7;

	private static final String[] logMessage =
	{
		"",
        "corepluginlog.initializing.properties",
		"corepluginlog.unexpected.plugin.path",
		"corepluginlog.cant.get.plugin.path",
		"corepluginlog.plugin.jar.not.found",
		"corepluginlog.bundle.not.found",
		"corepluginlog.error.saving.properties.file",
		"corepluginlog.cant.save.properties.file"
	};	
	
	static
	{
		// Runs once when the class loads. setLog can replace the log afterwards.
		corePluginLog = CoreActivator.getCorePluginLog();
	}
	
	/**
	 * Logs an error, given an error code and the throwable that caused it.
	 * 
	 * @param code - the error code.
     * @param e - the object thrown in the log entry.
	 */
	public static void logError(int code, Throwable e)
	{
		log(IStatus.ERROR, code, e);
	}

	/**
	 * Logs an error, given an error code and a string message.
	 * 
	 * @param code - the error code.
     * @param s - the string message to enter into the log.
	 */
	public static void logError(int code, String s)
	{
		log(IStatus.ERROR, code, s);
	}	
	
	/**
	 * Logs an info message, given an error code.
	 * 
	 * @param code - the error code.
     */	
	public static void logInfo(int code)
	{
		log(IStatus.INFO, code, (String)null);
	}
	
	/**
	 * Logs a warning, given an error code.
	 * 
	 * @param code - the error code.
     * @param e - the object thrown in the log entry.
	 */
	public static void logWarning(int code, Throwable e)
	{
		log(IStatus.WARNING, code, e);
	}	

	/**
	 * Logs a warning, given an error code and a string message.
	 * 
	 * @param code - the error code.
     * @param s - the string message to enter into the log.
	 */
	public static void logWarning(int code, String s)
	{
		log(IStatus.WARNING, code, s);
	}	

	/**
	 * Logs a warning, given an error code.
	 * 
	 * @param code - the error code.
	 */
	public static void logWarning(int code)
	{
		log(IStatus.WARNING, code, (String)null);
	}	
	
	/**
	 * An internal method used to log an entry, given a severity level,
     * error code, and error object. This method is called to publish
     * error information.
     * 
	 * @param severity - the level of severity (error, info, warning).
	 * @param code - the error code.
     * @param e - the error object.
    */	
	private static void log(int severity, int code, Throwable e)
	{	
		String msg = Message.fmt(logMessage[code]);
		IStatus m = new Status (severity, CORE_PLUGIN_ID, code, msg, e);       

		if (corePluginLog != null)
		{
			corePluginLog.log(m);
		}
					
		// INFO goes to the trace as plain text. Error and warning entries get a stack trace of the
		// throwable.
		if(severity == IStatus.INFO)	        
            debug.trace(msg);
		else
            debug.stackTrace(msg, e, 0);
	}
	
	/**
	 * An internal method used to log a message, given a severity level,
     * and a string message, plus any needed substitution parameters.
     * This method is called to publish error information.
     * 
	 * @param severity - the level of severity (error, info, warning).
	 * @param code - the error code.
     * @param s - the substitution parameter.
    */	
	private static void log(int severity, int code, String s)
	{
		String msg = Message.fmt(logMessage[code], s);
		IStatus m = new Status (severity, CORE_PLUGIN_ID, code, msg, null);

		if (corePluginLog != null)
		{
			corePluginLog.log(m);
		}
			
		if(severity == IStatus.INFO)	                     
            debug.trace(msg);
		else
            debug.error(msg);
	}	
	
	public static void setLog(org.eclipse.core.runtime.ILog log)
	{
		corePluginLog = log;
	}

	/**
	 * Logs an error, given a tag name, a message to be printed,
     * and a Throwable object (e);
     * 
	 * @param tag - the id associated with the message.
	 * @param message - the message to be printed.
     * @param e - the throwable object.
	 */
	public static void logError(String tag, String message, Throwable e) {
		CorePluginLog.log(IStatus.ERROR, 4, tag, message, e);
	}

	/**
	 * Logs a warning, given a tag name, a message to be printed,
     * and a Throwable object (e);
     * 
	 * @param tag - the id associated with the message.
	 * @param message - the message to be printed.
     * @param e - the throwable object.
	 */
	public static void logWarning(String tag, String message, Throwable e) {
		CorePluginLog.log(IStatus.WARNING, 2, tag, message, e);
	}

	/**
	 * Logs an info message , given a tag name, a message to be printed,
     * and a Throwable object (e);
     * 
	 * @param tag - the id associated with the message.
	 * @param message - the message to be printed.
     * @param e - the throwable object.
 	 */
	public static void logInfo(String tag, String message, Throwable e) {
		CorePluginLog.log(IStatus.INFO, IStatus.INFO, tag, message, e);
	}

	/**
	 * Logs a message, given a severity level, a message to be printed,
     * and a Throwable object (e).
     * 
     * @param severity - the severity level.
     * @param code - the error code.
	 * @param tag - the id associated with the message.
	 * @param message - the message to be printed.
     * @param e - the throwable object
	 */
	private static void log(int severity, int code, String tag, String message,
			Throwable e) {
		// Any Throwable raised while building or writing the entry is swallowed, so these
		// tag-based methods never throw to the caller.
		try {
			IStatus m = new Status(severity, CORE_PLUGIN_ID, code, tag + ": " //$NON-NLS-1$
					+ message, e);

			if (corePluginLog != null) {
				corePluginLog.log(m);
			}

			//only print to console if debug is turned on
			if (DebugTrace.get().isEnabled()) {
                
				// Console output here depends on DebugTrace being enabled, unlike the code-based
				// log methods, which always trace.
				if (severity == IStatus.INFO)
					debug.trace(message);
				else
					debug.error(message);
			}
		} catch (Throwable tt) {
		}
	}

	/**
	 * Processes a message. Messages starting with the product prefix carry
     * a ten-character tag whose last letter gives the severity; the text
     * after the tag is logged and returned.
	 * 
     * @param message - the message to be processed
     * @param exc - the throwable object
     * 
 	 * @return String - the message.
	 */
	public static String processMessage(String message ,Throwable exc) {
		// Messages without the prefix are returned unchanged and are not logged. A null message
		// throws NullPointerException.
		String displayMessage = message;
		if (message.startsWith(RFT_MESSAGE_PREFIX)) {

			// Needs at least 12 characters: the tag is characters 0 to 9, characters 10 and 11 are
			// skipped, and the text starts at 12. For example, "CRFAB1234E: Failed" gives tag
			// "CRFAB1234E", error severity and text "Failed". A shorter prefixed message throws
			// StringIndexOutOfBoundsException.
			String tagID = message.substring(0, 10);
			displayMessage = message.substring(12);

			if (tagID.endsWith(SEVERITY_ERROR)) {
				logError(tagID, displayMessage, exc);
			} else if (tagID.endsWith(SEVERITY_WARNING)) {
				logWarning(tagID, displayMessage, exc);
			} else {
				logInfo(tagID, displayMessage, exc);
			}
		}
		return displayMessage;
	}
	
	

}
