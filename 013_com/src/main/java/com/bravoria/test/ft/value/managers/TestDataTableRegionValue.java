/*
 * Saves, restores and compares a TestDataTableRegion, described by its flavor string and optional
 * start and end items. persistOut writes "type", then "region" only when a start item exists, then
 * "end" only when both exist, so an item count of 1, 2 or 3 tells the readers which parts are
 * present. Both readers rebuild the region through TestDataTableRegion.construct and pass null for
 * absent parts. compare is all or nothing and relies on the region's own equals.
 */
package com.bravoria.test.ft.value.managers;

import com.bravoria.test.ft.vp.impl.TestDataTableRegion;

///////////////////////////////////////////////////////////
//  TestDataTableRegionValue.java
//  Implementation of the Class TestDataTableRegionValue
///////////////////////////////////////////////////////////

public class TestDataTableRegionValue implements IManageValueClass {

// Constants
  private static final String CLASSNAME = "com.bravoria.test.ft.vp.impl.TestDataTableRegion";
  private static final String VALUECLASSNAME = ".TestDataTableRegion";
  private static final String TYPE = "type";
  private static final String REGION = "region";
  private static final String END = "end";

	public void persistOut(Object value, IPersistOut persister, IAuxiliaryDataManager mgr) {
		TestDataTableRegion row = (TestDataTableRegion)value;
		Object startObj = null;
		
		persister.write(TYPE, row.getFlavor ()); //scriptable
		// getItem(true) gives the start item and getItem(false) the end item; an end without a
		// start is never written.
		startObj = row.getItem (true);
		if (startObj != null) {
			persister.write(REGION, startObj); //scriptable
			Object endobj = row.getItem (false);
			if (endobj != null)
				persister.write(END, endobj); //scriptable
		} 
	}

	public Object persistIn(IPersistIn persister, IAuxiliaryDataManager mgr) {
		int len = persister.getItemCount();
		// Item 0 must be the flavor string written first; a count of 2 means only a start item,
		// and 3 means both start and end.
		String flavor = (String)persister.read (0);
		Object begin = null;
		Object end = null;
		
		if (len > 1)
			begin = persister.read (1);
		if (len > 2)
			end = persister.read (2);
			
		TestDataTableRegion value = TestDataTableRegion.construct (flavor, begin, end);
		return value;
	}


	public Object persistIn (IPersistInNamed persister, IAuxiliaryDataManager  mgr) {
		int len = persister.getItemCount();
		String flavor = (String)persister.read (TYPE);
		Object begin = null;
		Object end = null;
		
		// The named reader still uses the item count to decide which keys exist, so it depends on
		// persistOut's write rule.
		if (len > 1)
			begin = persister.read (REGION);
		if (len > 2)
			end = persister.read (END);
			
		TestDataTableRegion value = TestDataTableRegion.construct (flavor, begin, end);
		return value;
	}

	public int compare(Object objRecorded, Object objPlaying, ICompareValueClass comparer) {
		
		if (objRecorded == null || objPlaying == null)
			return (objRecorded == objPlaying) ? 100 : 0;

		TestDataTableRegion objA = (TestDataTableRegion)objRecorded;
		TestDataTableRegion objB = (TestDataTableRegion)objPlaying;
		boolean same = objA.equals (objB);
	
		return (same ? 100 : 0);
	}
	
	public Object createValue(Object obj) {
		return null;
	}
	
	/** return the scriptable class name of the java object.
	 livewire persistence will use this to tag the object.
	 */
	public String getClassName() {
		return CLASSNAME;
	}
	
	/** return the type of asset we need to create  */
	public String getValueName() {
		return VALUECLASSNAME;
	}
}
