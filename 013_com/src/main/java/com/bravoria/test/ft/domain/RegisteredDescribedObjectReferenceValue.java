/*
 * Serializes RegisteredDescribedObjectReference by extending the superclass's reference format
 * with one extra HashtableEx item. persistOut writes the superclass fields first and then the map under
 * DOMAP. Both persistIn variants read the superclass part first and then the map, by position or
 * by the DOMAP name, and wrap the two in a new RegisteredDescribedObjectReference.
 */
package com.bravoria.test.ft.domain;

import com.bravoria.test.ft.sys.RegisteredObjectReference;
import com.bravoria.test.ft.sys.RegisteredObjectReferenceValue;
import com.bravoria.test.ft.sys.HashtableEx;
import com.bravoria.test.ft.value.managers.IAuxiliaryDataManager;
import com.bravoria.test.ft.value.managers.IPersistIn;
import com.bravoria.test.ft.value.managers.IPersistInNamed;
import com.bravoria.test.ft.value.managers.IPersistOut;

/**
 * Persists the data type <b>RegisteredDescribedObjectReference</b> object to and from persistent storage.
 */
public class RegisteredDescribedObjectReferenceValue extends RegisteredObjectReferenceValue {

	/**
	 * Full class name and short canonical name that this value manager reports for the type it
	 * handles.
	 */
	private static final String CLASSNAME = "com.bravoria.test.ft.domain.RegisteredDescribedObjectReference";
	private static final String CANONICALNAME = ".RegisteredDORef";

	/**
	 * Key under which persistOut writes the map and the named persistIn reads it.
	 */
	private static final String DOMAP = "DOMAP";


	/**
	 * Returns the data item's canonical name.
	 * 
	 * @return canonical name.
	 */
	public String getCanonicalName() {
		return CANONICALNAME;
	}

	/**
	 * Returns the data item's Java class name, including the package prefix.
	 * 
	 * @return Java class name.
	 */
	public String getClassName() {
		return CLASSNAME;
	}

	/**
	 * Persists data type data in from persistent store and creates a new
	 * <b>RegisteredDescribedObjectReference</b> object.
	 *
	 * @param input The interface to read data.
	 * @param aux auxiliary data manager.
	 *
	 * @return the new <b>RegisteredDescribedObjectReference</b> object, or the
	 * object read by the superclass if it is no <b>RegisteredObjectReference</b>.
	 */
	public Object persistIn(IPersistIn input, IAuxiliaryDataManager aux) {

		// first read
		Object refObj = super.persistIn(input, aux);

		// Any superclass result that is not a RegisteredObjectReference is handed back untouched,
		// and no map is read.
		if (refObj instanceof RegisteredObjectReference == false) {
			// pass this one through
			return refObj;	
		}
		 
		// Positional read, so it must come right after the items consumed by super.persistIn.
		HashtableEx map = (HashtableEx)input.read(3);
			
		RegisteredDescribedObjectReference rdo = new RegisteredDescribedObjectReference((RegisteredObjectReference)refObj, map);
		return rdo; 
	}
	public Object persistIn(IPersistInNamed input, IAuxiliaryDataManager aux) {

		// first read
		Object refObj = super.persistIn(input, aux);

		if (refObj instanceof RegisteredObjectReference == false) {
			// pass this one through
			return refObj;	
		}
		 
		// Named read, using the same key that persistOut writes.
		HashtableEx map = (HashtableEx)input.read(DOMAP);
			
		RegisteredDescribedObjectReference rdo = new RegisteredDescribedObjectReference((RegisteredObjectReference)refObj, map);
		return rdo; 
	}

	/**
	 * Persists data type data out to persistent store.
	 *
	 * @param object <code>Object</code> to write out.
	 * @param out The interface to write data.
	 * @param aux auxiliary data manager.
	 * 
	 * @throws <code>ClassCastException</code> if a wrong data type comes in.
	 */
	public void persistOut(Object object, IPersistOut out, IAuxiliaryDataManager aux) 
	{
		// first write
		super.persistOut(object, out, aux);

		// write the map
		RegisteredDescribedObjectReference rdo = (RegisteredDescribedObjectReference) object;
		// The cast above throws ClassCastException for any object that is not a
		// RegisteredDescribedObjectReference, after the superclass part has already been written.
		HashtableEx map = rdo.getMap();
		out.write(DOMAP, map);
	}

}
