/*
 * Declares the exception for a reflective invoke of an invalid or unsupported method name. Its
 * messages start with "class.method" when the names are given separately.
 */
package com.bravoria.test.ft;

/**
* The UnsupportedMethodException is thrown whenever the Java standard
* "invoke" method attempts to invoke an invalid or unsupported method name.
*/
public class UnsupportedMethodException extends RationalTestException {

/**
* Constructs a UnsupportedMethodException with a detail message related
* to the class and method name.
* @param cls invocation request class.
* @param method invocation request method.
*/
  public UnsupportedMethodException(String cls, String method) {
	super(cls + "." + method);
  }

/**
* Constructs a UnsupportedMethodException with a detail message related
* to the class and method name, together with a general additional detail.
* @param cls invocation request class.
* @param method invocation request method.
* @param msg additional detail message.
*/
  public UnsupportedMethodException(String cls, String method, String msg) {
	// Class "Foo", method "bar" and msg "no args" give "Foo.bar: no args".
	super(cls + "." + method + ": " + msg);
  }

/**
* Constructs a UnsupportedMethodException with the specified detail 
* message. This message may be programmatically examined for specific
* method information. A detail message is a String that describes this 
* particular exception.
* @param msg the detail message.
*/
  public UnsupportedMethodException(String msg) {
	super(msg);
  }
}
