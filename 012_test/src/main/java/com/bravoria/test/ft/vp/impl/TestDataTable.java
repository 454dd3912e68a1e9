/*
 * Keeps the expected table data for a verification point as named properties of the inherited
 * property set. These are the cell data under "data", column and row headers, column and row keys,
 * comparison regions, and three comparison flags. Each part is reached through a private getter
 * that caches it in a field, reading it from the property set or creating and storing an empty one
 * on first use, so callers never get a null part. Public methods pass edits to those parts,
 * resolve script Row and Column references to indexes by position, header text or key values, and
 * gather the cells that a set of comparison regions covers.
 */
package com.bravoria.test.ft.vp.impl;

import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.script.Cell;
import com.bravoria.test.ft.script.Column;
import com.bravoria.test.ft.script.Row;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.vp.ITestDataTable;
import com.bravoria.test.ft.vp.ITestDataTableRegion;

import java.util.Vector;

//============================================================================
//   Class: TestDataTable
// Purpose: This class maintains the state of the table test data and provides
//          an external interface to the table data.
//============================================================================
public class TestDataTable extends TestData
		implements ITestDataTable
{
	private static final FtDebug debug = new FtDebug("vp");
	/**
	 * Cached views of the stored properties; each stays null until its getter first runs, after
	 * which it is the same object held in the property set.
	 */
	private TestDataTableData table             = null;
	private TestDataTableHeaders columnHeaders = null;
	private TestDataTableHeaders rowHeaders    = null;
	private TestDataTableKeys keyColumns       = null;
	private TestDataTableKeys keyRows          = null;
	private TestDataTableRegions compareRegions = null;
	/**
	 * Property names under which the parts and flags are stored; changing one changes where
	 * existing stored values are looked up.
	 */
	private static final String COLUMNHEADERS                 = "columnHeaders";
	private static final String ROWHEADERS                    = "rowHeaders";
	private static final String COLUMNKEYS                    = "columnKeys";
	private static final String ROWKEYS                       = "rowKeys";
	private static final String COMPAREREGIONS                = "compareRegions";
	private static final String COMPAREBOTHBYLEFTREGIONS      = "compareBothByLeftRegions";
	private static final String COMPARECOLUMNHEDERS           = "compareColumnHeaders";
	private static final String COMPAREROWHEDERS              = "compareRowHeaders";

public TestDataTable() {
	super();
}

/**
 * Creates every part up front so all of them exist in the property set from the start, then writes
 * the default flags: compare by left regions on, header comparison off.
 */
public TestDataTable(String originalName, String description, String dataType) {
	super();
	setName(            originalName);
	setDescription(     description);
	setDataType(        dataType);
	this.getTable();
	// Create the child properties up front.
	this.getColHeaders();
	this.getRowHeaders();
	this.getColKeys();
	this.getRowKeys();
	this.getRegions();
	setCompareBothByLeftRegions(true);
	setCompareColumnHeaders(false);
	setCompareRowHeaders(false);
}

/**
 * Data loaded from a property set keeps its stored flags; the defaults are written only when the
 * left-regions flag is absent, and a missing header flag still reads as false through its getter.
 */
public TestDataTable(MaskedPropertySet properties) {
	super(properties);

	// Fetching the table here gives the data object its back reference to this table.
	this.getTable();
	
	if(this.getPropertyOrNull(TestDataTable.COMPAREBOTHBYLEFTREGIONS) == null) {
		setCompareBothByLeftRegions(true);
		setCompareColumnHeaders(false);
		setCompareRowHeaders(false);
	}
}

//=================== DATA CONTENT =========================================

private TestDataTableData getTable() {
	// On first call, reuse the stored data if present, otherwise create and store it; either way
	// the data object's back reference, a transient field there, is set to this table.
	if( table == null ) {
		table = (TestDataTableData) getPropertyOrNull("data");
		if( table == null ) {
			table = new TestDataTableData();
			setProperty("data", table, false);
		}
		table.setMetaDataReference(this);
	}
	return table;
}

//=================== COLUMN HEADERS =======================================

private TestDataTableHeaders getColHeaders() {
	// Same lazy pattern as the table: cached field first, then the stored property, then a new
	// empty object stored under the key.
	if( columnHeaders == null ) {
		columnHeaders = (TestDataTableHeaders) getPropertyOrNull(TestDataTable.COLUMNHEADERS);
		if( columnHeaders == null ) {
			columnHeaders = new TestDataTableHeaders();
			setProperty(TestDataTable.COLUMNHEADERS, columnHeaders, true);
		}
	}
	return columnHeaders;
}

//=================== ROW HEADERS ==========================================

private TestDataTableHeaders getRowHeaders() {
	if( rowHeaders == null ) {
		rowHeaders = (TestDataTableHeaders) getPropertyOrNull(TestDataTable.ROWHEADERS);
		if( rowHeaders == null ) {
			rowHeaders = new TestDataTableHeaders();
			setProperty(TestDataTable.ROWHEADERS, rowHeaders, true);
		}
	}
	return rowHeaders;
}

//=================== COLUMN KEYS ==========================================

private TestDataTableKeys getColKeys() {
	if( keyColumns == null ) {
		keyColumns = (TestDataTableKeys) getPropertyOrNull(TestDataTable.COLUMNKEYS);
		if( keyColumns == null ) {
			keyColumns = new TestDataTableKeys();
			setProperty(TestDataTable.COLUMNKEYS, keyColumns, true);
		}
	}
	return keyColumns;
}

//=================== ROW KEYS =============================================

private TestDataTableKeys getRowKeys() {
	if( keyRows == null ) {
		keyRows = (TestDataTableKeys) getPropertyOrNull(TestDataTable.ROWKEYS);
		if( keyRows == null ) {
			keyRows = new TestDataTableKeys();
			setProperty(TestDataTable.ROWKEYS, keyRows, true);
		}
	}
	return keyRows;
}

//=================== COMPARISON REGIONS ===================================

private TestDataTableRegions getRegions() {
	if( compareRegions == null ) {
		compareRegions = (TestDataTableRegions) getPropertyOrNull(TestDataTable.COMPAREREGIONS);
		if( compareRegions == null ) {
			compareRegions = new TestDataTableRegions();
			setProperty(TestDataTable.COMPAREREGIONS, compareRegions, true);
		}
	}
	return compareRegions;
}

//=================== DATA CONTENT =========================================

public void add(Object row[]) {
	getTable().addRow(row);
}

public void insert(Object row[], int rowBeforeWhichToInsert) {
	getTable().insertRow(row, rowBeforeWhichToInsert);
}

public void remove(int row) {
	getTable().removeRow(row);
}

/**
 * Example: data rows at most 3 cells wide with 5 column headers gives 5; 4-wide data with no
 * headers gives 4.
 */
public int getColumnCount() {
	// Headers and data may be added independently, so use whichever
	// of the two is wider.
	return Math.max(getTable().getMaxRowLength(),getColHeaders().getHeaderCount());
}

/**
 * Rows that have a header but no data are counted too, and reading their cells through getCell
 * gives null.
 */
public int getRowCount() {
	return Math.max(getTable().getRowCount(), getRowHeaders().getHeaderCount());
}

//=================== COLUMN HEADERS =======================================

public boolean hasColumnHeaders() {

	if( getColHeaders().getHeaderCount() != 0 )
		return true;
	else
		return false;
}

/**
 * A missing flag reads as false, unlike the left-regions flag, which reads as true.
 */
public boolean isCompareColumnHeaders() {
	Boolean result = (Boolean) getPropertyOrNull(TestDataTable.COMPARECOLUMNHEDERS);
	if(result == null)
		return false;
	else
		return result.booleanValue();
}

public void setCompareColumnHeaders(boolean compareColumnHeaders) {
	setProperty(TestDataTable.COMPARECOLUMNHEDERS,
	            compareColumnHeaders ? Boolean.TRUE : Boolean.FALSE, true);
}

/**
 * Throws when no column headers exist; an index outside the header list throws from the header
 * object instead.
 */
public Object getColumnHeader(int column) {
	if( !hasColumnHeaders() )
		throw new RationalTestException(Message.fmt("vp.table.no_column_headers"));
	return getColHeaders().getHeader(column);
}

public void setColumnHeader(int column, Object columnHeader) {
	getColHeaders().setHeader(column, columnHeader);
}

/**
 * Overwrites headers by position from 0, while setColumnHeaders appends to whatever headers are
 * already there.
 */
public void changeColumnHeaders(Object columnHeaders[]) {
	getColHeaders().changeHeaders(columnHeaders);
}

/**
 * Appends, so calling it twice doubles the header list rather than replacing it.
 */
public void setColumnHeaders(Object columnHeaders[]) {
	getColHeaders().setHeaders(columnHeaders);
}

//=================== ROW HEADERS ==========================================

public boolean hasRowHeaders() {

	if( getRowHeaders().getHeaderCount() != 0 )
		return true;
	else
		return false;
}

public Object getRowHeader(int row) {
	if( !hasRowHeaders() )
		throw new RationalTestException(Message.fmt("vp.table.no_row_headers"));
	return getRowHeaders().getHeader(row);
}

public void setRowHeader(int row, Object rowHeader) {
	getRowHeaders().setHeader(row, rowHeader);
}

public void setRowHeaders(Object rowHeaders[]) {
	getRowHeaders().setHeaders(rowHeaders);
}

public boolean isCompareRowHeaders() {
	Boolean result = (Boolean) getPropertyOrNull(TestDataTable.COMPAREROWHEDERS);
	if(result == null)
		return false;
	else
		return result.booleanValue();
}

public void setCompareRowHeaders(boolean compareRowHeaders) {
	setProperty(TestDataTable.COMPAREROWHEDERS,
	            compareRowHeaders ? Boolean.TRUE : Boolean.FALSE, true);
}

//=================== CELL ACCESS ==========================================

public Object getCell(int row, int column) {

	// Any failure, including an out-of-range row or column, is swallowed and returned as null, so
	// null cannot tell a stored null from a missing cell.
	Object cell = null;
	try {
		cell = getTable().getCell(row, column);
	} catch(Throwable e) {}
	return cell;
}

public void setCell(int row, int column, Object cellValue) {

	// Unlike getCell, bad indexes throw here; the row must already exist and the column may be at
	// most the row's current length.
	getTable().setCell(row, column, cellValue);
}

//=================== KEY COLUMN ===========================================

public boolean hasKeyColumns() {

	if( getColKeys().getKeyCount() != 0 )
		return true;
	else
		return false;
}

public int[] getKeyColumns() {
	return getColKeys().getKeys();
}

/**
 * Keys are stored first, then the keys object is given a reference to this table.
 */
public void setKeyColumns(int keyColumns[]) {
	getColKeys().setKeys(keyColumns);
	getColKeys().setTable(this);
}

//=================== KEY ROWS =============================================

public boolean hasKeyRows() {

	if( getRowKeys().getKeyCount() != 0 )
		return true;
	else
		return false;
}

public int[] getKeyRows() {
	return getRowKeys().getKeys();
}

public void setKeyRows(int keyRows[]) {
	getRowKeys().setKeys(keyRows);
	getRowKeys().setTable(this);
}

//=================== KEY LOOK-UP ==========================================

public int getColumnIndex(Column column) {

	// Stays -1 when the column cannot be resolved: a position outside 0 to getColumnCount()-1, no
	// header whose text equals the name, or a reference of another kind.
	int index = -1;
	
	if( column.isIndex() ) {
		index = column.getIndex().getIndex();
		if((index < 0) || (index >= getColumnCount()))
			index = -1;
	} else if( column.isHeader() ) {
		String colHeader = column.getHeader();
		TestDataTableHeaders colHeaders = getColHeaders();
		for(int i=0; i<colHeaders.getHeaderCount(); i++) {
			// Compares the header's toString with the name and takes the first match; headers
			// {"Id","Name"} and name "Name" give 1.
			if(colHeaders.getHeader(i).toString().equals(colHeader)) {
				index = i;
				break;
			}
		}
	}

	return index;
}

public int getRowIndex(Row row) {
	
	// Gives the first matching row index or -1; positional rows are range-checked against
	// getRowCount(), which includes header-only rows.
	int index = -1;
	
	if( row.isIndex() ) {
		index = row.getIndex().getIndex();
		if((index < 0) || (index >= getRowCount()))
			index = -1;
	} else if( row.isKeyValuePairs() ) {
		Object keyValuePairs[] = row.getKeyValuePairs();
		// Pairs alternate key, value, and integer division drops a trailing unpaired key. Example:
		// {"Name","Bob","Age",30} gives keys {"Name","Age"} and values {"Bob",30}.
		int roCols = keyValuePairs.length/2;
		Object keys[] = new Object[roCols];
		Object values[] = new Object[roCols];
		for(int i=0; i<roCols; i++) {
			keys[i] = keyValuePairs[2*i];
			values[i] = keyValuePairs[2*i+1];
		}
		int cols[] = new int[roCols];
		java.util.Arrays.fill(cols, -1);
		int find=0;
		// Each key maps to the last column whose header equals it. A key with no matching header
		// leaves the row unresolved, and getColumnHeader throws when the table has no column headers.
		for(int j=0; j<Math.min(getColumnCount(), Math.max(1, getColHeaders().getHeaderCount())); j++)
			for(int k=0; k<roCols; k++)
				if(getColumnHeader(j).equals(keys[k]))
					cols[k] = j;
		for(int k=0; k<roCols; k++)
			if(cols[k] < 0)
				return -1;
		// Scans rows top to bottom and stops at the first row whose every key column equals its
		// value. Cells are read through getCell, so a null value matches both a stored null and a
		// cell past the row's end. With no pairs, the first row matches at once.
		for(int i=0; i<getRowCount(); i++) {
			find=0;
			for(int j=0; j<roCols; j++) {
				Object cell = getCell(i,cols[j]);
				if(cell == null) {
					if(values[j] == null)
						find++;
					else
						break;
				} else if(cell.equals(values[j]))
					find++;
				else
					break;
			}
			if(find == roCols) {
				index = i;
				break;
			}
		}
	}

	return index;
}

//=================== COMPARISON REGIONS ===================================

public boolean isCompareBothByLeftRegions() {
	// An absent flag reads as true, the same default the constructors write.
	Boolean result = (Boolean) getPropertyOrNull(TestDataTable.COMPAREBOTHBYLEFTREGIONS);
	if(result == null)
		return true;
	else
		return result.booleanValue();
}

public void setCompareBothByLeftRegions(boolean compareBothByLeftRegions) {
	setProperty(TestDataTable.COMPAREBOTHBYLEFTREGIONS,
	            compareBothByLeftRegions ? Boolean.TRUE : Boolean.FALSE, true);
}

public ITestDataTableRegion[] getComparisonRegions() {
	return getRegions().getRegions();
}

public void setComparisonRegions(ITestDataTableRegion comparisonRegions[]) {
	getRegions().setRegions(comparisonRegions);
}

public void addComparisonRegion(ITestDataTableRegion comparisonRegion) {
	getRegions().addRegion(comparisonRegion);
}

public void removeComparisonRegion(int regionIndex) {
	getRegions().removeRegion(regionIndex);
}

public void removeComparisonRegion(ITestDataTableRegion comparisonRegion) {
	getRegions().removeRegion(comparisonRegion);
}

public void removeAllComparisonRegions() {
	getRegions().removeAllRegions();
}

/**
 * Collects cells region by region, in the given order, into one flat array; regions are not
 * merged, so a cell covered by two regions appears twice.
 */
public Object[] getCellsToBeCompared(ITestDataTableRegion regions[]) {
	TestDataTableData tableData = getTable();
	Vector cells = new Vector();
	for(int j=0; j<regions.length; j++) {
		ITestDataTableRegion region = regions[j];
		// Adds only the cells each row actually stores, so short rows give fewer entries than the
		// column count.
		if(region.isAllCells()) {
			for(int i=0; i<getRowCount(); i++) {
				Object rowData[] = null;
				try {
					rowData = tableData.getRow(i);
				} catch(Throwable e) {}
				if(rowData != null) {
					for(int k=0; k<rowData.length; k++)
						cells.addElement(rowData[k]);
				}
			}
		}
		if(region.isRow()) {
			Row row = region.getRow();
			// An unresolved row gives -1, getRow throws, and this region adds nothing.
			int rowIndex = getRowIndex(row);
			Object rowData[] = null;
			try {
				rowData = tableData.getRow(rowIndex);
			} catch(Throwable e) {}
			if(rowData != null) {
				for(int i=0; i<rowData.length; i++)
					cells.addElement(rowData[i]);
			}
		}
		// Adds one entry per row, null where the row has no cell at that column or the column is
		// unresolved.
		if(region.isColumn()) {
			Column column = region.getColumn();
			int colIndex = getColumnIndex(column);
			for(int i=0; i<getRowCount(); i++) {
				Object cell = null;
				try {
					cell = tableData.getCell(i, colIndex);
				} catch(Throwable e) {}
				cells.addElement(cell);
			}
		}
		// Adds exactly one entry, null when either index cannot be resolved.
		if(region.isCell()) {
			Cell cell = region.getCell();
			Column column = cell.getColumn();
			Row row = cell.getRow();
			int colIndex = getColumnIndex(column);
			int rowIndex = getRowIndex(row);
			Object obj = null;
			try {
				obj = tableData.getCell(rowIndex,colIndex);
			} catch(Throwable e) {}
			cells.addElement(obj);
		}
	}

	return cells.toArray();
}

}
