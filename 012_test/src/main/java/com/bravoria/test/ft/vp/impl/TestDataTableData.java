/*
 * Holds table cells as a Vector of row Vectors, where rows may differ in length, and tracks the
 * widest row seen so TestDataTable can report a column count. Rows are copied element by element
 * into new Vectors on add and insert, and read back as new arrays, so callers' arrays are not
 * shared with stored rows.
 */
package com.bravoria.test.ft.vp.impl;

import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.vp.ITestDataTable;
import com.bravoria.test.ft.vp.VerificationPointException;

import java.util.Vector;

//============================================================================
//   Class: TestDataTableData
// Purpose: This class acts as the Vector of Vectors to carry the table data.
//============================================================================
public class TestDataTableData
{
	private Vector rows = null;
	private transient ITestDataTable metaData = null;
	/**
	 * Largest row length ever added or set; it only grows, and removing rows leaves it unchanged.
	 */
	private int maxRowLength = 0;

public TestDataTableData() {
	rows = new Vector(256,256);
}

public void setMetaDataReference(ITestDataTable metaData) {
	this.metaData = metaData;
}

public ITestDataTable getMetaDataReference() {
	return metaData;
}

public void addRow(Object row[]) {

	rows.addElement(toRowVector(row));
}

public void addRow(TestDataTableRow row) {

	addRow(row.getRow());
}

public void insertRow(Object row[], int rowBeforeWhichToInsert) {

	rows.insertElementAt(
		toRowVector(row),
		rowBeforeWhichToInsert
	);
}

public void insertRow(TestDataTableRow row, int rowBeforeWhichToInsert) {

	insertRow(
		row.getRow(),
		rowBeforeWhichToInsert
	);
}

public void removeRow(int row) {

	rows.removeElementAt(row);
}

public int getMaxRowLength() {
	return maxRowLength;
}

public int getRowCount() {
	return rows.size();
}

public Object getCell(int row, int column) {
	Object cell;
	
	// Throws for a negative index, a row past the end, or a column past the end of that particular
	// row.
	if( 0<=column && 0<=row && row<rows.size() ) {
		Vector rowData = (Vector) rows.elementAt(row);
		if( rowData != null && column < rowData.size() )
			cell = rowData.elementAt(column);
		else
			throw new VerificationPointException(Message.fmt("vp.table.cell.bounds",new Integer(row),new Integer(column)));
	} else
		throw new VerificationPointException(Message.fmt("vp.table.cell.bounds",new Integer(row),new Integer(column)));
	return cell;
}

public void setCell(int row, int column, Object cellValue) {

	Vector rowData = (Vector) rows.elementAt(row);
	
	// Replace the value in place: insert the new value, then drop the
	// old one that was shifted to the next position.
	rowData.ensureCapacity(column+1);
	// Example: for a 3-cell row and column 1, the insert makes 4 cells with the old value at 2,
	// which is then removed. Column 3 appends with nothing to remove, and a column above 3 throws
	// from the insert.
	rowData.insertElementAt(cellValue,column);
	if( column+1<rowData.size() )
		rowData.removeElementAt(column+1);
	
	// Uses the written position, so setting column 6 in any row raises the width to at least 7.
	maxRowLength = Math.max(maxRowLength,column+1);
}

public Object[] getRow(int row) {
	Object rowData[];

	if( 0<=row && row<rows.size() ) {	
		Vector rowVector = (Vector) rows.elementAt(row);
		int size = rowVector != null? rowVector.size() : 0;
		rowData = new Object[size];
		for(int i=0; i<size; i++)
			rowData[i] = rowVector.elementAt(i);
	} else
		throw new VerificationPointException(Message.fmt("vp.table.row.bounds",new Integer(row)));
	return rowData;
}

public TestDataTableRow getRowObject(int row) {
	return new TestDataTableRow(getRow(row));
}

private Vector toRowVector(Object row[]) {
	Vector rowVector;
	
	// A null array becomes an empty row, which still counts toward the row count.
	int length = row != null ? row.length : 0;
	rowVector = new Vector(Math.max(length,4));
	for(int i=0; i<length; i++)
		rowVector.addElement(row[i]);
	
	maxRowLength = Math.max(maxRowLength,length);
	
	return rowVector;
}

}
