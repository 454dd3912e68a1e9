/*
 * Cell pairs a Column with a Row to name one table cell; either argument order builds the same
 * cell, and two cells are equal when their column and row are each equal.
 */
package com.bravoria.test.ft.script;

/**
*	This class represents a cell in a table
*
*/
public class Cell extends Subitem
{

    private Column column = null;
    private Row row = null;


    
    public Cell(Column column, Row row)
    { this.column = column; this.row = row; }


    
    /**
     * Swaps the arguments into the (column, row) constructor, so Cell(r, c) and Cell(c, r) build
     * equal cells.
     */
    public Cell(Row row, Column column)
    { this(column, row); }


    
    public void setColumn(Column column)
    { this.column = column; }


    
    public Column getColumn()
    { return column; }


    
    public void setRow(Row row)
    { this.row = row; }


    
    public Row getRow()
    { return row; }
    
    

    public String toString()
    {
        return "Cell(" + column + ", " + row + ")";
    }


    
    public boolean equals(Object other)
    {
        if (!(other instanceof Cell))
            return false;
        
        Cell cell = (Cell)other;
        
        if (column.equals(cell.getColumn()) && row.equals(cell.getRow()))
            return true;
        else 
            return false;
    }

}
