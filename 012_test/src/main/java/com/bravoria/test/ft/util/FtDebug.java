package com.bravoria.test.ft.util;

import com.bravoria.test.ft.services.FtInstallOptions;
import com.bravoria.test.ft.sys.LoadNative;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.util.Enumeration;
import java.util.Properties;

/**
 * Internal RFT debug class used by various entities within RFT.
 */
public class FtDebug
        implements JavaSystemUtilities.Debugging {
    /**
     * DebugTrace reference
     */
    private static DebugTrace dt = DebugTrace.get();

    /**
     * Whether debug tracing is enabled.
     */
    public static final boolean DEBUG = dt.isEnabled();

    /**
     * Whether HTML debugging is enabled.
     */
    public static final boolean DEBUG_HTML = FtInstallOptions.getBooleanOption("rational.test.ft.html.debug.enabled",
            false);

    /**
     * Enables debugging of the spy mutex calls; off by default.
     */
    public static final boolean DEBUG_SPY_LOCK = false;

    /**
     * Error message level
     */
    public static final int ERROR_MSG = 0;
    /**
     * Warning message level
     */
    public static final int WARNING_MSG = 1;
    /**
     * Trace message level
     */
    public static final int TRACE_MSG = 2;
    /**
     * Debug message level
     */
    public static final int DEBUG_MSG = 2;
    /**
     * Verbose message level
     */
    public static final int VERBOSE_MSG = 3;

    // Log levels
    public static final int LOG_LEVEL_CONFIG = 0;
    public static final int LOG_LEVEL_DETAIL = 1;
    public static final int LOG_LEVEL_INFO = 2;
    public static final int LOG_LEVEL_AUDIT = 3;
    public static final int LOG_LEVEL_WARNING = 4;
    public static final int LOG_LEVEL_ERROR = 5;
    public static final int LOG_LEVEL_SEVERE = 6;
    public static final int LOG_LEVEL_FATAL = 7;

    // Trace levels
    public static final int TRACE_LEVEL_MAXIMUM = 0;
    /**
     * Trace levels count down: a lower number lets more messages through.
     */
    public static final int TRACE_LEVEL_MEDIUM = 1;
    public static final int TRACE_LEVEL_MINIMUM = 2;

    // Native methods implemented by the loaded system library.
    public static native void LogSetLevelN(int size);

    public static native int LogGetLevelN();

    public static native void TraceSetLevelN(int size);

    public static native int TraceGetLevelN();

    public static native int LogGetFileSizeLimitN();

    public static native void LogSetFileSizeLimitN(int size);

    public static native int TraceGetFileSizeLimitN();

    public static native void TraceSetFileSizeLimitN(int size);

    public static native void TraceSetEnabledN(boolean enable);

    public static native void LogSetComponentLevelN(String component, int level);

    public static native void TraceSetComponentLevelN(String component, int level);

    // Default values for log and trace file size limit in kb.
    public static int DEFAULT_LOG_FILE_SIZE_KB = 2048;
    public static int DEFAULT_TRACE_FILE_SIZE_KB = 2048;

    // Default values for log and trace level
    public static int DEFAULT_LOG_LEVEL = 4;
    /**
     * DEFAULT_LOG_LEVEL above is 4, LOG_LEVEL_WARNING; this one is 2, TRACE_LEVEL_MINIMUM.
     */
    public static int DEFAULT_TRACE_LEVEL = 2;

    // Default value for tracing enabled
    public static boolean DEFAULT_TRACE_ENABLE = false;

    // Log and trace variables.
    public static boolean s_traceEnable = DEFAULT_TRACE_ENABLE;

    // Component filters.
    public static Properties s_logComponentLevel = new Properties();
    public static Properties s_traceComponentLevel = new Properties();
    public static String m_components = "";

    // Log level configurables.
    public static int s_logLevel = DEFAULT_LOG_LEVEL;
    /**
     * Built lazily by GetLogLevelValues. Row i is level i, with column 0 holding its display name
     * and column 1 the number as text.
     */
    private static String s_logLevelValues[][] = null;

    // Trace level configurables.
    private static String s_traceLevelValues[][] = null;
    public static int s_traceLevel = DEFAULT_TRACE_LEVEL;

    // Log and trace file name variables.
    public static String s_logFileName = null;
    public static String s_traceFileName = null;

    // Log and trace file size limit variables.
    public static int s_logFileSizeLimit = DEFAULT_LOG_FILE_SIZE_KB;
    public static int s_traceFileSizeLimit = DEFAULT_TRACE_FILE_SIZE_KB;

    // Preference store constants.
    public static final String PREFERENCE_LOG_LEVEL = "logLevel";
    public static final String PREFERENCE_LOG_FILE_SIZE = "logFileSize";
    public static final String PREFERENCE_LOG_FILE_PATH = "logFilePath";
    public static final String PREFERENCE_TRACE_ENABLE = "enableTrace";
    public static final String PREFERENCE_TRACE_LEVEL = "traceLevel";
    public static final String PREFERENCE_TRACE_FILE_SIZE = "traceFileSize";
    public static final String PREFERENCE_TRACE_FILE_PATH = "traceFilePath";
    /**
     * Format is component,level pairs separated by ';'. Log filter levels use the log scale 0..7,
     * and trace filter levels use the inverted trace scale 0..2.
     */
    public static final String DEFAULT_LOG_COMPONENT_FILTERS = "default,1;rational_ft,1;wsw.rftuiplugin,1;native,3";
    public static final String DEFAULT_TRACE_COMPONENT_FILTERS = "default,1;rational_ft,1;wsw.rftuiplugin,1;native,2";
    public static final String PREFERENCE_TRACE_COMPONENT_LEVEL = "traceComponentLevelFilter";
    public static final String PREFERENCE_LOG_COMPONENT_LEVEL = "logComponentLevelFilter";

    private static final String PREFERENCE_FILE_NAME = "rft_log_trace.properties";

    // RFT preference store
    private static java.util.Properties s_preferenceStore = null;

    // Instance attributes
    private String facility = null;
    private int traceLevel = 0;
    private String infoLoad = null;

    // Message ID prefix
    private static final String RFT_MSGID_PREFIX = "CRF";

    /**
     * Default constructor; sets facility name and its trace level.
     *
     * @param facility name of the facility
     * @see #getTraceLevel()
     */
    public FtDebug(String facility) {
        this.facility = facility;
        // The level is read from dt once; later changes in dt are not seen by getTraceLevel().
        this.traceLevel = getTraceLevel(facility);
    }

    /**
     * Writes an error message to the trace and the log file.
     *
     * @param msg trace message
     * @see #error(String,Object[])
     * @see #warning(String)
     * @see #debug(String)
     * @see #verbose(String)
     * @see #trace(String,Object[])
     */
    public void error(String msg) {
        dt.println(this.facility, ERROR_MSG, msg);

        // dt still receives the original msg, null included. The replacement is needed before
        // GetMsgID, which calls indexOf on it.
        if (msg == null)
            msg = "";

        String msgID = GetMsgID(msg);
        LogMessage(LOG_LEVEL_ERROR, msgID, facility, new Object[]{msg}, null);
    }

    /**
     * Log the error message; the trace formats the arguments, the log gets the unformatted message.
     *
     * @param msg  message to be logged
     * @param args arguments to be formatted in the message
     * @see #error(String)
     * @see #warning(String)
     * @see #debug(String)
     * @see #verbose(String)
     * @see #trace(String,Object[])
     */
    public void error(String msg, Object[] args) {
        dt.println(this.facility, ERROR_MSG, msg, args);

        if (msg == null)
            msg = "";

        String msgID = GetMsgID(msg);
        // Unlike the other args overloads, the log receives msg with no args applied; only dt gets
        // the arguments.
        LogMessage(LOG_LEVEL_ERROR, msgID, facility, new Object[]{msg}, null);
    }

    /**
     * Writes trace message at warning level (or lower) to trace file.
     *
     * @param msg trace message
     * @see #error(String)
     * @see #warning(String,Object[])
     * @see #debug(String)
     * @see #verbose(String)
     * @see #trace(String,Object[])
     */
    public void warning(String msg) {
        dt.println(this.facility, WARNING_MSG, msg);

        if (msg == null)
            msg = "";

        String msgID = GetMsgID(msg);
        LogMessage(LOG_LEVEL_WARNING, msgID, facility, new Object[]{msg}, null);
    }

    /**
     * Log the warning message, formatting arguments per MessageFormat.
     *
     * @param msg  message to be logged
     * @param args arguments to be formatted in the message
     * @see #error(String,Object[])
     * @see #warning(String)
     * @see #debug(String)
     * @see #verbose(String)
     * @see #trace(String,Object[])
     */
    public void warning(String msg, Object[] args) {
        dt.println(this.facility, WARNING_MSG, msg, args);

        if (msg == null)
            msg = "";

        String msgID = GetMsgID(msg);
        // msg is a MessageFormat pattern: a single quote starts quoted text, and a malformed
        // pattern makes format throw IllegalArgumentException after dt has already printed the
        // message.
        LogMessage(LOG_LEVEL_WARNING, msgID, facility, new Object[]{java.text.MessageFormat.format(msg, args)}, null);
    }

    /**
     * Writes trace message at debug level (or lower) to trace file.
     *
     * @param msg trace message
     * @see #error(String)
     * @see #warning(String)
     * @see #debug(String,Object[])
     * @see #verbose(String)
     * @see #trace(String,Object[])
     */
    public void debug(String msg) {
        dt.println(this.facility, DEBUG_MSG, msg);

        if (msg == null)
            msg = "";

        String msgID = GetMsgID(msg);
        // debug is logged at INFO (2), below the default log level of 4 (WARNING), so it is
        // written only where a component filter lowers the threshold.
        LogMessage(LOG_LEVEL_INFO, msgID, facility, new Object[]{msg}, null);
    }

    /**
     * Log the debug message, formatting arguments per MessageFormat.
     *
     * @param msg  message to be logged
     * @param args arguments to be formatted in the message
     * @see #error(String,Object[])
     * @see #warning(String,Object[])
     * @see #debug(String)
     * @see #verbose(String)
     * @see #trace(String,Object[])
     */
    public void debug(String msg, Object[] args) {
        dt.println(this.facility, DEBUG_MSG, msg, args);

        if (msg == null)
            msg = "";

        String msgID = GetMsgID(msg);
        LogMessage(LOG_LEVEL_INFO, msgID, facility, new Object[]{java.text.MessageFormat.format(msg, args)}, null);
    }

    /**
     * Writes trace message at trace level (or lower) to trace file.
     *
     * @param msg trace message
     * @see #error(String)
     * @see #warning(String)
     * @see #debug(String)
     * @see #verbose(String)
     * @see #trace(String,Object[])
     */
    public void trace(String msg) {
        dt.println(this.facility, TRACE_MSG, msg);

        if (msg == null)
            msg = "";

        // trace() goes only to the trace file, at MINIMUM (2), the highest trace level, so it
        // passes every threshold whenever tracing is enabled.
        TraceMessage(TRACE_LEVEL_MINIMUM, facility, new Object[]{msg}, null);
    }

    /**
     * Log the trace message, formatting arguments per MessageFormat.
     *
     * @param msg  message to be logged
     * @param args arguments to be formatted in the message
     * @see #error(String,Object[])
     * @see #warning(String,Object[])
     * @see #debug(String,Object[])
     * @see #verbose(String)
     * @see #trace(String)
     */
    public void trace(String msg, Object[] args) {
        dt.println(this.facility, TRACE_MSG, msg, args);

        if (msg == null)
            msg = "";

        TraceMessage(TRACE_LEVEL_MINIMUM, facility, new Object[]{java.text.MessageFormat.format(msg, args)}, null);
    }

    /**
     * Writes trace message at verbose level to trace file.
     *
     * @param msg trace message
     * @see #error(String)
     * @see #warning(String)
     * @see #debug(String)
     * @see #verbose(String,Object[])
     * @see #trace(String,Object[])
     */
    public void verbose(String msg) {
        dt.println(this.facility, VERBOSE_MSG, msg);

        if (msg == null)
            msg = "";

        String msgID = GetMsgID(msg);
        // verbose is logged at CONFIG (0), the lowest log level, so only a threshold of 0 lets it
        // through.
        LogMessage(LOG_LEVEL_CONFIG, msgID, facility, new Object[]{msg}, null);
    }

    /**
     * Log the verbose message, formatting arguments per MessageFormat.
     *
     * @param msg  message to be logged
     * @param args arguments to be formatted in the message
     * @see #error(String,Object[])
     * @see #warning(String,Object[])
     * @see #debug(String,Object[])
     * @see #verbose(String)
     * @see #trace(String,Object[])
     */
    public void verbose(String msg, Object[] args) {
        dt.println(this.facility, VERBOSE_MSG, msg, args);

        if (msg == null)
            msg = "";

        String msgID = GetMsgID(msg);
        LogMessage(LOG_LEVEL_CONFIG, msgID, facility, new Object[]{java.text.MessageFormat.format(msg, args)}, null);
    }

    /**
     * Get the trace level of the facility.
     *
     * @return trace level
     * @see #getTraceLevel(String)
     */
    public int getTraceLevel() {
        return this.traceLevel;
    }

    /**
     * Get the trace level of the specified facility.
     *
     * @param facility name of the facility
     * @return trace level
     * @see #getFacility()
     */
    public int getTraceLevel(String facility) {
        return dt.getTraceLevel(facility);
    }

    /**
     * Get the name of the facility.
     *
     * @return the name of the facility
     * @see #getTraceLevel(String)
     */
    public String getFacility() {
        return this.facility;
    }

    /**
     * Trace current stack with message.  No trace is done if the trace level is lower than
     * the parameter.
     *
     * @param msg   message
     * @param t     Throwable
     * @param level trace level
     */
    public void stackTrace(String msg, Throwable t, int level) {
        dt.stackTrace(this.facility, level, msg, t);
    }

    /**
     * Sets the logging level for a specified component and level.
     *
     * @param component The component to be filtered.
     * @param level     The level to be set for the component.
     */
    public static void LogSetComponentLevel(String component, int level) {
        // Null or empty names and levels outside 0..7 are ignored without notice. The Java table
        // is updated before the native side.
        if (component == null || !(component.length() > 0))
            return;

        if (level < LOG_LEVEL_CONFIG || level > LOG_LEVEL_FATAL)
            return;

        s_logComponentLevel.setProperty(component, String.valueOf(level));

        LogSetComponentLevelN(component, level);

        return;
    }

    /**
     * Returns the filtering list of properties for the logging component.
     *
     * @return The logging component filter properties.
     */
    public static Properties GetLogComponentFilters() {
        return s_logComponentLevel;
    }

    /**
     * Sets the tracing level for a specified component and level.
     *
     * @param component The component to be filtered.
     * @param level     The level to be set for the component.
     */
    public static void TraceSetComponentLevel(String component, int level) {
        if (component == null || !(component.length() > 0))
            return;

        // The valid range is 0..2 because MAXIMUM is the lowest number.
        if (level < TRACE_LEVEL_MAXIMUM || level > TRACE_LEVEL_MINIMUM)
            return;

        s_traceComponentLevel.setProperty(component, String.valueOf(level));

        TraceSetComponentLevelN(component, level);
    }

    /**
     * Returns the filtering list of properties for the tracing component.
     *
     * @return The tracing component filter properties.
     */
    public static Properties GetTraceComponentFilters() {
        // Returns the live table, not a copy: changes to it alter filtering at once but are not
        // pushed to the native side.
        return s_traceComponentLevel;
    }

    /*------------------------------------------------------------------------------
     Method Name:  LoadPreferenceFile
     Description:  Loads the key=value lines of the specified file into the given
             java.util.Properties object.
     Parameters:
     fileName - A fully qualified pathname to the properties file to be loaded.
     prefStore - The java.util.Properties object to fill.

     Return Values:
             none.
     ------------------------------------------------------------------------------*/
    private static void LoadPreferenceFile(String fileName, Properties prefStore) {
        String key = null;
        String val = null;
        FileInputStream fis = null;
        BufferedReader dis = null;

        try {
            // Any failure to open or read ends the load silently and keeps the entries read so
            // far.
            fis = new FileInputStream(fileName);
            dis = new BufferedReader(new InputStreamReader(fis));
            int index;
        /*
        Create a tokenized string for each line of the preference store and
        add it the assigned java.util.Properties object (returns null if
        end-of-file is reached).
        */
            if ((val = dis.readLine()) != null) {
                do {
                    // Only lines with '=' after at least one character are kept. The key is
                    // everything before the first '=' and the value everything after it, untrimmed
                    // and unescaped, so a value may itself contain '='.
                    if ((index = val.indexOf('=')) > 0) {
                        key = val.substring(0, index);
                        val = val.substring(index + 1);
                        prefStore.setProperty(key, val);
                    }
                    val = dis.readLine();
                } while (null != val);
            }
        } catch (Exception e) {
            // Do nothing, just bail.
        }
        finally {
            try {
                if (null != dis)
                    dis.close();
                if (null != fis)
                    fis.close();
            } catch (Exception e) {
                // Do nothing, just bail.
            }
        }
    }

    /*------------------------------------------------------------------------------
     Method Name:  StorePreferenceFile
     Description:  Stores the property list defined in prefStore to the specified
             file specified by fileName.

     Parameters:
     fileName - A fully qualified pathname to the properties file to be stored.
     prefStore - A java.util.properties object.

     Return Values:
             none.
     ------------------------------------------------------------------------------*/
    private static void StorePreferenceFile(String fileName, Properties prefStore) {
        String value = null;
        StringBuffer sb = new StringBuffer(128);
        FileOutputStream fos = null;
        PrintStream pos = null;

      /*
      Write each of these properties to the file.
      */
        value = prefStore.getProperty(PREFERENCE_LOG_LEVEL);
        // Exactly these nine keys are written, in this order. Any other key in prefStore is
        // dropped, and a missing one is written as the text "null".
        sb.append(PREFERENCE_LOG_LEVEL + "=" + value + "\r\n");
        value = prefStore.getProperty(PREFERENCE_LOG_FILE_SIZE);
        sb.append(PREFERENCE_LOG_FILE_SIZE + "=" + value + "\r\n");
        value = prefStore.getProperty(PREFERENCE_LOG_FILE_PATH);
        sb.append(PREFERENCE_LOG_FILE_PATH + "=" + value + "\r\n");
        value = prefStore.getProperty(PREFERENCE_TRACE_ENABLE);
        sb.append(PREFERENCE_TRACE_ENABLE + "=" + value + "\r\n");
        value = prefStore.getProperty(PREFERENCE_TRACE_LEVEL);
        sb.append(PREFERENCE_TRACE_LEVEL + "=" + value + "\r\n");
        value = prefStore.getProperty(PREFERENCE_TRACE_FILE_SIZE);
        sb.append(PREFERENCE_TRACE_FILE_SIZE + "=" + value + "\r\n");
        value = prefStore.getProperty(PREFERENCE_TRACE_FILE_PATH);
        sb.append(PREFERENCE_TRACE_FILE_PATH + "=" + value + "\r\n");
        value = prefStore.getProperty(PREFERENCE_TRACE_COMPONENT_LEVEL);
        sb.append(PREFERENCE_TRACE_COMPONENT_LEVEL + "=" + value + "\r\n");
        value = prefStore.getProperty(PREFERENCE_LOG_COMPONENT_LEVEL);
        sb.append(PREFERENCE_LOG_COMPONENT_LEVEL + "=" + value + "\r\n");
      /*
      Open the specified file, open an output stream on the file,
      and write out the property list.
      */
        try {
            File file = new File(fileName);
            if (file.exists()) {
                file.delete();
                file.createNewFile();
            }
            fos = new FileOutputStream(fileName);
            pos = new PrintStream(fos);
            // println adds one more line break after the final "\r\n". The resulting blank line
            // has no '=' and is skipped on load.
            pos.println(sb.toString());
        } catch (Exception e) {
            // Do nothing, just bail.
        }
        finally {
            try {
                if (null != pos)
                    pos.close();
                if (null != fos)
                    fos.close();
            } catch (Exception e) {
                // Do nothing, just bail.
            }
        }
    }

    /*------------------------------------------------------------------------------
     Method Name:  LoadLogAndTracePreferences
     Description:  Loads the default log and trace preferences from the log and trace
            preference store and returns a java.util.Properties object.

     Parameters:
             none.

     Return Values:
             java.util.Properties object containing the property list contained in the preference file.
     ------------------------------------------------------------------------------*/
    public static Properties LoadLogAndTracePreferences() {
        Properties prefStore = new java.util.Properties();
        String fileName = FtDebug.GetRftUserDirectory();
        String value = null;
        int index = 0;

        // Construct the preference file name.
        if (null != fileName)
            fileName = fileName.concat(File.separator + FtDebug.PREFERENCE_FILE_NAME);

        // If the preference file doesn't exist, create it.
        File file = new File(fileName);
        // On first run the defaults are written to disk and the in-memory copy is then cleared, so
        // the values below are always read back from the file as written.
        if (!file.exists()) {

            // Build the preference store defaults and write them out to the preference file.
            prefStore.setProperty(PREFERENCE_LOG_LEVEL, String.valueOf(DEFAULT_LOG_LEVEL));
            prefStore.setProperty(PREFERENCE_LOG_FILE_SIZE, String.valueOf(DEFAULT_LOG_FILE_SIZE_KB));
            // The path keys hold a directory. The file names rft_log.txt and rft_trace.txt are
            // appended when the file is read back, e.g. /home/u/IBM/RFT becomes
            // /home/u/IBM/RFT/rft_log.txt.
            prefStore.setProperty(PREFERENCE_LOG_FILE_PATH, FtDebug.GetRftUserDirectory());
            prefStore.setProperty(PREFERENCE_TRACE_ENABLE, String.valueOf(DEFAULT_TRACE_ENABLE));
            prefStore.setProperty(PREFERENCE_TRACE_LEVEL, String.valueOf(DEFAULT_TRACE_LEVEL));
            prefStore.setProperty(PREFERENCE_TRACE_FILE_SIZE, String.valueOf(DEFAULT_TRACE_FILE_SIZE_KB));
            prefStore.setProperty(PREFERENCE_TRACE_FILE_PATH, FtDebug.GetRftUserDirectory());

            // When this install option is set, the same string becomes both the trace and the log
            // component filter. Only the built-in defaults differ: native is 2 for trace and 3 for
            // log.
            value = FtInstallOptions.getOption("rational.test.ft.debug.filter");
            if (value == null) {
                value = DEFAULT_TRACE_COMPONENT_FILTERS;
            }
            prefStore.setProperty(PREFERENCE_TRACE_COMPONENT_LEVEL, value);

            value = FtInstallOptions.getOption("rational.test.ft.debug.filter");
            if (value == null) {
                value = DEFAULT_LOG_COMPONENT_FILTERS;
            }
            prefStore.setProperty(PREFERENCE_LOG_COMPONENT_LEVEL, value);

            // Write out the preference store.
            StorePreferenceFile(fileName, prefStore);

            // Clear the preference properties.
            prefStore.clear();
        }

        // Open the preference file.
        file = new File(fileName);
        // If the store above could not create the file, for example because the directory does not
        // exist, this block is skipped. An empty Properties comes back and every static keeps its
        // declared default. Only the Java-side statics are set here; none of the native setters is
        // called.
        if (file.exists()) {

            // Read the log and trace values from file.
            LoadPreferenceFile(fileName, prefStore);

            // Parse log and trace level
            value = prefStore.getProperty(PREFERENCE_LOG_LEVEL);
            // Each numeric key must be present and hold a valid integer. A missing key gives null,
            // and parseInt then throws NumberFormatException, which is not caught here; because
            // the static initializer calls this method, such a file makes initialization of
            // FtDebug fail.
            s_logLevel = Integer.parseInt(value);

            // Parse log file size limit
            value = prefStore.getProperty(PREFERENCE_LOG_FILE_SIZE);
            s_logFileSizeLimit = Integer.parseInt(value);

            // Parse log file name
            s_logFileName = prefStore.getProperty(PREFERENCE_LOG_FILE_PATH);
            s_logFileName = s_logFileName + File.separator + "rft_log.txt";
            // Checked once at load, so an oversized file already on disk is rolled before the
            // first write.
            ValidateFileFileSizeLimit(s_logFileName, s_logFileSizeLimit);

            // Parse log trace enabled
            value = prefStore.getProperty(PREFERENCE_TRACE_ENABLE);
            // Boolean.valueOf treats anything other than a case-insensitive "true", including a
            // missing key, as false.
            s_traceEnable = Boolean.valueOf(value).booleanValue();

            // Parse log trace level
            value = prefStore.getProperty(PREFERENCE_TRACE_LEVEL);
            s_traceLevel = Integer.parseInt(value);

            // Parse trace file size limit
            value = prefStore.getProperty(PREFERENCE_TRACE_FILE_SIZE);
            s_traceFileSizeLimit = Integer.parseInt(value);

            // Parse trace file name
            s_traceFileName = prefStore.getProperty(PREFERENCE_TRACE_FILE_PATH);
            s_traceFileName = s_traceFileName + File.separator + "rft_trace.txt";
            ValidateFileFileSizeLimit(s_traceFileName, s_traceFileSizeLimit);

            // Parse trace component filters
            value = prefStore.getProperty(PREFERENCE_TRACE_COMPONENT_LEVEL);
            // split drops trailing empty strings, so the trailing ';' written by
            // SaveLogAndTracePreferences does not produce an empty entry. Each remaining entry
            // must contain a comma: without one, substring(0, -1) throws outside the try below and
            // the exception leaves this method.
            String[] values = value.split(";");
            s_traceComponentLevel.clear();
            for (int i = 0; null != values && i < values.length; i++) {
                if (null != values[i]) {
                    index = values[i].indexOf(',');
                    String prop = values[i].substring(0, index);
                    String val = values[i].substring(index + 1);
                    // A level that is not an integer is replaced by the default trace level for
                    // that component. Integer levels are stored without any range check, unlike
                    // TraceSetComponentLevel.
                    try {
                        // If the parse succeeds (meaning the value is in the form of a valid integer) use the value
                        Integer.parseInt(val);
                        s_traceComponentLevel.setProperty(prop, val);
                    } catch (Exception e) {
                        // Just use the default level for the component
                        s_traceComponentLevel.setProperty(prop, String.valueOf(DEFAULT_TRACE_LEVEL));
                    }

                }
            }

            // Parse log component filters
            value = prefStore.getProperty(PREFERENCE_LOG_COMPONENT_LEVEL);
            values = value.split(";");
            s_logComponentLevel.clear();
            for (int i = 0; null != values && i < values.length; i++) {
                if (null != values[i]) {
                    index = values[i].indexOf(',');
                    String prop = values[i].substring(0, index);
                    String val = values[i].substring(index + 1);
                    // Same rule as the trace filters, with DEFAULT_LOG_LEVEL as the substitute.
                    try {
                        // If the parse succeeds (meaning the value is in the form of a valid integer) use the value
                        Integer.parseInt(val);
                        s_logComponentLevel.setProperty(prop, val);
                    } catch (Exception e) {
                        // Just use the default level for the component
                        s_logComponentLevel.setProperty(prop, String.valueOf(DEFAULT_LOG_LEVEL));
                    }
                }
            }
        }
        return prefStore;
    }

    /*------------------------------------------------------------------------------
     Method Name:  SaveLogAndTracePreferences
     Description:  Stores the log and trace preferences to the log and trace
             preference store.

     Parameters:
             none.

     Return Values:
             none.
     ------------------------------------------------------------------------------*/
    public static void SaveLogAndTracePreferences() {
        // Only the two component filter keys are refreshed from the live tables. Every other key
        // is written back as it was loaded, so levels, sizes and the enable flag changed at run
        // time through the setters are not saved here.
        String fileName = FtDebug.GetRftUserDirectory();

        // Construct the preference file name.
        if (null != fileName)
            fileName = fileName.concat(File.separator + FtDebug.PREFERENCE_FILE_NAME);

        // Only save if the preference file already exists.
        File file = new File(fileName);
        if (!file.exists())
            return;
        StringBuffer temp = new StringBuffer("");
        String key = "";

        // Remove the old value and update it with the latest values.
        s_preferenceStore.remove(PREFERENCE_TRACE_COMPONENT_LEVEL);
        // Entries are written as component,level followed by ';', the form the loader splits on.
        // Properties.keys() gives hash order, so entries can land in the file in a different order
        // from the one in which they were set.
        Enumeration e = s_traceComponentLevel.keys();
        while (e.hasMoreElements()) {
            key = (String) e.nextElement();
            temp.append(key + "," + s_traceComponentLevel.getProperty(key) + ";");
        }
        s_preferenceStore.setProperty(PREFERENCE_TRACE_COMPONENT_LEVEL, temp.toString());
        temp.delete(0, temp.length());

        s_preferenceStore.remove(PREFERENCE_LOG_COMPONENT_LEVEL);
        Enumeration e1 = s_logComponentLevel.keys();
        while (e1.hasMoreElements()) {
            key = (String) e1.nextElement();
            temp.append(key + "," + s_logComponentLevel.getProperty(key) + ";");
        }
        s_preferenceStore.setProperty(PREFERENCE_LOG_COMPONENT_LEVEL, temp.toString());
        StorePreferenceFile(fileName, s_preferenceStore);
        return;
    }

    /*------------------------------------------------------------------------------
      Method Name:  InitNative
      Description:  Loads the native system library once, trying the dll, so
              and jnilib variants in turn.

      Parameters:
              none.
      ------------------------------------------------------------------------------*/
    public static void InitNative() {
        // Tries rtxivsys.dll, then libftsys.so, then libftsys.jnilib, and stops at the first that
        // loads. The LoadNative flag makes later calls return at once.
        String error = "";

        // Only try to load libs once
        if (LoadNative.GetLoadedSys() == true)
            return;

        try {
            LoadNativeLibrary("rtxivsys", "dll");
            LoadNative.SetLoadedSys(true);
        } catch (UnsatisfiedLinkError e) {
            error = e.getMessage();
        }

        if (LoadNative.GetLoadedSys() == false) {
            try {
                // Fall back to libftsys.so.
                LoadNativeLibrary("libftsys", "so");
                LoadNative.SetLoadedSys(true);

                // setRFTEnvironment runs only when the .so variant is the one that loaded.
                LoadNative.setRFTEnvironment();
            } catch (UnsatisfiedLinkError e) {
                error += "\nAttempting to load libftsys.so:\n " + e.getMessage();
            }
        }
        if (LoadNative.GetLoadedSys() == false) {
            try {
                // Use libftsys.jnilib for a Mac OS X vm.
                LoadNativeLibrary("libftsys", "jnilib");
                LoadNative.SetLoadedSys(true);
            } catch (UnsatisfiedLinkError e) {
                error += "\nAttempting to load libftsys.jnilib:\n " + e.getMessage();
            }
        }
        // The error carries the messages from all three attempts. This method runs from the static
        // initializer, where an Error propagates unchanged; after that, any further use of FtDebug
        // in the same class loader fails with NoClassDefFoundError.
        if (LoadNative.GetLoadedSys() == false)
            throw new UnsatisfiedLinkError(error);

        return;
    }

    /*
    *	Load the given native library.
    *	@param libname	Base name of library
    *	@param ext		Platform extension for library
    */
    private static void LoadNativeLibrary(String libname, String ext) {
        java.lang.String fullname = null;

        // If the lib is either the ftsys or the rtxivsys lib, try using the rational.test.ft.nativepath
        // property first.
        if (libname.equals("rtxivsys") || libname.equals("libftsys")) {
            // When rational.test.ft.nativepath is set, it names one complete library file and is
            // tried first for every variant. If that load fails, the install directory is tried
            // next.
            try {
                fullname = FtInstallOptions.getOption("rational.test.ft.nativepath");
                if (fullname != null) {
                    java.lang.System.load(fullname);
                    return;
                }
            } catch (UnsatisfiedLinkError e) {
            }
        }

        java.lang.String installDir = FtInstallOptions.getInstallDir();
        if (installDir == null)
            fullname = libname + "." + ext;
        else
            fullname = installDir + java.lang.System.getProperty("file.separator") + libname + "." + ext;

        try {
            java.lang.System.load(fullname);
        } catch (UnsatisfiedLinkError e) {
            throw e;
        }

    }

    public static Properties GetLogAndTracePreferenceContainer() {
        return s_preferenceStore;
    }

    private static StringBuffer GetTimeStamp() {
        // Builds yyyy-MM-ddTHH:mm:ss.SSS in the default time zone, with each field zero-padded:
        // month index 2 becomes "03" and 45 ms becomes "045".
        StringBuffer stime = new StringBuffer(128);

        // Create a calendar object with the current date and time
        java.util.Calendar cal = java.util.Calendar.getInstance();

        int year = cal.get(java.util.Calendar.YEAR);
        int month = cal.get(java.util.Calendar.MONTH);
        int day = cal.get(java.util.Calendar.DAY_OF_MONTH);
        int hour24 = cal.get(java.util.Calendar.HOUR_OF_DAY);
        int min = cal.get(java.util.Calendar.MINUTE);
        int sec = cal.get(java.util.Calendar.SECOND);
        int ms = cal.get(java.util.Calendar.MILLISECOND);

        // Calendar.MONTH is zero-based, so January comes back as 0.
        month = month + 1;

        stime.append(year);
        stime.append("-");

        //append the month string
        if (month < 10)
            stime.append("0").append(month);
        else
            stime.append(month);
        stime.append("-");

        //append the day string
        if (day < 10)
            stime.append("0").append(day);
        else
            stime.append(day);
        stime.append("T");

        //append the hour string
        if (hour24 < 10)
            stime.append("0").append(hour24);
        else
            stime.append(hour24);
        stime.append(":");

        //append the minute string
        if (min < 10)
            stime.append("0").append(min);
        else
            stime.append(min);
        stime.append(":");

        //append the second string
        if (sec < 10)
            stime.append("0").append(sec);
        else
            stime.append(sec);
        stime.append(".");

        //append the millis
        if (ms < 10)
            stime.append("00").append(ms);
        else if (ms < 100)
            stime.append("0").append(ms);
        else
            stime.append(ms);

        return stime;
    }

    private static boolean WriteMessage(String fileName, String message) {
        boolean result = false;
        RandomAccessFile m = null;
        try {
            // A null file name makes the constructor throw. Any failure comes back as false rather
            // than as an exception.
            m = new RandomAccessFile(fileName, "rw");
            if (null != m) {
                // channel.lock() blocks until an exclusive lock on the whole file is granted,
                // which keeps other processes' appends from interleaving. Within one JVM two
                // overlapping locks on the same file would throw OverlappingFileLockException, so
                // every caller of this method is synchronized on the class.
                FileLock lock = m.getChannel().lock();
                if (null != lock) {
                    // The "rw" open creates a missing file and does not truncate an existing one;
                    // seeking to the current length turns it into an append.
                    m.seek(m.length());
                    // writeBytes writes one byte per char, the low-order eight bits, so text
                    // outside ISO-8859-1 is not stored as-is.
                    m.writeBytes(message);
                    lock.release();
                    m.close();
                    result = true;
                }
            }
        } catch (Exception e) {
            result = false;
        } finally {
            // Closing the file also releases any lock still held on its channel.
            try {
                if (null != m)
                    m.close();
            } catch (Exception e) {
            }
        }
        return result;
    }


    /**
     * Set the flag that enables or disables the absolute trace facility.
     *
     * @param val If <code>true</code> the absolute trace is enabled, if set
     *            to <code>false</code> the absolute trace is disabled.
     */
    public static void TraceSetEnabled(boolean val) {
        s_traceEnable = val;
        TraceSetEnabledN(val);
    }

    /**
     * Determine whether or not the absolute tracing functionality is enabled or disabled.
     *
     * @return <code>true</code> if absolute tracing is enabled or <code>false</code> if tracing is disabled.
     */
    public static boolean TraceGetEnabled() {
        return s_traceEnable;
    }

    /**
     * Set the absolute log level.
     *
     * @param logLevel The integer log level. Can be between 0 and 7
     * @see #LOG_LEVEL_CONFIG
     * @see #LOG_LEVEL_DETAIL
     * @see #LOG_LEVEL_INFO
     * @see #LOG_LEVEL_AUDIT
     * @see #LOG_LEVEL_WARNING
     * @see #LOG_LEVEL_ERROR
     * @see #LOG_LEVEL_SEVERE
     * @see #LOG_LEVEL_FATAL
     */
    synchronized public static void LogSetLevel(int logLevel) {
        // Out-of-range levels are ignored. The Java value is set before the native one.
        if (logLevel < LOG_LEVEL_CONFIG || logLevel > LOG_LEVEL_FATAL)
            return;
        s_logLevel = logLevel;
        LogSetLevelN(logLevel);
    }

    /**
     * Get the absolute log level.
     *
     * @return The integer log level. Can be between 0 and 7
     * @see #LOG_LEVEL_CONFIG
     * @see #LOG_LEVEL_DETAIL
     * @see #LOG_LEVEL_INFO
     * @see #LOG_LEVEL_AUDIT
     * @see #LOG_LEVEL_WARNING
     * @see #LOG_LEVEL_ERROR
     * @see #LOG_LEVEL_SEVERE
     * @see #LOG_LEVEL_FATAL
     */
    synchronized public static int LogGetLevel() {
        return s_logLevel;
    }

    /**
     * Set the absolute trace level.
     *
     * @param traceLevel The integer trace level. Can be between 0 and 2
     * @see #TRACE_LEVEL_MINIMUM
     * @see #TRACE_LEVEL_MEDIUM
     * @see #TRACE_LEVEL_MAXIMUM
     */
    synchronized public static void TraceSetLevel(int traceLevel) {
        if (traceLevel < TRACE_LEVEL_MAXIMUM || traceLevel > TRACE_LEVEL_MINIMUM)
            return;
        s_traceLevel = traceLevel;
        TraceSetLevelN(traceLevel);
    }

    /**
     * Get the absolute trace level.
     *
     * @return The integer trace level. Can be between 0 and 2
     * @see #TRACE_LEVEL_MINIMUM
     * @see #TRACE_LEVEL_MEDIUM
     * @see #TRACE_LEVEL_MAXIMUM
     */
    synchronized public static int TraceGetLevel() {
        return s_traceLevel;
    }

    /**
     * Set the name of the absolute log file.
     *
     * @param fileName The absolute path name of absolute log file.
     */
    synchronized public static void LogSetFileName(String fileName) {
        s_logFileName = fileName;
    }

    /**
     * Get the name of the absolute log file.
     *
     * @return The absolute path name of absolute log file.
     */
    synchronized public static String LogGetFileName() {
        return s_logFileName;
    }

    /**
     * Set the name of the absolute trace file.
     *
     * @param fileName The absolute path name of absolute trace file.
     */
    synchronized public static void TraceSetFileName(String fileName) {
        s_traceFileName = fileName;
    }

    /**
     * Get the name of the absolute trace file.
     *
     * @return The absolute path name of absolute trace file.
     */
    synchronized public static String TraceGetFileName() {
        return s_traceFileName;
    }

    /*------------------------------------------------------------------------------
    Method Name:  LogMessage
    Description:  Writes a message to the log file.

    Parameters:
         logLevel - The logging level of the message.
         msgID - The message string ID.
         context - The context of the message.
         msg - The messages to be logged.
         detail - The detail message..or (optional) parameter to the msg.

    Return Values:
         true if the message was written, false otherwise.
    ------------------------------------------------------------------------------*/
    synchronized public static boolean LogMessage(int logLevel, String msgID, String context, Object[] msg, Object[] detail) {
        boolean retVal = false;
        int effectiveLevel = s_logLevel;

        // A per-context filter keyed by the facility name overrides the global level. A filter
        // value that does not parse as an integer falls back to s_logLevel.
        try {
            if (s_logComponentLevel.containsKey(context))
                effectiveLevel = Integer.parseInt(s_logComponentLevel.getProperty(context));
        } catch (Exception e) {
            effectiveLevel = s_logLevel;
        }
        /*
        Do not proceed with the log message unless the specified level is greater than or equal to
        the effective log level.
         */
        if (logLevel >= effectiveLevel) {
            // Reached only when logLevel is at or above the effective level, so a higher number
            // means a more important message. With the default global level 4 (WARNING), warning()
            // and error() are written but debug() (INFO, 2) is not. A context filtered to 1, such
            // as rational_ft in the default filters, lets debug() through but still drops
            // verbose() (CONFIG, 0).
            StringBuffer timestamp = new StringBuffer(128);
            StringBuffer m = new StringBuffer(128);
            StringBuffer d = new StringBuffer(128);
            String msgid_s = null;
            String levelValue = null;
            StringBuffer buff = new StringBuffer(128);

            timestamp = GetTimeStamp();
            levelValue = GetLevelNameFromLevelInteger(GetLogLevelValues(), logLevel);
            if (null != msgID)
                msgid_s = Message.GetMessageID(msgID, msgID);

            // Each element is followed by a space, so the message field keeps a trailing blank. A
            // null array is written as "<null>".
            if (null != msg) {
                for (int i = 0; i < msg.length; i++) {
                    m.append(msg[i]);
                    m.append(" ");
                }
            } else
                m.append("<null>");

            if (null != detail) {
                for (int i = 0; i < detail.length; i++) {
                    d.append(detail[i]);
                    d.append(" ");
                }
            } else
                d.append("<null>");

            // Line layout: timestamp, message ID, pid:tid, level name, context, message and
            // detail, separated by a comma and tab and ended with CRLF.
            buff.append(timestamp);
            buff.append(",\t");
            buff.append(msgid_s);
            buff.append(",\t");
            buff.append(dt.formatPid());
            buff.append(":");
            buff.append(dt.formatTid());
            buff.append(",\t");
            buff.append(levelValue);
            buff.append(",\t");
            buff.append(context);
            buff.append(",\t");
            buff.append(m);
            buff.append(",\t");
            buff.append(d);
            buff.append("\r\n");
            // The size check and roll happen before each write, so once the limit is reached the
            // line goes into a fresh file.
            ValidateFileFileSizeLimit(s_logFileName, s_logFileSizeLimit);
            retVal = WriteMessage(s_logFileName, buff.toString());

            // Write the log message to the trace file.
            int traceLevel = ConvertLogLevel2TraceLevel(logLevel);
            // Every logged message is copied to the trace file, with its log level mapped onto the
            // inverted trace scale. This nested call takes the same class monitor again, which
            // Java allows because monitors are reentrant. Its result is ignored: the return value
            // reports only the log file write.
            TraceMessage(traceLevel, context, m.toString(), d.toString());
        }
        return retVal;
    }

    /*-----------------------------------------------------------------------------
    Method Name:  ConvertLogLevel2TraceLevel Description:  Converts the specified log level
    to a standard trace level so it can be logged into the trace file. Parameters:     logLevel -
    The log level to convert. Return Values:     Returns an int value representing the converted trace
    level.
    -----------------------------------------------------------------------------*/
    private static int ConvertLogLevel2TraceLevel(int logLevel) {
        int retval = DEFAULT_TRACE_LEVEL;

        // Folds the eight log levels onto the three inverted trace levels. CONFIG and DETAIL
        // become MAXIMUM (0), INFO and AUDIT become MEDIUM (1), and WARNING and above, plus any
        // unknown value, become MINIMUM (2), so warnings and errors pass any trace threshold.
        switch (logLevel) {
            case LOG_LEVEL_CONFIG:
            case LOG_LEVEL_DETAIL:
                retval = TRACE_LEVEL_MAXIMUM;
                break;
            case LOG_LEVEL_INFO:
            case LOG_LEVEL_AUDIT:
                retval = TRACE_LEVEL_MEDIUM;
                break;
            case LOG_LEVEL_WARNING:
            case LOG_LEVEL_ERROR:
            case LOG_LEVEL_SEVERE:
            case LOG_LEVEL_FATAL:
            default:
                retval = TRACE_LEVEL_MINIMUM;
                break;
        }

        return retval;
    }

    /*------------------------------------------------------------------------------
      Method Name:  TraceMessage
      Description:  Writes a message to the trace file.

      Parameters:
      traceLevel - The tracing level of the message.
      context - The context of the message.
      msg - The message to be traced.
      detail - The detail message..or (optional) parameter to the msg.

      Return Values:
      true if the message was written, false otherwise.
      ------------------------------------------------------------------------------*/
    synchronized public static boolean TraceMessage(int traceLevel, String context, String msg, String detail) {
        boolean retval = false;
        int effectiveLevel = s_traceLevel;

        try {
            if (s_traceComponentLevel.containsKey(context))
                effectiveLevel = Integer.parseInt(s_traceComponentLevel.getProperty(context));
        } catch (Exception e) {
            effectiveLevel = s_traceLevel;
        }

        // Trace levels count backwards: MAXIMUM is 0 and MINIMUM is 2, and a message passes when
        // its level is at or above the effective threshold. A threshold of 0 lets every level
        // through, while 2 keeps only MINIMUM messages. Nothing is written at all while
        // s_traceEnable is false.
        if (s_traceEnable == true && traceLevel >= effectiveLevel) {
            StringBuffer timestamp = new StringBuffer(128);
            String traceLevel_s = null;
            StringBuffer buff = new StringBuffer(128);

            timestamp = GetTimeStamp();
            traceLevel_s = GetLevelNameFromLevelInteger(GetTraceLevelValues(), traceLevel);

            // Null parts are written as "<null>" so the number of fields stays fixed.
            if (null == msg)
                msg = "<null>";

            if (null == detail)
                detail = "<null>";

            // Same layout as the log line, without the message ID field.
            buff.append(timestamp);
            buff.append(",\t");
            buff.append(dt.formatPid());
            buff.append(":");
            buff.append(dt.formatTid());
            buff.append(",\t");
            buff.append(traceLevel_s);
            buff.append(",\t");
            buff.append(context);
            buff.append(",\t");
            buff.append(msg);
            buff.append(",\t");
            buff.append(detail);
            buff.append("\r\n");

            ValidateFileFileSizeLimit(s_traceFileName, s_traceFileSizeLimit);
            retval = WriteMessage(s_traceFileName, buff.toString());
        }

        return retval;
    }

    /*------------------------------------------------------------------------------
      Method Name:  TraceMessage
      Description:  Writes a message to the trace file.

      Parameters:
              traceLevel - The tracing level of the message.
              context - The context of the message.
              msg - The messages to be traced.
              detail - The detail message..or (optional) parameter to the msg.

      Return Values:
              true if the message was written, false otherwise.
      ------------------------------------------------------------------------------*/
    synchronized public static boolean TraceMessage(int traceLevel, String context, Object[] msg, Object[] detail) {
        // Same filtering and rules as the String overload; only the joining of the msg and detail
        // arrays differs.
        boolean retval = false;
        int effectiveLevel = s_traceLevel;

        try {
            if (s_traceComponentLevel.containsKey(context))
                effectiveLevel = Integer.parseInt(s_traceComponentLevel.getProperty(context));
        } catch (Exception e) {
            effectiveLevel = s_traceLevel;
        }

        if (s_traceEnable == true && traceLevel >= effectiveLevel) {
            StringBuffer timestamp = new StringBuffer(128);
            StringBuffer m = new StringBuffer(128);
            StringBuffer d = new StringBuffer(128);
            String traceLevel_s = null;
            StringBuffer buff = new StringBuffer(128);

            timestamp = GetTimeStamp();
            traceLevel_s = GetLevelNameFromLevelInteger(GetTraceLevelValues(), traceLevel);

            if (null != msg) {
                for (int i = 0; i < msg.length; i++) {
                    m.append(msg[i]);
                    m.append(" ");
                }

            } else {
                m.append("<null>");
            }

            if (null != detail) {
                for (int i = 0; i < detail.length; i++) {
                    d.append(detail[i]);
                    d.append(" ");
                }
            } else {
                d.append("<null>");
            }

            buff.append(timestamp);
            buff.append(",\t");
            buff.append(dt.formatPid());
            buff.append(":");
            buff.append(dt.formatTid());
            buff.append(",\t");
            buff.append(traceLevel_s);
            buff.append(",\t");
            buff.append(context);
            buff.append(",\t");
            buff.append(m);
            buff.append(",\t");
            buff.append(d);
            buff.append("\r\n");

            ValidateFileFileSizeLimit(s_traceFileName, s_traceFileSizeLimit);
            retval = WriteMessage(s_traceFileName, buff.toString());
        }

        return retval;
    }


    /*------------------------------------------------------------------------------
      Method Name:  LogGetFileSizeLimit
      Description:  Returns the log file size limit in KBs. This value represents the
              upper limit of the absolute log file before it is rolled.

      Parameters:
              none.

      Return Values:
              Integer value representing the absolute log file size limit in kb.
      ------------------------------------------------------------------------------*/
    synchronized public static int LogGetFileSizeLimit() {
        return s_logFileSizeLimit;
    }

    /*------------------------------------------------------------------------------
      Method Name:  LogSetFileSizeLimit
      Description:  Sets the log file size limit in KBs. This value represents the
              upper limit of the log file before it is rolled.

      Parameters:
              value - Integer value representing the log file size limit in kb.

      Return Values:
              none.
      ------------------------------------------------------------------------------*/
    synchronized public static void LogSetFileSizeLimit(int value) {
        // Zero and negative limits are ignored; the unit is kilobytes.
        if (value > 0) {
            s_logFileSizeLimit = value;
            LogSetFileSizeLimitN(value);
        }
    }

    /*------------------------------------------------------------------------------
      Method Name:  TraceGetFileSizeLimit
      Description:  Returns the trace file size limit in KBs. This value represents the
              upper limit of the trace file before it is rolled.

      Parameters:
              none.

      Return Values:
              Integer value representing the trace file size limit in kb.
      ------------------------------------------------------------------------------*/
    synchronized public static int TraceGetFileSizeLimit() {
        return s_traceFileSizeLimit;
    }

    /*------------------------------------------------------------------------------
      Method Name:  TraceSetFileSizeLimit
      Description:  Sets the trace file size limit in KBs. This value represents the
              upper limit of the trace file before it is rolled.

      Parameters:
              value - Integer value representing the trace file size limit in kb.

      Return Values:
              none.
      ------------------------------------------------------------------------------*/
    synchronized public static void TraceSetFileSizeLimit(int value) {
        if (value > 0) {
            s_traceFileSizeLimit = value;
            TraceSetFileSizeLimitN(value);
        }
    }

    /*------------------------------------------------------------------------------
      Method Name:  ValidateFileFileSizeLimit
      Description:  Validates the specified file against the specified size
              limit. If the specified size limit is reached, the file is renamed
              to a numbered archive name.

      Parameters:
              fileName - The name of the file to validate.
              fileSizeInKb - The value of the size limit.

      Return Values:
              none.
      ------------------------------------------------------------------------------*/
    public static void ValidateFileFileSizeLimit(String fileName, long fileSizeInKb) {
        long fsize = 0;
        File file;

        try {
            if (fileName != null) {
                file = new File(fileName);
                fsize = file.length();
                // Integer division to whole kilobytes. With a 2048 KB limit, a file of 2,097,151
                // bytes counts as 2047 and is kept, while 2,097,152 bytes counts as 2048 and is
                // rolled. File.length() gives 0 for a missing file, so a missing file is never
                // rolled under a positive limit.
                fsize = fsize / 1024;
                if (fsize >= fileSizeInKb)
                    RecalculateName(fileName);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Moves the file to the first unused numbered name, so the next write starts a new file at the
     * original path. A failed rename is reported only on standard output, and the file stays where
     * it is.
     */
    public static void RecalculateName(String file) {
        String filename = null;
        String extension = null;
        int extIx = 0;
        int number = 0;
        File f1 = null;
        File f = null;
        if (file != null) {
            f = new File(file);
            // The last dot in the whole path splits the name from the extension.
            extIx = file.lastIndexOf('.');
            // Probes name_0.ext, name_1.ext and so on, stopping at the first name that does not
            // exist. For example, rft_log.txt moves to rft_log_0.txt, or to rft_log_1.txt if _0 is
            // already taken.
            do {
                filename = file;
                if (extIx > 0) {
                    filename = file.substring(0, extIx);
                    extension = file.substring(extIx + 1);
                }
                filename = filename + "_";
                filename = filename + number;
                filename = filename + ".";
                filename = filename + extension;

                f1 = new File(filename);
                number++;

            } while (f1.exists());

            // Try to rename the file.
            if (!f.renameTo(new File(filename)))
                System.out.println("Rename failed");
        }
    }

    /*------------------------------------------------------------------------------
      Method Name:  GetRftUserDirectory.
      Description:  Returns the absolute path of the RFT user directory. Used for
              retrieving files from the user profile directory.

      Parameters:
              none.

      Return Values:
              A String representing the absolute path to the user profile directory.
      ------------------------------------------------------------------------------*/
    private static String GetRftUserDirectory() {
        StringBuffer uvsHome = new StringBuffer(255);
        uvsHome.append(System.getProperty("user.home"));

        if (!uvsHome.equals("null")) {
            // Any os.name containing "win", in any case, takes the Windows layout.
            String osName = System.getProperty("os.name");
            if (osName.toLowerCase().indexOf("win") >= 0)
                uvsHome.append(File.separator + "Application Data" + File.separator + "IBM" + File.separator + "RFT");
            else
                uvsHome.append(File.separator + "IBM" + File.separator + "RFT");
        }

        return uvsHome.toString();
    }

    /*------------------------------------------------------------------------------
      Method Name:  GetDefaultFileName
      Description:  Retrieves the default absolute path for the specified file type.

      Parameters:
              file - The name of the file type for which to look up a path.

      Return Values:
             A String representing the path that may be used for writing the specified file.
      ------------------------------------------------------------------------------*/
    public static String GetDefaultFileName(String file) {
        StringBuffer fileName = new StringBuffer(256);

        fileName.append(FileManager.getWritablePerUserDirectory() + "rft_" + file + ".txt");
        return fileName.toString();
    }

    /**
     * Get the Message Id from a string consisting of <msgid>: <message>.
     *
     * @param message string to parse for the message id
     * @return message id or the default message id
     */
    private static String GetMsgID(String message) {
        String id = null;
        int offset = message.indexOf(':');

        // Everything before the first ':' is taken as the ID, but only when the message starts
        // with CRF. "CRF123: failed" gives "CRF123", while "failed: x", or a CRF message without a
        // colon, gives "CRF------".
        if (message.startsWith(RFT_MSGID_PREFIX) && offset >= 0) {
            id = message.substring(0, offset);
        } else {
            id = RFT_MSGID_PREFIX + "------";
        }
        return id;
    }

    /*------------------------------------------------------------------------------
      Method Name:  GetLogLevelValues
      Description:  Retrieves the log level values in the current locale.
      Parameters:
             None.
      Return Values:
             A string array containing the logging levels in the current user locale.
      ------------------------------------------------------------------------------*/
    private static boolean logLevelValueInitialized = false;

    public static String[][] GetLogLevelValues() {
        // The flag is set only once Message is initialized. English names built on an early call
        // are replaced by localized ones the first time a later call finds Message ready; until
        // then, later calls return the existing array untouched.
        if (!logLevelValueInitialized) {

            // Allocate the array on first use; refill it once messages are initialized
            if (s_logLevelValues == null)
                s_logLevelValues = new String[8][2];
            else if (!Message.isInitialized())
                return s_logLevelValues;

            // Names are the localized Message texts when Message is ready and the English
            // fallbacks otherwise. A lookup that throws leaves "<null>" for that level. Column 1
            // holds the level number as a string, so row i is level i.
            boolean initialized = Message.isInitialized();
            for (int i = 0; i <= LOG_LEVEL_FATAL; i++) {
                s_logLevelValues[i][1] = String.valueOf(i);
                try {
                    switch (i) {
                        case LOG_LEVEL_CONFIG:
                            s_logLevelValues[i][0] = initialized ? Message.fmt("wsw.log.level.config") : "CONFIGURATION";
                            break;
                        case LOG_LEVEL_DETAIL:
                            s_logLevelValues[i][0] = initialized ? Message.fmt("wsw.log.level.detail") : "DETAIL";
                            break;
                        case LOG_LEVEL_INFO:
                            s_logLevelValues[i][0] = initialized ? Message.fmt("wsw.log.level.info") : "INFORMATION";
                            break;
                        case LOG_LEVEL_AUDIT:
                            s_logLevelValues[i][0] = initialized ? Message.fmt("wsw.log.level.audit") : "AUDIT";
                            break;
                        case LOG_LEVEL_WARNING:
                            s_logLevelValues[i][0] = initialized ? Message.fmt("wsw.log.level.warning") : "WARNING";
                            break;
                        case LOG_LEVEL_ERROR:
                            s_logLevelValues[i][0] = initialized ? Message.fmt("wsw.log.level.error") : "ERROR";
                            break;
                        case LOG_LEVEL_SEVERE:
                            s_logLevelValues[i][0] = initialized ? Message.fmt("wsw.log.level.severe") : "SEVERE";
                            break;
                        case LOG_LEVEL_FATAL:
                            s_logLevelValues[i][0] = initialized ? Message.fmt("wsw.log.level.fatal") : "FATAL";
                            break;
                    }
                } catch (Exception e) {
                    s_logLevelValues[i][0] = "<null>";
                }
            }
            logLevelValueInitialized = Message.isInitialized();
        }
        return s_logLevelValues;
    }

    /*------------------------------------------------------------------------------
      Method Name:  GetTraceLevelValues
      Description:  Retrieves the absolute trace level values in the current locale.
      Parameters:
             None.
      Return Values:
             A string array containing the absolute tracing levels in the current user locale.
      ------------------------------------------------------------------------------*/
    private static boolean traceLevelValuesInitialized = false;

    public static String[][] GetTraceLevelValues() {
        // Same build-once-then-localize rule as GetLogLevelValues, applied to the three trace
        // levels.
        if (!traceLevelValuesInitialized) {

            // Allocate the array on first use; refill it once messages are initialized
            if (s_traceLevelValues == null)
                s_traceLevelValues = new String[3][2];
            else if (!Message.isInitialized())
                return s_traceLevelValues;

            boolean initialized = Message.isInitialized();
            for (int i = 0; i <= TRACE_LEVEL_MINIMUM; i++) {
                s_traceLevelValues[i][1] = String.valueOf(i);
                try {
                    switch (i) {
                        case TRACE_LEVEL_MAXIMUM:
                            s_traceLevelValues[i][0] = initialized ? Message.fmt("wsw.trace.level.max") : "MAXIMUM";
                            break;
                        case TRACE_LEVEL_MEDIUM:
                            s_traceLevelValues[i][0] = initialized ? Message.fmt("wsw.trace.level.med") : "MEDIUM";
                            break;
                        case TRACE_LEVEL_MINIMUM:
                            s_traceLevelValues[i][0] = initialized ? Message.fmt("wsw.trace.level.min") : "MINIMUM";
                            break;
                    }
                } catch (Exception e) {
                    s_traceLevelValues[i][0] = "<null>";
                }
            }
            traceLevelValuesInitialized = Message.isInitialized();
        }
        return s_traceLevelValues;
    }

    /*------------------------------------------------------------------------------
      Method Name:  GetLevelNameFromLevelInteger
      Description:  Retrieves the level name for the specified level.
      Parameters:
             levelValues - The string array containing the level values.
             level - The level for which to lookup the level name.
      Return Values:
             Returns a string contain the level name or "<null>" if an invalid level is specified.
      ------------------------------------------------------------------------------*/
    public static String GetLevelNameFromLevelInteger(String levelValues[][], int level) {
        String levelName = "<null>";

        try {
            // The row index equals the level, so any level outside 0..7 for log or 0..2 for trace,
            // or a null table, yields "<null>".
            levelName = levelValues[level][0];
        } catch (Exception e) {
            levelName = "<null>";
        }

        return levelName;
    }

    /*------------------------------------------------------------------------------
      Method Name:  GetLevelIntegerFromLevelName
      Description:  Retrieves the log level integer for the specified log level name.
      Parameters:
             levelString - The string array containing the log level info.
             levelName - The log level name for which to lookup the log level integer.
      Return Values:
             Returns an integer describing the log level.
      ------------------------------------------------------------------------------*/
    public static int GetLevelIntegerFromLevelName(String levelName, String levelString[][]) {
        int retVal = -1;

        try {
            for (int i = 0; null != levelString && i < levelString.length; i++) {
                // Case-insensitive match on the display name. Returns the row index, which equals
                // the level, or -1 when nothing matches or levelName is null.
                if (levelName.equalsIgnoreCase(levelString[i][0])) {
                    retVal = i;
                    break;
                }
            }
        } catch (Exception e) {
            retVal = -1;
        }

        return retVal;
    }

    /*-----------------------------------------------------------------------------------------------
     Method Name:  GetLevelNameFromLevelString Description:  Retrieves the log level name from
     the specified log level string. Parameters:     levelString - The string array containing
     the specified log level string    level - The string containing the numeric log level. Return
     Values:     Returns an string containing the log level name.
    -----------------------------------------------------------------------------------------------*/
    public static String GetLevelNameFromLevelString(String level, String levelString[][]) {
        String retVal = "<null>";

        try {
            for (int i = 0; null != levelString && i < levelString.length; i++) {
                // Matches column 1, the level number as text; for example, "4" in the log table
                // gives the name for WARNING.
                if (level.equalsIgnoreCase(levelString[i][1])) {
                    retVal = levelString[i][0];
                    break;
                }
            }
        } catch (Exception e) {
        }

        return retVal;
    }

    static {
        // Load the native system library.
        InitNative();

        // Initialize the log and trace preferences from the preference file.
        // If the preference file doesn't exist, create it.
        s_preferenceStore = LoadLogAndTracePreferences();
    }
}
