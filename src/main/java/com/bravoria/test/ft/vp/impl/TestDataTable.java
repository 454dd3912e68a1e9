/*
 * Represents a table for verification. It is made of cell data, column and row headers, column and
 * row keys, and comparison regions. Each part is stored as its own property and cached in a field
 * by a lazy getter that either finds the stored part or creates and stores an empty one. Row and
 * column counts merge the data size with the header count. getColumnIndex and getRowIndex resolve
 * Column and Row specifications to indices. getCellsToBeCompared walks regions through those
 * resolvers and flattens the selected cell values into one array.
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

/**
 * Represents a list of table data.
 */
public class TestDataTable extends TestData implements ITestDataTable {

    private final static FtDebug debug = new FtDebug("vp");

    /**
     * Cached copy of the DATA property, filled by getTable. Once filled it is not re-read, so
     * replacing DATA later through setData or setProperty leaves this field on the old table.
     */
    private TestDataTableData table = null;

    private TestDataTableHeaders columnHeaders = null;

    private TestDataTableHeaders rowHeaders = null;

    private TestDataTableKeys keyColumns = null;

    private TestDataTableKeys keyRows = null;

    private TestDataTableRegions compareRegions = null;

    private static final String COLUMNHEADERS = "columnHeaders";

    private static final String ROWHEADERS = "rowHeaders";

    private static final String COLUMNKEYS = "columnKeys";

    private static final String ROWKEYS = "rowKeys";

    private static final String COMPAREREGIONS = "compareRegions";

    /**
     * The key behind isCompareBothByLeftRegions, which reads true when the key is absent.
     */
    private static final String COMPAREBOTHBYLEFTREGIONS = "compareBothByLeftRegions";

    private static final String COMPARECOLUMNHEDERS = "compareColumnHeaders";

    private static final String COMPAREROWHEDERS = "compareRowHeaders";

    /**
     * Constructor for the TestDataTable.
     */
    public TestDataTable()
    {
        // Creates no table parts; each one is created by its lazy getter on first use.
        super();
    }

    /**
     * Constructor for the TestDataTable.
     * 
     * @param name
     * @param description
     * @param type
     */
    public TestDataTable(String name, String description, String type)
    {
        this();
        setName( name );
        setDescription( description );
        setType( type );
        //default all values on creation
        getTable();
        // Called, like getTable just above, only to create and store each default part now, so the
        // property set holds every key from the start.
        getColHeaders();
        getRowHeaders();
        getColKeys();
        getRowKeys();
        getRegions();
        // Explicit defaults: compare both by the left regions, and compare neither column nor row
        // headers.
        setCompareBothByLeftRegions( true );
        setCompareColumnHeaders( false );
        setCompareRowHeaders( false );

    }

    /**
     * Constructor for the TestDataTable to use a collection of properties.
     *  
     */
    public TestDataTable(MaskedPropertySet properties)
    {
        super( properties );
        // Only the cell data is bound eagerly here; headers, keys and regions are picked up lazily
        // from the given set.
        getTable();
        // The three flags are written only when the left-regions flag is missing. A set that
        // already has it keeps its header flags as they are, and missing header flags read as
        // false.
        if (getPropertyOrNull( COMPAREBOTHBYLEFTREGIONS ) == null) {
            setCompareBothByLeftRegions( true );
            setCompareColumnHeaders( false );
            setCompareRowHeaders( false );
        }
    }

    /**
     * Retrieves the table data construct. The table portion of the table data
     * class.
     * 
     * @return table.
     */
    private TestDataTableData getTable()
    {

        if (table == null) {
            // An existing DATA value must be a TestDataTableData, or the cast fails.
            table = (TestDataTableData) getPropertyOrNull( DATA );
            if (table == null) {
                table = new TestDataTableData();
                // The cell data is stored unmasked, while headers, keys and regions are all stored
                // masked.
                setProperty( DATA, table, false );
            }
            // Runs for both a found and a newly created table, but only on the first call, when
            // the field is still null.
            table.setMetaDataReference( this );
        }
        return table;
    }

    /**
     * Retrieves the colum header array.
     * 
     * @return column headers.
     */
    private TestDataTableHeaders getColHeaders()
    {
        if (columnHeaders == null) {
            columnHeaders = (TestDataTableHeaders) getPropertyOrNull( COLUMNHEADERS );
            if (columnHeaders == null) {
                columnHeaders = new TestDataTableHeaders();
                // Same find-or-create pattern as getTable, stored masked and without a back
                // reference.
                setProperty( COLUMNHEADERS,
                        columnHeaders, true);
            }
        }
        return columnHeaders;
    }

    /**
     * Retrieves the row header array.
     * 
     * @return row headers
     */
    private TestDataTableHeaders getRowHeaders()
    {
        if (rowHeaders == null) {
            rowHeaders = (TestDataTableHeaders) getPropertyOrNull( ROWHEADERS );
            if (rowHeaders == null) {
                rowHeaders = new TestDataTableHeaders();
                setProperty( ROWHEADERS, rowHeaders, true);
            }
        }
        return rowHeaders;
    }

    /**
     * Retrieves the column keys.
     * 
     * @return column keys.
     */
    private TestDataTableKeys getColKeys()
    {
        if (keyColumns == null) {
            keyColumns = (TestDataTableKeys) getPropertyOrNull( COLUMNKEYS );
            if (keyColumns == null) {
                keyColumns = new TestDataTableKeys();
                setProperty( COLUMNKEYS, keyColumns, true);
            }
        }
        return keyColumns;
    }

    /**
     * Retrieves the row keys.
     * 
     * @return row keys.
     */
    private TestDataTableKeys getRowKeys()
    {
        if (keyRows == null) {
            keyRows = (TestDataTableKeys) getPropertyOrNull( ROWKEYS );
            if (keyRows == null) {
                keyRows = new TestDataTableKeys();
                setProperty( ROWKEYS, keyRows, true);
            }
        }
        return keyRows;
    }

    /*
     * Retrieves the comparison regions
     */
    private TestDataTableRegions getRegions()
    {
        if (compareRegions == null) {
            compareRegions = (TestDataTableRegions) getPropertyOrNull( COMPAREREGIONS );
            if (compareRegions == null) {
                compareRegions = new TestDataTableRegions();
                setProperty( COMPAREREGIONS,
                        compareRegions, true);
            }
        }
        return compareRegions;
    }

    /**
     * Adds a collection of values as rows for this table data.
     * 
     * @param oo the row Objects to add.
     *  
     */
    public void add(Object[] oo)
    {
        getTable().addRow( oo );
    }

    /**
     * Inserts at location index into this table data object.
     * 
     * @param oo the row object to insert.
     * @param ind the index to insert this data row.
     */
    public void insert(Object[] oo, int ind)
    {
        getTable().insertRow( oo, ind );
    }

    /**
     * Removes an element at position ind.
     * 
     * @param ind the index to remove.
     */
    public void remove(int ind)
    {
        getTable().removeRow( ind );
    }

    /**
     * Gets the number of columns in the table, based on the longest row of
     * data and the number of column headers.
     * 
     * @return int (number of columns).
     */
    public int getColumnCount()
    {
        // For example, rows of length 2 and 3 with 4 column headers give 4 columns, so an index
        // can be valid for headers but beyond every data row.
        return Math.max( getTable().getMaxRowLength(), getColHeaders()
                .getHeaderCount() );
    }

    /**
     * Returns the number of rows in the table, based on the rows of data and
     * the number of row headers.
     * 
     * @return int (number of rows).
     */
    public int getRowCount()
    {
        // For example, 3 data rows and 5 row headers give 5 rows; rows 3 and 4 exist only as
        // headers.
        return Math.max( getTable().getRowCount(),
                getRowHeaders().getHeaderCount() );
    }

    /**
     * Does the table have any column headers?
     * 
     * @return boolean
     */
    public boolean hasColumnHeaders()
    {
        return getColHeaders().getHeaderCount() == 0 ? false : true;
    }

    /**
     * Are the column headers compared?
     * 
     * @return boolean
     */
    public boolean isCompareColumnHeaders()
    {
        // An absent flag reads as false.
        Boolean tmp = (Boolean) getPropertyOrNull( COMPARECOLUMNHEDERS );
        if (tmp == null) return false;
        return tmp.booleanValue();
    }

    public void setCompareColumnHeaders(boolean flag)
    {
        setProperty( COMPARECOLUMNHEDERS, flag ? Boolean.TRUE
                : Boolean.FALSE, true);
    }

    /**
     * Retrieves the column header at position <code>i</code>.
     * 
     * @param i
     *            the index of the column, not column headers.
     * @return the column header at column <code>i</code>
     */
    public Object getColumnHeader(int i)
    {
        // Throws RationalTestException whenever there are no column headers, whatever i is.
        // Otherwise i is passed to the header list unchanged.
        if (!hasColumnHeaders()) throw new RationalTestException( Message
                .fmt( "vp.table.no_column_headers" ) );
        return getColHeaders().getHeader( i );
    }

    /**
     * Modifies the column header at index <code>i</code>.
     * 
     * @param i
     *            the index of the column to change.
     * @param o
     *            the new value to apply to this column.
     */
    public void setColumnHeader(int i, Object o)
    {
        getColHeaders().setHeader( i, o );
    }

    public void changeColumnHeaders(Object[] oo)
    {
        getColHeaders().changeHeaders( oo );
    }

    public void setColumnHeaders(Object[] oo)
    {
        getColHeaders().setHeaders( oo );
    }

    /**
     * Does the table have any row headers?
     * 
     * @return boolean
     */
    public boolean hasRowHeaders()
    {
        return (getRowHeaders().getHeaderCount() == 0) ? false : true;
    }

    /**
     * Retrieves the row header at position <code>i</code>.
     * 
     * @param i
     *            the row index.
     * @return row header at <code>i</code>.
     */
    public Object getRowHeader(int i)
    {
        // Same rule as getColumnHeader, but for row headers.
        if (!hasRowHeaders()) throw new RationalTestException( Message
                .fmt( "vp.table.no_row_headers" ) );
        return getRowHeaders().getHeader( i );
    }

    /**
     * Changes the value of the row header at index <code>i</code>.
     * 
     * @param i
     *            the index of the row header to change.
     * @param o
     *            the new value of the row header.
     */
    public void setRowHeader(int i, Object o)
    {
        getRowHeaders().setHeader( i, o );
    }

    /**
     * Replaces all of the row header data.
     * 
     * @param o
     *            the new set of row headers.
     */
    public void setRowHeaders(Object[] o)
    {
        getRowHeaders().setHeaders( o );
    }

    public boolean isCompareRowHeaders()
    {
        Boolean tmp = (Boolean) getPropertyOrNull( COMPAREROWHEDERS );
        if (tmp == null) return false;
        return tmp.booleanValue();

    }

    public void setCompareRowHeaders(boolean flag)
    {
        setProperty( COMPAREROWHEDERS, flag ? Boolean.TRUE
                : Boolean.FALSE, true);
    }

    /**
     * Method getCell.
     * 
     * @param i
     * @param j
     * @return Object, or null if the cell cannot be retrieved.
     */
    public Object getCell(int i, int j)
    {
        // Every failure, including an out-of-range index, is swallowed, so a missing cell and a
        // stored null both return null.
        Object value = null;
        try {
            value = getTable().getCell( i, j );
        }
        catch (Throwable ex) {

        }
        return value;
    }

    /**
     * Method setCell.
     * 
     * @param i
     * @param j
     * @param o
     */
    public void setCell(int i, int j, Object o)
    {
        getTable().setCell( i, j, o );
    }

    /**
     * Does the table have key columns?
     * 
     * @return boolean
     */
    public boolean hasKeyColumns()
    {
        return (getColKeys().getKeyCount() == 0) ? false : true;
    }

    /**
     * Retrieves an array of columns that are key columns.
     * 
     * @return an array of indices.
     */
    public int[] getKeyColumns()
    {
        return getColKeys().getKeys();
    }

    /**
     * Sets the array of key columns.
     * 
     * @param i
     *            the new array of key columns.
     */
    public void setKeyColumns(int[] i)
    {
        getColKeys().setKeys( i );
    }

    /**
     * Does the table have key rows?
     * 
     * @return boolean
     */
    public boolean hasKeyRows()
    {
        return (getRowKeys().getKeyCount() == 0) ? false : true;
    }

    /**
     * Retrieves an array of rows that are key rows.
     * 
     * @return an array of indices.
     */
    public int[] getKeyRows()
    {
        return getRowKeys().getKeys();
    }

    /**
     * Sets the array of key rows.
     * 
     * @param i
     *            the new array of key rows.
     */
    public void setKeyRows(int[] i)
    {
        getRowKeys().setKeys( i );
    }

    /**
     * Converts a column specification into an index.
     * 
     * @return the index of the specified column, or -1 if not found.
     * @param col
     *            the column to convert.
     */
    public int getColumnIndex(Column col)
    {
        // An index specification is range-checked against getColumnCount, which includes the
        // header count. For example, with rows of length 2 and 4 headers, index 3 is accepted.
        if (col.isIndex()) {
            int ind = col.getIndex().getIndex();
            if (ind < 0 || ind >= getColumnCount()) return -1;
            return ind;
        }
        else if (col.isHeader()) {
            // A header specification is matched by comparing each header's toString with the given
            // string, and the first match wins.
            String hdr = col.getHeader();
            TestDataTableHeaders hdrs = getColHeaders();
            for (int indx = 0; indx < hdrs.getHeaderCount(); indx++) {
                if (hdrs.getHeader( indx ).toString().equals( hdr )) return indx;
            }
            return -1;
        }
        return -1;
    }

    /**
     * Converts a row specification into an index
     * 
     * @return the index of the specified row, or -1 if not found.
     * @param row
     *            the row to convert.
     */
    public int getRowIndex(Row row)
    {
        if (row.isIndex()) {
            int ind = row.getIndex().getIndex();
            // Bounds come from getRowCount, so a header-only row index is accepted here even
            // though it has no data.
            if (ind < 0 || ind >= getRowCount()) return -1;
            return ind;
        }
        else if (row.isKeyValuePairs()) {
            // pairs are laid out as header, value, header, value, ...
            Object[] vals = row.getKeyValuePairs();
            // For example, vals {"Name","Bob","Age",30} gives cnt 2, kvals {"Name","Age"} and
            // vvals {"Bob",30}. With an odd length, the last entry is ignored.
            int cnt = vals.length / 2;
            Object[] kvals = new Object[cnt];
            Object[] vvals = new Object[cnt];
            for (int i = 0; i < cnt; i++) {
                kvals[i] = vals[i * 2];
                vvals[i] = vals[i * 2 + 1];
            }
            // Columns default to -1. A key that matches no header leaves the row unresolved, and
            // when several headers match, the last one wins.
            int[] vcols = new int[cnt];
            java.util.Arrays.fill( vcols, -1 );
            for (int col = 0; col < Math.min(getColumnCount(), Math.max(1, getColHeaders().getHeaderCount())); col++) {
                for (int i = 0; i < cnt; i++) {
                    // getColumnHeader throws RationalTestException when the table has no column
                    // headers, so key-value rows can only be resolved on tables that have them.
                    if (getColumnHeader( col ).equals( kvals[i] )) vcols[i] = col;
                }
            }
            for (int i = 0; i < cnt; i++) {
                if (vcols[i] < 0) return -1;
            }
            for (int row2 = 0; row2 < getRowCount(); row2++) {
                int ccnt = 0;
                for (int i = 0; i < cnt; i++) {
                    Object vl = getCell( row2, vcols[i] );
                    // A pair matches when both values are null, or when the cell value equals the
                    // expected one. The first mismatch stops checking this row.
                    if (!(vl == null && vvals[i] == null || vl != null && vl.equals(vvals[i])))
                            break;
                    ccnt++;
                }
                // Returns the first row in which all pairs matched; with an empty pair list (cnt
                // 0), that is row 0 if any rows exist.
                if (ccnt == cnt) return row2;
            }
            return -1;
        }
        else return -1;
    }

    /**
     * Does the table compare both by the left comparison regions?
     * 
     * @return boolean
     */
    public boolean isCompareBothByLeftRegions()
    {
        Boolean tmp = (Boolean) getPropertyOrNull( COMPAREBOTHBYLEFTREGIONS );
        // An absent flag reads as true, the same default the constructors write.
        if (tmp == null) return true;
        return tmp.booleanValue();
    }

    public void setCompareBothByLeftRegions(boolean flag)
    {
        setProperty( COMPAREBOTHBYLEFTREGIONS, flag ? Boolean.TRUE
                : Boolean.FALSE, true);
    }

    /**
     * Retrieves the comparison regions that are to be used for comparisons.
     * 
     * @return regions.
     */
    public ITestDataTableRegion[] getComparisonRegions()
    {
        return getRegions().getRegions();
    }

    /**
     * Sets the comparison regions to be used for the table comparison.
     * 
     * @param regions
     */
    public void setComparisonRegions(ITestDataTableRegion[] regions)
    {
        getRegions().setRegions( regions );
    }

    /**
     * Adds an additional comparison region
     * 
     * @param region
     *            new region of the comparison.
     */
    public void addComparisonRegion(ITestDataTableRegion region)
    {
        getRegions().addRegion( region );
    }

    /**
     * Removes a comparison region at position ind.
     */
    public void removeComparisonRegion(int ind)
    {
        getRegions().removeRegion( ind );
    }

    /**
     * Removes the comparison region.
     */
    public void removeComparisonRegion(ITestDataTableRegion region)
    {
        getRegions().removeRegion( region );
    }

    /**
     * Removes all comparison regions.
     */
    public void removeAllComparisonRegions()
    {
        getRegions().removeAllRegions();
    }

    //Function to extract the cells within the given regions from the table
    public Object[] getCellsToBeCompared(ITestDataTableRegion[] tr)
    {
        // Regions are processed in array order and their values appended to one list, so
        // overlapping regions contribute duplicates. The four region checks are separate ifs, so a
        // region answering true to several of them contributes once for each.
        TestDataTableData tabledata = getTable();
        Vector cells = new Vector();
        ITestDataTableRegion r = null;
        Row rw = null;
        Column col = null;
        Cell cl = null;
        int regionnumber = 0, rownumber = 0, columnnumber = 0;
        for (regionnumber = 0; regionnumber < tr.length; regionnumber++) {
            r = tr[regionnumber];
            if (r.isAllCells()) {
                // The loop runs to getRowCount, which can include header-only rows; when getRow
                // fails for such a row, nothing is added for it.
                for (rownumber = 0; rownumber < getRowCount(); rownumber++) {
                    Object[] alldatarows = null;
                    try {
                        alldatarows = tabledata.getRow( rownumber );
                    }
                    // the function getRow can throw an out of bounds exception,
                    // all we need to do is trap the exception
                    catch (Throwable ex) {
                    }
                    if (alldatarows != null) {
                        for (int i = 0; i < alldatarows.length; i++) {
                            cells.addElement( alldatarows[i] );
                        }
                    }
                }
            }
            if (r.isRow()) {
                rw = r.getRow();
                // An unresolved row gives -1. If getRow throws for that index, the failure is
                // swallowed and the row adds nothing.
                rownumber = getRowIndex( rw );
                Object[] rowdata = null;
                try {
                    rowdata = tabledata.getRow( rownumber );
                }
                // the function getRow can throw an out of bounds exception,
                // all we need to do is trap the exception
                catch (Throwable ex) {
                }
                if (rowdata != null) {
                    for (int i = 0; i < rowdata.length; i++) {
                        cells.addElement( rowdata[i] );
                    }
                }

            }
            if (r.isColumn()) {
                col = r.getColumn();
                columnnumber = getColumnIndex( col );
                // Unlike row regions, a column region adds exactly one entry per row, with null
                // where getCell fails, so its length always equals getRowCount().
                for (int rownum = 0; rownum < getRowCount(); rownum++) {
                    Object o = null;

                    try {
                        o = tabledata.getCell( rownum, columnnumber );
                       
                    }
                    // the function getCell can throw an out of bounds exception,
                    // all we need to do is trap the exception
                    catch (Throwable ex) {
                    }

                    cells.addElement( o );

                }
            }
            // A cell region always adds exactly one entry, null when either index cannot be
            // resolved or the cell cannot be read.
            if (r.isCell()) {
                cl = r.getCell();
                col = cl.getColumn();
                rw = cl.getRow();
                columnnumber = getColumnIndex( col );
                rownumber = getRowIndex( rw );
                Object o = null;
                try {
                    o = tabledata.getCell( rownumber, columnnumber );
                }
                // the function getCell can throw an out of bounds exception,
                // all we need to do is trap the exception
                catch (Throwable ex) {
                }
                cells.addElement( o );
            }
        }
        Object[] alldatacells = null;
        // The result is flat: region boundaries are not kept, only the order in which values were
        // added.
        alldatacells = cells.toArray();
        return (alldatacells);
    }
}
