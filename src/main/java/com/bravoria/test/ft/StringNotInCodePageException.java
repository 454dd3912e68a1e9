/*
 * Declares the exception for a request to type a string whose characters the target code page
 * cannot represent. Both constructors pass straight through to RationalTestException, and the
 * first leaves the message null.
 */
package com.bravoria.test.ft;

/**
* The StringNotInCodePageException is thrown by the RFT API method that requests
* typing strings to the underlying application. As a general rule, you should
* avoid typing non-ASCII characters.
*/
public class StringNotInCodePageException extends RationalTestException {

/**
* Constructs a StringNotInCodePageException with no detail message.
*/
  public StringNotInCodePageException() {
  }

/**
* Constructs a StringNotInCodePageException with the specified detail message.
* A detail message is a String that describes this particular exception.
* @param s the detail message.
*/
  public StringNotInCodePageException(String s) {
	super(s);
  }
}
