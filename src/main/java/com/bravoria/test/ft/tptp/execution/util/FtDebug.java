/*
 * Appends timestamped debug lines to the file named by the system property
 * rational_ft.main.debug_file, and does nothing when that property is unset. Each debug call opens
 * the file in append mode, writes one line built by formatMessage, and closes the file.
 */
package com.bravoria.test.ft.tptp.execution.util;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class FtDebug {

	private static final String debugFileName = System.getProperty("rational_ft.main.debug_file"); //$NON-NLS-1$

	private String option;

	/**
	 * This flag is public and not final, so callers can turn logging off at runtime even when a
	 * file is configured.
	 */
	public static boolean DEBUG = debugFileName != null;

	public FtDebug() {
		this ("all"); //$NON-NLS-1$
	}

	public FtDebug(String option) {
	}

	public void debug(String message) {

		if ( !DEBUG )
			return;

		// Create the file stream
		try {
			// true == append
			FileOutputStream fileStream = new FileOutputStream( debugFileName, true );
			OutputStreamWriter writer = new OutputStreamWriter(  fileStream, "UTF-8" ); //$NON-NLS-1$
			// auto flush
			PrintWriter outFile = new PrintWriter( writer, true );
			String msg = formatMessage( message );
			outFile.println( msg );
			// Closing after each message flushes the line and leaves no handle open between calls.
			outFile.close();
		} catch( IOException e ) {
			// debug output failures are ignored
		}
	}

	private String formatMessage(String message) {
		StringBuffer msg = new StringBuffer();
		msg.append( formatDate() );
		msg.append( "  " ); //$NON-NLS-1$
		msg.append( formatTime() );
		msg.append( "  " ); //$NON-NLS-1$
		if ( option != null ) {
			msg.append( option );
			msg.append( "  " ); //$NON-NLS-1$
		}
		msg.append( message );
		return (msg.toString());
	}

	private String formatDate() {
		DateFormat format = DateFormat.getDateInstance(DateFormat.SHORT);
		return (format.format( Calendar.getInstance().getTime() ));
	}

	private String formatTime() {
		// The hh field is on a 12-hour clock and a adds AM/PM, so 3:07:09.042 pm prints as
		// 03:07:09:042 PM.
		SimpleDateFormat format = new SimpleDateFormat("hh:mm:ss:SSS a"); //$NON-NLS-1$
		return (format.format( Calendar.getInstance().getTime() ));
	}

	/**
	 * Returns null when the property is unset, which is the same case where DEBUG starts out
	 * false.
	 */
	public String getLogFile() {
		return (debugFileName);
	}
}
