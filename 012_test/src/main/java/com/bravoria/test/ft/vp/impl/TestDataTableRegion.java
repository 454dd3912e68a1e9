package com.bravoria.test.ft.vp.impl;

import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.script.Cell;
import com.bravoria.test.ft.script.Column;
import com.bravoria.test.ft.script.Row;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.vp.ITestDataTableRegion;

//============================================================================
//   Class: TestDataTableRegion
// Purpose: This class maintains the state of the comparison region and
//          provides an external interface.
//          A region is all cells, a single cell, a column, a row or a
//          block given by its top left and bottom right cells.
//============================================================================
public class TestDataTableRegion
		implements ITestDataTableRegion
{
	                    // Region flavor codes
	
	private final static int ALL_CELLS =  1;  // everything
	private final static int ONE_CELL  =  2;  // one cell
	private final static int COLUMN    =  3;  // one column
	private final static int ROW       =  4;  // one row
	private final static int BLOCK     =  5;  // block between two cells
	                    // UNDEFINED   =  0;

	private int flavor        =  0;
	/**
	 * This holds the Cell, Column or Row that the flavor calls for. finishItem is used only by
	 * blocks, and both items are null for all cells.
	 */
	private Object startItem  = null;
	private Object finishItem = null;

/**
 * The constructors are private so that regions come from the factories, which store the item type
 * each getter casts to.
 */
private TestDataTableRegion(int regionFlavor) {
	super();

	flavor = regionFlavor;
}

private TestDataTableRegion(int regionFlavor, Object startReferenceItem) {
	this(regionFlavor);

	startItem = startReferenceItem;
}

private TestDataTableRegion(int regionFlavor, Object startReferenceItem, Object finishReferenceItem) {
	this(regionFlavor, startReferenceItem);

	finishItem = finishReferenceItem;
}

// The following are static methods that are expected to be the main
// construction method for this object.

/**
 * This is the flavor of the comparison region that covers all cells.
 */
public static ITestDataTableRegion allCells() {
	
	return new TestDataTableRegion(TestDataTableRegion.ALL_CELLS);
}

/**
 * This is the flavor of the comparison region that covers a single cell.
 * @param start Recorded Cell object
 */
public static ITestDataTableRegion oneCell(Cell start) {
	
	return new TestDataTableRegion(TestDataTableRegion.ONE_CELL,start);
}

/**
 * This is the flavor of the comparison region whose parameter
 * item is a column.
 * @param start Recorded Column object
 */
public static ITestDataTableRegion column(Column start) {
	
	return new TestDataTableRegion(TestDataTableRegion.COLUMN,start);
}

/**
 * This is the flavor of the comparison region whose parameter
 * item is a row.
 * @param start Recorded Row object
 */
public static ITestDataTableRegion row(Row start) {
	
	return new TestDataTableRegion(TestDataTableRegion.ROW,start);
}

/**
 * This is the flavor of the comparison region whose parameter
 * items are opposite corners of a block.
 * @param start Recorded Cell object at the top left corner
 * @param finish Recorded Cell object at the bottom right corner
 */
public static ITestDataTableRegion block(Cell start, Cell finish) {

	return new TestDataTableRegion(TestDataTableRegion.BLOCK,start,finish);
}

/**
 * This returns whether the region object is a group of all cells as would
 * be used to indicate that the table is fully compared.
 */
public boolean isAllCells() {
	if(flavor==TestDataTableRegion.ALL_CELLS)
		return true;
	else
		return false;
}

/**
 * This returns whether the region object contains one cell.
 */
public boolean isCell() {
	if(flavor==TestDataTableRegion.ONE_CELL)
		return true;
	else
		return false;
}

/**
 * This returns the associated cell of a single-cell flavor.
 */
public Cell getCell() {
	
	// The flavor check turns a wrong-flavor call into RationalTestException. The cast still relies
	// on a Cell having been stored, which construct does not check.
	if(!isCell())
		throw new RationalTestException(Message.fmt("vp.table.invalid_region_cell"));
	
	return (Cell)startItem;
}

/**
 * This returns whether the region object is a column type whence
 * the contents of a column will be compared.
 */
public boolean isColumn() {
	if(flavor==TestDataTableRegion.COLUMN)
		return true;
	else
		return false;
}

/**
 * This returns the associated column of a column region.
 */
public Column getColumn() {
	
	if(!isColumn())
		throw new RationalTestException(Message.fmt("vp.table.invalid_region_column"));
	
	return (Column)startItem;
}

/**
 * This returns whether the region object is a row type whence
 * the contents of a row will be compared.
 */
public boolean isRow() {
	if(flavor==TestDataTableRegion.ROW)
		return true;
	else
		return false;
}

/**
 * This returns the associated row of a row region.
 */
public Row getRow() {
	
	if(!isRow())
		throw new RationalTestException(Message.fmt("vp.table.invalid_region_row"));
	
	return (Row)startItem;
}

/**
 * This returns whether the region object is a block type whence
 * the cells of a block will be compared.
 */
public boolean isBlock() {
	if(flavor==TestDataTableRegion.BLOCK)
		return true;
	else
		return false;
}

/**
 * This returns the associated start cell of a block region.
 */
public Cell getTopLeftCell() {
	
	if(!isBlock())
		throw new RationalTestException(Message.fmt("vp.table.invalid_region_block"));
	
	return (Cell)startItem;
}

/**
 * This returns the associated end cell of a block region.
 */
public Cell getBottomRightCell() {
	
	if(!isBlock())
		throw new RationalTestException(Message.fmt("vp.table.invalid_region_block"));
	
	return (Cell)finishItem;
}

/**
 * This returns the flavor of the region.
 */
public String getFlavor() {
	
	String name;
	// These names must match the ones accepted by getFlavor(String) so the two convert both ways;
	// "ROW" gives 4, and 4 gives "ROW".
	switch( flavor ) {
		case TestDataTableRegion.ALL_CELLS:  name="ALL_CELLS";  break;
		case TestDataTableRegion.ONE_CELL:   name="ONE_CELL";   break;
		case TestDataTableRegion.COLUMN:     name="COLUMN";     break;
		case TestDataTableRegion.ROW:        name="ROW";        break;
		case TestDataTableRegion.BLOCK:      name="BLOCK";      break;
		default:                             name="UNDEFINED";
	}
	return name;
}

/**
 * This returns the flavor code.
 * @param flavor Region flavor
 */
public static int getFlavor(String flavor) {
	
	// A null or unknown name gives 0. No isX method accepts 0, and getFlavor() reports it as
	// "UNDEFINED".
	if( flavor != null ) {
		if(flavor.equals("ALL_CELLS"))  return TestDataTableRegion.ALL_CELLS;
		if(flavor.equals("ONE_CELL"))   return TestDataTableRegion.ONE_CELL;
		if(flavor.equals("COLUMN"))     return TestDataTableRegion.COLUMN;
		if(flavor.equals("ROW"))        return TestDataTableRegion.ROW;
		if(flavor.equals("BLOCK"))      return TestDataTableRegion.BLOCK;
	}
	
	return 0;  //UNDEFINED
}

/**
 * This returns one of the two items of the region, whose meaning
 * depends on the flavor.
 */
public Object getItem(boolean start) {
	
	if(start)
		return startItem;
	else
		return finishItem;
}

/**
 * This factory method takes the flavor name (as returned by getFlavor())
 * and the two items of the region.
 */
public static ITestDataTableRegion construct(String flavor, Object first, Object second) {
	
	// Items are stored without checking them against the flavor. For single-item flavors the
	// second item is reachable only through getItem(false).
	return new TestDataTableRegion(TestDataTableRegion.getFlavor(flavor),first,second);
}

}
