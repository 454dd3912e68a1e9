/*
 * Persists a RegisteredDescribedObjectReference by building on the registered-reference value
 * manager. The superclass reads or writes the reference itself, and this class adds the
 * description map. On read, the superclass result is wrapped with the map into a
 * RegisteredDescribedObjectReference. On write, the map is written after the superclass fields
 * under the DOMAP name.
 */
package com.bravoria.test.ft.domain;

import com.bravoria.test.ft.sys.HashtableEx;
import com.bravoria.test.ft.sys.RegisteredObjectReference;
import com.bravoria.test.ft.sys.RegisteredObjectReferenceValue;
import com.bravoria.test.ft.value.managers.IAuxiliaryDataManager;
import com.bravoria.test.ft.value.managers.IPersistIn;
import com.bravoria.test.ft.value.managers.IPersistInNamed;
import com.bravoria.test.ft.value.managers.IPersistOut;

public class RegisteredDescribedObjectReferenceValue extends RegisteredObjectReferenceValue
{
	private static final String CLASSNAME = "com.bravoria.test.ft.domain.RegisteredDescribedObjectReference";
	private static final String CANONICALNAME = ".RegisteredDORef";

	private static final String DOMAP = "DOMAP";

	public RegisteredDescribedObjectReferenceValue() 
	{}
	
	public String getCanonicalName() 
	{
		return CANONICALNAME;
	}

	public String getClassName() 
	{
		return CLASSNAME;
	}
	
	public Object persistIn(IPersistIn persist, IAuxiliaryDataManager auxData) 
	{
		Object regObjRef = super.persistIn(persist,auxData);
		// If the superclass gives back anything other than a RegisteredObjectReference, such as
		// null, it is returned unchanged and no map is read.
		if(!(regObjRef instanceof RegisteredObjectReference))
			return regObjRef;
		
		// In the positional stream the map is read from index 3; the named form below reads it by
		// the DOMAP key instead.
		HashtableEx map = (HashtableEx)persist.read(3);
		return new RegisteredDescribedObjectReference((RegisteredObjectReference) regObjRef,map);
	}
	
	public Object persistIn(IPersistInNamed persist, IAuxiliaryDataManager auxData) 
	{
		Object regObjRef = super.persistIn(persist,auxData);
		if(!(regObjRef instanceof RegisteredObjectReference))
			return regObjRef;
		
		HashtableEx map = (HashtableEx)persist.read(DOMAP);
		return new RegisteredDescribedObjectReference((RegisteredObjectReference) regObjRef,map);
	}
	
	public void persistOut(Object theObject, IPersistOut persist, IAuxiliaryDataManager auxData) 
	{
		super.persistOut(theObject,persist,auxData);
		// theObject must be a RegisteredDescribedObjectReference, or the cast throws
		// ClassCastException.
		persist.write(DOMAP, ((RegisteredDescribedObjectReference) theObject).getMap() );
	}
}
