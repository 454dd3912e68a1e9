package com.bravoria.test.ft.value.managers;

import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.vp.ITestDataTableRegion;
import com.bravoria.test.ft.vp.impl.TestDataTable;
import com.bravoria.test.ft.vp.impl.TestDataTableData;
import com.bravoria.test.ft.vp.impl.TestDataTableRow;

import java.util.Vector;

/**
 * The TestDataTableDataValue class implements the IManageValueClass interface to define 
 * how a manager handles a TestDataTableData object.  This class provides methods 
 * defining how the TestDataTableData can persist itself through the persistence 
 * interfaces, compare its structure to another object of its kind, and replace 
 * its rows with those of another object.
 *
 * @see IManageValueClass
 */

public class TestDataTableDataValue
    implements IManageValueClass,IReplace
{

    private static final FtDebug debug = new FtDebug("value");

    private static final String CLASSNAME = "com.bravoria.test.ft.vp.impl.TestDataTableData";
    private static final String CANONICALNAME = ".TestDataTableData";
    // persistent names for elements of a TestData Object

    private static final String ROW = "row";


    public TestDataTableDataValue()
    {

    }

    /**
      * Writes each row of the TestDataTableData structure to the specified
      * persistence manager.
      *
      * @param theObject TestDataTableData value object to write
      * @param persist Persistence manager to write the structure to
      *
      */
    public void persistOut(Object theObject, IPersistOut persist, IAuxiliaryDataManager auxData)
    {
        TestDataTableData data = (TestDataTableData) theObject;
        int count = data.getRowCount();
        for ( int i=0;i < count; i++)
        {
            // Every row is written under the same ROW name, and the readers take them back by
            // position, so the stored order is the row order.
            persist.write(ROW, data.getRowObject(i), true);
        }
   }

    /** Reads the rows by position and builds a TestDataTableData object.
      */
    public Object persistIn(IPersistIn persist, IAuxiliaryDataManager auxData)
    {
        TestDataTableData tt = new TestDataTableData();
        // Every stored item is taken as a row; an empty store yields a table with no rows.
        int count = persist.getItemCount();
        for ( int i=0;i < count; i++)
        {
            tt.addRow((TestDataTableRow)persist.read(i));
        }
        return tt;
    }

    /**
      * Reads the rows by position from a named persistence source and builds
      * a TestDataTableData object.
      */
    public Object persistIn(IPersistInNamed persist, IAuxiliaryDataManager auxData)
    {
        TestDataTableData tt = new TestDataTableData();
        int count = persist.getItemCount();
        for ( int i=0;i < count; i++)
        {
            tt.addRow((TestDataTableRow)persist.read(i));
        }
        return tt;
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
      * Compares the structure of the references specified to determine if the structures and
      * data are equivalent.
      *
      * @param left The expected object to use for the structure.
      * @param right The object to compare against the structure.
      * @param compare Tool used to compare the data of the objects.
      *
      * @return An integer between 0 and 100 percent that indicates the degree to which
      * the two objects match.
      *
      * @see ICompareValueClass#compare
      */
    public int compare(Object left, Object right, ICompareValueClass compare)
    {
        int score = 100;

        // Two nulls score 100; exactly one null scores 0.
        if (left == null || right == null)
            return left == right ? 100 : 0;

        if (right instanceof com.bravoria.test.ft.vp.impl.TestDataTableData == false)
            return 0;

        TestDataTableData leftObject  = (TestDataTableData)left;
        TestDataTableData rightObject = (TestDataTableData)right;

        // The comparison options are read only from the expected side's metadata; the actual side
        // supplies only its own regions and cells.
        TestDataTable leftMetaData= (TestDataTable)leftObject.getMetaDataReference();
        TestDataTable rightMetaData = (TestDataTable)rightObject.getMetaDataReference();

        boolean leftRegion = leftMetaData.isCompareBothByLeftRegions();
        boolean compareColHeaders = leftMetaData.isCompareColumnHeaders();
        boolean compareRowHeaders = leftMetaData.isCompareRowHeaders();

        ITestDataTableRegion[] leftCompareRegions = leftMetaData.getComparisonRegions();
        ITestDataTableRegion[] rightCompareRegions = rightMetaData.getComparisonRegions();

        Object[] cellsLeft = (Object[])null;
        Object[] cellsRight =(Object[])null;


        // the right-hand cells are taken either by the left-hand regions or by its own regions
        cellsLeft = leftMetaData.getCellsToBeCompared(leftCompareRegions);
        // With isCompareBothByLeftRegions set, the actual table is sampled through the expected
        // table's regions, so both cell arrays come from the same coordinates.
        if (leftRegion == true)
        {
            cellsRight = rightMetaData.getCellsToBeCompared(leftCompareRegions);
        }
        else
        {
            cellsRight = rightMetaData.getCellsToBeCompared(rightCompareRegions);
        }

        // When either side yields no cell array, the score is 100 only if both are null.
        if (cellsLeft == null || cellsRight == null)
        {
            return (cellsLeft == cellsRight) ? 100 : 0;
        }

        int count = cellsLeft.length;


        // Each mismatched cell costs an equal share of 100, and always at least 1. For example, 8
        // cells cost 100/8 = 12 each, so 8 mismatches leave 4. With 150 cells, 100/150 = 0 is
        // raised to 1.
        int tenth;

        if (count == 0)
            tenth = 1;
        else
        {
            tenth = (100/count);
            if (tenth == 0)
                tenth = 1;
        }


        // The loop stops at the shorter array so unequal lengths cannot index past the end; the
        // length difference is handled below.
        for (int j=0; j< count && j < cellsRight.length; j++)
        {
            score = ((compare.compare(cellsLeft[j], cellsRight[j]) == 100) ? score : score - tenth);
        }

        // Different cell counts score 0 whatever matched, and no header comparison is done.
        if (cellsLeft.length != cellsRight.length)
        {
            score = 0;
        }
        else
        {
            if (compareColHeaders == true)
            {
                // if control is here then do a compare of the column headers
                int cycles;
                int leftColHeaderCount = leftMetaData.getColumnCount();
                int rightColHeaderCount = rightMetaData.getColumnCount();

                Vector leftVector = new Vector();

                // A header that throws is kept as null so positions stay aligned. A side without
                // column headers contributes an empty list.
                if (leftMetaData.hasColumnHeaders())
                {
                    for (int i=0; i< leftColHeaderCount; i++)
                    {
                        Object object = null;
                        try{object=leftMetaData.getColumnHeader(i);}
                        catch (Throwable t) {}
                        leftVector.addElement(object);
                    }
                }

                Vector rightVector = new Vector();

                if (rightMetaData.hasColumnHeaders())
                {
                    for (int i=0; i< rightColHeaderCount; i++)
                    {
                        Object object = null;
                        try{object=rightMetaData.getColumnHeader(i);}
                        catch (Throwable t) {}
                        rightVector.addElement(object);
                    }
                }

                // Unequal header counts return 0 at once, discarding the cell score.
                if (leftVector.size() != rightVector.size())
                {
                    return 0;
                }
                else
                {
                    // The per-header penalty follows the cell rule, but it is subtracted from the
                    // running cell score, so cells and headers draw on one budget of 100.
                    cycles = leftVector.size();
                    if (cycles == 0)
                        tenth = 1;
                    else
                    {
                        tenth = (100/cycles);
                        if (tenth == 0)
                            tenth = 1;
                    }

                    for (int i=0; i < cycles; i++)
                    {
                        score = ((compare.compare(leftVector.elementAt(i),  rightVector.elementAt(i)) == 100) ? score : score - tenth);
                    }
                }
            }

            // Row headers are compared exactly like column headers, with their own per-header
            // penalty taken from the same running score.
            if (compareRowHeaders)
            {
                // if control is here then do a compare of the row headers
                int cycles;

                int leftRowHeaderCount = leftMetaData.getRowCount();
                int rightRowHeaderCount = rightMetaData.getRowCount();

                Vector leftVector = new Vector();

                if (leftMetaData.hasRowHeaders())
                {
                    for (int i=0; i< leftRowHeaderCount; i++)
                    {
                        Object object = null;
                        try{object=leftMetaData.getRowHeader(i);}
                        catch (Throwable t) {}
                        leftVector.addElement(object);
                    }
                }

                Vector rightVector = new Vector();

                if (rightMetaData.hasRowHeaders())
                {
                    for (int i=0; i< rightRowHeaderCount; i++)
                    {
                        Object object = null;
                        try{object=rightMetaData.getRowHeader(i);}
                        catch (Throwable t) {}
                        rightVector.addElement(object);
                    }
                }

                if (leftVector.size() != rightVector.size())
                {
                    return 0;
                }
                else
                {
                    cycles = leftVector.size();
                    if (cycles == 0)
                        tenth = 1;
                    else
                    {
                        tenth = (100/cycles);
                        if (tenth == 0)
                            tenth = 1;
                    }

                    for (int i=0; i < cycles; i++)
                    {
                        score = ((compare.compare(leftVector.elementAt(i),  rightVector.elementAt(i)) == 100) ? score : score - tenth);
                    }
                }
            }

            // Accumulated penalties can push the score below zero, so it is clamped here.
            if (score <= 0)
                score = 0;
        }

        return score;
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
    * Builds a new TestDataTableData from the stored and the new object, replacing
    * each row that exists in both and appending the extra rows of the new object.
    *
    * @param storedObject The object previously stored in the baseline.
    * @param newObject The object that was just created as an actual.
    * @param replace An IReplaceValueClass that can replace the rows of the TestDataTable object.
    *
    * @return Object The object which result from the replacement.
    *
    * @see IReplace
    */
    public Object replace(Object storedObject, Object newObject, IReplaceValueClass replace)
    {
        // If either side is null, the new object is returned unchanged.
        if (storedObject == null || newObject == null)
            return newObject;

        TestDataTableData leftObject  = (TestDataTableData)storedObject;
        TestDataTableData rightObject = (TestDataTableData)newObject;

        // create the return object
        TestDataTableData tt = new TestDataTableData();
        // The result carries the new object's metadata, not the stored one.
        tt.setMetaDataReference(rightObject.getMetaDataReference());

        for (int i=0; i < leftObject.getRowCount(); i++)
        {

            TestDataTableRow leftSideObject = leftObject.getRowObject(i);

            // rows missing from the right hand side object are not added to the return object
            TestDataTableRow replacement = ((i < rightObject.getRowCount()) ? rightObject.getRowObject(i) : null);

            // A row present on both sides is merged by the row replacer, with the stored row first
            // and the new row second.
            if (replacement != null)
                tt.addRow((TestDataTableRow)replace.replace(leftSideObject, replacement));
        }

        // New rows past the stored count are appended unchanged. For example, 3 stored and 5 new
        // rows give 3 merged rows followed by new rows 3 and 4.
        for (int i=leftObject.getRowCount(); i < rightObject.getRowCount(); i++)
            tt.addRow(rightObject.getRowObject(i));

        return tt;
    }

}
