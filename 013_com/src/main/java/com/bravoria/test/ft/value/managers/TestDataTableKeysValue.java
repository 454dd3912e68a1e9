/*
 * Saves, restores and scores a TestDataTableKeys set of integer keys. Each key is written under
 * the same "key" name and read back by index, so both readers rebuild the array in the order
 * written, and no items yield an empty TestDataTableKeys. compare matches recorded keys to
 * playback keys by value in any order. It halves the score when the counts differ and deducts an
 * equal share for each unmatched recorded key.
 */
package com.bravoria.test.ft.value.managers;

import com.bravoria.test.ft.vp.impl.TestDataTableKeys;

///////////////////////////////////////////////////////////
//  TestDataTableKeysValue.java
//  Implementation of the Class TestDataTableKeysValue
///////////////////////////////////////////////////////////

public class TestDataTableKeysValue implements IManageValueClass {

// Constants
  private static final String CLASSNAME = "com.bravoria.test.ft.vp.impl.TestDataTableKeys";
  private static final String VALUECLASSNAME = ".TestDataTableKeys";
  private static final String KEY = "key";

	public void persistOut(Object value, IPersistOut persister, IAuxiliaryDataManager mgr) {
		TestDataTableKeys keys = (TestDataTableKeys)value;
		int[] nums = keys.getKeys ();
		// A value whose key array is null writes nothing and so reads back as an empty
		// TestDataTableKeys.
		if (nums != null)
			for (int i = 0; i < nums.length; i++)
				persister.write(KEY, nums[i]); //scriptable
	}

	public Object persistIn(IPersistIn persister, IAuxiliaryDataManager mgr) {
		int len = persister.getItemCount();
		if (len == 0)
			return new TestDataTableKeys();
			
		int[] nums = new int[len];
		
		for (int i = 0; i < len; i++)
			nums[i] = persister.readInt (i);
			
		TestDataTableKeys value = new TestDataTableKeys (nums);
		return value;
	}

public Object persistIn(IPersistInNamed persister, IAuxiliaryDataManager mgr) {
	int len = persister.getItemCount();
	if (len == 0)
			return new TestDataTableKeys();
			
		int[] nums = new int[len];
		
		for (int i = 0; i < len; i++)
			nums[i] = persister.readInt (i);
			
		TestDataTableKeys value = new TestDataTableKeys (nums);
		return value;

}

	public int compare(Object objRecorded, Object objPlaying, ICompareValueClass comparer) {
		
		if (objRecorded == null || objPlaying == null)
			return (objRecorded == objPlaying) ? 100 : 0;
		
		int totalScore = 100;
		TestDataTableKeys objA = (TestDataTableKeys)objRecorded;
		TestDataTableKeys objB = (TestDataTableKeys)objPlaying;
		int lenA = objA.getKeyCount ();
		int lenB = objB.getKeyCount ();

		if (lenA != lenB)
			totalScore /= 2;
		
		if (lenA == 0) 
			return totalScore;
	
		// Per-key share, floored at 1: 4 recorded and 3 playback keys start at 50 with a share of
		// 12, and one missing key leaves 38.
		int defaultComparisonScore = totalScore/lenA;
		if (defaultComparisonScore < 1)
			defaultComparisonScore = 1;
		
		int[] keyB = objB.getKeys ();
		boolean found;
		int keyA;
		// each recorded key is matched against a not yet used playback key
		for (int a = 0; a < lenA; a++) {
			keyA = objA.getKey (a);
			found = false;
			for (int b = 0; b < lenB; b++) {
				if (keyA == keyB[b]) {
					found = true;
					// A matched playback key is overwritten with -1 so that a duplicate recorded
					// key has to find its own copy.
					keyB[b] = -1;
					break;
				}
			}
			if (!found)
				totalScore -= defaultComparisonScore;
		}
		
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
