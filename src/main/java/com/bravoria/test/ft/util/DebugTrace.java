package com.bravoria.test.ft.util;

import com.bravoria.test.ft.services.FtInstallOptions;
import com.bravoria.test.ft.services.ISupplementalLog;
import com.bravoria.test.ft.sys.OperatingSystem;
import com.bravoria.test.util.IServiceBroker;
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
 * Process-wide trace writer configured from FtInstall options. Lines go to the file only when
 * tracing is enabled, a filename is set and the facility filter passes.
 */
public class DebugTrace
{
	// trace levels
	public static final int ERROR_MSG   = 0;
	public static final int WARNING_MSG = 1;
	public static final int DEBUG_MSG   = 2;
	public static final int VERBOSE_MSG = 3;
	// default trace level
	private static final int DEFAULT_MSG = WARNING_MSG;

	private static final String DEFAULT_FACILITY = "default";
	private static DebugTrace debug = null;

	private boolean enabled = false;
	private Hashtable facilities = new Hashtable(10);
	private String filename = null;

	private static String pidString = "";

	private static final String PAIR_DELIMETER = ";";
	private static final String LEVEL_DELIMETER = ",";
	// format options
	private static final String DATE_STR     = "date";
	private static final String TIME_STR     = "time";
	private static final String SEVERITY_STR = "severity";
	private static final String MESSAGE_STR  = "msg";
	private static final String FACILITY_STR = "facility";
	private static final String PID_STR      = "pid";
	private static final String TID_STR      = "tid";

	private static final String FORMAT_DELIMETER_STR = ";";
	// format indices
	private static final int DATE     = 0;
	private static final int TIME     = 1;
	private static final int SEVERITY = 2;
	private static final int MESSAGE  = 3;
	private static final int FACILITY = 4;
	private static final int PID      = 5;
	private static final int TID      = 6;

	private Vector format = new Vector(8);

	/**
	 * @return The DebugTrace object.
	 */
	public static synchronized DebugTrace get()
	{
		// The first call reads the options. Later calls return the same instance, so option
		// changes made after that are not seen.
		if(debug == null)
			debug = new DebugTrace();

		return debug;
	}

	/**
	 * @param optionName FtInstall option to retrieve.
	 * @return The value of the requested option, or null.
	 */
	private String getOption(String optionName)
	{
		String s = FtInstallOptions.getOption(optionName);
		if(s!=null)
		{
			s = s.trim();
		}

		return s;

	}

	/**
	 * Creates the debug trace object.
	 */
	private DebugTrace()
	{
		// Default format is: date time pid tid severity facility msg

		format.addElement(new Integer(DATE)     );
		format.addElement(new Integer(TIME)     );
		format.addElement(new Integer(PID)      );
		format.addElement(new Integer(TID)      );
		format.addElement(new Integer(SEVERITY) );
		format.addElement(new Integer(FACILITY) );
		format.addElement(new Integer(MESSAGE)  );

		String str = getOption("rational.test.ft.debug.enabled");
		if(str!=null)
		{
			// Only "true" in any letter case enables tracing. Any other value leaves it disabled.
			enabled = new Boolean(str).booleanValue();
		}

		// if no filename, then there's no use proceeding, as the trace will not be written
		// to anywhere so there is no good reason to proceed.
		filename = getOption("rational.test.ft.debug.filename");

		// Returning here keeps no filter and the default format. println then skips the file but
		// still forwards errors and warnings to the supplemental log.
		if(filename==null)
			return;

		str = getOption("rational.test.ft.debug.clear_on_init");
		if(str!=null)
		{
			str = str.trim();
			boolean clearTheFile = new Boolean(str).booleanValue();

			if(clearTheFile)
				clearFile();
		}

		String filter = getOption("rational.test.ft.debug.filter");
		if(filter!=null)
			initFacilities(filter);

		String format = getOption("rational.test.ft.debug.format");
		if(format!=null)
			initFormat(format);
	}

	private static boolean alreadyWarnedAboutTraceFailure = false;

    // Cached class reference used to look up the supplemental log service.
    static Class supplementalLogClass;

	/**
	 * Writes the message to the trace file and, for errors and warnings,
	 * also sends it to the SupplementalLog if it exists.
	 */
	public void println(String facility, int level, String message) {
		// The file is opened in append mode and closed on every call, so each line reaches disk
		// before the method returns.
		if (isActive(facility, level) && filename != null) {
			try {
				FileOutputStream oFS = new FileOutputStream(filename, true);
				OutputStreamWriter psw = new OutputStreamWriter(oFS, "UTF-8");
				PrintWriter outFile = new PrintWriter(psw, true);
				String msg = format(facility, level, message);
				outFile.println(msg);
				outFile.close();
			} catch (IOException e) {
				// Only the first failure is reported on the console. Later failures are silent.
				if (!alreadyWarnedAboutTraceFailure) {
					System.out
							.println("Unable to open DebugTrace file [" + e
									+ "]");

					alreadyWarnedAboutTraceFailure = true;
				}
			}
		}
		// This runs whether or not tracing is enabled or a filename is set.
		IServiceBroker serviceBroker = ServiceBroker.getServiceBroker();
		Class c = supplementalLogClass;
		if (c == null)
		{
			try
			{
				c = Class.forName("com.bravoria.test.ft.services.ISupplementalLog");
			}
			catch (ClassNotFoundException e)
			{
				throw new NoClassDefFoundError(e.getMessage());
			}
			supplementalLogClass = c;
		}
		ISupplementalLog supplementalLog = (ISupplementalLog) serviceBroker.findService(c.getName());
		if (supplementalLog != null) {
			// Only ERROR_MSG (0) and WARNING_MSG (1) are forwarded.
			if (level < DEBUG_MSG) {
				supplementalLog.printToLog(facility, message, level);
			}

		}

	}

	/**
	 * Writes a message to the log file in a predefined format.
	 *
	 * @param facility The facility name.
	 * @param level    The trace level
	 * @param message  The message string to display.
	 * @param args     The arguments substituted into the message.
	 */
	public void println(String facility, int level, String message,Object[] args)
	{
		// Uses MessageFormat syntax: "open {0} failed" with args {"a.txt"} gives "open a.txt
		// failed". Single quotes in the message escape text.
		println(facility, level, MessageFormat.format(message,args));
	}

	/**
	 * @param facility The facility for which the trace level will be retrieved.
	 * @return The trace level.
	 */
	public int getTraceLevel(String facility)
	{
		// Lookup order is the lower-cased facility, then the "default" entry, then WARNING_MSG.
		// Once a filter exists, facility must not be null.
		Integer traceLevel = new Integer(DEFAULT_MSG);

		if(facilities.isEmpty() == false)
		{
			Integer facilityLevel = (Integer)facilities.get(facility.toLowerCase());

			if(facilityLevel!=null)
			{
				traceLevel = facilityLevel;
			}
			else
			{
				facilityLevel = (Integer)facilities.get(DEFAULT_FACILITY);

				if(facilityLevel!=null)
					traceLevel = facilityLevel;
			}
		}

		return traceLevel.intValue();
	}

	/**
	 * Prints out a stacktrace associated with the passed throwable.
	 *
	 * @param facility The facility for which to to send the stack trace
	 * @param level    The level at which to send the stack trace
	 * @param message  A message for the trace
	 * @param throwable The throwable.
	 */
	public void stackTrace(String facility, int level, String  message,
	                       Throwable throwable)
	{
		// The stack trace is built only when active. An inactive call never reaches the
		// supplemental log, unlike println.
		if(isActive(facility, level) )
			println(facility,level, message + "\n" + formatStackTrace(throwable));
	}

	/**
	 * Determines if the trace is active for a particular facility.
	 *
	 * @param facility The facility
	 * @param level    The level
	 * @return true or false
	 */
	private boolean isActive(String facility, int level)
	{
		// Not enabled. No trace at all.
		if(isEnabled() == false)
			return false;

		// Ok to print the trace message.
		if(level<=getTraceLevel(facility))
			return true;

		// Don't print the trace message.
		return false;
	}

	/**
	 * @return True/False based on if trace is enabled.
	 */
	public boolean isEnabled()
	{
		return enabled;
	}

	/**
	 * Formats the message based on the format specified in the input file.
	 *
	 * @param facility The facility
	 * @param level    The level
	 * @param message  The message string to display.
	 * @return The formated text to display.
	 */
	private String format(String facility, int level, String message)
	{
		StringBuffer rtnVal = new StringBuffer(80);

		// Every field, including the last, is followed by two spaces.
		for(int i=0; i<format.size(); i++)
		{
			Integer item = (Integer)format.elementAt(i);

			if(item.intValue()==DATE)
				rtnVal.append(formatDate());

			else if(item.intValue()==TIME)
				rtnVal.append(formatTime());

			else if(item.intValue()==SEVERITY)
				rtnVal.append(formatSeverity(level));

			else if(item.intValue()==MESSAGE)
				rtnVal.append(message);

			else if(item.intValue()==FACILITY)
				rtnVal.append(facility);

			else if(item.intValue()==PID)
				rtnVal.append(formatPid());

			else if(item.intValue()==TID)
				rtnVal.append(formatTid());

			rtnVal.append("  ");
		}

		return rtnVal.toString();
	}

	/**
	 * @return Formated date.  ie. 2/11/99
	 */
	private String formatDate()
	{
		DateFormat format = DateFormat.getDateInstance(DateFormat.SHORT);

		return format.format(Calendar.getInstance().getTime());
	}

	/**
	 * @return Formated time.  ie. 02:13:43:123 PM
	 */
	private String formatTime()
	{
		// 12-hour clock with AM/PM. Milliseconds follow a colon.
		SimpleDateFormat format = new SimpleDateFormat("hh:mm:ss:SSS a");

		return format.format(Calendar.getInstance().getTime());
	}

	/**
	 * Left-pads to a fixed width of 6 characters: 42 gives "    42", and 12345678 keeps the last
	 * six, "345678".
	 */
	public static void setPid(long pid)
	{
		// Only extract the last 6 chars because in unix if the kernel is 64 bit
		// we could have a > 6 length pid
		String s = "          " + Long.toString(pid);
		pidString = s.substring(s.length() - 6);
	}

	/**
	 * @return The process ID.
	 */
	public String formatPid()
	{
		// pidString starts empty, so the PID column stays empty until setPid has been called once.
		// After that it is refreshed on every call.
		if(pidString != null  &&
		   pidString.length() > 0)
		{
			// Only extract the last 6 chars because in unix if the kernel is 64 bit
			// we could have a > 6 length pid
			setPid(OperatingSystem.getCurrentProcess().processId);
		}
		return pidString;
	}

	/**
	 * @return Thread ID as a six character string.
	 */
	public String formatTid()
	{
		long tid = 0;

		// Until setPid is called, the thread column reads "     0".
		if(pidString != null  &&
		   pidString.length() > 0)
		{
			tid = OperatingSystem.getCurrentThreadId();
		}

		// Only extract the last 6 chars because in unix if the kernel is 64 bit
		// we could have a > 6 length pid
		String s = "          " + Long.toString(tid);
		return s.substring(s.length() - 6);
	}

	/**
	 * Formated severity level based on an error message.
	 * @param  level The level to format.
	 * @return Formated severity level for display.
	 */
	private String formatSeverity(int level)
	{
		switch(level)
		{
			case ERROR_MSG   : return "Err";
			case WARNING_MSG : return "Wrn";
			case DEBUG_MSG   : return "Dbg";
			// Blank, but three characters wide so the columns stay aligned.
			case VERBOSE_MSG : return "   ";
			default          : return "???";
		}
	}

	/**
	 * @return The stack trace of the throwable, with '/' replaced by '.'.
	 */
	private String formatStackTrace(Throwable throwable)
	{
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		throwable.printStackTrace(pw);

		return sw.toString().replace('/', '.');
	}

	/**
	 * Initializes the facilities list.
	 */
	private void initFacilities(String str)
	{
		// Expects "facility,level;facility,level", e.g. "default,1;gui,3". Pairs missing a level
		// or with a non-numeric level are skipped. A later pair for the same facility overwrites
		// an earlier one. Tokens are not trimmed, so "gui, 3" is dropped.
		StringTokenizer st = new StringTokenizer(str, PAIR_DELIMETER);

		while(st.hasMoreTokens())
		{
			try
			{
				StringTokenizer pair = new StringTokenizer(st.nextToken(),
				   LEVEL_DELIMETER);

				try
				{
					String facility = pair.nextToken();
					String level = pair.nextToken();

					try
					{
						Integer lvl = Integer.valueOf(level);
						try
						{
							facilities.put(facility.toLowerCase(), lvl);
						} catch(NullPointerException npe)
						{
						}
					} catch(NumberFormatException nfe)
					{
					}
				} catch(NoSuchElementException nsee)
				{
				}

			} catch(NoSuchElementException nsee2)
			{
			}
		}
	}

	/**
	 * The default layout is discarded first. A value with no recognised names therefore produces
	 * lines of blanks only. Names are case-insensitive and untrimmed. Unknown names are ignored,
	 * and repeats print twice.
	 */
	private void initFormat(String str)
	{
		StringTokenizer st = new StringTokenizer(str, FORMAT_DELIMETER_STR);
		format.removeAllElements();

		while(st.hasMoreTokens())
		{
			try
			{
				String item = st.nextToken();

				if(item.equalsIgnoreCase(DATE_STR))
				{
					format.addElement(new Integer(DATE));
				} else if(item.equalsIgnoreCase(TIME_STR))
				{
					format.addElement(new Integer(TIME));
				} else if(item.equalsIgnoreCase(SEVERITY_STR))
				{
					format.addElement(new Integer(SEVERITY));
				} else if(item.equalsIgnoreCase(MESSAGE_STR))
				{
					format.addElement(new Integer(MESSAGE));
				} else if(item.equalsIgnoreCase(FACILITY_STR))
				{
					format.addElement(new Integer(FACILITY));
				} else if(item.equalsIgnoreCase(PID_STR))
				{
					format.addElement(new Integer(PID));
				} else if(item.equalsIgnoreCase(TID_STR))
				{
					format.addElement(new Integer(TID));
				}
			} catch(NoSuchElementException nsee)
			{
			}
		}
	}

	/**
	 * Clears the debug trace file.
	 */
	private void clearFile()
	{
		try
		{
			// Opening without append truncates the file. The zero-length write changes nothing.
			FileWriter outFile = new FileWriter(filename);
			outFile.write("", 0, 0);
			outFile.close();
		} catch(IOException e)
		{
			System.out.println("Unable to clear DebugTrace file");
		}
	}
}
