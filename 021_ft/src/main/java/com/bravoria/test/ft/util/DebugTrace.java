package com.bravoria.test.ft.util;

import com.bravoria.test.ft.services.FtInstallOptions;
import com.bravoria.test.ft.services.ISupplementalLog;
import com.bravoria.test.ft.sys.OperatingSystem;
import com.bravoria.test.util.ServiceBroker;

import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Process-wide trace writer configured from the FtInstallOptions "rational.test.ft.debug.*"
 * options. Each traced line is appended to the configured file, and errors and warnings are also
 * passed to a registered ISupplementalLog.
 */
public class DebugTrace {
    /**
     * Lower numbers are more severe. A message is written when its level is at or below the level
     * configured for its facility.
     */
    public static final int ERROR_MSG   = 0;
    public static final int WARNING_MSG = 1;
    public static final int DEBUG_MSG   = 2;
    public static final int VERBOSE_MSG = 3;
    /**
     * Used when no filter entries exist, so every level from ERROR_MSG to VERBOSE_MSG passes.
     */
    private static final int DEFAULT_MSG = 4;

    // The default facility
    private static final String DEFAULT_FACILITY = "default";

    private static DebugTrace debug                 = null;
    private boolean enabled                         = false;
    private Hashtable facilities                    = new Hashtable(10);
    private String filename                         = null;
    /**
     * Six characters, right-aligned, once set by setPid.
     */
    private static String pidString                 = "";
    private static final String PAIR_DELIMETER      = ";";
    private static final String LEVEL_DELIMETER     = ",";


    private static final String DATE_STR            = "date";
    private static final String TIME_STR            = "time";
    private static final String SEVERITY_STR        = "severity";
    private static final String MESSAGE_STR         = "msg";
    private static final String FACILITY_STR        = "facility";
    private static final String PID_STR             = "pid";
    private static final String TID_STR             = "tid";
    private static final String FORMAT_DELIMETER_STR = ";";

    private static final int DATE                   = 0;
    private static final int TIME                   = 1;
    private static final int SEVERITY               = 2;
    private static final int MESSAGE                = 3;
    private static final int FACILITY               = 4;
    private static final int PID                    = 5;
    private static final int TID                    = 6;
    /**
     * Default field order is date, time, pid, tid, severity, facility, msg. initFormat replaces it
     * entirely.
     */
    private Vector format                           = new Vector(8);


    /** Get the static reference to the trace.
     * Only one trace each per process.
     *
     * @return a reference to the trace
     */
    public static DebugTrace get() {
        // The single instance is created on the first call, and the options are read only then.
        if (debug == null) {
            debug = new DebugTrace();
        }
        return debug;
    }

    /**
     * Trims the value, so " true " still parses. An option that is not set stays null.
     */
    private String getOption(String optionName) {
    	String s = FtInstallOptions.getOption(optionName);
    	if (s != null) {
    		s = s.trim();
    	}
    	return s;
    }

    // On instantiation read the debug install options and take action if enabled
    private DebugTrace() {
        format.addElement( new Integer(DATE));
        format.addElement( new Integer(TIME));
        format.addElement( new Integer(PID));
        format.addElement( new Integer(TID));
        format.addElement( new Integer(SEVERITY));
        format.addElement( new Integer(FACILITY));
        format.addElement( new Integer(MESSAGE));


		String str = getOption("rational.test.ft.debug.enabled");
        if (str != null) {
            // Only "true", in any case, enables tracing. Any other text leaves it disabled.
            enabled = new Boolean(str).booleanValue();
		}

        // Set the name of the file to write trace to
        filename = getOption("rational.test.ft.debug.filename");

        // Without a file name, clearing, the filter and the format are never read. Facilities stay
        // empty, so all levels pass, and the default format is kept.
        if (filename == null) {
            return;
        }

        // Clear the file
		str = getOption("rational.test.ft.debug.clear_on_init");
        if (str != null) {
            boolean clearTheFile = new Boolean(str).booleanValue();
            if (clearTheFile) {
                clearFile();
            }
        }

        // Set the facilities that will be traced
        String filter = getOption("rational.test.ft.debug.filter");

        if (filter != null) {
            initFacilities(filter);
        }

        // Initialize the output format
        String format = getOption("rational.test.ft.debug.format");

        if (format != null) {
            initFormat(format);
        }
    }

    /**
     * This prints a line of information to the trace.  The appropriate trace
     * is determined by searching the hashtable on the facility key.  If a
     * facility is not found the DEFAULT_FACILITY key is searched.  If no
     * key is found the information is written to the trace.  Note: if the
     * tracing log can't be initialized, set the "alreadyWarnedAboutTraceFailure"
     * flag so we only issue the warning once.
     *
     * @param facility  the subsystem which generated the message
     * @param level     the specificity level of the debug call
     * @param message   the string to print
     */
    private static boolean alreadyWarnedAboutTraceFailure = false;
    /**
     * The file is opened in append mode and closed for every line, so no handle is held between
     * calls.
     */
    public void println(String facility, int level, String message) {
        if (isActive(facility, level) && filename != null) {
            try {
                FileOutputStream oFS = new FileOutputStream(filename, true);  // true = append to existing file
                OutputStreamWriter psw = new OutputStreamWriter (oFS, "UTF-8");
                PrintWriter outFile  = new PrintWriter(psw, true);  // true = flush to stream automatically
                String msg = format(facility, level, message);
                outFile.println(msg);
                outFile.close();
            }

            catch (IOException e) {
                // The flag is static, so this warning appears once per process however many writes
                // fail.
                if (!alreadyWarnedAboutTraceFailure){
                    System.err.println("Unable to open DebugTrace file" + " [" + e + "]");
                    alreadyWarnedAboutTraceFailure=true;
                }
            }

        }

        // Errors and warnings also go to the supplemental log, if one is registered
        ISupplementalLog supplementalLog = (ISupplementalLog) ServiceBroker.getServiceBroker().findService(ISupplementalLog.class.getName());
        // Checked even when tracing is disabled or filtered out. Only ERROR_MSG and WARNING_MSG
        // reach the supplemental log.
        if(supplementalLog != null && level < DEBUG_MSG){
          supplementalLog.printToLog(facility,message,level);
        }

    }

    /** Print a line to the trace, and format any trailing text with the provided arguments.
     */
    public void println(String facility, int level, String message, Object[] args) {
        // optimize for no-text case
        String msg = (args!=null && args.length > 0) ? MessageFormat.format(message, args) : message;
        println(facility, level, msg);
    }

    /**
     * This method returns the trace level for the facility specified.  If no entry is found
     * for the facility the value for the default entry is returned.
     *
     * @param facility  the subsystem which generated the message
     */
    public int getTraceLevel(String facility) {
        Integer traceLevel = new Integer(DEFAULT_MSG);

        if (!facilities.isEmpty()) {
            // Keys are stored in lowercase, so facility matching ignores case. A facility that
            // isn't listed falls back to the "default" entry, then to DEFAULT_MSG.
            Integer tmp = (Integer) facilities.get(facility.toLowerCase());
            if (tmp != null) {
                traceLevel = tmp;
            } else {
                tmp = (Integer) facilities.get(DEFAULT_FACILITY);
                if (tmp != null)
                    traceLevel = tmp;
            }
        }
        return traceLevel.intValue();
    }

    public void stackTrace(String facility, int level, String message, Throwable throwable) {
        // The stack is formatted only when the line will be traced. As a result, an inactive
        // stackTrace call also skips the supplemental log.
        if (isActive(facility, level)) {
            println(facility, level, message + "\n" + formatStackTrace(throwable));
        }
    }


    /**
     * This method returns true if the trace is active, i.e;
     * isEnabled is true && the trace level is correct. False otherwise.
     *
     * @param facility  the subsystem which generated the message
     * @param level     the specificity level of the debug call
     */
    private boolean isActive(String facility, int level) {
        if (isEnabled() == false)
            return false;

        // For example, a facility configured as 1 traces ERROR_MSG (0) and WARNING_MSG (1) but not
        // DEBUG_MSG (2).
        if (level <= getTraceLevel(facility)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The value of this boolean is set at instantiation through the
     * "rational.test.ft.debug.enabled" option having the value of true/false.
     *
     * @return  the boolean indicating if the trace is enabled
     */
    public boolean isEnabled() {
        return enabled;
    }

    // Format the output
    private String format(String facility, int level, String message) {

        StringBuffer rtnVal = new StringBuffer(80);
        for (int i=0; i<format.size(); i++) {
            Integer item = (Integer)format.elementAt(i);
            if (item.intValue() ==  DATE) {
                rtnVal.append(formatDate());
           }
           else if (item.intValue() ==  TIME) {
                rtnVal.append(formatTime());
           }
           else if (item.intValue() ==  SEVERITY) {
                rtnVal.append(formatSeverity(level));
           }
           else if (item.intValue() ==  MESSAGE) {
                rtnVal.append(message);
           }
           else if (item.intValue() ==  FACILITY) {
                rtnVal.append(facility);
           }
           else if (item.intValue() ==  PID) {
                rtnVal.append(formatPid());
           }
           else if (item.intValue() ==  TID) {
                rtnVal.append(formatTid());
           }
           // Every field, the last included, is followed by two spaces.
           rtnVal.append("  ");

        }

        return rtnVal.toString();
    }

    // Format the date
    private String formatDate() {
        // A new formatter on each call means no formatter instance is shared between threads. The
        // output uses the default locale's short date style.
        DateFormat format = DateFormat.getDateInstance(DateFormat.SHORT);
        return format.format(Calendar.getInstance().getTime());
   }


    // Format time
    private String formatTime() {
        // 12-hour clock with milliseconds after a colon, for example "03:07:09:042 PM".
        SimpleDateFormat format = new SimpleDateFormat("hh:mm:ss:SSS a");
        return format.format(Calendar.getInstance().getTime());
    }

    public static void setPid(long pid){
        // Left-pads to at least six characters and keeps the right-most six. For example, 1234
        // gives "  1234" and 12345678 gives "345678".
        String s = "          " + Long.toString(pid);
        pidString = s.substring(s.length() - 6); // Saved to a static variable.
    }

    // Get the PID. Format the PID, returning the right-most 6 characters.
    public String formatPid() {
    	if (pidString != null && pidString.length() > 0) {
            setPid(OperatingSystem.getCurrentProcess().processId);
    	}
        return pidString;
    }

    // Get the thread id, returning the right-most 6 characters.
    public String formatTid() {

        long tid = 0;

        if ( (pidString != null) && (pidString.length() > 0)) {
            tid = OperatingSystem.getCurrentThreadId();
        }

        // Same six-character padding as the pid, for example 42 gives "    42".
        String s = "          " + Long.toString(tid);
        return s.substring(s.length() - 6);
    }



    // Convert the severity level to a string for output
    private String formatSeverity(int level) {
        switch (level) {
            case ERROR_MSG:
                return "Err";
            case WARNING_MSG:
                return "Wrn";
            case DEBUG_MSG:
                return "Dbg";
            case VERBOSE_MSG:
                // Verbose lines get three blanks so the columns stay aligned with "Err", "Wrn" and
                // "Dbg".
                return "   ";
        }
        return "???";
    }

    // Convert a stack trace to a string
    private String formatStackTrace(Throwable throwable) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        throwable.printStackTrace(pw);
        // Every '/' in the trace text becomes '.', including any in the exception message.
        return sw.toString().replace('/','.');
    }

    // Read the facilities and their levels from a string
    private void initFacilities(String str) {
        // Expects "facility,level" pairs separated by ';', for example "ui,1;default,3". A pair
        // without a level or with a non-numeric level is skipped. A repeated facility keeps its
        // last level.
        StringTokenizer st = new StringTokenizer(str, PAIR_DELIMETER);
        while (st.hasMoreTokens()) {
            try {
                StringTokenizer pair = new StringTokenizer(st.nextToken(),
                    LEVEL_DELIMETER);
                try {
                    String facility = pair.nextToken();
                    String level = pair.nextToken();
                    try {
                        Integer lvl = Integer.valueOf(level);
                        try {
                              facilities.put(facility.toLowerCase(), lvl);
                        } catch (NullPointerException e) { }
                    } catch (NumberFormatException e) { }
                } catch (NoSuchElementException e) { }
            }
            catch (NoSuchElementException e) { }
        }
    }

    // Identify the format of the output from a string
    private void initFormat(String str) {
        StringTokenizer st = new StringTokenizer(str, ";");
        // Only recognised names, matched case-insensitively and untrimmed, are added back. For
        // example, "time;msg" yields just those two fields. If no name is recognised, every line
        // is empty.
        format.removeAllElements();

        while (st.hasMoreTokens()) {
            try {
                String item = st.nextToken();

                if (item.equalsIgnoreCase(DATE_STR) == true)
                    format.addElement(new Integer(DATE));
                else if (item.equalsIgnoreCase(TIME_STR) == true)
                    format.addElement(new Integer(TIME));
                else if (item.equalsIgnoreCase(SEVERITY_STR) == true)
                    format.addElement(new Integer(SEVERITY));
                else if (item.equalsIgnoreCase(MESSAGE_STR) == true)
                    format.addElement(new Integer(MESSAGE));
                else if (item.equalsIgnoreCase(FACILITY_STR) == true)
                    format.addElement(new Integer(FACILITY));
                else if (item.equalsIgnoreCase(PID_STR) == true)
                    format.addElement(new Integer(PID));
                else if (item.equalsIgnoreCase(TID_STR) == true)
                    format.addElement(new Integer(TID));
            }
            catch (NoSuchElementException e) { }
        }
    }

    // Clear the trace file
    private void clearFile() {

        try {
            // Opening without append truncates the file. The zero-length write leaves it empty.
            FileWriter outFile = new FileWriter(filename);
            outFile.write("", 0, 0);
            outFile.close();
        }
        catch (IOException e) {
            System.err.println("Unable to clear DebugTrace file");
        }
    }
}
