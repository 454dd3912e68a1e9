/*
 * Persists RegisteredDescribedObjectReference: each path lets the superclass handle the base
 * reference first, then reads or writes the map. Results from the superclass that are not
 * RegisteredObjectReference instances pass through unchanged without reading a map.
 */
package com.bravoria.test.ft.domain;

import com.bravoria.test.ft.sys.HashtableEx;
import com.bravoria.test.ft.sys.RegisteredObjectReference;
import com.bravoria.test.ft.sys.RegisteredObjectReferenceValue;
import com.bravoria.test.ft.value.managers.IAuxiliaryDataManager;
import com.bravoria.test.ft.value.managers.IPersistIn;
import com.bravoria.test.ft.value.managers.IPersistInNamed;
import com.bravoria.test.ft.value.managers.IPersistOut;

public class RegisteredDescribedObjectReferenceValue extends RegisteredObjectReferenceValue {

  private static final String CLASSNAME = "com.bravoria.test.ft.domain.RegisteredDescribedObjectReference";
  private static final String CANONICALNAME = ".RegisteredDORef";
  private static final String DOMAP = "DOMAP";

  public String getCanonicalName() {
	  return CANONICALNAME;
  }

  public String getClassName() {
	  return CLASSNAME;
  }


  public Object persistIn(IPersistIn inPersist, IAuxiliaryDataManager auxiliaryDataManager) {
	Object obj = super.persistIn(inPersist, auxiliaryDataManager);
	if(!(obj instanceof RegisteredObjectReference)){
		return obj;
	}
	// The positional form reads the map from slot 3, unlike the named form below.
	HashtableEx map = (HashtableEx) inPersist.read(3);
	return new RegisteredDescribedObjectReference((RegisteredObjectReference)obj, map);
  }

  public Object persistIn(IPersistInNamed inPersist, IAuxiliaryDataManager auxiliaryDataManager) {
	  Object obj = super.persistIn(inPersist, auxiliaryDataManager);
	  if (!(obj instanceof RegisteredObjectReference)){
		  return obj;
	  }
	  // Key DOMAP matches the one persistOut writes under, so named round trips rebuild the map.
	  HashtableEx map = (HashtableEx)inPersist.read(DOMAP);
	  return new RegisteredDescribedObjectReference((RegisteredObjectReference) obj, map);
  }

  public void persistOut(Object roleObj, IPersistOut outPersist, IAuxiliaryDataManager auxiliaryDataManager) {
 	super.persistOut(roleObj, outPersist, auxiliaryDataManager);
 	// The cast throws ClassCastException unless roleObj is a RegisteredDescribedObjectReference; a
 	// null map is passed to write as is.
 	outPersist.write(DOMAP, ((RegisteredDescribedObjectReference)roleObj).getMap());
  }



}
