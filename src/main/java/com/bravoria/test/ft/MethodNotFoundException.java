/*
 * Declares the exception for a reflective lookup that found no method with the requested name. The
 * detail message is the given text, "class.method", or the message of a NoSuchMethodException.
 */
package com.bravoria.test.ft;

/**
 * The MethodNotFoundException is thrown whenever the RFT runtime library 
 * attempts to complete an action using Java reflection, but the specified 
 * method does not exist. This exception can occur when a subclass name is used 
 * in a call to a superclass method.
 */
public class MethodNotFoundException extends RationalTestException {

/**
* Constructs an MethodNotFoundException with the specified detail message.
* A detail message is a String that describes this particular exception.
* @param s the detail message
*/
  public MethodNotFoundException(String s) {
	super(s);
  }

/**
* Constructs a MethodNotFoundException with a detail message related to
* the specified class and method name.
* @param cls class being examined for the methodName buffer. 
* @param methodName name of the method that was not found.
*/
  public MethodNotFoundException(String cls, String methodName) {
	// Class "Foo" and method "bar" give the message "Foo.bar".
	super(cls + "." + methodName);
  }

/**
* Constructs a MethodNotFoundException that corresponds to the specified
* <code>java.lang.NoSuchMethodException</code>.
* @param e the specified <code>java.lang.NoSuchMethodException</code>.
*/
  public MethodNotFoundException(NoSuchMethodException e) {
	super(e.getMessage());
	// Keeps the NoSuchMethodException's trace text, so printed traces point at the failed lookup
	// rather than at this constructor.
	setStackTraceString(stackTraceString(e));
  }

}
