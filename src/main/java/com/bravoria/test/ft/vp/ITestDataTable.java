package com.bravoria.test.ft.vp;

import com.bravoria.test.ft.script.Column;
import com.bravoria.test.ft.script.Row;

/**
  Provides access to traversal, comparison, and data of a specific verification point.

  <P>The table consists of zero or more rows, zero or more columns, and
  zero or more cells.  Each row may have a row header, each column may
  have a column header, and each column and row intersection may contain
  a cell of any data type.

  <P>A table may have any number of table regions associated with it.
*/

public interface ITestDataTable extends ITestData {


  /**
    Returns the number of columns in the table.
  */
  public int getColumnCount();


  /**
    Returns the number of rows in the table.
  */
  public int getRowCount();


  /**
    Returns <CODE>true</CODE> if there are column headers in the table, else returns <CODE>false</CODE>.
  */
  public boolean hasColumnHeaders();
  /**
    Returns the column header
    at the specified column, or null if there is no column header at that column.
    @param col 0-based column index (0 is leftmost)
   */
  public Object getColumnHeader(int col);
  /**
    Sets the column header
    at the specified column. If there are no column headers then it creates them.
    @param col 0-based column index (0 is leftmost)
    @param header header value for that column
  */
  public void setColumnHeader(int col, Object header);
  /**
    Sets the column header
    for all columns.
    @param headers header values, one for each column.
   */
  public void setColumnHeaders(Object[] headers);


  /**
    Returns <CODE>true</CODE> if there are row headers in the table, else returns <CODE>false</CODE>.
   */
  public boolean hasRowHeaders();
  /**
    Returns the row header
    at the specified row, or null if there is no row header at that row.
    @param row 0-based row index (0 is top)
  */
  public Object getRowHeader(int row);
  /**
    Sets the row header
    at the specified row. If there are no row headers then it creates them.
    @param row 0-based row index (0 is top)
    @param header header value for that row
   */
  public void setRowHeader(int row, Object header);
  /**
    Sets the row header
    for all rows.
    @param headers header values, one for each row.
   */
  public void setRowHeaders(Object[] headers);


  /**
    Returns the data
    at the specified row and column, or null if there is no cell at that index.
    @param row 0-based row index (0 is top)
    @param col 0-based column index (0 is leftmost)
   */
  public Object getCell(int row, int col);
  /**
    Sets the data
    at the specified row and column. Expands the table if necessary.
    @param row 0-based row index (0 is top)
    @param col 0-based column index (0 is leftmost)
    @param data cell data
   */
  public void setCell(int row, int col, Object data);



  /**
    Returns <CODE>true</CODE> if this table has columns marked as key columns, else <CODE>false</CODE>.
    Key columns are used for comparisons. During a comparison each column in the actual table is searched
    for a matching set of data in the key columns, and when found, the entire row is compared.
    Thus if you have a table of social security numbers and employee names and times worked,
    you might want to use social security number as a way to fetch the names and times worked.
   */
  public boolean hasKeyColumns();
  /**
    Returns the columns marked as key columns. The array is valid only
    if <CODE>hasKeyColumns()</CODE> returns <CODE>true</CODE>. Returned value is an array
    of zero-based column indices.  This array is unordered and may vary from one
    call to the next. Key columns are used for comparisons. During a comparison each
    column in the actual table is searched for a matching set of data in the key
    columns, and when found, the entire row is compared.
    Thus if you have a table of social security numbers and employee names and times worked,
    you might want to use social security number as a way to fetch the names and times worked.
  */
  public int[] getKeyColumns();
  /**
    Marks the specified columns as key columns. Passing null, clears any existing key columns.
    The array is an array of zero-based column indices and order is not significant.
    Key columns are used for comparisons. During a comparison each
    column in the actual table is searched for a matching set of data in the key
    columns, and when found, the entire row is compared.
    Thus if you have a table of social security numbers and employee names and times worked,
    you might want to use social security number as a way to fetch the names and times worked.
  */
  public void setKeyColumns(int[] keyColumns);


  /**
    Returns whether to compare column headers. If <CODE>true</CODE>, then column header values are compared.
    Column header values are not compared against expected if the comparison region doesn't include all of the columns.
  */
  public boolean isCompareColumnHeaders();
  /**
    Sets whether to compare column headers. If <CODE>true</CODE>, then column header values are compared.
    If the comparison region doesn't include all of the columns then column headers are not automatically compared against expected,
    but this property can be changed to force comparison. Obviously the value is compared only if such headers exist.
    @param compare If <CODE>true</CODE>, then column header values will be compared against expected
  */
  public void setCompareColumnHeaders(boolean compare);


  /**
    Returns <CODE>true</CODE> if this table has rows marked as key rows, else <CODE>false</CODE>.
    Key rows are used for comparisons. During a comparison each row in the actual table is searched
    for a matching set of data in the key rows, and when found, the entire row is compared.
    Thus if you have a conference room reservation book that contains time periods in rows,
    then you might want to use the time ranges as a way to fetch the reserved rooms.
  */
  public boolean hasKeyRows();
  /**
    Returns the rows marked as key rows. The array is valid only
    if hasKeyRows() returns true. Returned value is an array
    of zero-based row indices.  This array is unordered and may vary from one
    call to the next. Key rows are used for comparisons. During a comparison each
    row in the actual table is searched for a matching set of data in the key
    rows, and when found, the entire row is compared.
    Thus if you have a conference room reservation book that contains time periods in rows,
    then you might want to use the time ranges as a way to fetch the reserved rooms.
   */
  public int[] getKeyRows();
  /**
    Marks the specified rows as key rows. Passing null, clears any existing key rows.
    The array is an array of zero-based row indices and order is not significant.
    Key rows are used for comparisons. During a comparison each
    row in the actual table is searched for a matching set of data in the key
    rows, and when found, the entire row is compared.
    Thus if you have a conference room reservation book that contains time periods in rows,
    then you might want to use the time ranges as a way to fetch the reserved rooms.
   */
  public void setKeyRows(int[] keyRows);


  /**
    Returns whether to compare row headers. If <CODE>true</CODE>, then row header values are compared.
    Row header values are not compared against expected if the comparison region doesn't include all of the rows.
  */
  public boolean isCompareRowHeaders();
  /**
    Sets whether to compare row headers. If <CODE>true</CODE>, then row header values are compared.
    If the comparison region doesn't include all of the rows then row headers are not automatically compared against expected,
    but this property can be changed to force comparison. Obviously the value is compared only if such headers exist.
    @param compare If <CODE>true</CODE>, then row header values will be compared against expected
  */
  public void setCompareRowHeaders(boolean compare);


  /**
    Returns the zero-based index
    of the specified column based on its identifier,
    or -1 if column cannot be determined.
    @param col column identifer
  */
  public int getColumnIndex(Column col);
  /**
    Returns the zero-based index
    of the specified row based on its identifier,
    or -1 if row cannot be determined.
    @param row row identifer
  */
  public int getRowIndex(Row row);



  /**
    Returns whether to do the complete table comparison
    by looking at just the left most regions in both actual and expected table.
    If <CODE>false</CODE>, the region in the actual data that
    corresponds to the expected left most region is used. If this property is <CODE>true</CODE>
    then look at the expected left most region and find the corresponding
    region in the actual table by using exactly those column and row ranges.
  */
  public boolean isCompareBothByLeftRegions();
  /**
    Sets whether to do the complete table comparison
    by looking at just the left most regions in both actual and expected table.
    If <CODE>false</CODE>, the region in the actual data that
    corresponds to the expected left most region is used. If this property is <CODE>true</CODE>
    then look at the expected left most region and find the corresponding
    region in the actual table by using exactly those column and row ranges.
    @param compareBothByLeftRegions whether to compare by the left most regions of both tables
 	*/
  public void setCompareBothByLeftRegions(boolean compareBothByLeftRegions);



  /**
    Returns all table regions for this data element.  If not present, returns null.
    A table region is a region in the table that indicates one or more columns and
    one or more rows.
  */
  public ITestDataTableRegion[] getComparisonRegions();
  /**
    Sets all table regions for this data element so that they get compared and replaces existing values.
    Setting a region indicates a particular test data is to be compared with whatever data is at
    the matching item in the actual object.  A table region is a region in the table that
    indicates one or more columns and one or more rows.  If the test data table is
    too small to have the corresponding region values, those will be ignored.  This may happen
    if the object to be compared is later found to have fewer rows or columns that specifed in
    the comparison region.
    @param regions array of regions
  */
  public void setComparisonRegions(ITestDataTableRegion[] regions);
  /**
    Adds the indicated region so that it gets compared.  Setting a region indicates a particular
    test data is to be compared with whatever data is at the matching item in the
    actual object.  A table region is a region in the table that indicates one or more columns
    and one or more rows.
  */
  public void addComparisonRegion(ITestDataTableRegion region);
  /**
    Removes the indicated region so that it no longer gets compared.
    If the indicated region is not already being compared then it's ignored.
    @param region region to remove
  */
  public void removeComparisonRegion(ITestDataTableRegion region);

}
