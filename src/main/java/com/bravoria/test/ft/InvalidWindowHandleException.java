/*
 * Unchecked RationalTestException subtype carrying an optional message and adding no fields.
 */
package com.bravoria.test.ft;

public class InvalidWindowHandleException extends RationalTestException
{
public InvalidWindowHandleException() { super(); }
public InvalidWindowHandleException(String theMessage) { super(theMessage); }
}
