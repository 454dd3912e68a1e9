package com.bravoria.test.ft.gef.util;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * This debugging class is specific to GEF.
 * Debug output is turned on when the system property
 * rational_ft.main.debug_file names the file to write to.
 */
public class DebugUtil {
    /**
     * The property is read once when the class loads, so setting it later neither turns logging on
     * nor changes the file.
     */
    private static final String debugFileName =
      System.getProperty("rational_ft.main.debug_file");
  private String option = null;
  public static boolean DEBUG = (debugFileName != null);
  
  /**
   * DebugUtil - Constuctor defined.
   */
  public DebugUtil() {
	this("all");
  }
  /**
   * Creates a debug instance. The option is not stored.
   * @param option
   */
  public DebugUtil(String option) {
  }
  /**
   * This is the static helper method , return true or false for the debub option.
   * @return boolean
   */
  public static boolean isDebugEnabled(){
	  return DEBUG;
  }
  /**
   * This method writes the debigging messages to the log file. first it checks for the debug option. if it is false then just return . if it is true then create a stream to the log file. then format the message into [date time debugoption] messageString. then write it to a the log file.
   * @param message
   */
  public void debug(String message ) {
    if (!DEBUG)
      return;

    try {
      // The file is opened in append mode and closed after every message, so earlier output is
      // kept and each line is written out before the call returns.
      FileOutputStream oFS = new FileOutputStream(debugFileName,true);
      OutputStreamWriter psw = new OutputStreamWriter(oFS, "UTF-8");
      PrintWriter outFile = new PrintWriter(psw, true);

      // Fields are separated by two spaces, and the option field is added only when option is
      // non-null.
      String msg = formatMessage(message);
      outFile.println(msg);
      outFile.close();
    }
    catch (IOException ioe) {
    }
  }
  /**
	* This method format the message to be written in the log file. It adds the date, time, options and the actual debugging message.
   * @param message
   * @return String
   */
  private String formatMessage(String message){
    StringBuffer msg = new StringBuffer();
    msg.append(formatDate());
    msg.append("  ");
    msg.append(formatTime());
    msg.append("  ");
    if (option != null) {
		msg.append(option);
		msg.append("  ");
    }
    msg.append(message);
    return msg.toString();
  }
	/**
	 * This method returns the formatted Calendar date in a specified format.
	 * @return String
	 */
	private String formatDate(){
		DateFormat format = DateFormat.getDateInstance(DateFormat.SHORT);
		return format.format(Calendar.getInstance().getTime());
	}
	/**
	 * This method prepares and reutrn the formatted time in string.
	 * @return String
	 */
	private String formatTime(){
		// This is a twelve-hour clock with milliseconds, so a line reads like "<short date>
		// 03:07:09:045 PM  message".
		SimpleDateFormat format = new SimpleDateFormat ("hh:mm:ss:SSS a");
		return format.format(Calendar.getInstance().getTime());
	}
	/**
	 * This method returns the log file name.
	 * @return String debugFileName
	 */
	public String getLogFile(){
		return debugFileName;
	}
}
