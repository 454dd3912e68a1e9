/*
 * Declares the exception for a reflective call to a method that could not be accessed. It has the
 * same simple name as java.lang.IllegalAccessException, and inside this package the unqualified
 * name means this class. That is why the wrapping constructor names the standard class in full.
 */
package com.bravoria.test.ft;

/**
 * The IllegalAccessException is thrown whenever the Rational TestManager
 * Runtime attempts to use Java reflection to invoke an object's method that 
 * is either not accessible or not public. This exception can occur if the 
 * <code>MonitorByMethod</code> monitor is used on an inappropriate method. 
 * Choose a different method and record another test again.
 */
public class IllegalAccessException extends RationalTestException {

/**
* Constructs a IllegalAccessException with a detail message related to
* the specified class and method name.
* @param className name of the target class for the Java reflection.
* @param methodName name of the target method for the reflection request.
*/
  public IllegalAccessException(String className, String methodName) {
	// The message joins the class and method with a dot, so "Foo" and "bar" give "Foo.bar".
	super(className + "." + methodName);
  }

/**
* Constructs a IllegalAccessException that corresponds to the specified
* <code>java.lang.IllegalAccessException</code>.
* @param e the specified <code>java.lang.IllegalAccessException</code>.
*/
  public IllegalAccessException(java.lang.IllegalAccessException e) {
	super(e.getMessage());
	// Stores the trace of the wrapped exception, so getStackTraceString and printStackTrace show
	// where the reflective call failed, not where this object was built.
	setStackTraceString(stackTraceString(e));
  }              
 
/**
* Constructs a IllegalAccessException with the specified detail message.
* A detail message is a String that describes this particular exception.
* @param msg the detail message
*/
  public IllegalAccessException(String msg) {
	super(msg);
  }
}
