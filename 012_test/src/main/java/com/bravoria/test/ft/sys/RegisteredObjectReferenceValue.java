/*
 * Moves RegisteredObjectReference values through the value layer: persistOut writes the
 * transaction id, test-context spy map and object id, and the two persistIn variants read them
 * back either by position or by key name. Reading rejects a reference from another transaction. A
 * reference that belongs to the running test context is turned back into the registered object
 * itself; any other reference is returned as the wrapper.
 */
package com.bravoria.test.ft.sys;

import com.bravoria.test.ft.value.managers.IAuxiliaryDataManager;
import com.bravoria.test.ft.value.managers.ICompareValueClass;
import com.bravoria.test.ft.value.managers.IManageValueClass;
import com.bravoria.test.ft.value.managers.IPersistIn;
import com.bravoria.test.ft.value.managers.IPersistInNamed;
import com.bravoria.test.ft.value.managers.IPersistOut;

/**
 * This is the value manager class for movement of RegisteredObjectReference objects via the com.bravoria.test.value layer.
 */

public class RegisteredObjectReferenceValue
    implements IManageValueClass
{
	private static final String CLASSNAME	= "com.bravoria.test.ft.sys.RegisteredObjectReference";
	private static final String CANONICALNAME	= ".RegisteredObjRef";
	/**
	 * Keys for the named persistIn; persistOut writes them in this order, which the positional
	 * persistIn depends on.
	 */
	private static final String TID		= "TID";
	private static final String TC		= "TC";
	private static final String ID		= "ID";
	
	public void	persistOut (Object theObject, IPersistOut persist, IAuxiliaryDataManager aux)
	{
		RegisteredObjectReference objRef = (RegisteredObjectReference)theObject;

		persist.write (TID, objRef.getTransactionId ());
		persist.write (TC, objRef.getTestContextSpyReference ());
		persist.write (ID, objRef.getObjectId ());
	}
	
	public Object	persistIn (IPersistIn persist, IAuxiliaryDataManager aux)
	{
		// Indexes 0, 1 and 2 follow persistOut's write order: TID, TC, ID.
		int tid = persist.readInt (0);
		TestContext.Reference tcRef =
			new TestContext.Reference ((SpyMap)persist.read (1));
		Object objectId = persist.read (2);
		RegisteredObjectReference objRef = new RegisteredObjectReference (tid, tcRef, objectId);

		// The transaction check comes before context resolution, so a reference into the current
		// context still throws if its transaction id differs from the current one.
		if (Transaction.getCurrentTransactionId () != tid)
			throw new RegisteredObjectReference.StaleObjectReferenceException ();
		// A reference into the running context is swapped for the registered object found by its
		// id, so local callers get the real object rather than the wrapper.
		if (objRef.getTestContextReference ().isCurrentContext ())
			return TestContext.getRunningTestContext ().getRegisteredObjects ().getRegisteredObject (objRef.getObjectId ());

		return objRef;
	}
		
	public Object	persistIn (IPersistInNamed persist, IAuxiliaryDataManager aux)
	{
		int tid = persist.readInt (TID);
		TestContext.Reference tcRef =
			new TestContext.Reference ((SpyMap)persist.read (TC));
		Object objectId = persist.read (ID);
		RegisteredObjectReference objRef = new RegisteredObjectReference (tid, tcRef, objectId);

		if (Transaction.getCurrentTransactionId () != tid)
			throw new RegisteredObjectReference.StaleObjectReferenceException ();
		if (objRef.getTestContextReference ().isCurrentContext ())
			return TestContext.getRunningTestContext ().getRegisteredObjects ().getRegisteredObject (objRef.getObjectId ());

		return objRef;
	}

	public int	compare (Object first, Object second, ICompareValueClass compareMethod)
	{
		RegisteredObjectReference ref1 = (RegisteredObjectReference)first;
		RegisteredObjectReference ref2 = (RegisteredObjectReference)second;
		// RegisteredObjectReference does not override equals, so this scores 100 only for the same
		// instance and 0 otherwise.
		return (ref1.equals (ref2)) ? 100 : 0;
	}
	
	public Object	createValue (Object value)
	{
		// No value is built from the argument; the result is null for any input.
		return null;
	}
	
	public String	getCanonicalName ()
	{
		return CANONICALNAME;
	}
	
	public String	getClassName ()
	{
		return CLASSNAME;
	}
}
