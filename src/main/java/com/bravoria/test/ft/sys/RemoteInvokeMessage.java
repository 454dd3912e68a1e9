/*
 * Carries one remote method invocation, and its result or failure, in fixed-index slots. A message
 * built from call fields is written straight into a SpyVector under the SpyMemory lock and tagged
 * with the current transaction id. A message wrapped around a received SpyVector keeps reading
 * that vector in place, unless its type is queued. In that case each slot is copied into a local
 * array, with the return value and args converted back from spy value classes, and the vector
 * reference is dropped. The private get and setElementAt route each access to whichever store is
 * live, so the accessors work the same either way.
 */
package com.bravoria.test.ft.sys;

import com.bravoria.test.ft.IRationalThrowable;
import com.bravoria.test.ft.NestedException;
import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.util.FtDebug;

class RemoteInvokeMessage {
	
private static FtDebug debug =
		new FtDebug("remoteMessage");

/**
 * Prefix that setThrowable strips from exception class names and getThrowable puts back, so names
 * inside this package travel as strings starting with '.'.
 */
private static String exceptionPackage = "com.bravoria.test.ft";
	
/**
 * getNextMessageNumber pre-increments this, so the first number it hands out is 1.
 */
static long lastMessageNumber = 0;

/**
 * Live store while the message sits in spy memory; it is null once a queued message has been
 * copied out, which is exactly what messageIsInSpyMemory tests.
 */
private SpyVector vMessage = null;
/**
 * Local copy used for queued messages, sized NUMBER_OF_ARGS and indexed by the same slot
 * constants.
 */
private Object [] oMessage = null;
/**
 * Kept as a field because the constructor that copies slots out never copies MESSAGE_TYPE into the
 * array, so type checks read this field instead.
 */
private int messageType = 0;

// The order of these indices are not arbitrary...
// They are set by the spy method which issues the
// remote call...
//  *** DO NOT CHANGE WITHOUT CHANGING AGENT ***

private static final int RETURN 					= 0;
private static final int THROWABLE				 	= 1;
private static final int THROWABLE_MESSAGE			= 2;
private static final int THROWABLE_STACK_TRACE		= 3;
private static final int NESTED_THROWABLE			= 4;
private static final int NESTED_THROWABLE_MESSAGE	= 5;
private static final int NESTED_THROWABLE_STACK_TRACE = 6;

private static final int MESSAGE_TYPE			= 7;
private static final int MESSAGE_NUMBER		  	= 8;
private static final int SOURCE_MAILSLOT 		= 9;
private static final int METHOD		 			= 10;
private static final int ARGS		 			= 11;
private static final int OBJECTID	   			= 12;
private static final int SIGNATURE				= 13;
/**
 * Slot count rather than an argument count: indices 0 to 13 are used, so this sizes both the
 * SpyVector and the local array.
 */
private static final int NUMBER_OF_ARGS			= 14;


/**
 * Types 1 and 2 count as queued, so isQueuedMessage is true for them; 4 makes getMethod keep the
 * name as sent; 3 is what the short constructor uses.
 */
public static final int MSGTYPE_ASYNCH_QUEUED = 	1;
public static final int MSGTYPE_SYNCH_QUEUED = 		2;
public static final int MSGTYPE_SYNCH_TRANSACTION = 3;
public static final int MSGTYPE_SYNCH_OBJECT_IN_PROXY = 4;

RemoteInvokeMessage(Object objectId, String method, String signature, 
  							   Object args)
{
	this(getNextMessageNumber(), MSGTYPE_SYNCH_TRANSACTION, objectId, method, signature, args);
}

RemoteInvokeMessage(long messageNumber, int type, Object objectId, String method, 
						String signature,Object args)
{
	// The lock covers allocating and filling the spy vector, and the finally block releases it
	// even if a slot write throws.
	SpyMemory.lockEx("RemoteInvokeMessage.ctor");

	try
	{					
		vMessage = new SpyVector(Transaction.getCurrentTransactionId(), NUMBER_OF_ARGS);
		
		messageType = type;
		setElementAt(new Integer(type), MESSAGE_TYPE);
		setElementAt(TestContext.getMailslotName(), SOURCE_MAILSLOT);
		setElementAt(new Long(messageNumber), MESSAGE_NUMBER);
		setElementAt(objectId, OBJECTID);
		setElementAt(method, METHOD);
		setElementAt(signature, SIGNATURE);
		setElementAt(args, ARGS);
	}
	finally
	{
		SpyMemory.unlockEx();
	}
}

RemoteInvokeMessage(SpyVector message) {
	vMessage = message;
	messageType = ((Integer) vMessage.get(MESSAGE_TYPE)).intValue();
	
	// Queued messages are detached from spy memory here; messages of any other type keep reading
	// the shared vector.
	if(isQueuedMessage() == true)
	{
		oMessage = new Object[NUMBER_OF_ARGS];

		// RETURN and ARGS go through the converting getters, which still see vMessage at this
		// point, so they land in the array already converted back from spy value classes. This is
		// why vMessage is cleared only after every slot has been copied.
		oMessage[RETURN]							= getReturnValue();
		oMessage[THROWABLE]				 			= vMessage.get(THROWABLE);
		oMessage[THROWABLE_MESSAGE]					= vMessage.get(THROWABLE_MESSAGE);
		oMessage[THROWABLE_STACK_TRACE]				= vMessage.get(THROWABLE_STACK_TRACE);
		oMessage[NESTED_THROWABLE]					= vMessage.get(NESTED_THROWABLE);
		oMessage[NESTED_THROWABLE_MESSAGE]			= vMessage.get(NESTED_THROWABLE_MESSAGE);
		oMessage[NESTED_THROWABLE_STACK_TRACE]		= vMessage.get(NESTED_THROWABLE_STACK_TRACE);
		oMessage[MESSAGE_NUMBER]					= vMessage.get(MESSAGE_NUMBER);
		oMessage[SOURCE_MAILSLOT]					= vMessage.get(SOURCE_MAILSLOT);
		oMessage[METHOD]							= vMessage.get(METHOD);
		oMessage[ARGS]								= getArgs();
		oMessage[OBJECTID]							= vMessage.get(OBJECTID);
		oMessage[SIGNATURE]							= vMessage.get(SIGNATURE);
		
		vMessage = null;
	}
}

private boolean messageIsInSpyMemory()
{
	if(vMessage != null) {
		return true;
	} else {
		return false;
	}
}

private void setElementAt(Object objectToSet, int index)
{
	if(messageIsInSpyMemory() == true)
	{
		vMessage.setElementAt(objectToSet, index);
	}
	else
	{
		oMessage[index] = objectToSet;
	}
}
	
private Object get(int index)
{
	if(messageIsInSpyMemory() == true)
	{
		return vMessage.get(index);
	}
	else
	{
		return oMessage[index];
	}
}

public Object getObjectId() {
	return get(OBJECTID);
}

public String getMethod() {
	// Unless the call targets the proxy object itself, the first letter is lowered: a method sent
	// as "GetText" comes back as "getText".
	StringBuffer method = new StringBuffer((String) get(METHOD));
	if (!shouldInvokeMethodOnProxyObject())
	{
	   // let's make the first character lower case
	   char lower = Character.toLowerCase(method.charAt(0));
	   method.setCharAt(0, lower);
	}
	return method.toString();
}

public boolean shouldInvokeMethodOnProxyObject()
{
	if(messageType == MSGTYPE_SYNCH_OBJECT_IN_PROXY) {
		return true;
	} else {
		return false;
	}
}

boolean isQueuedMessage()
{
	if(messageType == MSGTYPE_SYNCH_QUEUED ||
			messageType == MSGTYPE_ASYNCH_QUEUED) {
		return true;
	} else {
		return false;
	}
}

boolean isAsyncMessage()
{
	if(messageType == MSGTYPE_ASYNCH_QUEUED) {
		return true;
	} else {
		return false;
	}
}

public String getSignature() {
	return (String) get(SIGNATURE);
}

public long getMessageNumber() {
	return ((Long) get(MESSAGE_NUMBER)).longValue();
}

/**
 * Synchronized so two callers never receive the same number.
 */
static synchronized long getNextMessageNumber() {
	return ++lastMessageNumber;
}	

public String getSourceMailslot() {
	return (String) get(SOURCE_MAILSLOT);
}

/**
 * Args still in spy memory are converted back from spy value classes; a detached message already
 * holds the converted array.
 */
public Object[] getArgs() {
	Object args = get(ARGS);

	if(messageIsInSpyMemory() == true)
	{
		return (Object[]) RegisteredConverters.convertFromSpyValueClass(args);
	}
	else
	{		
		return (Object[]) args;
	}
}

// Class names inside the exception package are stored with the package
// prefix stripped; it is put back here.
	
public String getThrowable() {
	String s = (String) get(THROWABLE);
	
	if(s == null)
		return null;
		
	// For example, a class name com.bravoria.test.ft.ObjectIsDisposedException is stored by
	// setThrowable as ".ObjectIsDisposedException", and this branch prepends the package again.
	if(s.charAt(0) == '.')
	{
		return (exceptionPackage + s);
	}
	else
		return s;
}

public String getThrowableMessage() {
	return (String) get(THROWABLE_MESSAGE);
}

public String getNestedThrowable() {
	return (String) get(NESTED_THROWABLE);
}

public String getNestedThrowableMessage() {
	return (String) get(NESTED_THROWABLE_MESSAGE);
}

public String getNestedThrowableStackTrace() {
	return (String) get(NESTED_THROWABLE_STACK_TRACE);
}

public String getThrowableStackTrace() {
	return (String) get(THROWABLE_STACK_TRACE);
}

public SpyVector getSpyReference() {
	return vMessage;
}

void setReturnValue(Object returnValue) {
	if(messageIsInSpyMemory() == true) 
	{
		// Converted with the current transaction id so the value can live in spy memory; a
		// detached message keeps the plain object.
		vMessage.setElementAt(RegisteredConverters.convertToSpyValueClass(returnValue,
					Transaction.getCurrentTransactionId()), RETURN);
	}
	else
	{
		oMessage[RETURN] = returnValue;
	}
}

void setThrowable(Throwable t)
{
	String sClassName = RationalTestException.className(t);
	
	if(sClassName.startsWith(exceptionPackage))
	{
		sClassName = sClassName.substring(exceptionPackage.length());
	}

	setElementAt(sClassName, THROWABLE);
	
	setElementAt(t.getMessage(), THROWABLE_MESSAGE);
	
	setElementAt(RationalTestException.stackTraceString(t), THROWABLE_STACK_TRACE);
	
	// Nested slots are filled only for a NestedException; checkThrowable rebuilds a nested
	// throwable only when NESTED_THROWABLE reads non-null.
	if(t instanceof com.bravoria.test.ft.NestedException)
	{
		Throwable nt = (Throwable) ((NestedException)t).getNestedException();

		setElementAt(RationalTestException.className(nt), NESTED_THROWABLE);
		
		setElementAt(nt.getMessage(), NESTED_THROWABLE_MESSAGE);
		
		setElementAt(RationalTestException.stackTraceString(nt), NESTED_THROWABLE_STACK_TRACE);
	}
	
	return;
}

public void checkThrowable()
{
	String s;
	IRationalThrowable t;
	
	s = getThrowable();
	
	// A null THROWABLE means the remote call finished normally, and nothing is thrown.
	if(s != null)
	{
		// Re-build throwable...
		
		t = RationalTestException.create(s, getThrowableMessage(), getThrowableStackTrace());
		
		s = getNestedThrowable();
		
		if(s != null)
		{
			// The rebuilt outer throwable is cast to NestedException here, which depends on a
			// nested class name being sent only when the sender's throwable was one.
			IRationalThrowable nt = RationalTestException.create(s, getNestedThrowableMessage(), getNestedThrowableStackTrace());
			((NestedException)t).setNestedException((Throwable) nt);
		}
		
		// The remote and local stack traces are combined before throwIt raises the rebuilt
		// throwable in the calling thread.
		t.fillinCombinedStackTrace().throwIt();
	}
}

Object getReturnValue()
{
	Object returnValue = get(RETURN);
	
	if(messageIsInSpyMemory() == true)
	{
		return RegisteredConverters.convertFromSpyValueClass(returnValue);
	}
	else
	{
		return returnValue;
	}
}	

public String toString() {
	return "RemoteInvokeMessage[Obj(" + getObjectId() + "),Method(" + getMethod() + ")]";
}
	
/**
 * Produces text such as getText(null, 3): each arg is shown by toString, a null arg as the word
 * null, and args are separated by a comma and a space.
 */
public String getMethodAndArgsString()
{
   Object[] args = getArgs();
	
   StringBuffer b = new StringBuffer(getMethod());
   b.append("(");
	
   if(args != null) {
      for(int i=0; i<args.length; i++) {
         if(i != 0) {
            b.append(", ");
         }
         if(args[i] == null) {
            b.append("null");
         }
         else {
            b.append(args[i].toString());
         }
      }
   }
	
   b.append(")");
   return b.toString();
}
}
