/*
 * Writes test log entries as plain text, to standard output until open switches to a file. Each
 * write passes the result to the base class, then prints a line with a result tag, an optional
 * timestamp and the message. For message objects it also prints one tab-indented line per
 * property, and every entry ends with a blank line and a flush. close switches back to standard
 * output and may open the file in a viewer, so writes work both before open and after close.
 */
package com.bravoria.test.ft.services;

import com.bravoria.test.ft.sys.OperatingSystem;
import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.util.OptionManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Vector;

public class TextLog extends LogAdapter
{
	private String script = null;
	private String logFileName = null;
	private String logDirectory = null;
	private PrintWriter outFile = null;
	/**
	 * True while outFile wraps System.out; close checks it so standard output is never closed.
	 */
	private boolean isSystemOut = true;
	private boolean printDate = true;

	public TextLog(String script, String logFileName)
	{
		// The base class gets logFileName, or the script name when no file name is given.
		super(logFileName == null ? script : logFileName);

		this.script = script;
		// Entries written before open go to standard output.
		outFile = new PrintWriter(System.out);
		isSystemOut = true;
	}

	public void open() throws com.bravoria.test.ft.services.LogException
	{
		// With no file name set, the log goes to log.txt inside the directory that
		// ensureLogDirectory returns.
		if (logFileName == null)
			logFileName = ensureLogDirectory() + File.separator + "log.txt";

		// Creates missing parent directories before the stream is opened.
		FileManager.ensurePath(new File(logFileName));
		try
		{
			// FileOutputStream truncates an existing file rather than appending to it.
			outFile = new PrintWriter(new FileOutputStream(logFileName));
		}
		catch (IOException e)
		{
			// The I/O failure is rethrown as a LogException whose formatted message names the
			// file.
			throw new LogException(Message.fmt("htmltextlog.ioexception", logFileName, e.toString()));
		}

		isSystemOut = false;
	}

	public void close()
	{
		// While writing to standard output there is nothing to close, so a repeated close does
		// nothing.
		if (!isSystemOut)
		{
			outFile.close();
			// The viewer starts only after the file is closed, so it sees every written entry.
			if (OptionManager.getBoolean("rt.bring_up_logviewer"))
			{
				if (OperatingSystem.isWindows())
					OperatingSystem.shellExecute(logFileName);
				else
					OperatingSystem.exec("xterm -e vi " + logFileName, ".");
			}
			outFile = new PrintWriter(System.out);
			isSystemOut = true;
		}
	}

	/**
	 * set whether to print dateTime or not
	 * @param printDate boolean parameter
	 */
	public void setPrintDateTime(boolean printDate)
	{
	    this.printDate = printDate;
	}

	/**
	 * Write an entry in the log.
	 */
	public void write(int result, int event, String message)
	{
		setTopResult(result);
		writeLogEntry(result, event, message);
		// The blank line separates entries, and the flush makes each entry visible at once even if
		// close is never called.
		outFile.println("");
		outFile.flush();
	}

	/**
	 * Write an entry in the log.
	 */
	public void write(ILogMessage msg)
	{
		int result = msg.getResult();
		setTopResult(result);
		writeLogEntry(result, msg.getEvent(), msg.getHeadline());
		writeDetails(msg);
		outFile.println("");
		outFile.flush();
	}

	/**
	 * Write the log entry, to a file or System.out
	 */
	private void writeLogEntry(int result, int event, String message)
	{
		// For result 1 and message done, this builds +++ PASS, a space, the timestamp, three
		// spaces and done; a null message leaves only the tag and timestamp.
		StringBuffer str = new StringBuffer(getResultImage(result));
		if (printDate)
		    str.append(" " + getTimestamp());
		if (message != null)
			str.append( "   " + message);
		outFile.println(str);
	}

	/**
	 * Write the details in a message object.
	 */
	private void writeDetails(ILogMessage msg)
	{
		Vector properties = msg.getProperties();
		if (properties == null)
			return;
		int nitems = properties.size();
		for (int i=0; i<nitems; i++)
		{
			LogMessageProperty p = (LogMessageProperty) properties.elementAt(i);

			// Only line_number is filtered; every other property prints as name = value.
			if (p.getName().equals("line_number"))
			{
				// skip missing or non-positive line numbers
				Object o = p.getValue();
				if (o == null)
					continue;
				// -1 stands in for a value that is not an Integer, so the check below skips it.
				int lineNo = -1;
				try
				{
					lineNo = ((Integer) o).intValue();
				}
				catch(ClassCastException cce)
				{
					// go with -1
				}
				// Example: a value of 0 or -5 is skipped, while 12 prints as line_number = 12.
				if (lineNo <= 0)
					continue;
			}
			String line = "\t" + p.getName() + " = " + p.getValue();
			outFile.println(line);
		}
	}

	/**
	 * Return the timestamp used in the log
	 */
	private String getTimestamp()
	{
		// A new formatter is built on every call; the pattern gives a 12-hour clock with
		// milliseconds and an AM/PM marker.
		SimpleDateFormat fmt = new SimpleDateFormat("dd-MMM-yyyy hh:mm:ss.SSS a");
		Calendar cal = Calendar.getInstance();
		return fmt.format(cal.getTime());
	}

	/**
	 * Return the result image
	 */
	private String getResultImage(int result)
	{
		// Codes outside 0 to 3 print as ??? UNKN.
		switch(result)
		{
			case 0: return "*** FAIL";
			case 1: return "+++ PASS";
			case 2: return ">>> WARN";
			case 3: return "--- NOTE";
			default: return "??? UNKN";
		}
	}
	/**
	 * Return the event image
	 */
	private String getEventImage(int event)
	{
		// Only codes 0, 1, 2 and 9 have names; any other code prints as ??? UNKN.
		switch(event)
		{
			case 0: return "Script Start";
			case 1: return "Script End";
			case 2: return "VP";
			case 9: return "General";
			default: return "??? UNKN";
		}
	}

	public boolean viewerKnowsHowToBringUpComparator()
	{
		return false;
	}



}
