package com.bravoria.test.ft.sys;

/**
 * This object is returned by the register() method.  It contains the data
 * necessary to perform a round trip for a particular registered object
 * reference.  It is safe to pass see RemoteProxyReference.
 *
 * This object has get methods for all instance fields and a number
 * of helper methods.
 *
 */

public class RegisteredObjectReference
{
    private int transactionId;
    private SpyMap testContextSpyRef;
    private Object objectId;

    /**
	 * Used only internally by other Robot classes.
	 */
	public RegisteredObjectReference (int tid, TestContext.Reference testContextRef, Object objId)
    {
        transactionId = tid;
        // Only the spy reference is kept. getTestContextReference wraps it in a new Reference on
        // every call.
        testContextSpyRef = testContextRef.getSpyReference ();
        objectId = objId;
    }
    
	/**
	 * Used only internally by other Robot classes.
	 */
	public RegisteredObjectReference (RemoteProxyReference rpr)
	{
		// Stamped with the current transaction id, so it goes stale once that id changes.
		transactionId = Transaction.getCurrentTransactionId();
		testContextSpyRef = rpr.getTestContextSpyReference ();
		objectId = rpr.getObjectId();
	}
    
	/**
	 * Used only internally by other Robot classes.
	 */
	public RegisteredObjectReference (RegisteredObjectReference regObjRef)
	{
		// The copy shares the same spy reference and objectId objects.
		this.transactionId = regObjRef.transactionId;
		this.testContextSpyRef = regObjRef.testContextSpyRef;
		this.objectId = regObjRef.objectId;
	}
    
	/**
	 * Pass this reference to an object in a Robot remote test context. The object is described
	 * by the method name and parameter signature passed as arguments. The actual parameters
	 * must match this signature. When you change test contexts with Transaction.start or
	 * Transaction.continueTransaction, register a new instance of RegisteredObjectReference to
	 * the new test context.
	 * @param method
	 *   The method name, ie, the name of the method you wish to be invoked.
	 * @param signature
	 *   The binary name of the objects found in the parameters, as returned by Class.getName.
	 * @param params
	 *   An array of the actual parameters required to match the signature of method.
	 * @return
	 *   The return value passed by the CLIENT. May be null.
	 * @exception StaleObjectReferenceException
	 * @ft.throws StaleObjectReferenceException - when invoked on a non current test context 
	 */
    public Object invoke (String method, String signature, Object[] params)
    {
        // The transaction check happens before any remote call. A mismatch throws without invoking
        // anything.
        if (transactionId != Transaction.getCurrentTransactionId ())
            throw new StaleObjectReferenceException ();
        return getTestContextReference ().invoke (objectId, method, signature, params);
    }
    
	/**
	 * Used only internally by other Robot classes.
	 */
	public int getTransactionId()
	{
		return transactionId;
	}
	
	/**
	 * Used only internally by other Robot classes.
	 */
    public TestContext.Reference getTestContextReference ()
    {
        return new TestContext.Reference (testContextSpyRef);
    }
	
	/**
	 * Used only internally by other Robot classes.
	 */
	SpyMap getTestContextSpyReference ()
	{
		return testContextSpyRef;
	}
    
	/**
	 * Used only internally by other Robot classes.
	 */
    public Object getObjectId()
	{
		return objectId;
	}
	

	/**
	 * Thrown when a non current test reference object is used, such as when the
	 * calling test swaps out mailslots with Transaction.start() or
	 * Transaction.continueTransaction().
	 * @ft.type complete
	 */ 
	public static class StaleObjectReferenceException extends RuntimeException
	{
		StaleObjectReferenceException () {}
		StaleObjectReferenceException (String cause) { super (cause); }
	}
	
	/**
	 * Only objectId appears in the text.
	 */
	public String toString()
	{
		StringBuffer sb = new StringBuffer("RegisteredObjectReference");
		sb.append("(");
		sb.append(objectId);
		sb.append(")");
		return sb.toString();
	}
}
