/*
 * Handles NullObject, a value with no content. Nothing is written, every read returns a new
 * NullObject, and createValue does the same. Any two NullObjects match fully.
 */
package com.bravoria.test.ft.value.managers;

import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.value.NullObject;

/**
 * Provide persistence/comparison services for the NullObject class.
 * <BR>
 *
 */

public class NullObjectValue implements IManageValueClass {

	private static final String CLASSNAME   = "com.bravoria.test.ft.value.NullObject";
	private static final String CANONICALNAME = ".NullObj";

	private static FtDebug debug = new FtDebug("value");

	/**
	 * Writes nothing, which is why both persistIn overloads ignore their reader.
	 */
	public void persistOut(Object aValue, IPersistOut aWriter, IAuxiliaryDataManager aManager) {
		;	// nothing
	}
	
	public Object persistIn(IPersistIn aReader, IAuxiliaryDataManager aManager) {
		return new NullObject();
	}
	
	public Object persistIn(IPersistInNamed aReader, IAuxiliaryDataManager aManager) {
		return new NullObject();
	}
	/**
	 * Compare two NullObjects
	 * <p>
	 * @param aValue1 First NullObject
	 * @param aValue2 Second NullObject
	 * @param aComparator ICompareValueClass Generic compare tool
	 * @return int percentage match (0..100)
	 */
	public int compare(Object aValue1, Object aValue2, ICompareValueClass aComparator) {
		
		// The cast requires aValue1 to be a NullObject or null.
		NullObject no = (NullObject)aValue1;
		
		if (aValue2 == null || !(aValue2 instanceof NullObject)) {
			return 0;
		}
			
		// NullObject carries no state, so any instance matches any other.
		return 100;
	}
	public Object createValue(Object aValue) {
		return new NullObject();
	}
	
	public String getCanonicalName() {
		return CANONICALNAME;
	}		
	
	public String getClassName() {
		return CLASSNAME;
	}

}
