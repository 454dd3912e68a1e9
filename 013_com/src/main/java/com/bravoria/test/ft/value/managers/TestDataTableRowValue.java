/*
 * Saves a TestDataTableRow as a flat sequence of "cell" elements and scores how alike two rows are
 * on a 0 to 100 scale. Both persistIn variants rebuild the Object array by position, so cell order
 * is the row order. compare spreads 100 points evenly over the cells of the wider row. It deducts
 * points for cells present in only one row and for cells whose delegated comparison is not a full
 * 100.
 */
package com.bravoria.test.ft.value.managers;

import com.bravoria.test.ft.vp.impl.TestDataTableRow;

public class TestDataTableRowValue implements IManageValueClass {
    private static final String CLASSNAME                  = "com.bravoria.test.ft.vp.impl.TestDataTableRow";
    private static final String VALUECLASSNAME             =  ".TestDataTableRow";
    
    // element tags
    private static final String CELL        = "cell";
    
	public void persistOut(Object object, IPersistOut persistOut, IAuxiliaryDataManager auxData) {
		TestDataTableRow row = (TestDataTableRow)object;
		Object[] rowItems = row.getRow();
		// A null cell array writes no elements, which reads back as an empty array rather than
		// null.
		int count = (rowItems != null) ? rowItems.length : 0;
        for (int i = 0; i < count; i++) {
            persistOut.write(CELL, rowItems[i], true);	    
        }
	}
	
	public Object persistIn(IPersistIn persistIn, IAuxiliaryDataManager auxData) {
		int count = persistIn.getItemCount();
		// An empty stream yields a zero-length array, never null.
		Object[] rowItems = new Object[count];
		for (int i = 0; i < count; i++)
            rowItems[i] = persistIn.read(i);
        return(new TestDataTableRow(rowItems));
    }

    public Object persistIn(IPersistInNamed persistIn, IAuxiliaryDataManager auxData) {
    	int count = persistIn.getItemCount();
		Object[] rowItems = new Object[count];
		for (int i = 0; i < count; i++)
			rowItems[i] = persistIn.read(i);
		return(new TestDataTableRow(rowItems));
    }

    /**
     * Compute the delta between two row items. 
	 * 
	 * @param object1 - first TestDataTableRow
	 * @param object2 - second TestDataTableRow
	 */
    public int compare(Object object1, Object object2, ICompareValueClass compare) {
    	TestDataTableRow row1 = (TestDataTableRow)object1;
        TestDataTableRow row2 = (TestDataTableRow)object2;
        
        // Two null rows score 100, and exactly one null row scores 0.
        if (row1 == null || row2 == null)
        	return ((row1 == row2) ? 100 : 0);
        	
        Object[] row1Items = row1.getRow();
        Object[] row2Items = row2.getRow();
        
        if (row1Items == null || row2Items == null)
        	return ((row1Items == row2Items) ? 100 : 0);
        	
        int delta = 100;
        // count bounds the pairwise loop, while total sets the scale the points are spread over.
        int count = Math.min(row1Items.length, row2Items.length);
        int total = Math.max(row1Items.length, row2Items.length);
        
        // determine # points per item
        int points = 1;		// assume 1
        // Integer division: 3 cells give 33 points each, so a full match stays at 100 but one
        // mismatch gives 67. Above 100 cells, 100/total is 0, so each cell falls back to 1 point.
        if (total > 0 && (100/total) != 0)
        	points = (100/total);
            
        // deduct points for items present in only one row
        if (row1Items.length != row2Items.length)
        	delta -= ((total - count) * points);

        // compare each item
        for (int i = 0; i < count; i++) {
        	// Only an exact 100 from the delegated compare counts as a match; any partial score
        	// costs the full per-cell points.
        	delta = (compare.compare(row1Items[i], row2Items[i]) == 100) ? delta : delta-points;
            // Once the score reaches 0 or below, later cells cannot raise it, so the loop stops.
            if (delta <= 0)
                break;
        }
        // normalize
        delta = (delta > 0) ? delta : 0;

        return(delta);  // value between 0 and 100.
    }

   	public Object createValue(Object object) {
   		// ignore	
   		return(null);
    }
    
    public String       getValueName()   {   return    VALUECLASSNAME;   }
    public String       getClassName()   {   return    CLASSNAME;        }
}
