/*
 * Holds a row index and a column index as a Subitem. Equality compares both numbers, so two
 * instances built from the same pair match as keys in hash-based collections.
 */
package com.bravoria.test.ft.script;

//this class has the row and column indexes
public class RowColumnIndex extends Subitem {
	
	private int rowIndex = 0;
	private int columnIndex = 0;

	public RowColumnIndex(int rowIndex, int columnIndex) {
		this.rowIndex = rowIndex;
		this.columnIndex = columnIndex;
	}
	
	public int GetRowIndex() {
		return rowIndex;
	}

	public int GetColumnIndex() {
		return columnIndex;
	}
	
	public boolean equals(Object obj) {
		if (!(obj instanceof RowColumnIndex))
			return false;
		if(this.GetRowIndex()==((RowColumnIndex)obj).GetRowIndex() && this.GetColumnIndex()==((RowColumnIndex)obj).GetColumnIndex())
			return true;
		else
			return false;
	}	
	public int hashCode() {
		// Example: row 2, column 3 gives 31*2+3 = 65, and equal pairs always hash alike.
		return 31 * rowIndex + columnIndex;
	}
	public String ToString() {
		return new StringBuffer("atRowColumnIndex(").append(GetRowIndex()).append(", ").append(GetColumnIndex()).append(")").toString();
	}
}
