/*
 * Stores a table's cell values as a Vector of rows, where each row is itself a Vector of column
 * values, and tracks the widest row width ever reached. Rows enter through addRow or insertRow,
 * which both copy the caller's array through toRowVector; that helper and setCell are the only
 * places maxRowLength grows. Reads go through getCell, getRow and getRowObject, which check bounds
 * and raise VerificationPointException with a localized message, while the write methods leave
 * bounds checking to Vector. Rows may differ in length, so a column index that is valid for one
 * row can fail for another.
 */
package com.bravoria.test.ft.vp.impl;

import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.vp.ITestDataTable;
import com.bravoria.test.ft.vp.VerificationPointException;

import java.util.Vector;

/**
 * Internal class implementing the data for ITestDataTable objects. <p>
 * The <i>data</i> part for each row of the table is stored as a simple vector containing
 * the data for that row. The table keeps a metadata reference of type ITestDataTable.
 */
public class TestDataTableData {
    
	// The rows of data. Each vector entry is a row's data stored as a Vector itself.

	private Vector rows = null;


	// The metadata for this object; provided by the ITestDataTable instance that
	// owns this instance of TestDataTableData. Note that this may be null.
	//
	// Note the *transient* qualifier on the variable: the metadata reference
	// is not kept when the object is serialized.

	private transient ITestDataTable metaData = null;


	// The longest row length seen so far.
	private int maxRowLength = 0;
	

    /**
     * Constructs a TestDataTableData object.
     *
     */

    public TestDataTableData() {
        super();
        // Both the initial capacity and the growth step are 256 rows, so the backing array grows
        // in fixed 256-row jumps rather than doubling.
        rows = new Vector(256, 256);
    }


    /**
     * Sets the reference to the metadata object.
     *
     * @param meta   Reference to the metadata object for this table type.
     */

    public void setMetaDataReference(ITestDataTable meta) {
        metaData = meta;
    }


    /**
     * Returns the reference to the metadata object.
     *
     * @return   Reference to the metadata object for this table type.
     */

    public ITestDataTable getMetaDataReference() {
        return metaData;
    }


    /**
     * Adds a row to the table.
     *
     * @param row   Data represented as an array of values (Strings)
     */

    public void addRow(Object[] row) {
        // The array is copied into a new Vector, so later changes to the caller's array do not
        // reach the table; a null array adds an empty row.
        rows.addElement(toRowVector(row));
    }


    /**
     * Adds a row to the table.
     *
     * @param row   Data represented as an instance of TestDataTableRow
     */

    public void addRow(TestDataTableRow row) {
        addRow(row.getRow());
    }


    /**
     * Inserts a row to the table at position <br>i</br>.
     *
     * @param row   Data represented as an array of values (Strings)
     */

    public void insertRow(Object[] row, int i) {
        // The row at i and every row after it shift down by one; i may equal getRowCount() to
        // append, and any value outside 0..getRowCount() makes Vector throw
        // ArrayIndexOutOfBoundsException.
        rows.insertElementAt(toRowVector(row), i);
    }


    /**
     * Inserts a row to the table at position <br>i</br>.
     *
     * @param row   Data represented as an instance of TestDataTableRow.
     */

    public void insertRow(TestDataTableRow row, int i) {
        insertRow(row.getRow(), i);
    }


   /**
     * Removes a row from the table.
     *
     * @param row   Number of row to remove.
     */

    public void removeRow(int row) {
        // maxRowLength is not lowered here, so after the widest row is removed getMaxRowLength
        // still reports that row's width.
        rows.removeElementAt(row);
    }


   /**
     * Gets the length of the longest row.
     *
     * @return   Length of the longest row in the table.
     */

    public int getMaxRowLength() {
        return maxRowLength;
    }


    /**
     *
     * @return   Number of rows in the table.
     */

    public int getRowCount() {
        return rows.size();
    }


 
    /**
     * Returns the value of the cell given by the row and column.
     *
     * @exception VerificationPointException
     *
     * @param row   Row of cell to fetch.
     * @param col   Column of cell to fetch.
     *
     * @return   Value of cell.
     */

    public Object getCell(int row, int col) {
        // Negative indexes and a row past the end are rejected before the Vector is touched, so
        // callers get a VerificationPointException instead of ArrayIndexOutOfBoundsException.
        if((col < 0) || (row < 0) || (row >= rows.size())) {
            throw new VerificationPointException(Message.fmt("vp.table.cell.bounds", new Integer(row), new Integer(col)));
        }
        
        Vector rowData = (Vector)rows.elementAt(row);
        // Rows can be ragged: with rows of widths 3 and 5, getCell(0, 4) fails here even though
        // getMaxRowLength() returns 5.
        if((rowData == null) || (col >= rowData.size())) {
            // The user has asked for a column that is in some rows but not in the one they
            // specified.
            throw new VerificationPointException(Message.fmt("vp.table.cell.bounds", new Integer(row), new Integer(col)));
        } else {
            return rowData.elementAt(col);
        }
    }


    /**
     * Changes the value of a cell in the table.
     *
     * @param row   Number of row.
     * @param col   Number of column.
     * @param value The new value of the cell.
     */

    public void setCell(int row, int col, Object value) {
        // Get the row that this cell is part of and insert the new value into it, replacing
        // the old value if there is one.

        Vector rowData = (Vector)rows.elementAt(row);
        rowData.ensureCapacity(col+1);
        // The replacement is done as insert-then-remove. For row [a,b,c], setCell(r,1,x) first
        // gives [a,x,b,c] and then drops index 2, leaving [a,x,c]. With col equal to the row
        // width, for example 3, nothing follows the inserted value, so x is appended and the row
        // grows to 4. The row must already exist, and a col beyond the width makes insertElementAt
        // throw.
        rowData.insertElementAt(value, col);
        if(col + 1 < rowData.size())
            rowData.removeElementAt(col+1);

        // If the result of this operation is a row that has more columns than the previously longest row,
        // then update the longest row length accordingly.
        // Note that the values are (col + 1) because remember that the column offset is 0-based, so
        // column 5 actually represents column 6 of the table.

        maxRowLength = Math.max(maxRowLength, col+1);
    }

   /**
     * Returns the row requested as an array of values.
     *
     * @param row   Row offset.
     *
     * @return   Array of values.
     */

    public Object[] getRow(int row) {
        if((row < 0) || (row >= rows.size())) {
            throw new VerificationPointException(Message.fmt("vp.table.row.bounds", new Integer(row)));
        }

        Vector rowData = (Vector)rows.elementAt(row);
        // A row with no columns yields an empty array, and the returned array is a fresh copy, so
        // editing it does not change the table.
        int length = (rowData != null) ? rowData.size() : 0;
        Object[] ret = new Object[length];
        for(int n = 0; n < length; n++) {
            ret[n] = rowData.elementAt(n);
        }
        return ret;
    }


  
   /**
     * Creates an object representation for the requested row.
     *
     * @param row   Row offset.
     *
     * @return   TestDataTableRow instance.
     */

    public TestDataTableRow getRowObject(int row) {
        // The row object wraps the copied array from getRow, so bad row indexes raise the same
        // VerificationPointException.
        return new TestDataTableRow(getRow(row));
    }


    /**
     * Converts a row array into a vector.
     */
    
    private Vector toRowVector(Object[] row) {
        
        // Construct the vector that will represent this row's data. Initialize the size
        // to prevent it from growing excessively while building the row.

        int rowLength = (row != null) ? row.length : 0;
        // The capacity is at least 4, so an empty or short row still has room for setCell to
        // append a few columns before the Vector must grow.
        Vector rowData = new Vector(Math.max(rowLength, 4));

        // Transfer each column into the vector.

        for(int n = 0; n < rowLength; n++) {
            rowData.addElement(row[n]);
        }
        
        // If the result of this operation is a row that has more columns than the previously longest row,
        // then update the longest row length accordingly.
        
        maxRowLength = Math.max(maxRowLength, rowLength);
        
        return rowData;
    }

}
