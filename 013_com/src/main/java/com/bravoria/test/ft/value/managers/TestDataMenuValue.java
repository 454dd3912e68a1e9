/*
 * Saves, restores and compares a TestDataMenu by its MaskedPropertySet alone. persistOut writes
 * the set under "Data"; the positional persistIn reads it back as item 0 and the named one by that
 * key, and each wraps it in a new TestDataMenu. compare hands the two property sets to the shared
 * comparer and returns its score unchanged.
 */
package com.bravoria.test.ft.value.managers;

import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.vp.impl.MaskedPropertySet;
import com.bravoria.test.ft.vp.impl.TestDataMenu;

///////////////////////////////////////////////////////////
//  TestDataMenuValue.java
//  Implementation of the Class TestDataMenuValue
///////////////////////////////////////////////////////////

public class TestDataMenuValue implements IManageValueClass {

	private static FtDebug debug = new FtDebug ("vp");
	// live wire Constants
	private static final String CLASSNAME = "com.bravoria.test.ft.vp.impl.TestDataMenu";
	private static final String VALUECLASSNAME = ".TestDataMenu";
	private final static String DATA = "Data";

	public void persistOut( Object value, IPersistOut persister, IAuxiliaryDataManager mgr ){
		// persist the property set
		persister.write(DATA,((TestDataMenu)value).getPropertySet()); //scriptable
	}

	public Object persistIn( IPersistIn persister, IAuxiliaryDataManager mgr ){
		// get the data in the right order
		MaskedPropertySet data = (MaskedPropertySet)persister.read(0);
		return new TestDataMenu( data );
	}

	public Object persistIn(IPersistInNamed persister, IAuxiliaryDataManager mgr) {
		MaskedPropertySet data = (MaskedPropertySet)persister.read(DATA);
		return new TestDataMenu( data );
	}

	public int compare( Object objRecorded, Object objPlayback, ICompareValueClass comparer ){
		// compare the property sets of both menus

		if (objRecorded == objPlayback)
			return 100;

		// Exactly one null scores 0; two non-null values are cast, and a value of any other type
		// throws ClassCastException.
		if (objRecorded == null || objPlayback == null)
			return 0;

		TestDataMenu menuA = (TestDataMenu)objRecorded;
		TestDataMenu menuB = (TestDataMenu)objPlayback;
		return (comparer.compare (menuA.getPropertySet (), menuB.getPropertySet ()));
	}


	public Object createValue( Object scriptObject ){
		// values are not created from script objects
		return null;
	}
	/** return the scriptable class name of the java object.
	 livewire persistence will use this to tag the object.
	 */
	public String getClassName( ){
		return CLASSNAME;
	}
	/** return the type of asset we need to create  */
	public String getValueName( ){
		return VALUECLASSNAME;
	}
}
