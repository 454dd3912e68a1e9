/*
 * Base unchecked exception for the package; it implements IRationalThrowable, so it can be handled
 * through the same interface as RationalTestError. Besides the message, it can carry a stack trace
 * as a plain string that replaces the JVM trace in getStackTraceString and printStackTrace. The
 * static helpers are shared: create rebuilds an exception from class name, message and trace
 * strings, while className and stackTraceString turn any Throwable into those same string forms.
 */
package com.bravoria.test.ft;

import com.bravoria.test.ft.sys.FtReflection;
import com.bravoria.test.ft.util.FtDebug;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * RationalTestException is the base class from which more specific 
 * RationalTest exceptions are derived. Exceptions generated internally by 
 * RFT are generally of this base type, while exceptions related to test object 
 * state are subclasses of the NestedException base class. 
 */
public class RationalTestException extends RuntimeException
  implements IRationalThrowable
{
  /**
   * Debug channel named "exception"; create reports on it when it has to fall back to
   * WrappedException.
   */
  private static final FtDebug debug = new FtDebug("exception");

  private String contextDescription = null;
  /**
   * Read once when the class loads; stackTraceString uses the separator and its length to cut the
   * description line off a printed trace.
   */
  private static final String lineSeparator = System.getProperty("line.separator");
  private static final int lengthOfLineSeparator = lineSeparator.length();

/**
* Constructs a RationalTestException with no detail message.
* A detail message is a String that describes this particular exception.
*/
  public RationalTestException() { super(); }
  
/**
* Constructs a RationalTestException with the specified detail message.
* A detail message is a String that describes this particular exception.
* @param s the detail message.
*/
  public RationalTestException(String s) { super(s); }

/**
* Constructs a RationalTestException with the specified detail message and 
* the associated stack trace. Typically, the stack trace identifies a code 
* location inside the RFT playback component.
* @param s the detail message.
* @param theStackTraceString associated stack trace as a String buffer.
*/
  public RationalTestException(String s, String theStackTraceString) {
    super(s); 
    this.theStackTraceString = theStackTraceString;
  }
  
/**
* Gets the class name for the current RationalTestException object.
* @return class name as a String buffer.
*/
  public String getClassName() {
    return getClass().getName();
  }

/**
* Creates a RationalTestException from a string-based description.
* If the corresponding exception class cannot be instantiated, then a 
* generic <code>WrappedException</code> is returned.
* @param str class name of the exception.
* @param message detail message.
* @param st associated stack trace.
* @return a <code>IRationalThrowable</code> object corresponding to the input 
* string identifiers.
*/
  public static IRationalThrowable create(String str, String message, 
                                      String st) {
    // Only names in this package are built reflectively. Any other name, such as a java.lang
    // exception, becomes a WrappedException carrying that name, message and trace. A null name
    // throws NullPointerException here.
    if (str.startsWith("com.bravoria.test.ft.")) {
      Object result = null;
      try {
        // The constructor is looked up by a parameter list of exactly one String, with message as
        // its argument. stringClass is loaded on the first call and reused after that.
        Class arr[] = {stringClass == null? 
                        (stringClass = loadClass("java.lang.String"))
                        : stringClass};
        result = FtReflection.invokeConstructorExt(str, new Object[] {message}, 
                                                arr);
      }
      catch (Throwable th) { }
      // A failed construction was swallowed above and leaves result null. Both that case and an
      // object that is not an IRationalThrowable fall back to WrappedException. On success, the
      // given trace is stored, so it is printed instead of the local construction site.
      if (result != null && result instanceof IRationalThrowable) {
        ((IRationalThrowable)result).setStackTraceString(st);
      }
      else {
        debug.error("RationalTestException.create error: "+str);
        result = new WrappedException(str, message, st);
      }
      return (IRationalThrowable)result;
    }
    else 
      return new WrappedException(str, message, st);
  }

  /**
   * Turns a missing class into the unchecked NoClassDefFoundError, so callers need no throws
   * clause.
   */
  static Class loadClass(String arg) {
    try { return Class.forName(arg); }
    catch (ClassNotFoundException e) { throw new NoClassDefFoundError(e.getMessage()); }
  }
  static Class stringClass;
  
  /**
   * Uses the IRationalThrowable's own getClassName when there is one, so a WrappedException
   * reports the class it wraps. Other throwables give their runtime class name.
   */
  static public String className(Throwable t) {
    if (t instanceof IRationalThrowable) return((IRationalThrowable)t).getClassName();
    else return t.getClass().getName();
  }

  /**
   * A stored trace string on either package base class is returned as is.
   */
  static public String stackTraceString(Throwable t) {
    if (t instanceof RationalTestException) {
      String trace = ((RationalTestException)t).theStackTraceString;
      if (trace != null) return(trace); }
    if (t instanceof RationalTestError) {
      String trace = ((RationalTestError)t).theStackTraceString;
      if (trace != null) return(trace); }
    StringWriter sw = new StringWriter();
    PrintWriter pw = new PrintWriter(sw);
    t.printStackTrace(pw);
    // Every '/' in the printed text becomes '.', in the frames and in the description line alike.
    String s = sw.toString().replace('/', '.');
    // drop the first line, which holds the exception description
    int i = s.indexOf(lineSeparator);
    // Example: "java.lang.RuntimeException: x", a separator, "\tat A.f(A.java:3)" and a separator
    // give just the frame line and its separator. Text with no separator comes back whole.
    if (i == -1) return s;
    return (s.substring(i + lengthOfLineSeparator));
  }

  String theStackTraceString = null;

/**
* Gets the stack trace for the current RationalTestException object.
* @return stack trace as a String buffer.
*/
  public String getStackTraceString() {
    // Falls back to stackTraceString(this), which prints this exception's own frames without the
    // description line.
    if (theStackTraceString != null) return theStackTraceString;
    else return stackTraceString(this); }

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
	// other code that locks the same stream. With no stored string, the JVM trace is printed as
	// usual.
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
      else super.printStackTrace(ps); }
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
      else super.printStackTrace(pw); }
  }
  
/**
* Gets a context-specific locator detail for the current exception.
* @return a locator detail as a String buffer.
*/
  public String getContextDescription() { return contextDescription; }

/**
* Specifies a context-specific locator detaild for this exception.
* Detail values are typically the value a test script using an RFT method
* is trying to access or set. 
* @param s context description as a String buffer.
*/
  public void setContextDescription(String s) { contextDescription = s; }

/**
* Throws the current IRationalThrowable reference.
*/
  public void throwIt() { throw this; }

/**
 * Consolidates the stack trace for a RationalTest exception and the calling
 * thread. This is used to generate a child error in the local runtime context
 * of a remote failure.  This method is typically used by internal RFT 
 * API components to record a failure report suitable for use by both the
 * TestManager internal process and the application under test.
 * @return consolidated stack trace description as a string buffer.
 */
  public IRationalThrowable fillinCombinedStackTrace() {
    // Read before the field is overwritten, so the first half is the stored string or else this
    // exception's own frames.
    String stackTrace = getStackTraceString();
    RuntimeException here = new RuntimeException();
    String hereTrace = stackTraceString(here);
    // Joins the two traces with a tab-indented dashed line and a line separator and stores the
    // result. Later getStackTraceString and printStackTrace calls show both parts, and each call
    // appends another segment.
    theStackTraceString = stackTrace +
	  "\t------------------------------" +
      System.getProperty("line.separator") +
	  hereTrace;
    return this;
  }
}
