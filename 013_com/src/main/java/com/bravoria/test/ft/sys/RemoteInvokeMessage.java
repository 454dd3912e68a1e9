/*
 * Carries one remote method call and its outcome, held either as a SpyVector in shared SpyMemory
 * or, for queued messages, as a local Object array copied out of that vector. The first two
 * constructors build the vector under the SpyMemory lock, filling the target object id, method,
 * signature, arguments, message type, message number and source mailslot. The SpyVector
 * constructor wraps an existing vector instead. setReturnValue and setThrowable fill the result
 * slots, and checkThrowable turns a recorded throwable back into an exception. Every access goes
 * through get and setElementAt, which choose the store by whether vMessage is non-null, and
 * SpyMemory values pass through RegisteredConverters on the way in and out.
 */
package com.bravoria.test.ft.sys;

import com.bravoria.test.ft.IRationalThrowable;
import com.bravoria.test.ft.NestedException;
import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.util.FtDebug;

// represents the SpyValueClass message used to call a method on an object in the client
class RemoteInvokeMessage
{
    // debugging variables
    private static FtDebug debug = new FtDebug("remoteMessage");
    /**
     * Advanced only by the synchronized getNextMessageNumber, which pre-increments it, so the
     * first number handed out is 1.
     */
    static long lastMessageNumber = 0;
    
	// This message may exist in SpyMemory or as a local Object array.
    private SpyVector vMessage = null;
    /**
     * Non-null only after the SpyVector constructor has copied a queued message; from then on
     * vMessage is null and every read and write uses this array.
     */
    private Object[] oMessage = null;
	
	/**
	 * Kept in a field so the type checks never read SpyMemory; the copied array leaves its
	 * MESSAGE_TYPE slot empty and relies on this field.
	 */
	private int messageType = 0;

	// the index for the individual message elements
	private static final int RETURN = 0;
	private static final int THROWABLE = 1;
	private static final int THROWABLE_MESSAGE = 2;
	private static final int THROWABLE_STACK_TRACE = 3;
	private static final int NESTED_THROWABLE = 4;
	private static final int NESTED_THROWABLE_MESSAGE = 5;
	private static final int NESTED_THROWABLE_STACK_TRACE = 6;
	private static final int MESSAGE_TYPE  = 7;
	private static final int MESSAGE_NUMBER = 8;
	private static final int SOURCE_MAILSLOT = 9;
	private static final int METHOD = 10;
	private static final int ARGS = 11;
	private static final int OBJECTID = 12;
	private static final int SIGNATURE = 13;
	/**
	 * This is the slot count, not an index: it sizes both the SpyVector and the local array, so
	 * every index above must stay below 14.
	 */
	private static final int NUMBER_OF_ARGS = 14;

	// possible types of messages
	public static final int MSGTYPE_ASYNCH_QUEUED = 1;
	public static final int MSGTYPE_SYNCH_QUEUED = 2;
	public static final int MSGTYPE_SYNCH_TRANSACTION = 3;
	/**
	 * Only the two QUEUED types make the SpyVector constructor copy the message locally; only this
	 * type makes shouldInvokeMethodOnProxyObject true.
	 */
	public static final int MSGTYPE_SYNCH_OBJECT_IN_PROXY = 4;

    // creates a new message
    RemoteInvokeMessage( Object objectId, String method, String signature, Object args )
    {
		// these messages always result in synchronous method calls
        this( getNextMessageNumber(), MSGTYPE_SYNCH_TRANSACTION, objectId, method, signature, args);
    }

    RemoteInvokeMessage( long messageNumber, int messageType, Object objectId, 
    					 String method, String signature, Object args )
    {
        // The lock covers the vector allocation and all element writes, and the finally block
        // releases it even if one of them throws.
        SpyMemory.lock();
        try
        {
            // The vector belongs to the caller's current transaction; the RETURN and THROWABLE
            // slots stay unset until a result is recorded.
            vMessage = new SpyVector( Transaction.getCurrentTransactionId(), NUMBER_OF_ARGS );
            
			this.messageType = messageType;
			// The type goes into the vector as well, because the SpyVector constructor recovers
			// messageType from that slot.
			setElementAt( new Integer(messageType), MESSAGE_TYPE );
            
			setElementAt( TestContext.getMailslotName(), SOURCE_MAILSLOT );
            
			setElementAt(new Long(messageNumber), MESSAGE_NUMBER);
            setElementAt(objectId, OBJECTID);
            setElementAt(method, METHOD);
			setElementAt(signature, SIGNATURE);
            setElementAt(args, ARGS);
        }
        finally
        {
            SpyMemory.unlock();
        }
    }

    RemoteInvokeMessage( SpyVector vMessage )
    {
        this.vMessage = vMessage;
		// Must be read before isQueuedMessage is called, since that check uses only this field.
		messageType = (Integer) this.vMessage.get( MESSAGE_TYPE );
		
		//if this is a queued message then we need to copy the message
		//to the heap in this process
		if ( isQueuedMessage() )
		{
			oMessage = new Object [ NUMBER_OF_ARGS ];
			// getReturnValue and getArgs run while vMessage is still set, so the copied values are
			// already converted out of SpyValueClass form.
			oMessage[RETURN] = getReturnValue();
			oMessage[THROWABLE] = this.vMessage.get( THROWABLE );
			oMessage[THROWABLE_MESSAGE] = this.vMessage.get( THROWABLE_MESSAGE );
			oMessage[THROWABLE_STACK_TRACE] = this.vMessage.get( THROWABLE_STACK_TRACE);
			oMessage[NESTED_THROWABLE] = this.vMessage.get( NESTED_THROWABLE );
			oMessage[NESTED_THROWABLE_MESSAGE] = this.vMessage.get( NESTED_THROWABLE_MESSAGE );
			oMessage[NESTED_THROWABLE_STACK_TRACE] = this.vMessage.get( NESTED_THROWABLE_STACK_TRACE);
			/* skip MESSAGE_TYPE since it is held in messageType */
			oMessage[MESSAGE_NUMBER] = this.vMessage.get( MESSAGE_NUMBER);
			oMessage[SOURCE_MAILSLOT] = this.vMessage.get( SOURCE_MAILSLOT );
			oMessage[METHOD] = this.vMessage.get( METHOD);
			oMessage[ARGS] = getArgs();
			oMessage[OBJECTID] = this.vMessage.get( OBJECTID );
			oMessage[SIGNATURE] = this.vMessage.get( SIGNATURE );
			// Clearing the reference switches get and setElementAt to oMessage and makes
			// getSpyReference return null.
			this.vMessage = null;
		}
    }
    
	private boolean messageIsInSpyMemory() { return vMessage != null; }
	
    private void setElementAt( Object obj, int index )
    {
		if ( messageIsInSpyMemory() )
			vMessage.setElementAt( obj, index );
		else
			oMessage[index] = obj;
    }

    private Object get( int index )
    {
		if ( messageIsInSpyMemory() )
			return vMessage.get( index );
		else
			return oMessage[index];
    }

    public Object getObjectId() { return get(OBJECTID); }
    public String getMethod() { return (String)get(METHOD); }
	public boolean shouldInvokeMethodOnProxyObject()
		{ return messageType == MSGTYPE_SYNCH_OBJECT_IN_PROXY; }
	boolean isQueuedMessage()
		{ return messageType == MSGTYPE_SYNCH_QUEUED || 
				 messageType == MSGTYPE_ASYNCH_QUEUED; }
	boolean isAsyncMessage() 
		{ return messageType == MSGTYPE_ASYNCH_QUEUED; }
    public String getSignature() { return (String)get(SIGNATURE); }
    /**
     * Unboxes the stored Long, so an empty slot raises a NullPointerException here.
     */
    public long getMessageNumber() { return ((Long)get(MESSAGE_NUMBER)).longValue(); }
    /**
     * Synchronized so that concurrent callers never receive the same number.
     */
    static synchronized long getNextMessageNumber()
		{ return ++lastMessageNumber; }
    public String getSourceMailslot() { return (String)get(SOURCE_MAILSLOT); }
    public Object[] getArgs()   { 
		                                     Object args = get(ARGS);
											 // Arguments in SpyMemory are converted on each call,
											 // while locally held arguments were converted once
											 // during the copy.
											 if ( messageIsInSpyMemory() )
												 return (Object[])RegisteredConverters.convertFromSpyValueClass(args);
											 else
												 return (Object[])args;
    }
    public String getThrowable() { return (String)get(THROWABLE); }
    public String getThrowableMessage() { return (String)get(THROWABLE_MESSAGE); }
    public String getNestedThrowable() { return (String)get(NESTED_THROWABLE); }
    public String getNestedThrowableMessage() { return (String)get(NESTED_THROWABLE_MESSAGE); }
    public String getNestedThrowableStackTrace() { return (String)get(NESTED_THROWABLE_STACK_TRACE); }
    public String getThrowableStackTrace() { return (String)get(THROWABLE_STACK_TRACE); }

    // retrieve spy reference
    public SpyVector getSpyReference() { return vMessage; }

    // set return object
    void setReturnValue( Object result )
    {
		//CAUTION, we are writing to the SpyMemory heap here
		if ( messageIsInSpyMemory() )
			vMessage.setElementAt( RegisteredConverters.convertToSpyValueClass(result, 
				                   Transaction.getCurrentTransactionId() ), RETURN );
		else
			oMessage[RETURN] = result;
    }

    // record the exception so that it can be rethrown by the caller
    void setThrowable( Throwable throwable )
    {
        // Only the class name, message text and stack trace text are stored, not the Throwable
        // object itself.
        setElementAt(RationalTestException.className(throwable), THROWABLE);
        setElementAt(throwable.getMessage(), THROWABLE_MESSAGE);
        setElementAt(RationalTestException.stackTraceString(throwable), THROWABLE_STACK_TRACE);
        // Only one level of nesting is recorded; a cause nested inside the nested exception is not
        // stored.
        if(throwable instanceof NestedException)
        {
            Throwable nested = (Throwable)((NestedException)throwable).getNestedException();
            setElementAt(RationalTestException.className(nested), NESTED_THROWABLE);
            setElementAt(nested.getMessage(), NESTED_THROWABLE_MESSAGE);
            setElementAt(RationalTestException.stackTraceString(nested), NESTED_THROWABLE_STACK_TRACE);
        }
    }

    // if an exception is pending, wrap a Throwable around it and  propagate it back to the caller
    public void checkThrowable()
    {	    	
        // A null class name means no exception was recorded, and the method returns normally.
        String s = getThrowable();
        if(s != null)
        {
            IRationalThrowable e = RationalTestException.create(s, getThrowableMessage(), getThrowableStackTrace());
            String s2 = getNestedThrowable();
            if(s2 != null)
            {
                // The nested slots are read only when a nested class name exists, and the rebuilt
                // exception is then cast to NestedException.
                IRationalThrowable nested = RationalTestException.create(s2, getNestedThrowableMessage(), getNestedThrowableStackTrace());
                ((NestedException)e).setNestedException((Throwable)nested);
            }
    		// throwIt raises the rebuilt exception, so a recorded throwable never lets this method
    		// return normally.
    		e.fillinCombinedStackTrace().throwIt();
        }
    }

    Object getReturnValue()
    {
		Object retVal = get(RETURN);
		if ( messageIsInSpyMemory() )
			return RegisteredConverters.convertFromSpyValueClass(retVal);
		else
			return retVal;
    }

    public String toString()
    {
        return new StringBuffer().append("RemoteInvokeMessage[Obj(")
               .append(getObjectId()).append("),Method(").append(getMethod())
               .append(")]").toString();
    }
}
