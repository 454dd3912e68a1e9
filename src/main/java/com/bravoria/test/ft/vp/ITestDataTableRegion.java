package com.bravoria.test.ft.vp;

import com.bravoria.test.ft.script.Cell;
import com.bravoria.test.ft.script.Column;
import com.bravoria.test.ft.script.Row;

/**
 * Test data region from a table.
 */

public interface ITestDataTableRegion {

    /**
     * Return true if the region from table represents the whole table
     * 
     * @return true if the region from table represents the whole table.
     */
    boolean isAllCells();

    /**
     * Return true if the region from table represents a cell
     * 
     * @return true if the region from table represents a cell 
     */
    boolean isCell();

    /**
     * Return cell object of this table data region.
     * 
     * @return cell object of this table data region
     */
    Cell getCell();

    /**
     * Return true if the region from table represents a column
     * 
     * @return true if the region from table represents a column.
     */
    boolean isColumn();

    /**
     * Return column object of this table data region.
     * 
     * @return column object of this table data region
     */
    Column getColumn();

    /**
     * Return true if the region from table represents a row
     * 
     * @return true if the region from table represents a row
     */
    boolean isRow();

    /**
     * Return row object of this table data region.
     * 
     * @return row object of this table data region
     */
    Row getRow();

    /**
     * Return true if the region from table represents a block of a part of table
     * 
     * @return true if the region from table represents a block of a part of table
     */
    boolean isBlock();

    /**
     * Return top left cell object of this table data region.
     * 
     * @return top left cell
     */
    Cell getTopLeftCell();

    /**
     * Return bottom right cell object of this table data region.
     * 
     * @return bottom right cell
     */
    Cell getBottomRightCell();

}
