/*
 * Saves, restores, compares and rebuilds script row/column index values. persistOut writes the row
 * index and then the column index. Both persistIn overloads read two ints at positions 0 and 1 and
 * build a new RowColumnIndex from them. compare scores an exact match as 100 and anything else as
 * 0. getValueFactory expresses a value as a script call to atRowColumnIndex with its two indexes.
 */
package com.bravoria.test.ft.value.managers;

import com.bravoria.test.ft.script.RowColumnIndex;
import com.bravoria.test.ft.sys.IValueFactoryProvider;
import com.bravoria.test.ft.sys.MethodSpecification;

public class ScriptRowColumnIndexValue implements IManageValueClass, IValueFactoryProvider 
{
	/*
	**	
	**	Fields	
	**	
	*/	
	private static final String CLASSNAME = "com.bravoria.test.ft.script.RowColumnIndex";
	private static final String CANONICALNAME = ".script.RowColumnIndex";
	private static final String ROWINDEX = "RowIndex";
	private static final String COLUMNINDEX = "ColumnIndex";

	/////////////////////////////////////////////////////////////////////////
	// Implementation of IManageValueClass
	/////////////////////////////////////////////////////////////////////////	

	public void persistOut(Object theObject, IPersistOut persist, IAuxiliaryDataManager auxData) 
	{
		RowColumnIndex rowcol = (RowColumnIndex)theObject;
		// The row is written before the column, matching the positions 0 and 1 that both persistIn
		// overloads read back.
		persist.write(ROWINDEX, rowcol.GetRowIndex());
		persist.write(COLUMNINDEX, rowcol.GetColumnIndex());
	}

	public Object persistIn(IPersistIn persist, IAuxiliaryDataManager auxData) 
	{
		int rowIndex = persist.readInt(0);
		int columnIndex = persist.readInt(1);
		return new RowColumnIndex(rowIndex, columnIndex);
	}

	public Object persistIn(IPersistInNamed persist, IAuxiliaryDataManager auxData)
	{
		int rowIndex = persist.readInt(0);
		int columnIndex = persist.readInt(1);
		return new RowColumnIndex(rowIndex, columnIndex);
	}

	public int compare(Object left, Object right, ICompareValueClass nested) 
	{
		// The same reference scores a full match of 100, and so do two nulls; a single null side
		// or a right side that is not a RowColumnIndex scores 0.
		if (left == right) { return 100; }
		if (left == null || right == null) { return 0; }
		if (!(right instanceof RowColumnIndex)) { return 0; }

		RowColumnIndex l = (RowColumnIndex)left;
		RowColumnIndex r = (RowColumnIndex)right;

		// Both indexes must agree: (2,3) against (2,3) gives 100, while (2,3) against (2,4) gives
		// 0.
		return (l.GetRowIndex() == r.GetRowIndex() && l.GetColumnIndex() == r.GetColumnIndex()) ? 100 : 0;
	}

	public Object createValue(Object sourceToCopy) 
	{
		return null;
	}

	public String getValueName() 
	{
		return CANONICALNAME;
	}

	public String getClassName() 
	{
		return CLASSNAME;
	}
	
	/////////////////////////////////////////////////////////////////////////
	// Implementation of IValueFactoryProvider
	/////////////////////////////////////////////////////////////////////////	

	public MethodSpecification getValueFactory(Object theObject)
	{
		RowColumnIndex rowcol = (RowColumnIndex)theObject;
		Object[] args = null;
		// Arguments are boxed in row, column order, so a value of (2,3) becomes a spec for
		// atRowColumnIndex with arguments 2 and 3.
		args = new Object[] {new Integer(rowcol.GetRowIndex()), new Integer(rowcol.GetColumnIndex())};
		return MethodSpecification.scriptMethod("atRowColumnIndex", args);
	}
}
