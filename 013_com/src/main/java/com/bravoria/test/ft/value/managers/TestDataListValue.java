/*
 * Saves, restores and scores a TestDataList, whose persisted form is its single MaskedPropertySet
 * under "Data" (item 0 when read by position). compare turns element matches into a 0 to 100
 * score, and every missing, surplus or unmatched element costs an equal share of 100 based on the
 * longer list. The recorded list's ordered flag chooses between position-by-position matching and
 * any-position matching.
 */
package com.bravoria.test.ft.value.managers;

import com.bravoria.test.ft.vp.ITestDataElement;
import com.bravoria.test.ft.vp.ITestDataElementList;
import com.bravoria.test.ft.vp.impl.MaskedPropertySet;
import com.bravoria.test.ft.vp.impl.TestDataList;

public class TestDataListValue implements IManageValueClass {

	// live wire Constants
	private static final String CLASSNAME = "com.bravoria.test.ft.vp.impl.TestDataList";
	private static final String VALUECLASSNAME = ".TestDataList";
	private final static String DATA = "Data";

	public void persistOut( Object value, IPersistOut persister, IAuxiliaryDataManager mgr ){
		// persist the property set
		persister.write(DATA,((TestDataList)value).getPropertySet()); //scriptable
	}

	public Object persistIn( IPersistIn persister, IAuxiliaryDataManager mgr ){
		// get the data in the right order
		MaskedPropertySet data = (MaskedPropertySet)persister.read(0);
		return new TestDataList( data );
	}

	public Object persistIn(IPersistInNamed persister, IAuxiliaryDataManager mgr) {
		MaskedPropertySet data = (MaskedPropertySet)persister.read(DATA);
		return new TestDataList( data );
	}

	public int compare( Object objRecorded, Object objPlayback, ICompareValueClass comparer ){
		// each unmatched or missing element lowers the score;
		// if no element matched (or all are masked) the score is 0
		if (objRecorded == null || objPlayback == null)
			return (objRecorded == objPlayback) ? 100 : 0;

		ITestDataElementList listA = ((TestDataList)objRecorded).getElements();
		ITestDataElementList listB = ((TestDataList)objPlayback).getElements();

		int minLen, maxLen, defaultComparisonScore = 0;
		int lenA = listA.getLength();
		int lenB = listB.getLength();
		
		if(lenA== 0 && lenB == 0)
			return 100;
		minLen = Math.min(lenA, lenB);
		maxLen = Math.max(lenA, lenB);
		// Share per element is 100 divided by the longer length, floored at 1 so that lists longer
		// than 100 still lose points; lengths 3 and 5 give 100/5 = 20.
		defaultComparisonScore = (maxLen >0 && (100/maxLen != 0))?(100/maxLen):1;

		int totalScore = 100;
		boolean equal = true;
		if (((TestDataList)objRecorded).getOrdered()) {
			if (lenA != lenB)
				totalScore -= defaultComparisonScore * (maxLen - minLen);
			for (int a=0; a<minLen; a++){
			  	ITestDataElement element1 =listA.getElement(a);
				ITestDataElement element2 = listB.getElement(a);

				// A masked recorded element counts as a match whatever its partner holds; a match
				// clears equal, and a mismatch costs one share.
				if (element1.getMasked() ||
					(comparer.compare(element1, element2) == 100))
					equal = false;
				else
					totalScore -= defaultComparisonScore;

				// Stops early once the score has nothing left to lose; a negative total is clamped
				// to 0 at the end.
				if (totalScore <= 0)
					break;
			}

		} else	{//unordered
			boolean used[] = new boolean[ lenB ];
			for (int b=0; b<lenB; b++)
				used[ b ] = false;
			boolean found;
			for (int a=0; a<lenA; a++) {
				ITestDataElement element1 =listA.getElement(a);
				// Masked recorded elements are skipped, so they neither cost a share nor claim a
				// playback element.
				if (element1.getMasked())
					continue;
				found = false;
				for (int b=0; b<lenB; b++) {
					// Each playback element pairs with at most one recorded element, and the first
					// unused one scoring 100 is taken, so duplicate recorded elements need as many
					// playback copies.
					if (!used[b] && (comparer.compare(element1, listB.getElement(b)) == 100 )) {
						found = true;
						used[b] = true;
						break;
					}
				}
				if (!found)
					totalScore -= defaultComparisonScore;
				else
					equal = false;
			}

			// Any playback element that no recorded element claimed costs one share as well.
			for (int b=0; b<lenB; b++) {
				if (!used[ b ]) {
					totalScore -= defaultComparisonScore;

					if (totalScore <= 0)
						break;
				}
			}
		}

		if (equal || totalScore < 0)
			totalScore = 0;

		return totalScore;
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
