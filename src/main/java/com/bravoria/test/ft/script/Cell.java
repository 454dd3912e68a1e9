/*
 * Identifies a grid cell by pairing a Column with a Row, both held in mutable fields that setters
 * can replace. Equality compares the column and the row separately, and toString always lists the
 * column first, whichever constructor was used.
 */
package com.bravoria.test.ft.script;

/**
 * This class is used to identify a cell in a grid by a
 * {@link Column} and a {@link Row} subcomponent.
 *
 * @see com.bravoria.test.ft.script.Column
 * @see com.bravoria.test.ft.script.Row
 */
public class Cell extends Subitem {
    private Column column = null;
    private Row row = null;

    /**
     * Constructs a cell with a column and a row subcomponent.
     * @param column The column subcomponent.
     * @param row The row subcomponent.
     */
    public Cell(Column column, Row row) {
	this.column = column;
	this.row = row;
    }

    /**
     * Creates a cell using a specific column and row subcomponent.
     * @param row The row subcomponent to use to identify the cell.
     * @param column The column subcomponent to use to identify the cell.
     */
    public Cell(Row row, Column column) {
	// Swaps the arguments and delegates, so Cell(row, col) and Cell(col, row) build identical
	// cells.
	this(column, row);
    }

    /**
     * Sets the column subcomponent.
     * @param column The column subcomponent.
     */
    public void setColumn(Column column) {
	this.column = column;
    }

    /**
     * Gets the column subcomponent.
     * @return The column subcomponent.
     */
    public Column getColumn() {
	return column;
    }

    /**
     * Sets the row subcomponent.
     * @param row The row subcomponent.
     */
    public void setRow(Row row) {
	this.row = row;
    }

    /**
     * Gets the row subcomponent.
     * @return The row subcomponent.
     */
    public Row getRow() {
	return row;
    }

    public String toString() {
	return "Cell(" + column + ", " + row + ")";
    }

    public boolean equals(Object obj) {
	if (!(obj instanceof Cell))
	    return false;
	Cell cell = (Cell)obj;
	// Compares the column and the row with their own equals methods. Two cells are equal only when
	// both parts match, and the argument order used at construction has no effect.
	return column.equals(cell.getColumn()) && row.equals(cell.getRow());
    }
}
