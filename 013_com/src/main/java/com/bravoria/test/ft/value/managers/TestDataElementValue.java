/*
 * Saves, restores and compares a TestDataElement, a wrapped element value with a masked flag.
 * persistOut writes the element under "E" and then the flag under "Mask". The positional persistIn
 * reads them back as items 0 and 1, so that write order must stay fixed; the named persistIn reads
 * them by the same keys. compare scores only the wrapped elements through the shared comparer and
 * ignores the masked flag.
 */
package com.bravoria.test.ft.value.managers;

import com.bravoria.test.ft.vp.impl.TestDataElement;

///////////////////////////////////////////////////////////
//  TestDataElementValue.java
//  Implementation of the Class TestDataElementValue
///////////////////////////////////////////////////////////

public class TestDataElementValue implements IManageValueClass {

	// live wire Constants
	private static final String CLASSNAME = "com.bravoria.test.ft.vp.impl.TestDataElement";
	private static final String VALUECLASSNAME = ".TestDataElement";
	private final static String ELEMENT = "E";
	private final static String MASKED = "Mask";
	/** if its a test DataElement - persist the scriptable attributes */
	public void persistOut( Object value, IPersistOut persister, IAuxiliaryDataManager mgr ){
		// The cast throws ClassCastException if this manager is handed any other type.
		TestDataElement dataElement = (TestDataElement) value;
		// element
		persister.write(ELEMENT, dataElement.getElement()); // scriptable
		// masked
		persister.write(MASKED, dataElement.getMasked()); // scriptable

	}

	public Object persistIn( IPersistIn persister, IAuxiliaryDataManager mgr ){
		// get the data in the right order
		Object element = persister.read(0);
		boolean masked = persister.readBoolean(1);
		return new TestDataElement( element, masked );
	}

	public Object persistIn(IPersistInNamed persister, IAuxiliaryDataManager mgr) {
		Object element = persister.read(ELEMENT);
		boolean masked = persister.readBoolean(MASKED);
		return new TestDataElement( element, masked );
	}

	public int compare( Object objRecorded, Object objPlayBack, ICompareValueClass comparer ){
		// compare the wrapped elements like a property
		if ( objRecorded == null || objPlayBack == null )
			return ( objRecorded == objPlayBack ) ? 100 : 0;
		// Both nulls score 100 and a single null scores 0; otherwise the comparer's score for the
		// two wrapped elements is returned unchanged.
		return comparer.compare( ((TestDataElement)(objRecorded)).getElement(),((TestDataElement)(objPlayBack)).getElement());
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
