/*
 * Serves as the base for exceptions that carry an inner IRationalThrowable describing the
 * underlying failure. A foreign Throwable is wrapped in WrappedException, so the inner object
 * always offers its class name, message and trace as strings. The inner object can also be rebuilt
 * from those three strings, as when it was reported by another process. toString and all the
 * getNested accessors read the single innerThrowable field.
 */
package com.bravoria.test.ft;

/**
* The NestedException is the abstract base class from which a number of
* more specific RationalTest exceptions are derived. The purpose of this class 
* is maintain the nest of an exception object raised during the execution of
* a test script. Exception messages frequently contain nested exception items 
* to capture the context of the original problem, and can also be used to 
* report exceptions that arise within the internal RFT remote agent.
*/
public abstract class NestedException extends RationalTestException {
  /**
   * Stays null after the message-only constructor until setNestedException is called.
   */
  IRationalThrowable innerThrowable;

/**
 * Creates a nested exception from the string-based components of one 
 * RationalTest exception object.
*/
  public NestedException(String message, String cls, String exceptionMessage,
    String stackTrace) {
    // RationalTestException.create turns the three strings into an IRationalThrowable. The cast
    // selects the Throwable constructor, which then applies the usual unwrapping rules to the
    // result.
    this(message, (Throwable)RationalTestException.create(cls, exceptionMessage, 
                                               stackTrace));
  }

/**
 * Invokes the immediate superclass <code>RationalTestException</code> with
 * a descriptive Exception message. 
 * @param message
*/
  public NestedException(String message) {
	super(message);
  }

/**
 * Constructs an exception wrapper around an existing <code>Throwable</code>.
 * @param message descriptive error message for the parent exception. 
 * @param t nested <code>Throwable</code> object.
*/
  public NestedException(String message, Throwable t) {
	super(message);
	// A NestedException argument adds no extra level: its own inner throwable is taken, and if
	// that is null, this one's is null too. IRationalThrowables are stored as given, and anything
	// else is wrapped.
	if (t instanceof NestedException)
	  innerThrowable = ((NestedException)t).getNestedException();
    else if (t instanceof IRationalThrowable)
      innerThrowable = (IRationalThrowable)t;
    else
      innerThrowable = new WrappedException(t);
  }

/**
* Gets the nested <code>IRationalThrowable</code> for this exception.
* @return a <code>IRationalThrowable</code> object corresponding to the
* nested exception within this object.
*/
  public IRationalThrowable getNestedException() {
	return innerThrowable;
  }

/**
* Gets the class identifier for the immediate nested <code>IRationalThrowable</code>.
* @return a <code>String</code> object corresponding to the
* immediately nested exception within this object.
*/
  public String getNestedExceptionName() {
	return innerThrowable.getClassName();
  }

/**
* Gets the detail error message for the immediate nested exception.
* @return message as a String object.
*/
  public String getNestedExceptionMessage() {
	return ((Throwable)innerThrowable).getMessage();
  }

/**
* Gets the stack trace for the immediate nested exception.
* @return stack trace as a String object.
*/
  public String getNestedExceptionStackTrace() {
	return innerThrowable.getStackTraceString();
  }

/**
* Gets descriptive string for a nested exception.
* @return exception identifier and message as a String object.
*/
  public String toString() {
    // Outer class and message come first, then the inner ones in brackets. For example:
    // "com.bravoria.test.ft.InvocationTargetException - m [java.io.IOException - disk full]".
    // Without an inner throwable the bracketed part is left out.
    if (innerThrowable == null)
      return getClassName() + " - " + getMessage();
    return getClassName() + " - " + getMessage() + " [" + 
           getNestedExceptionName() + " - " +
           getNestedExceptionMessage() + "]";
  }

/**
* Specifies the root IRationalThrowable for the nested exception.
* @param t nested <code>Throwable</code> object.
*/
  public void setNestedException( Throwable t) {
    // Unlike the constructor, this does not unwrap a NestedException; it is stored as given.
    if (t instanceof IRationalThrowable)
      innerThrowable = (IRationalThrowable)t;
    else
      innerThrowable = new WrappedException(t);
  }

}
