/*
 * Adapts a throwable that is not an IRationalThrowable, or one known only by strings, to the
 * RationalTestException API. It stores the original class name, message and trace. getClassName
 * and toString report the original class rather than WrappedException.
 */
package com.bravoria.test.ft;

import com.bravoria.test.ft.util.FtDebug;

/**
* The WrappedException class is used to wrap exceptions that are not
* RationalTest exceptions.
*/
public final class WrappedException extends RationalTestException
{
  private static FtDebug debug = new FtDebug("exception");

/**
* Constructs a WrappedException with the specfied detail message. 
* The message is a String that describes this particular exception.
* @param s the detail message.
*/
  public WrappedException(String s) {
	super(s);
  }

/**
* Constructs a WrappedException that corresponds to the specified
* <code>java.lang.Throwable</code>.
* @param t the specified <code>java.lang.Throwable</code>.
*/
  public WrappedException(Throwable t) {
	// Takes t's message and t's trace text, so printing shows where t was thrown, not where it was
	// wrapped.
	super(t.getMessage(), stackTraceString(t));
    wrappedExceptionName = t.getClass().getName();
  }

/**
* Constructs a WrappedException with detail related
* to the specified message, exception name, and stack trace.
* @param className name of the exception class to be wrapped.
* @param exceptionMessage message for the wrapped exception.
* @param trace stack trace for the wrapped exception.
*/
  public WrappedException(String className, String exceptionMessage,
    String trace) {
	super(exceptionMessage, trace);
	wrappedExceptionName = className;
  }

/**
* Repackages and throws the specified <code>java.lang.Throwable</code>.
* @param t the specified <code>java.lang.Throwable</code>.
*/
  public static void throwException(Throwable t) {
    // Errors and unchecked exceptions, the package's own included, are rethrown unchanged. Only
    // checked throwables are wrapped, so callers need no throws clause.
    if (t instanceof Error) throw (Error)t;
    else if (t instanceof RuntimeException) throw (RuntimeException)t;
    throw new WrappedException(t);
  }

  private String wrappedExceptionName = null;

/**
* Gets the class name for the current exception object.
* @return class name as a String buffer.
*/
  public String getClassName() {
	// Null after the single-string constructor, which sets no wrapped name; toString then shows
	// "WrappedException[null]".
	return wrappedExceptionName;
  }

/**
* Gets descriptive string for a wrapped enception.
* @return exception identifier and message as a String object.
*/
  public String toString() {
	return "WrappedException[" + getClassName() + "] - " + getMessage();
  } 

}
