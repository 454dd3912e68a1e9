/*
 * Declares the exception for a reflectively invoked method that threw. It keeps the class and
 * method names in its own fields for the getters. The thrown exception becomes the nested one
 * under NestedException's unwrapping rules.
 */
package com.bravoria.test.ft;

/**
 * The InvocationTargetException is thrown whenever method invocation results 
 * in a Java exception thrown from within the method being invoked on the Java
 * reflection API.
 * In addition to the normal exception behavior, the exception object contains
 * the class name and base method name for the method invocation. 
 * @see com.bravoria.test.ft.NestedException
*/
public class InvocationTargetException extends NestedException {
  private String className;
  private String method;

/**
* Constructs a InvocationTargetException with detail related
* to the specified class and method name.
* @param className name of the method's class.
* @param method name of the method to invoke.
* @param e exception object detailing reason for invocation failure.
*/
  public InvocationTargetException(String className, String method,
    Throwable e) {
	// The message brackets the qualified name, so class "Foo" and method "bar" give
	// "InvocationTargetException[Foo.bar]".
	super("InvocationTargetException[" + className + "." + method + "]", e);
	this.className = className;
	this.method = method;
  }

/**
* Returns class name of the method that threw an exception.
* @return class name, as a String object.
*/
  public String getClassName() {
	return className;
  }

/**
* Returns the name of the method that threw an exception.
* @return method name, as a String object.
*/
  public String getMethod() {
	return method;
  }
}
