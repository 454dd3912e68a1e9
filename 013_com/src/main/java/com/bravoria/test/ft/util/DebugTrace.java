/*
 * Writes filtered, formatted trace lines to a file named by install options, through one instance
 * created on first use. The private constructor reads the options once: the enabled flag and the
 * file name, then, only when a file name is set, the clear-on-init, filter and format options.
 * Each println calls isActive, which compares the message level with the facility's level from the
 * facilities table. It then builds the line from the format vector and appends it, opening the
 * file in UTF-8, writing and closing it each time. setPid sets a static padded pid string shared
 * by every line, and a failure to open the file is reported once on standard output.
 */
package com.bravoria.test.ft.util;

import com.bravoria.test.ft.services.FtInstallOptions;
import com.bravoria.test.ft.services.InvalidInstallOptionException;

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

// Contains an implementation that can emit debug trace messages.

// Debug messages are configured through the following install options:
// rational.test.ft.debug.enabled = true : enables or disables debugging.  Defaults to false.
// rational.test.ft.debug.filename = ftdebug.log : The name of the file the debug messages are appended to.
// Nothing is written if it is not set.
// rational.test.ft.debug.clear_on_init = true : empties the file when tracing is initialized.

// The user can specify filters using the "rational.test.ft.debug.filter" option.  It is a semicolon
// separated list of facility,severity pairs.  Facility names are not case sensitive.
// Valid severity levels are: 
	// 0 = ERROR_MSG
	// 1 = WARNING_MSG
	// 2 = DEBUG_MSG
	// 3 = VERBOSE_MSG
// A special facility named "default" is used to specify the filter level for facilities that are not listed.
// If no filter applies, the level is WARNING_MSG.
// To enable verbose messages for tcp and debug messages for everything else:
// rational.test.ft.debug.filter=com.bravoria.test.ft.value.rdn.tcp,3;default,2

// Users can specify the contents of the debug messages using the "rational.test.ft.debug.format"
// option.  This consists of a semicolon separated list of fragments.  Valid fragments include:
// date : The date the message was issued, in the short date style of the default locale.
// time : The time the message was issued: hh:mm:ss:SSS followed by the AM/PM marker.
// severity : The severity of the message, 3 characters.
// facility : The name of the facility that issued the message.
// pid : The process identifier set with setPid, right justified in 6 characters.
// msg : The textual message.
// Unknown fragments are ignored.

// The fragments are written in the order in which they are listed, each followed by two spaces.
// The default list is: "date;time;pid;severity;facility;msg"

public class DebugTrace
{

	/**
	 * Error message
	 */
	public static final int ERROR_MSG = 0;

	/**
	 * Warning msg
	 */
	public static final int WARNING_MSG = 1;

	/**
	 * Debug msg
	 */
	public static final int DEBUG_MSG = 2;

	/**
	 * Chatty msg
	 */
	public static final int VERBOSE_MSG = 3;

	/**
	 * default output level
	 */
	private static final int DEFAULT_MSG = WARNING_MSG;

	/**
	 * facility whose level applies to facilities that are not listed
	 */
	private static final String DEFAULT_FACILITY = "default";

	/**
	 * Created on the first call to get() and kept from then on.
	 */
	private static DebugTrace debug = null;

	// for enabling/disabling the ft debug framework defaults off
	private boolean enabled = false;

	// a facility name and severity level hash
	private Hashtable facilities = new Hashtable(10);

	// the file name for writing the debug messages to defaults to null
	private String filename = null;

	// The current process id, right justified
	private static String pidString = "";

	// The delimiter between facility/level pairs
	private static final String PAIR_DELIMETER = ";";

	// The delimiter that separates the facility name from it's level
	private static final String LEVEL_DELIMETER = ",";

	// Definitions for parsing the format specification
	private static final String DATE_STR = "date";
	private static final String TIME_STR = "time";
	private static final String SEVERITY_STR = "severity";
	private static final String MESSAGE_STR = "msg";
	private static final String FACILITY_STR = "facility";
	private static final String PID_STR = "pid";
	/**
	 * Same character as PAIR_DELIMETER, but used only when splitting the format option.
	 */
	private static final String FORMAT_DELIMETER_STR = ";";

	// Internal Numeric values for representing the fragment types
	private static final int DATE = 0;
	/**
	 * These codes are what the format vector holds; format() tests each against them in order and
	 * adds only the separator for any other value.
	 */
	private static final int TIME = 1;
	private static final int SEVERITY = 2;
	private static final int MESSAGE = 3;
	private static final int FACILITY = 4;
	private static final int PID = 5;

	// The output format for debug traces.  This is expressed as a vector of integers describing the different
	// fragments to output.
	private Vector format = new Vector(8);

	/**
	 * Static, so the standard-output warning appears once per process.
	 */
	private static boolean alreadyWarnedAboutTraceFailure = false;

	/**
	 * Return a reference to the DebugTrace object.
	 * @return DebugTrace.
	 */
	public static DebugTrace get()
	{
		// The install options are read only here, when the instance is built.
		if (debug == null)
			debug = new DebugTrace();
		return debug;
	}

	
	private String getOption(String key) {
		String ans = null;
		try {
			// An invalid option is treated like an unset one; both give null.
			ans = FtInstallOptions.getOption(key);
		} catch (InvalidInstallOptionException iioe) {
			
		}
		if (ans == null) {
			return null;
		} else {
			// Values are trimmed, so " true " still enables tracing.
			return ans.trim();
		}
	}
	/**
	 * Constructor
	 */
	private DebugTrace()
	{
		// Default fragment order, kept when no format option is given; initFormat replaces it
		// entirely.
		format.addElement(new Integer(DATE));
		format.addElement(new Integer(TIME));
		format.addElement(new Integer(PID));
		format.addElement(new Integer(SEVERITY));
		format.addElement(new Integer(FACILITY));
		format.addElement(new Integer(MESSAGE));

		String ans = getOption("rational.test.ft.debug.enabled");
		if (ans != null)
		{
			// Boolean parsing ignores case; any other value, such as yes or 1, leaves tracing off.
			enabled = new Boolean(ans).booleanValue();
		}

		filename = getOption("rational.test.ft.debug.filename");
		// Without a file name the filter and format options are never read, so every facility
		// keeps the WARNING_MSG level and the default format; no line can be written anyway.
		if (filename == null)
			return;

		ans = getOption("rational.test.ft.debug.clear_on_init");
		// Clearing happens before filters are parsed and only when a file name exists.
		if ((ans != null) && new Boolean(ans).booleanValue())
			clearFile();

		ans = getOption("rational.test.ft.debug.filter");
		if (ans != null)
			initFacilities(ans);

		ans = getOption("rational.test.ft.debug.format");
		if (ans != null)
			initFormat(ans);

	}

	/**
	 * Append a formatted line to the trace file.
	 * @param facility The facility that issues the message.
	 * @param level Specify the message level using any of the *_MSG constants defined in this class.
	 * @param message Message to be put out to the tracing stream.
	 */
	public void println(String facility, int level, String message)
	{
		// When tracing is off or no file name is set, the message is dropped without any output.
		if (isActive(facility, level) && (filename != null))
		{
			try
			{
				// The file is opened in append mode for each line and closed right after, with
				// autoflush on, so every call costs one open and one close.
				PrintWriter out =
					new PrintWriter(
						new OutputStreamWriter(new FileOutputStream(filename, true), "UTF-8"),
						true);
				out.println(format(facility, level, message));
				out.close();
			}
			catch (IOException ioe)
			{
				// can't open the file!
				if (!alreadyWarnedAboutTraceFailure)
				{
					// Only put out an error once on stdout
					System.out.println("Unable to open DebugTrace file [" + ioe + "]");
					alreadyWarnedAboutTraceFailure = true;
				}
				// The failed line is lost; later calls try to open the file again, and only the
				// first failure is reported.
				return;
			}
		}
	}

	/**
	 * Append a formatted line to the trace file.
	 * @param facility The facility that issues the message.
	 * @param level Specify the message level using any of the *_MSG constants defined in this class.
	 * @param message Message to be put out to the tracing stream.
	 * @param args The list of objects that are to be formatted into the
	 * <code>message</code> string.  The format is as defined by
	 * <code>java.text.MessageFormat</code>.
	 */
	public void println(String facility, int level, String message, Object[] args)
	{
		// MessageFormat runs even when tracing is off, since the level check happens inside the
		// three-argument println. Example: "{0} items" with args {3} gives "3 items".
		println(facility, level, MessageFormat.format(message, args));
	}

	/**
	 * Get a trace level for a specified facility
	 * @param facility
	 * @return trace level for the specified facility
	 */
	public int getTraceLevel(String facility)
	{
		// Lookup order: the facility in lower case, then the default entry, then WARNING_MSG.
		// Example: filter "tcp,3;default,2" gives 3 for "TCP" and 2 for "ui"; with no filter every
		// facility gets 1.
		Integer msgLevel = new Integer(DEFAULT_MSG);
		if (!facilities.isEmpty())
		{
			// A null facility throws NullPointerException here once any filter entry exists.
			Integer localMsgLevel = (Integer) facilities.get(facility.toLowerCase());

			if (localMsgLevel != null)
			{
				msgLevel = localMsgLevel;
			}
			else
			{
				localMsgLevel = (Integer) facilities.get(DEFAULT_FACILITY);
				if (localMsgLevel != null)
				{
					msgLevel = localMsgLevel;
				}
			}
		}
		return msgLevel.intValue();
	}

	/**
	 * Print a stack trace, prepending an explanatory message.
	 * @param message Message to be put out to the tracing stream.
	 * @param t Java Throwable containing a valid stack trace.
	 */
	public void stackTrace(String facility, int level, String message, Throwable t)
	{
		// Checked first so the stack trace text is not built for a message that would be dropped;
		// println checks again.
		if (isActive(facility, level))
		{
			println(facility, level, message + "\n" + formatStackTrace(t));
		}
	}

	/**
	 * Returns true if debug tracing is active. Call this prior to doing
	 * anything expensive like composing strings for debug trace.
	 */
	private boolean isActive(String facility, int level)
	{
		// Check for a logging level.
		if (!isEnabled())
			return false;

		// <logging level> <= <desired logging level> ==> logging active
		return (level <= getTraceLevel(facility));
	}

	/**
	 * Returns true if the debug tracing is enabled.
	 */
	private boolean isEnabled()
	{
		return enabled;
	}

	/**
	 * Format the message.
	 * @param facility The facility name we're printing for.
	 * @param level The level of the debug message
	 * @param message The mesage that was specified.
	 */
	private String format(String facility, int level, String message)
	{
		StringBuffer out = new StringBuffer(80);

		for (int ii = 0; ii < format.size(); ii++)
		{
			Integer fragment = (Integer) format.elementAt(ii);

			if (fragment.intValue() == DATE)
				out.append(formatDate());
			else if (fragment.intValue() == TIME)
				out.append(formatTime());
			else if (fragment.intValue() == SEVERITY)
				out.append(formatSeverity(level));
			else if (fragment.intValue() == MESSAGE)
				out.append(message);
			else if (fragment.intValue() == FACILITY)
				out.append(facility);
			else if (fragment.intValue() == PID)
				out.append(formatPid());

			// Every fragment, the last one included, is followed by two spaces. Example: format
			// "severity;msg" with level 2 and message "hi" gives "Dbg  hi  ".
			out.append("  ");
		}

		return out.toString();
	}

	/**
	 * Format the date in the java.text.DateFormat.SHORT style.
	 */
	private String formatDate()
	{
		// A new formatter on each call gives the default locale's short date style.
		return DateFormat.getDateInstance(DateFormat.SHORT).format(Calendar.getInstance().getTime());
	}

	/**
	 * Format the time.
	 */
	private String formatTime()
	{
		// hh is the 12-hour clock, so the trailing a marker tells morning from afternoon.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("hh:mm:ss:SSS a");
		return simpleDateFormat.format(Calendar.getInstance().getTime());
	}

	/**
	 * Set the current process id (pid).
	 */
	public static void setPid(long p)
	{
		// Right justify the pid
		StringBuffer buff = new StringBuffer();
		// Ten spaces of padding, then only the last 6 characters are kept. Example: 1234 gives "
		// 1234", while 123456789 keeps only "456789".
		buff.append("          ");
		buff.append(Long.toString(p));
		pidString = buff.toString();
		pidString = pidString.substring(pidString.length() - 6);
	}

	/**
	 * Format the current pid.
	 */
	private String formatPid()
	{
		// Empty until setPid is called, so the pid fragment then adds only its two-space
		// separator.
		return pidString;
	}

	/**
	 * Format the severity.
	 * @param level the debug level.
	 */
	private String formatSeverity(int level)
	{
		switch (level)
		{
			case VERBOSE_MSG :
				// Verbose lines show three spaces, the same width as the three-letter tags below.
				return "   ";

			case DEBUG_MSG :
				return "Dbg";

			case WARNING_MSG :
				return "Wrn";

			case ERROR_MSG :
				return "Err";

			default :
				// Any level outside 0 to 3 prints as "???"; such a level passes isActive only when
				// it is at or below the facility's level, a negative one for instance.
				return "???";
		}
	}

	/**
	 * Format the stack trace.
	 * @return StackTrace, with no '/' chars.
	 */
	private String formatStackTrace(Throwable t)
	{
		StringWriter stringOut = new StringWriter();
		PrintWriter out = new PrintWriter(stringOut);
		// The full trace text goes into a string, and every '/' in it, including any in messages
		// or paths, becomes '.'.
		t.printStackTrace(out);
		String stackString = stringOut.toString();
		// Replace any '/' with '.'
		return stackString.replace('/', '.');
	}

	/**
	 * Parse the facility/level value specification and place the values into the
	 * facilities hash table. The format of the string is a semicolon separated list of:
	 * <p><code>
	 * facility-name-string,msglvl</code><br>
	 * where<br>
	 * msglvl := {0-3}
	 * <p>Malformed pairs are ignored.
	 */
	private void initFacilities(String facilityValueSpec)
	{
		// Example: "tcp,3;default,2" stores tcp as 3 and default as 2. A pair with no comma, such
		// as "ui", or with a level that is not an integer, such as "ui,x", is skipped. A space
		// before the level also makes it unparseable, so "tcp, 3" is skipped. A level outside 0 to
		// 3 is stored as given, and any third field is ignored.
		StringTokenizer allParams = new StringTokenizer(facilityValueSpec, PAIR_DELIMETER);
		String param;
		StringTokenizer singleParam;
		String token;
		String msgLevelStr;

		while (allParams.hasMoreTokens())
		{
			try
			{
				param = allParams.nextToken();
				singleParam = new StringTokenizer(param, LEVEL_DELIMETER);
				try
				{
					token = singleParam.nextToken();
					msgLevelStr = singleParam.nextToken();
					// set message level
					try
					{
						Integer msgLevel = Integer.valueOf(msgLevelStr);
						// A later entry for the same facility replaces an earlier one
						try
						{
							facilities.put(token.toLowerCase(), msgLevel);
						}
						catch (NullPointerException npe)
						{
							// ignored
						}
					}
					catch (NumberFormatException nfe1)
					{
						// msg level is invalid, ignore the pair
					}
				}
				catch (NoSuchElementException nsee1)
				{
					// can't find the msg level, ignore the pair
				}
			}
			catch (NoSuchElementException nsee)
			{
				// no pair, ignored
			}
		}
	}

	/**
	 * Parse the format specification and place the values into the
	 * format vector. The format of the string is one or more values separated by semicolons.
	 * Values can be date, time, severity, msg, facility or pid (not case sensitive);
	 * other values are ignored.
	 */
	private void initFormat(String formatSpec)
	{
		// StringTokenizer skips empty tokens, so ";;msg" is read as just msg, and a repeated name
		// repeats its fragment.
		StringTokenizer tokens = new StringTokenizer(formatSpec, FORMAT_DELIMETER_STR);

		// The default list is cleared first, so a spec with only unknown names leaves the vector
		// empty and every trace line is written as an empty line.
		format.removeAllElements();
		while (tokens.hasMoreTokens())
		{
			try
			{
				String param = tokens.nextToken();
				if (param.equalsIgnoreCase(DATE_STR))
					format.addElement(new Integer(DATE));
				else if (param.equalsIgnoreCase(TIME_STR))
					format.addElement(new Integer(TIME));
				else if (param.equalsIgnoreCase(SEVERITY_STR))
					format.addElement(new Integer(SEVERITY));
				else if (param.equalsIgnoreCase(MESSAGE_STR))
					format.addElement(new Integer(MESSAGE));
				else if (param.equalsIgnoreCase(FACILITY_STR))
					format.addElement(new Integer(FACILITY));
				else if (param.equalsIgnoreCase(PID_STR))
					format.addElement(new Integer(PID));

			}
			catch (NoSuchElementException ex)
			{

			}
		}
	}

	private void clearFile()
	{
		try
		{
			// FileWriter without append truncates the file to zero length, and the zero-length
			// write adds nothing.
			OutputStreamWriter out = new FileWriter(filename);
			char[] c = new char[0];
			out.write(c, 0, 0);
			out.close();
		}
		catch(IOException e){
			// On failure the file keeps its old contents and tracing still appends to it.
			System.out.println("Unable to clear DebugTrace file");
		}
	}

}
