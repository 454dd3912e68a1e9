/*
 * Writes and reads RegisteredObjectReference values for the value-manager framework. persistOut
 * stores the transaction id, the context SpyMap and the object id under TID, TC and ID. The two
 * persistIn variants read those three fields back by position or by name and reject data from any
 * transaction other than the current one. A reference to the running context is resolved straight
 * to the registered object, and a reference to any other context is returned as it is.
 */
package com.bravoria.test.ft.sys;

import com.bravoria.test.ft.value.managers.IAuxiliaryDataManager;
import com.bravoria.test.ft.value.managers.ICompareValueClass;
import com.bravoria.test.ft.value.managers.IManageValueClass;
import com.bravoria.test.ft.value.managers.IPersistIn;
import com.bravoria.test.ft.value.managers.IPersistInNamed;
import com.bravoria.test.ft.value.managers.IPersistOut;

public class RegisteredObjectReferenceValue implements IManageValueClass {

	public RegisteredObjectReferenceValue() {
	}


	private static final String CLASSNAME =
			"com.bravoria.test.ft.sys.RegisteredObjectReference";
	private static final String VALUECLASSNAME = ".RegisteredObjRef";
	private static final String TID = "TID";
	private static final String TC = "TC";
	private static final String ID = "ID";

	public void persistOut(Object value,
						   IPersistOut persistOut,
						   IAuxiliaryDataManager auxDataMgr) {
		final RegisteredObjectReference refObj = (RegisteredObjectReference) value;
		persistOut.write(TID, refObj.getTransactionId());
		persistOut.write(TC, refObj.getTestContextSpyReference());
		persistOut.write(ID, refObj.getObjectId());
	}


	public Object persistIn(IPersistIn persistIn,
							IAuxiliaryDataManager auxDataMgr) {
		// Positions 0, 1 and 2 follow the write order in persistOut: TID, TC, ID.
		final int tid = persistIn.readInt(0);
		final TestContext.Reference tcRef =
				new TestContext.Reference((SpyMap) persistIn.read(1));
		final Object id = persistIn.read(2);
		final RegisteredObjectReference obj =
				new RegisteredObjectReference(tid, tcRef, id);
		if (Transaction.getCurrentTransactionId() != tid)
			throw new RegisteredObjectReference.StaleObjectReferenceException();
		// getRegisteredObject throws if a Long id is no longer cached.
		return obj.getTestContextReference().isCurrentContext()
				? TestContext.getRunningTestContext().
				getRegisteredObjects().getRegisteredObject(obj.getObjectId()) : obj;
	}


	public Object persistIn(IPersistInNamed persistIn,
							IAuxiliaryDataManager auxDataMgr) {
		final int tid = persistIn.readInt(TID);
		final TestContext.Reference tcRef =
				new TestContext.Reference((SpyMap) persistIn.read(TC));
		final Object id = persistIn.read(ID);
		final RegisteredObjectReference obj =
				new RegisteredObjectReference(tid, tcRef, id);
		if (Transaction.getCurrentTransactionId() != tid)
			throw new RegisteredObjectReference.StaleObjectReferenceException();
		return obj.getTestContextReference().isCurrentContext()
				? TestContext.getRunningTestContext().
				getRegisteredObjects().getRegisteredObject(obj.getObjectId()) : obj;
	}


	/**
	 * RegisteredObjectReference defines no equals, so this compares identity: two references read
	 * separately score 0 even when their fields match, and 100 only for the same instance.
	 */
	public int compare(Object otherOne,
					   Object otherTwo,
					   ICompareValueClass compareStrategy) {
		return ((RegisteredObjectReference) otherOne).equals((RegisteredObjectReference) otherTwo) ?
				100 : 0;
	}


	public Object createValue(Object name) {
		return null;
	}


	public String getCanonicalName() {
		return VALUECLASSNAME;
	}


	public String getClassName() {
		return CLASSNAME;
	}

}
