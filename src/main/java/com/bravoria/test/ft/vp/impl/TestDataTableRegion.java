/*
 * Describes one region of a table (every cell, a single cell, a row, a column or a rectangular
 * block) as an integer flavor plus up to two items, all fixed at construction since no method
 * changes them. The static factories are the normal entry points; each picks the flavor and stores
 * the Cell, Column or Row objects in internal1 and internal2. Callers test the flavor with the isX
 * methods before calling the matching typed getter, which throws RationalTestException for any
 * other flavor. getFlavor(), getFlavor(String), getItem and construct let a region be taken apart
 * into a flavor name and two raw items and then rebuilt.
 */
package com.bravoria.test.ft.vp.impl;

import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.script.Cell;
import com.bravoria.test.ft.script.Column;
import com.bravoria.test.ft.script.Row;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.vp.ITestDataTableRegion;

/**
 * Class used to specify a region within a table data object. Note that each region
 * has a <i>flavor</i> that identifies it as a specific type of table region: all cells,
 * a single cell, a row, a column, or a block. The flavor names returned by
 * <i>getFlavor()</i> are "ALL_CELLS", "ONE_CELL", "COLUMN", "ROW" and "BLOCK".
 */
public class TestDataTableRegion implements ITestDataTableRegion {
    
    /**
     * Flavor codes start at 1 so that 0, the field default and the result of an unknown name in
     * getFlavor(String), means an undefined region.
     */
    private static final int ALL_CELLS  = 1;
    private static final int ONE_CELL   = 2;
    private static final int COLUMN     = 3;
    private static final int ROW        = 4;
    private static final int BLOCK      = 5;
        
    /**
     * The value stays 0 only for regions built by construct with an unrecognised name; such a
     * region answers false to every isX test, and getFlavor() returns "UNDEFINED".
     */
    private int flavor = 0;
    /**
     * The first item: the Cell, Column or Row, or the top-left Cell of a block; null for an
     * all-cells region.
     */
    private Object internal1 = null;
    /**
     * The second item: set only by block and construct, and null for regions made by the other
     * factories.
     */
    private Object internal2 = null;

    private TestDataTableRegion(int theFlavor) {
        super();
        flavor = theFlavor;
    }
    
    private TestDataTableRegion(int theFlavor, Object theInternal1) {
        this(theFlavor);
        internal1 = theInternal1;
    }

    private TestDataTableRegion(int theFlavor, Object theInternal1, Object theInternal2) {
        this(theFlavor, theInternal1);
        internal2 = theInternal2;
    }

    /**
     * Creates an ITestDataTableRegion object to represent a region consisting
     * of all cells of a table.
     */
    public static ITestDataTableRegion allCells() {
        // An all-cells region carries no items, so getItem returns null for both true and false.
        return new TestDataTableRegion(ALL_CELLS);
    }
    
    /**
     * Creates an ITestDataTableRegion object to represent a region consisting
     * of a single cell of a table.
     */
    public static ITestDataTableRegion oneCell(Cell cell) {
        // The cell is stored as given, with no null check.
        return new TestDataTableRegion(ONE_CELL, cell);
    }

    /**
     * Creates an ITestDataTableRegion object to represent a region consisting
     * of a column of cells of a table.
     */
    public static ITestDataTableRegion column(Column col) {
        return new TestDataTableRegion(COLUMN, col);
    }
    
    /**
     * Creates an ITestDataTableRegion object to represent a region consisting
     * of a row of cells of a table.
     */
    public static ITestDataTableRegion row(Row row) {
        return new TestDataTableRegion(ROW, row);
    }
    
    /**
     * Creates an ITestDataTableRegion object to represent a rectangular block of cells of a table,
     * specified by the top-left cell and bottom-right cell of the block.
     */
    public static ITestDataTableRegion block(Cell topLeft, Cell bottomRight) {
        // The corners are stored in the order given, with no check that topLeft lies above and to
        // the left of bottomRight.
        return new TestDataTableRegion(BLOCK, topLeft, bottomRight);
    }
    
    
    /**
     * Tests if this instance of ITestDataTableRegion represents the <i>All Cells</i> region
     * of a table.
     */
    public boolean isAllCells() {
        return (flavor == ALL_CELLS);
    }

    /**
     * Tests if this instance of ITestDataTableRegion represents a single cell
     * of a table.
     */
    public boolean isCell() {
        return (flavor == ONE_CELL);
    }
    
    /**
     * Returns the single table cell represented by this instance. Note
     * that if <i>isCell()</i> is not <b>true</b> then an exception is thrown.
     */
    public Cell getCell() {
        if(!isCell()) {
            // The flavor guard stops a Column or Row held in internal1 from being returned as a
            // Cell.
            throw new RationalTestException(Message.fmt("vp.table.invalid_region_cell"));
        }
        // construct does not check item types, so for regions made by it a mismatched item
        // surfaces here as a ClassCastException.
        return (Cell)internal1;
    }

    /**
     * Tests if this instance of ITestDataTableRegion represents a table column
     * region.
     */
    public boolean isColumn() {
        return (flavor == COLUMN);
    }
    
    /**
     * Returns the table column represented by this instance. Note
     * that if <i>isColumn()</i> is not <b>true</b> then an exception is thrown.
     */
    public Column getColumn() {
        if(!isColumn()) {
            throw new RationalTestException(Message.fmt("vp.table.invalid_region_column"));
        }
        return (Column)internal1;
    }

    /**
     * Tests if this instance of ITestDataTableRegion represents a table row
     * region.
     */
    public boolean isRow() {
        return (flavor == ROW);
    }
    
    /**
     * Returns the table row represented by this instance. Note
     * that if <i>isRow()</i> is not <b>true</b> then an exception is thrown.
     */
    public Row getRow() {
        if(!isRow()) {
            throw new RationalTestException(Message.fmt("vp.table.invalid_region_row"));
        }
        return (Row)internal1;
    }
    
    /**
     * Tests if this instance of ITestDataTableRegion represents a rectangular block
     * region.
     */
    public boolean isBlock() {
        return (flavor == BLOCK);
    }

    /**
     * Returns the top-left cell in the table block represented by this instance. Note
     * that if <i>isBlock()</i> is not <b>true</b> then an exception is thrown.
     */
    public Cell getTopLeftCell() {
        if(!isBlock()) {
            throw new RationalTestException(Message.fmt("vp.table.invalid_region_block"));
        }
        return (Cell)internal1;
    }
    
    /**
     * Returns the bottom-right cell in the table block represented by this instance. Note
     * that if <i>isBlock()</i> is not <b>true</b> then an exception is thrown.
     */
    public Cell getBottomRightCell() {
        if(!isBlock()) {
            throw new RationalTestException(Message.fmt("vp.table.invalid_region_block"));
        }
        return (Cell)internal2;
    }
    
    /**
     * Returns the name of the flavor of this table data region instance.
     */
    public String getFlavor() {
        String flavorString = null;
        // This is the inverse of getFlavor(String): each name returned here maps back to the same
        // code, and code 0 gives "UNDEFINED", which getFlavor(String) in turn maps to 0.
        switch(flavor) {
            case ALL_CELLS: flavorString = "ALL_CELLS"; break;
            case ONE_CELL:  flavorString = "ONE_CELL"; break;
            case COLUMN:    flavorString = "COLUMN"; break;
            case ROW:       flavorString = "ROW"; break;
            case BLOCK:     flavorString = "BLOCK"; break;
            default:        flavorString = "UNDEFINED"; break;
        }
        return flavorString;
    }
    
    /**
     * Returns the integer that represents the flavor of <i>flavorName</i>, or 0 if
     * the name is unknown.
     */
    public static int getFlavor(String flavorName) {
        int theFlavor = 0;
        if(flavorName != null) {
            // Matching is exact and case-sensitive, so "row" or " ROW" yields 0, and a null name
            // also yields 0.
            if(flavorName.equals("ALL_CELLS"))
                theFlavor = ALL_CELLS;
            else if(flavorName.equals("ONE_CELL"))
                theFlavor = ONE_CELL;
            else if(flavorName.equals("COLUMN"))
                theFlavor = COLUMN;
            else if(flavorName.equals("ROW"))
                theFlavor = ROW;
            else if(flavorName.equals("BLOCK"))
                theFlavor = BLOCK;
        }
        return theFlavor;
    }
    
  
    /**
     * Returns a region item. This is a low-level call to get an internal item based on the table data region type.
     *
     * @param first     When <i>true</i> the first part of the region is returned: the only part for a single cell,
     *                  the column for a column region, the row for a row region, or the top-left cell for a block.
     *                  When <i>false</i> the second part of the region is returned: the bottom-right cell for a block,
     *                  null otherwise.
     *
     * An application should not use this method to extract items from a region.
     */
    public Object getItem(boolean first) {
        // The raw stored items are returned without any flavor check; for a block, true gives the
        // top-left Cell and false gives the bottom-right Cell.
        return (first) ? internal1 : internal2;
    }

   /**
     * Constructs an ITestDataTableRegion object. Low-level constructor from a string representing
     * the flavor of region.
     *
     * @param flavorName The "name" of the flavor as returned by <i>getFlavor()</i>.
     * @param first     The first part of the region (the cell, the column, the row, or the top-left cell).
     * @param second    The second part of the region (the bottom-right cell, or null).
     *
     * An application should not attempt to use this method to construct a region object.
     * Use the static factory methods such as <i>allCells()</i> instead.
     */
    public static ITestDataTableRegion construct(String flavorName, Object first, Object second) {
        // Neither the name nor the items are validated: an unknown name gives an undefined region,
        // and items of the wrong type fail only later, in the typed getters.
        // construct(r.getFlavor(), r.getItem(true), r.getItem(false)) rebuilds a region with the
        // same flavor and items as r.
        return new TestDataTableRegion(getFlavor(flavorName), first, second);
    }
}
