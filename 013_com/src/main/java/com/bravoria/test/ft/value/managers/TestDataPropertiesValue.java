/*
 * Saves, restores and compares a TestDataProperties value through its MaskedPropertySet. The set
 * is written under "Data" and read back either as item 0 or by that key, then wrapped in a new
 * TestDataProperties. compare passes the two property sets to the shared comparer and returns its
 * score unchanged.
 */
package com.bravoria.test.ft.value.managers;

import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.vp.impl.MaskedPropertySet;
import com.bravoria.test.ft.vp.impl.TestDataProperties;

public class TestDataPropertiesValue implements IManageValueClass {

	private static FtDebug debug = new FtDebug ("vp");
	// live wire Constants
	private static final String CLASSNAME = "com.bravoria.test.ft.vp.impl.TestDataProperties";
	private static final String VALUECLASSNAME = ".TestDataProperties";
	private final static String DATA = "Data";

	public void persistOut( Object value, IPersistOut persister, IAuxiliaryDataManager mgr ){
		// persist the property set
		persister.write(DATA,((TestDataProperties)value).getPropertySet()); //scriptable
	}

	public Object persistIn( IPersistIn persister, IAuxiliaryDataManager mgr ){
		// get the data in the right order
		MaskedPropertySet data = (MaskedPropertySet)persister.read(0);
		return new TestDataProperties( data );
	}

	public Object persistIn(IPersistInNamed persister, IAuxiliaryDataManager mgr) {
		MaskedPropertySet data = (MaskedPropertySet)persister.read(DATA);
		return new TestDataProperties( data );
	}

	public int compare( Object objRecorded, Object objPlayback, ICompareValueClass comparer ){
		// compare the property sets of both values

		if (objRecorded == objPlayback)
			return 100;

		if (objRecorded == null || objPlayback == null)
			return 0;

		// These casts throw ClassCastException if either value is not a TestDataProperties.
		TestDataProperties propA = (TestDataProperties)objRecorded;
		TestDataProperties propB = (TestDataProperties)objPlayback;
		return (comparer.compare (propA.getPropertySet (), propB.getPropertySet ()));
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
