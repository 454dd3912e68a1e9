/*
 * Declares the exception for an agent response about an object that was never registered. Both
 * constructors pass straight through to RationalTestException, and the first leaves the message
 * null.
 */
package com.bravoria.test.ft;

/**
 * The UnregisteredObjectException is constructed and thrown whenever
 * a agent response is received against an object that has not been 
 * successfully registered with the TestManager.
 * This exception is automatically constructed by the agent.
 */
  public class UnregisteredObjectException extends RationalTestException {
                
/**
* Constructs an UnregisteredObjectException with no detail message.
*/
  public UnregisteredObjectException() {
	super();
  }

/**
* Constructs an UnregisteredObjectException with the specified detail message.
* A detail message is a String that describes this particular exception.
* @param s the detail message
*/
  public UnregisteredObjectException(String s) {
	super(s);
  }

}
