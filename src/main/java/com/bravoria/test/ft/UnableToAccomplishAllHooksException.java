/*
 * Exception that can be retried, as marked by IAutomaticRetry; it is built with no message or with
 * a given message.
 */
package com.bravoria.test.ft;

public class UnableToAccomplishAllHooksException extends RationalTestException
implements IAutomaticRetry
{
public UnableToAccomplishAllHooksException() { super(); }
public UnableToAccomplishAllHooksException(String theMessage) { super(theMessage); }
}
