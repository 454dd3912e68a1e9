package com.bravoria.test.ft.application;

import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.services.IExecutionHistoryLog;
import com.bravoria.test.ft.services.ILog;
import com.bravoria.test.ft.services.IScriptPlaybackParams;
import com.bravoria.test.ft.services.LogAdapter;
import com.bravoria.test.ft.services.LogMessageAdapter;
import com.bravoria.test.ft.sys.SpyMap;
import com.bravoria.test.ft.sys.SpyVector;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.MergedOptions;
import com.bravoria.test.ft.util.OptionDefinition;
import com.bravoria.test.ft.util.OptionDefinitions;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.Platform;

/**
 * This class is the Utility class for the log extension functions.
 */

public class LogExtensionUtil {

	/**
	 * Attribute names read from each logExtension configuration element. LOG_ID gives the type key
	 * and CLASS gives the ILog implementation.
	 */
	private static final String	LOG_ID							= "LogID";
	private static final String	CLASS							= "Class";
	private static final String	LogExtensionID				= "com.ibm.rational.test.ft.playback.logExtension";
	/**
	 * Maps each log type string to its IConfigurationElement. It is null until the first lookup,
	 * then filled once and never rebuilt.
	 */
	private static Hashtable	logExtensions					= null;
	private static FtDebug		debug							= new FtDebug("logExtension");
	/**
	 * Logger opened by openCurrentVSLogger. It is kept after close.
	 */
	private static ILog			currentVSLogger				= null;
	/**
	 * Set once the extension types have been merged into rt.log_format, so the merge runs at most
	 * once.
	 */
	private static boolean		newLogTypesAdded				= false;

	/**
	 * Builds the table from every extension of the logExtension point. If the point or its
	 * extensions are missing, or anything throws, the table stays empty or partly filled. Because
	 * it is no longer null, it is not read again.
	 */
	private static void getLogExtensions() throws RationalTestException {
		logExtensions = new Hashtable();
		// try to get the Extended Log Types
		try {
			IExtensionPoint extp = null;
			extp = Platform.getExtensionRegistry().getExtensionPoint(LogExtensionID);
			if (extp == null) {
				return;
			}
			IExtension[] ext = extp.getExtensions();
			if (ext == null) {
				return;
			}

			for (int i = 0; i < ext.length; i++) {
				// get the Implementation
				IConfigurationElement[] ice = ext[i].getConfigurationElements();
				if (ice != null) {
					for (int j = 0; j < ice.length; j++) {
						String logType = ice[j].getAttribute(LOG_ID);
						if (logType != null && !logType.equalsIgnoreCase("")) {
							// The Log Type exists in the hashtable - not a new entry, hence ignore
							// the new entry.
							if ((logExtensions.containsKey(logType) || logExtensions.containsKey(logType.toLowerCase()))) {
								debug.debug("Duplicate log keys exists for type " + logType + " hence using the first instances " + ice[j].getAttribute(CLASS));
							} else {
								// The Log Type doesnt exist and hence put this value in the
								// hashtable for future retrieval.
								try {
									if (ice[j] != null) {
										String typeKey = logType;
										logExtensions.put(typeKey, ice[j]);
									}
								} catch (Exception e) {
									throw new RationalTestException("Invalid class for the log extension");
								}
							}
						}
					}
				}
			}
		} catch (Throwable e) {
			// could fail if the Eclipse platform is not loaded
		}
	}

	/**
	 * Function to get the configuration Element for a particular log extension type
	 */
	private static Object getConfigurationElementForLogType(String type) {
		IConfigurationElement conf = null;
		// Loads the extension table on first use.
		if (logExtensions == null) {
			getLogExtensions();
		}
		if (!logExtensions.isEmpty()) {
			Object logObject = logExtensions.get(type);
			if (logObject instanceof IConfigurationElement) {
				conf = (IConfigurationElement) logObject;
			}
		}
		return conf;
	}

	/**
	 * This function returns the appropriate ILog for the log type specified
	 */
	public static ILog getILogFromExtensions(String type) {
		ILog log = null;
		try {
			IConfigurationElement logConf = null;
			logConf = (IConfigurationElement) getConfigurationElementForLogType(type);
			if (logConf != null && logConf != null && (logConf instanceof IConfigurationElement)) {
				IExtension iext = logConf.getDeclaringExtension();
				if (iext != null && iext.isValid()) {
					Object logClass = logConf.createExecutableExtension(CLASS);
					// Only classes that are both ILog and LogAdapter are accepted. Anything else
					// yields null.
					if (logClass != null && (logClass instanceof ILog) && logClass instanceof LogAdapter) {
						log = (ILog) logClass;
						if (log instanceof LogAdapter) {
							((LogAdapter) log).setLogType(type);
						}
					}
				}
			}
		} catch (Throwable e) {
			// could fail if the Eclipse platform is not loaded
			debug.debug("Failed to Load the Eclipse classes");
			debug.stackTrace("Exception in getting log extension",e,0);
			// Any failure, including a missing Eclipse platform, gives null rather than an
			// exception.
			return null;
		}

		return log;
	}

	/**
	 * checks if the log type is defined.
	 */

	public static boolean isLogTypeDefined(String type) {
		boolean logTypeValid = false;
		try {
			IConfigurationElement logConf = null;
			logConf = (IConfigurationElement) getConfigurationElementForLogType(type);
			if (logConf != null) {
				logTypeValid = true;
			} else {
				logTypeValid = false;
			}
		} catch (Throwable e) {
			// could fail if the Eclipse platform is not loaded
			debug.debug("Failed to Load the Eclipse classes");
			debug.stackTrace("Exception in getting log extension",e,0);
			logTypeValid = false;
		}
		return logTypeValid;
	}

	/**
	 * This method returns the array of log types that have been defined through plugins.
	 */
	public static String[] getAddedLogExtensionTypes() {
		String[] logTypes = null;
		if (logExtensions == null) {
			getLogExtensions();
		}

		// Returns null, not an empty array, when no types are registered. The order follows
		// Hashtable enumeration and is not fixed.
		if (!logExtensions.isEmpty()) {
			Enumeration logEnums = logExtensions.keys();
			Vector logVector = new Vector();
			while (logEnums.hasMoreElements()) {
				logVector.add(logEnums.nextElement());
			}
			logTypes = new String[logVector.size()];
			for (int i = 0; i < logVector.size(); i++) {
				logTypes[i] = (String) logVector.get(i);
			}
			return logTypes;
		}
		return logTypes;
	}

	/**
	 * This function returns the ID required to extract the localized name of the log type.
	 */
	public static String getLogExtensionLookupID() {
		return LOG_ID;
	}

	/**
	 * This method returns the ID required to extract the class name of the log type.
	 */

	public static String getLogExtensionLookupClassID() {
		return CLASS;
	}

	/**
	 * This method opens an ILog for the currently selected visual scripting tool.
	 */
	public static boolean openCurrentVSLogger(String logType, final String project, final String scriptName, final String logName, final String logFolder, final String execMode, String execModeArgs) {
		boolean retVal = false;
		try {
			// currentVSLogger is replaced only when a logger for the type can be created.
			// Otherwise the previous one stays.
			if (logType != null && !logType.equals("")) {
				ILog temp = getILogFromExtensions(logType);
				if (temp != null)  {
					currentVSLogger = temp;
					if (currentVSLogger instanceof LogAdapter) {
						if (logFolder != null) {
							((LogAdapter) currentVSLogger).setLogDirectory(logFolder);	
						}
						
						// The logger name falls back to the script name, but the params below
						// still report the original logName, which may be null.
						final String log_Name = (logName != null) ? logName : scriptName;
						
						((LogAdapter) currentVSLogger).setLogName(log_Name);
						
						((LogAdapter) currentVSLogger).setScriptPlaybackParams(new IScriptPlaybackParams(){

							public String getDatastore() {
								return project;
							}

							public String getLogBuild() {
								return null;
							}

							public String getLogFolder() {
								return logFolder;
							}

							public String getLogName() {
								return logName;
							}

							/**
							 * @see com.bravoria.test.ft.services.IScriptPlaybackParams#getPassword()
							 */
							public String getPassword() {
								return null;
							}

							/**
							 * @see com.bravoria.test.ft.services.IScriptPlaybackParams#getProject()
							 */
							public String getProject() {
								return null;
							}

							/**
							 * @see com.bravoria.test.ft.services.IScriptPlaybackParams#getUserName()
							 */
							public String getUserName() {
								return null;
							}

							/**
							 * @see com.bravoria.test.ft.services.IScriptPlaybackParams#getRemoteExecutionHistoryLog()
							 */
							public IExecutionHistoryLog getRemoteExecutionHistoryLog() {
								return null;
							}

							public String getScriptName() {
								return scriptName;
							}

							public String getLauncher_mode() {
								return execMode;
							}
							
						}
						);
						
					}
					// Returns true only after open succeeds. If open throws, currentVSLogger
					// already points at the new logger, but false is returned.
					currentVSLogger.open();
					retVal = true;
				}
			}
		} catch (Exception e) {
			debug.debug(e.toString());
		}
		return retVal;
	}

	/**
	 * Method to close the currently open visual scripting tool's ILog
	 */
	public static boolean closeCurrentVSLogger() {
		boolean retVal = false;
		// The reference is not cleared, so writes after close still go to this logger and report
		// true.
		if (currentVSLogger != null) {
			currentVSLogger.close();
			retVal = true;
		}
		return retVal;
	}

	/**
	 * Method to write to the currently opened visual scripting tool's ILog.
	 */
	public static boolean writeToCurrentVSLogger(LogMessageAdapter message) {
		boolean retVal = false;
		if (currentVSLogger != null) {
			currentVSLogger.write(message);
			retVal = true;
		}
		return retVal;
	}

	/**
	 * This method appends the log extensions in the global options.
	 */
	public static void appendLogTypeExtension() {
		if (newLogTypesAdded == false) {
			SpyMap myOptions = OptionDefinitions.getOptions();
			if (myOptions != null) {
				OptionDefinition optDef = OptionDefinitions.getOption("rt.log_format");
				try {
					if (optDef != null) {
						// Set before the merge, so a failure below is not retried. When the
						// options or rt.log_format are missing, the flag stays false and a later
						// call tries again.
						newLogTypesAdded = true;
						String[] logTypes = getAddedLogExtensionTypes();
						Vector rftLegalLogValues = optDef.getLegalValuesAsVector();
						SpyVector legalValues = optDef.getLegalValues();
						if (logTypes != null && legalValues != null) {
							boolean legalValueAdded = false;
							for (int i = 0; i < logTypes.length; i++) {
								if (logTypes[i] != null) {
									// Types already among the built-in legal values are skipped.
									// The comparison is case-sensitive.
									if (!(rftLegalLogValues.contains(logTypes[i]))) {
										legalValues.addElement(logTypes[i]);
										legalValueAdded = true;
									}
								}
							}
							// Options are marked modified only when at least one new type was
							// added.
							if (legalValueAdded) {
								MergedOptions.setLogExtensionsModified();
							}
						}
					}
				} catch (Throwable e) {
					// error saving the log extension values to the global options
					debug.stackTrace("Error in persisting values to the options",e,0);
				}
			}
		}

	}

	public static boolean openCurrentVSLogViewer() {
		boolean retVal = false;
		if (currentVSLogger != null) {
			retVal = currentVSLogger.openLogViewer();
		}
		return retVal;
	}
}
