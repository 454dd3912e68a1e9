/*
 * Saves, restores and scores the cell data of a table verification. The data is persisted as a run
 * of rows, all under the same "row" key, and read back by position in the same order. compare
 * takes its settings from the recorded value's table metadata: which regions to compare, whether
 * the playback cells use the recorded regions, and whether column and row headers count. Cell,
 * column-header and row-header mismatches each subtract a share from 100, and any size mismatch
 * returns 0.
 */
package com.bravoria.test.ft.value.managers;

import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.vp.ITestDataTableRegion;
import com.bravoria.test.ft.vp.impl.TestDataTable;
import com.bravoria.test.ft.vp.impl.TestDataTableData;
import com.bravoria.test.ft.vp.impl.TestDataTableRow;

import java.util.Vector;

///////////////////////////////////////////////////////////
//  TestDataTableDataValue.java
//  Implementation of the Class TestDataTableDataValue
///////////////////////////////////////////////////////////

public class TestDataTableDataValue implements IManageValueClass {

// Constants
 private static final FtDebug debug = new FtDebug("value"); 
  private static final String CLASSNAME = "com.bravoria.test.ft.vp.impl.TestDataTableData";
  private static final String VALUECLASSNAME = ".TestDataTableData";
  private static final String ROW = "row";

	public void persistOut(Object value, IPersistOut persister, IAuxiliaryDataManager mgr) {
		TestDataTableData row = (TestDataTableData)value;
		int len = row.getRowCount();
		for (int i = 0; i < len; i++)
			persister.write(ROW, row.getRowObject (i), true); //scriptable
	}

	public Object persistIn(IPersistIn persister, IAuxiliaryDataManager mgr) {
		TestDataTableData value = new TestDataTableData ();
		int len = persister.getItemCount();
		for (int i = 0; i < len; i++)
			value.addRow ((TestDataTableRow)(persister.read (i)));
		return value;
	}

public Object persistIn (IPersistInNamed persister, IAuxiliaryDataManager  mgr) {
	TestDataTableData value = new TestDataTableData ();
	int len = persister.getItemCount();	
	for (int i = 0; i < len; i++)
		value.addRow ((TestDataTableRow)(persister.read (i)));
	return value;
}

	public int compare(Object objRecorded, Object objPlaying,
		ICompareValueClass comparer) {
	
		if (objRecorded == null || objPlaying == null)
			return (objRecorded == objPlaying) ? 100 : 0;
		
		int totalScore = 100;
		TestDataTableData objA = (TestDataTableData)objRecorded;
		TestDataTableData objB = (TestDataTableData)objPlaying;
		// Both values must carry TestDataTable metadata; the recorded one alone supplies the
		// comparison flags.
		TestDataTable propA = (TestDataTable)objA.getMetaDataReference ();
		TestDataTable propB = (TestDataTable)objB.getMetaDataReference ();
			
		boolean cmpByLeftRegions = propA.isCompareBothByLeftRegions ();
		
		// the data
		boolean compareColumnHeaders = propA.isCompareColumnHeaders ();
		boolean compareRowHeaders = propA.isCompareRowHeaders ();
		ITestDataTableRegion[] regionArrayA = propA.getComparisonRegions ();
		ITestDataTableRegion[] regionArrayB = propB.getComparisonRegions ();
		Object[] contentArrayA = propA.getCellsToBeCompared (regionArrayA);
		// the playback cells are taken by the recorded regions when requested
		Object[] contentArrayB = null;
		
		if (cmpByLeftRegions)
			contentArrayB = propB.getCellsToBeCompared (regionArrayA);
		else
			contentArrayB = propB.getCellsToBeCompared (regionArrayB);

		// A null cell array on both sides scores 100 and on one side 0, and in either case the
		// header checks are skipped.
		if (contentArrayA == null || contentArrayB == null) {
			int ret = (contentArrayA == contentArrayB) ? 100 : 0;
			return ret;
		}

		// Differing cell counts give 0 outright rather than a partial score.
		if (contentArrayA.length != contentArrayB.length)
			return 0;

		Object objA1, objB1;
		int len = contentArrayA.length;
			
		// Per-cell share is 100 divided by the cell count, floored at 1. With 4 cells one mismatch
		// gives 75; with 150 cells each mismatch costs only 1.
		int defaultComparisonScore = (len != 0 &&(100/len != 0)) ? (100/len) : 1;

		for (int a = 0; a < len; a++) {
			objA1 = contentArrayA[a];
			objB1 = contentArrayB[a];
			if (comparer.compare (objA1, objB1) != 100)
				totalScore -= defaultComparisonScore;
		}
		
		if (compareColumnHeaders) {
			int lenA, lenB;
			lenA = propA.getColumnCount ();
			lenB = propB.getColumnCount ();
			Object obj = null;
			Vector contentA = new Vector ();

			// Headers are gathered only when the table has them, so a table without column headers
			// yields an empty list. A header whose lookup throws is stored as null and compared as
			// such.
			if (propA.hasColumnHeaders ())
				for (int i = 0; i < lenA; i++) {
					obj = null;
					try { obj = propA.getColumnHeader (i); } 
					catch (Throwable t) {} // nothing
					contentA.addElement (obj);
				}
			
			Vector contentB = new Vector ();
			if (propB.hasColumnHeaders ())
				for (int i = 0; i < lenB; i++) {
					obj = null;
					try { obj = propB.getColumnHeader (i); } 
					catch (Throwable t) {} // nothing
					contentB.addElement (obj);
				}
			
			// Different header counts give 0 even when every cell matched.
			if (contentA.size () != contentB.size ())
				return 0;
			else 
				len = contentA.size ();
				
			// The header share is recomputed from the header count and taken from the same running
			// total, so cell and header losses add up; with 4 column headers, one mismatch costs
			// another 25.
			defaultComparisonScore =(len != 0 && (100/len != 0)) ? (100/len) : 1;
		
			int compareResult = 100;
			for (int a = 0; a < len; a++) {
				compareResult = comparer.compare (contentA.elementAt (a), contentB.elementAt (a));
				if (compareResult != 100)
					totalScore -= defaultComparisonScore;
			}
		}
		
		// Row headers go through the same steps as column headers, with a share based on their own
		// count.
		if (compareRowHeaders) {
			int lenA, lenB;
			lenA = propA.getRowCount ();
			lenB = propB.getRowCount ();
			Object obj = null;
			Vector contentA = new Vector ();

			if (propA.hasRowHeaders ())
				for (int i = 0; i < lenA; i++) {
					obj = null;
					try { obj = propA.getRowHeader (i); }
					catch (Throwable t) {} // nothing
					contentA.addElement (obj);
				}
			
			Vector contentB = new Vector ();
			if (propB.hasRowHeaders ())
				for (int i = 0; i < lenB; i++) {
					obj = null;
					try { obj = propB.getRowHeader (i); } 
					catch (Throwable t) {} // nothing
					contentB.addElement (obj);
				}
			
			if (contentA.size () != contentB.size ())
				return 0;
			else 
				len = contentA.size ();
				
			defaultComparisonScore =(len != 0 && (100/len != 0)) ? (100/len) : 1;
		
			int compareResult = 100;
			for (int a = 0; a < len; a++) {
				compareResult = comparer.compare (contentA.elementAt (a), contentB.elementAt (a));
				if (compareResult != 100) 
					totalScore -= defaultComparisonScore;
			}
		}
			
		// Cells and headers each deduct from one budget of 100, so combined losses can go past
		// 100; the total is clamped to 0.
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
