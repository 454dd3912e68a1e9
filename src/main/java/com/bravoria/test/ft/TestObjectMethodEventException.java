/*
 * Declares the exception for a failed internal call to a method of an earlier test object, made to
 * carry out a recommendation such as activating recognition before a missing object is handled.
 * Both constructors pass straight through to RationalTestException.
 */
package com.bravoria.test.ft;

/**
* The TestObjectMethodEventException is thrown when an internal "mapped"
* call to a prior test object method fails. This method event is used by
* the TestManager to report recommendations that require call to an object
* method of a prior target object. For example, the handling of a 
* missing table object at the current point in test playback may recommend
* a prior XxxActivateRecognition method call. If this attempt fails, this
* exception is thrown.
*/
public class TestObjectMethodEventException extends RationalTestException {

/**
* Constructs a TestObjectMethodEventException with no detail message.
*/
  public TestObjectMethodEventException() {
  }

/**
* Constructs a TestObjectMethodEventException with the specified detail message.
* A detail message is a String that describes this particular exception.
* @param s the detail message.
*/
  public TestObjectMethodEventException(String s) {
	super(s);
  }
}
