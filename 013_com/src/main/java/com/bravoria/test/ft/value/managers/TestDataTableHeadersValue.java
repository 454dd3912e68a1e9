/*
 * Saves, restores and scores a TestDataTableHeaders list. Every header is written under the same
 * "header" key, and both readers rebuild the list by index in the order written. compare matches
 * each recorded header against any playback header regardless of position. It halves the starting
 * score when the counts differ and deducts an equal share for each recorded header with no match.
 */
package com.bravoria.test.ft.value.managers;

import com.bravoria.test.ft.vp.impl.TestDataTableHeaders;

///////////////////////////////////////////////////////////
//  TestDataTableHeadersValue.java
//  Implementation of the Class TestDataTableHeadersValue
///////////////////////////////////////////////////////////

public class TestDataTableHeadersValue implements IManageValueClass {

// Constants
  private static final String CLASSNAME = "com.bravoria.test.ft.vp.impl.TestDataTableHeaders";
  private static final String VALUECLASSNAME = ".TestDataTableHeaders";
  private static final String HEADER = "header";

	public void persistOut(Object obj, IPersistOut persister, IAuxiliaryDataManager mgr) {
		TestDataTableHeaders objValue = (TestDataTableHeaders )obj;
		Object[] headers = objValue.getHeaders ();
		for (int i = 0; i < headers.length; i++)
			persister.write(HEADER, headers[i], true); //scriptable
	}

	public Object persistIn(IPersistIn persister, IAuxiliaryDataManager mgr) {
		TestDataTableHeaders value = new TestDataTableHeaders ();
		int len = persister.getItemCount();
		for (int i = 0; i < len; i++)
			value.addHeader ((persister.read (i)));
		return value;
	}

public Object persistIn (IPersistInNamed persister, IAuxiliaryDataManager  mgr) {
	TestDataTableHeaders value = new TestDataTableHeaders ();
	int len = persister.getItemCount();	
	for (int i = 0; i < len; i++)
		value.addHeader ((persister.read (i)));
	return value;
}

	public int compare(Object objRecorded, Object objPlaying,
		ICompareValueClass comparer) {
		
		if (objRecorded == null || objPlaying == null)
			return (objRecorded == objPlaying) ? 100 : 0;
		
		int totalScore = 100;
		TestDataTableHeaders objA = (TestDataTableHeaders)objRecorded;
		TestDataTableHeaders objB = (TestDataTableHeaders)objPlaying;
		int lenA = objA.getHeaderCount ();
		int lenB = objB.getHeaderCount ();

		// A count mismatch halves the score to 50 before any header is checked; if the recorded
		// list is empty, that 50 or 100 is returned as it stands.
		if (lenA != lenB)
			totalScore /= 2;
		
		if (lenA == 0) 
			return totalScore;
	
		// Share per recorded header: with 4 headers on both sides, one unmatched header leaves 75;
		// with 4 recorded and 5 played back, it leaves 50 - 12 = 38.
		int unmatched = 0;
		Object[] headerB = objB.getHeaders ();
		boolean found;
		Object headerA;
				
		// each recorded header is matched against a not yet used playback header
		for (int a = 0; a < lenA; a++) {
			headerA = objA.getHeader (a);
			found = false;
			for (int b = 0; b < lenB; b++) {
				if (comparer.compare (headerA, headerB[b]) == 100) {
					found = true;
					// A matched playback header is set to null so it cannot satisfy a second,
					// duplicate recorded header.
					headerB[b] = null;
					break;
				}
			}
			if (!found)
				unmatched++;
		}
		
		totalScore -= totalScore * unmatched / lenA;
		if (totalScore <= 0)
			totalScore = 0;

		return totalScore;
		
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
