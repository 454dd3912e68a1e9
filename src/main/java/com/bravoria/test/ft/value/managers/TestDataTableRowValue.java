package com.bravoria.test.ft.value.managers;

import com.bravoria.test.ft.vp.impl.TestDataTableRow;

/**
 * This class is used to map table rows into the proper mapping for saving 
 * to persistent storage.  It implements the IManageValueClass interface to define 
 * how a manager handles a TestDataTableRow object.  This value manager provides methods 
 * defining how the object can persist itself through any class that implements the 
 * IPersistOut,IPersistInNamed,IPersistIn interface, and compare its structure to 
 * another object of its kind.
 *
 * @see IManageValueClass
 */
 public class TestDataTableRowValue
    implements IManageValueClass, IReplace
{

    private static final String CLASSNAME = "com.bravoria.test.ft.vp.impl.TestDataTableRow";
    private static final String CANONICALNAME = ".TestDataTableRow";
    // persistent names for elements of a TestData Object
    private static final String CELL = "cell";


    public TestDataTableRowValue()
    {


    }

    /**
      * Retrieves the elements of the TestDataTableRow object, then persists
      * the element record out to persistent storage; the
      * specified persistence manager is used to hold the data.
      *
      * @param theObject The TestDataTableRow object used to retrieve the row data
      * structure from.
      * @param persist The persistent storage interface used to persist the row record.
      *
      */
    public void persistOut(Object theObject,IPersistOut persist, IAuxiliaryDataManager auxData)
    {
        TestDataTableRow tt = (TestDataTableRow) theObject;
        Object[] holder = tt.getRow();

        // A row with no cell array is written as zero cells, so it reads back as a zero-length
        // row, not a null one.
        int count = holder !=null ? holder.length : 0;

        for ( int i=0;i < count; i++)
        {
            // Every cell is written under the same CELL name, and the readers take them back by
            // position, so cell order is kept.
            persist.write(CELL, holder[i], true);
        }
   }

    /**
      * Reads the cells by position and builds a TestDataTableRow object.
      */
    public Object persistIn(IPersistIn persist, IAuxiliaryDataManager auxData)
    {
        int count = persist.getItemCount();
        // The row gets exactly as many cells as there are stored items.
        Object[] holder = new Object[count];
        for ( int i=0;i < count; i++)
        {
            holder[i] = persist.read(i);
        }

        return new TestDataTableRow(holder);
    }

    /**
      * Reads the cells by position from a named persistence source and builds
      * a TestDataTableRow object.
      */
    public Object persistIn(IPersistInNamed persist, IAuxiliaryDataManager auxData)
    {
        int count = persist.getItemCount();
        Object[] holder = new Object[count];
        for ( int i=0;i < count; i++)
        {
            holder[i] = persist.read(i);
        }

        return new TestDataTableRow(holder);
    }

    /**
      * This method does not create any value and always returns null.
      *
      * @param sourceToCopy Ignored.
      *
      * @return Null.
      *
      */
    public java.lang.Object createValue(Object sourceToCopy)
    {
        return null;
    }
    /**
    * Compares the cells of the <code> left </code> and <code> right </code> rows
    * to return a percentage of the degree to which they match.
    * <code> compare.compare </code> is called for each pair of cells; every
    * mismatched cell and every cell missing from the shorter row reduces the score
    * by an equal share.
    *
    * @param  left The expected row.
    * @param  right The actual row.
    * @param  compare An ICompareValueClass that can compare the items in TestDataTableRow object.
    * @return An integer between 0 and 100; 0 if the right object is not a
    * TestDataTableRow, 100 if all cells match.
    *
    * @see ICompareValueClass#compare
    */
    public int compare(Object left, Object right, ICompareValueClass compare)
    {

        if (left == null || right == null)
            return left == right ? 100 : 0;

        if (right instanceof com.bravoria.test.ft.vp.impl.TestDataTableRow == false)
            return 0;

        TestDataTableRow leftObject  = (TestDataTableRow)left;
        TestDataTableRow rightObject = (TestDataTableRow)right;

        Object[] cellsLeft =  cellsLeft = leftObject.getRow();
        Object[] cellsRight = rightObject.getRow();

        // When either row has no cell array, the score is 100 only if both are null.
        if (cellsLeft == null || cellsRight == null)
           return (cellsLeft == cellsRight) ? 100 : 0;
        // loop on cells comparing them

        int score = 100;

        int min = cellsLeft.length;
        int max = cellsRight.length;
        min = Math.min(min, max);
        max = Math.max(cellsLeft.length, max);

        int tenth;

        // Each penalty is 100 divided by the longer row's length, and always at least 1. An empty
        // pair of rows keeps 100.
        if (max > 0)
        {
            tenth = (100/max);
            if (tenth == 0)
                tenth =1;
        }
        else
            tenth=1;

        // Each cell present in only one row costs one share. For example, 4 against 5 cells gives
        // a share of 20: 20 is lost for the extra cell, then 20 for each mismatched pair among the
        // first 4.
        if (cellsLeft.length != cellsRight.length)
            score -= tenth * (max - min);

        for (int j=0; j< min; j++)
        {
            score = ((compare.compare(cellsLeft[j], cellsRight[j]) == 100) ? score : score - tenth);
            // Once the score reaches zero, the remaining cells cannot raise it, so the loop stops.
            if (score <= 0)
                break;
        }

        return (score <= 0) ? 0 : score;
    }



   public String getCanonicalName ()
   {
           return CANONICALNAME;
   }

   public String getClassName ()
   {
         return CLASSNAME;
   }

/**
 * Builds a new row with the cells of the new object, replacing each cell that
 * also has a non-null value in the stored object.
 *
 * @param storedObject The object previously stored in the baseline.
 * @param newObject The object that was just created as an actual.
 * @param replace An IReplaceValueClass that can replace the cells of the TestDataTableRow object.
 *
 * @return Object The object which results from the replacement.
 *
 * @see IReplace
 */
    public Object replace(Object storedObject, Object newObject, IReplaceValueClass replace)
    {
        if (storedObject == null || newObject == null)
            return newObject;

        TestDataTableRow leftObject  = (TestDataTableRow)storedObject;
        TestDataTableRow rightObject = (TestDataTableRow)newObject;

        Object[] cellsLeft;
        Object[] cellsRight;

        cellsLeft =  leftObject.getRow();
        cellsRight = rightObject.getRow();

        // If either row has no cell array, the new object is returned unchanged.
        if (cellsLeft == null || cellsRight == null)
            return newObject;

        // The result has the new row's length, so stored cells past it are dropped. A new cell
        // past the stored row, or opposite a null stored cell, is taken unchanged.
        Object[] o = new Object[cellsRight.length];
        for (int i=0; i < cellsRight.length; i++)
            o[i] = i < cellsLeft.length && cellsLeft[i] != null ? replace.replace(cellsLeft[i], cellsRight[i]) : cellsRight[i];

        return new TestDataTableRow(o);
    }

}
