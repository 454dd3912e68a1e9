/*
 * Counterpart of RationalTestException on the Error side, offering the same IRationalThrowable
 * operations. Its stack trace can be replaced by a string, for example one received from another
 * process. Once set, that string is what getStackTraceString and every printStackTrace overload
 * show instead of the JVM trace. fillinCombinedStackTrace appends the current thread's frames to
 * it. RationalTestException.stackTraceString reads the package-private theStackTraceString field
 * directly.
 */
package com.bravoria.test.ft;

import java.io.PrintStream;
import java.io.PrintWriter;

/**
 * RationalTestError is the base class from which more specific 
 * RationalTest errors are derived. Errors generated internally to RFT
 * are generally of this base type. 
 */

public class RationalTestError extends Error implements IRationalThrowable {
  /**
   * Free text that callers set to name the value the failure concerned; nothing in this class
   * reads it.
   */
  private String contextDescription = null;

  /**
   * Creates a RationalTestError with no detail message.
   */
  public RationalTestError() { super(); }

  /**
   * Creates a RationalTestError with the specified detail message.
   * @param message detail message to be associated with the error.
   */
  public RationalTestError(String message) { super(message); }

  /**
   * Creates a RationalTestError with the specified detail message and 
   * stack trace.
   * @param message detail message to be associated with the error.
   * @param theStackTraceString current stack traceback report for 
      the current thread at time of error creation. This "combined" 
      transcript is useful if the error includes remote components.
   */
  public RationalTestError(String message, String theStackTraceString) { 
    super(message); 
    this.theStackTraceString = theStackTraceString;
  }

  /**
   * Returns the class name for this RationalTestError exception.
   * @return class name as a String buffer.
   */
  public String getClassName() {
    return getClass().getName(); }

  String theStackTraceString = null;

  /**
   * Returns the stack trace for this RationalTestError exception.
   * @return stack trace as a String buffer.
   */
  public String getStackTraceString() {
    // With no stored string, RationalTestException.stackTraceString prints this error's own trace
    // and drops the description line, so only the frames come back.
    if (theStackTraceString != null) return theStackTraceString;
    else return RationalTestException.stackTraceString(this);
  }

  /**
   * Identifies a redirect stack trace string for this error.
   * This is used to signal the processing of a combined execption, where the
   * origin of the error and the current redirector are from different runtime
   * contexts.
   * @param s stack trace as a String buffer.
   */
  public void setStackTraceString(String s) {
    theStackTraceString = s;
  }

  /**
   * Displays a stack trace to System.err.
   */
  public void printStackTrace() {
    // Holding the stream's lock keeps the description line and the stored trace together against
    // other code that locks the same stream. With no stored string, super.printStackTrace() goes
    // through printStackTrace(System.err) and takes the JVM path there.
    synchronized (System.err) {
      if (theStackTraceString != null) {
        System.err.println(this);
        System.err.print(theStackTraceString);
      }
      else super.printStackTrace();
    }
  }

  /**
   * Displays a stack trace on the specified output stream.
   * @param ps steam on which to display the stack.
   */
  public void printStackTrace(PrintStream ps) {
    synchronized (ps) {
      if (theStackTraceString != null) {
        ps.println(this);
        ps.print(theStackTraceString);
      }
      else super.printStackTrace(ps);
    }
  }

  /**
   * Writes a stack trace to a PrintWriter.
   * @param pw output stream on which to display the stack.
   */
  public void printStackTrace(PrintWriter pw) {
    synchronized (pw) {
      if (theStackTraceString != null) {
        pw.println(this);
        pw.print(theStackTraceString);
      }
      else super.printStackTrace(pw);
    }
  }

  /**
   * Returns a context-specific locator detail for this exception.
   * @return a locator detail as a String buffer.
   */
  public String getContextDescription() { return contextDescription; }

  /**
   * Specifies a context-specific locator detaild for this exception.
   * Context values are typically the value a test script tried to access or
   * set.
   * @param s context description as a String buffer.
   */
  public void setContextDescription(String s) { contextDescription = s; }

  /**
   * Throws this IRationalThrowable.
   */
  public void throwIt() { throw this; }

  /**
   * Consolidates the stack trace for a RationalTest exception and the calling
   * thread. This is used to generate a child error in the local runtime context
   * of a remote failure.
   * @return updated exception.
   */
  public IRationalThrowable fillinCombinedStackTrace() {
    // Read before the field is overwritten, so the first half is the stored string or else this
    // error's own frames.
    String stackTrace = getStackTraceString();
    // A throwaway exception captures the current thread's frames, starting with this method's own
    // frame.
    RuntimeException here = new RuntimeException();
    String hereTrace = RationalTestException.stackTraceString(here);
    // The result is the old trace, a tab-indented dashed line with a line separator, then the
    // current frames. It is stored for later printing, and calling again appends another such
    // segment.
    theStackTraceString = stackTrace + 
	  "\t------------------------------" +
      System.getProperty("line.separator") +
	  hereTrace;
    return this;
  }
}
