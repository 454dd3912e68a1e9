/*
 * Exception that can be retried, as marked by IAutomaticRetry. The no-argument form takes its
 * message from Message.fmt; the other form uses the given text as is.
 */
package com.bravoria.test.ft;

import com.bravoria.test.ft.util.Message;

public class NotYetAbleToPerformActionException extends RationalTestException
implements IAutomaticRetry
{
	public NotYetAbleToPerformActionException() { 
		super(Message.fmt("cantyetdoaction")); 
	}
	public NotYetAbleToPerformActionException(String theMessage) { super(theMessage); }
}
