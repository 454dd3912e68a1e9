/*
 * Value manager that persists a RegisteredTimeoutObjectReference as its map alone. Writing stores
 * only the map under TimeOutObjectMap. Reading builds a new reference around that map, so the
 * restored reference gets the current transaction and running test context, not a saved
 * registration. Positional reading takes the map from index 0, and named reading takes it from the
 * TimeOutObjectMap key.
 */
package com.bravoria.test.ft.domain;

import com.bravoria.test.ft.sys.HashtableEx;
import com.bravoria.test.ft.value.managers.IAuxiliaryDataManager;
import com.bravoria.test.ft.value.managers.ICompareValueClass;
import com.bravoria.test.ft.value.managers.IManageValueClass;
import com.bravoria.test.ft.value.managers.IPersistIn;
import com.bravoria.test.ft.value.managers.IPersistInNamed;
import com.bravoria.test.ft.value.managers.IPersistOut;

public class RegisteredTimeoutObjectReferenceValue implements IManageValueClass
{
	/**
	 * Like the described-reference manager, this name is the reference class, not the manager
	 * class itself.
	 */
	private static final String CLASSNAME = "com.bravoria.test.ft.domain.RegisteredTimeoutObjectReference";
	private static final String CANONICALNAME = ".RegisteredTimeoutObjectRef";

	private static final String TIMEOUTOBJECTMAP = "TimeOutObjectMap";

	public RegisteredTimeoutObjectReferenceValue() 
	{}
	
	/* (non-Javadoc)
	 * @see com.bravoria.test.ft.value.managers.IManageValueClass#compare(java.lang.Object, java.lang.Object, com.bravoria.test.ft.value.managers.ICompareValueClass)
	 */
	public int compare(Object left, Object right, ICompareValueClass nested) {
		return 0;
	}

	/* (non-Javadoc)
	 * @see com.bravoria.test.ft.value.managers.IManageValueClass#createValue(java.lang.Object)
	 */
	public Object createValue(Object sourceToCopy) {
		return null;
	}

	/* (non-Javadoc)
	 * @see com.bravoria.test.ft.value.managers.IManageValueClass#getCanonicalName()
	 */
	public String getCanonicalName() {
		return CANONICALNAME;
	}

	/* (non-Javadoc)
	 * @see com.bravoria.test.ft.value.managers.IManageValueClass#getClassName()
	 */
	public String getClassName() {
		return CLASSNAME;
	}

	/* (non-Javadoc)
	 * @see com.bravoria.test.ft.value.managers.IManageValueClass#persistIn(com.bravoria.test.ft.value.managers.IPersistIn, com.bravoria.test.ft.value.managers.IAuxiliaryDataManager)
	 */
	public Object persistIn(IPersistIn persist, IAuxiliaryDataManager auxData) {
		// The map is the only field this manager stores, so it is taken from the first position.
		HashtableEx map = (HashtableEx)persist.read(0);
		// The map-only constructor is used, so the reference is registered anew in the current
		// transaction and test context.
		return new RegisteredTimeoutObjectReference(map);
	}

	/* (non-Javadoc)
	 * @see com.bravoria.test.ft.value.managers.IManageValueClass#persistIn(com.bravoria.test.ft.value.managers.IPersistInNamed, com.bravoria.test.ft.value.managers.IAuxiliaryDataManager)
	 */
	public Object persistIn(IPersistInNamed persist, IAuxiliaryDataManager auxData) {
		// Uses the same key that persistOut writes, so a named write and read round-trip the map.
		HashtableEx map = (HashtableEx)persist.read(TIMEOUTOBJECTMAP);
		return new RegisteredTimeoutObjectReference(map);
	}

	/* (non-Javadoc)
	 * @see com.bravoria.test.ft.value.managers.IManageValueClass#persistOut(java.lang.Object, com.bravoria.test.ft.value.managers.IPersistOut, com.bravoria.test.ft.value.managers.IAuxiliaryDataManager)
	 */
	public void persistOut(
		Object theObject,
		IPersistOut persist,
		IAuxiliaryDataManager auxData) {
			// theObject must be a RegisteredTimeoutObjectReference, or the cast throws
			// ClassCastException; nothing beyond its map is written.
			persist.write(TIMEOUTOBJECTMAP, ((RegisteredTimeoutObjectReference) theObject).getMap() );
	}

}
