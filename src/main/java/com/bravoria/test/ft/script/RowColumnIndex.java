package com.bravoria.test.ft.script;

	/**
		Some subitems are presented in a 2 dimensional array of rows and columns.
		This type of  subitem can be accessed through a row and a column index.
	*/

public class RowColumnIndex extends Subitem {

    private int rowIndex = 0;
    private int columnIndex = 0;

    public RowColumnIndex(int rowIndex, int colIndex) {
		this.rowIndex = rowIndex;
 		this.columnIndex = colIndex;
    }
	
	public int GetRowIndex(){
		return rowIndex;
	}
	
	public int GetColumnIndex(){
		return columnIndex;
	}
	
    public boolean equals(Object obj) {
		if (!(obj instanceof RowColumnIndex)) {
	         return false;
		}
		// Equal only when both the row and column indexes match. No range check is made, so
		// negative values are stored and compared as given.
		if(((this.GetRowIndex() == ((RowColumnIndex)obj).GetRowIndex())) &&
			(this.GetColumnIndex() == ((RowColumnIndex)obj).GetColumnIndex())){
			 return true;
		}else{
			return false;
		}
    }

    public int hashCode() {
		return 31 * rowIndex + columnIndex;
    }

    public String ToString() {
        // For example, (2, 3) gives "atRowColumnIndex(2, 3)".
        return "atRowColumnIndex(" +GetRowIndex()+ ", " + GetColumnIndex() + ")";
    }

}
