/*
 * Exposes a Swing table to the test tool: it reads cells and selection, changes selection during
 * playback, turns recorded mouse events into cell-based script calls, and captures contents or
 * selection as verification data. Every table query first calls JTable directly and, when the
 * wrapped object cannot be cast to JTable here, calls the same method by name through
 * FtReflection. Cells are named by Column and Row subitems. A row is named by up to three key
 * column values when those values are unique among the rows above it, otherwise by its index, and
 * getRowIndex reverses that naming during playback. Mouse handling keeps the first event's cell in
 * fields that later events of the same action reuse.
 */
package com.bravoria.test.ft.domain.java.jfc;

import com.bravoria.test.ft.SubitemNotFoundException;
import com.bravoria.test.ft.UnsupportedActionException;
import com.bravoria.test.ft.UnsupportedSubitemException;
import com.bravoria.test.ft.domain.IMouseActionInfo;
import com.bravoria.test.ft.domain.IMouseEventInfo;
import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.script.Action;
import com.bravoria.test.ft.script.Cell;
import com.bravoria.test.ft.script.Column;
import com.bravoria.test.ft.script.MouseModifiers;
import com.bravoria.test.ft.script.Row;
import com.bravoria.test.ft.script.Subitem;
import com.bravoria.test.ft.sys.FtReflection;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.sys.RegisteredConverters;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.vp.ITestData;
import com.bravoria.test.ft.vp.ITestDataTable;
import com.bravoria.test.ft.vp.impl.TestDataTable;
import com.bravoria.test.ft.vp.impl.TestDataTableRegion;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * Domain class wrapping JTable object.
 */
public class JTableProxy extends JScrollPaneProxy 
{  
	// cell under the first event of a mouse action
	private int    event1col = -1;
	/**
	 * Both fields hold the table-relative column and row found for the first event of the current
	 * mouse action, and -1 means no cell was found. They are set only when an action's event count
	 * is 1, so later events of that action reuse them as the start cell.
	 */
	private int    event1row = -1;
	
	// test data types -- used for get and updateTestData
	private static final String TESTDATA_CONTENTS = "contents";
	/**
	 * These keys name the two verification data types that getTestDataTypes adds and that
	 * getTestData and updateTestData dispatch on: the full contents, or only the selected rows,
	 * columns or cells.
	 */
	private static final String TESTDATA_SELECTED = "selected";
		
    /**
     * Creates an object with the specified JTable as the testobject.
     * @param to the test object this adapter will wrap.
     */
    public JTableProxy(Object to)
    {
        super(to);
	}

    public String getRole()
    {
    	return "Table";
    } 
    
    /**
     * Called to determine if this component contains contents or properties
     * that should be added to a testcase object map.
     * @return true if the component or one of its subcomponents has properties or
     * contents that need reference in a testcase
     */
    public boolean shouldBeMapped()
    {
    	return true;
    } 
    
    
	/**
     * Driver query command. Instructs the adapter instance to return
     * the value of a cell subitem it contains.
     * @param subitem a subitem object that testers can access. Only Cell
     * subitems are supported.
     * @return the value of the cell, which may be null.
     * @throws SubitemNotFoundException if the cell is not in the table.
     * @throws UnsupportedSubitemException if the subitem is not a Cell.
     */
    public Object  getSubitem(Subitem subitem)
    {
        // Only Cell subitems are resolved here. The column is found by index, header text or name,
        // and the row by index or by key/value pairs; either lookup gives -1 when nothing matches.
        if (subitem instanceof Cell)
        {
        	Column column = ((Cell) subitem).getColumn();
        	Row    row    = ((Cell) subitem).getRow();
        
        	int columnIndex = getColumnIndex(column);
        	int rowIndex    = getRowIndex(row);
        	
            // Both indexes must be found and must lie inside the current counts; otherwise the
            // cell is reported missing rather than being passed on to getValueAt.
            if ((columnIndex != -1) && (columnIndex < getColumnCount()) &&
                (rowIndex    != -1) && (rowIndex    < getRowCount()))
            {
            	Object value = null;
            	boolean useReflection = false;
                try {
                	// The raw cell object is returned unfiltered, unlike the text-limited
                	// getValueAt(int, int) used for row keys; JTable takes the row before the
                	// column.
                	value = ((JTable) theTestObject).getValueAt(rowIndex, columnIndex);
                } catch (ClassCastException e){
                	// A failed cast only sets a flag, and the reflective call below then invokes
                	// getValueAt by name with the same row-first arguments.
                	useReflection = true;
                }
                if(useReflection){     
        			Object args[] = {new Integer(rowIndex),new Integer(columnIndex)};
        			Class argsSig[] = {int.class, int.class};       			
                	value = FtReflection.invokeMethod("getValueAt", 
                							theTestObject, 
                							args, 
                							argsSig);
                }
                return value;
            }
          	else
          	{
          		throw new SubitemNotFoundException(subitem);
          	}
        }
        else
        {
        	// Only Cell subitems are handled.
            throw new UnsupportedSubitemException(subitem);
        }
    }
    
    /**
     * Returns the column at the given point.
     * @param p point with x and y coordinate. Should be relative to table location.
     * @return column number in the table.
     */    
    protected int columnAtPoint(Point p)
    {
        // JTable gives -1 for a point outside every column. The reflective path passes the Point
        // with its runtime class as the signature.
        try {
        	return ((JTable)theTestObject).columnAtPoint(p);
        } catch (ClassCastException e){
        	Object[] args = { p };
        	Class[] sig = { p.getClass() };
        	return FtReflection.invokeIntMethod("columnAtPoint", theTestObject, args, sig);
        }
    }    
    
    /**
     * Returns the row at the given point.
     * @param p point with x and y coordinate. Should be relative to 
     * the JTable top left corner.
     * @return row number in the table.
     */ 
    protected int rowAtPoint(Point p)
    {
        try {
        	// As with columnAtPoint, the point is relative to the table's own origin, and -1 means
        	// no row lies under it.
        	return ((JTable)theTestObject).rowAtPoint(p);
        } catch (ClassCastException e){
        	Object[] args = { p };
        	Class[] sig = { p.getClass() };
        	return FtReflection.invokeIntMethod("rowAtPoint", theTestObject, args, sig);
        }
    }    

    /**
     * Get the number of columns.
     * @return int number of columns
     */
    protected int getColumnCount()
    {
        try {
        	// The count comes from the table's column model, that is the columns as the view shows
        	// them, and it bounds every column index check in this class.
        	return ((JTable)theTestObject).getColumnCount();
        } catch (ClassCastException e){
        	return FtReflection.invokeIntMethod("getColumnCount", theTestObject);
        }
    }    
    
    /**
     * Get the number of rows.
     * @return int number of rows
     */
    protected int getRowCount()
    {
        try {
        	// Every row lookup and row range check in this class is bounded by this count.
        	return ((JTable) theTestObject).getRowCount();
        } catch (ClassCastException e){
        	return FtReflection.invokeIntMethod("getRowCount", theTestObject);
        }
    } 
    
    /**
     * Get the name of the column. 
     * @param column_number - column index number.
     * @return String name of column 
     */
    protected String getColumnName(int column_number)
    {
        try {
        	// The name comes from the model for this view column. getColumnIndex matches against
        	// it when the header text does not match.
        	return ((JTable) theTestObject).getColumnName(column_number);
        } catch (ClassCastException e){
        	Object[] args = {new Integer(column_number)};
        	Class[] sig = {int.class};
        	return FtReflection.invokeStringMethod("getColumnName", theTestObject, args, sig);
        }
    } 
    
    /**
     * Return a column header as a string or null if not defined.
     * @param column - index of column.
     * @return String column header value as String or null.
     */
    protected String getColumnHeader(int column)
    {
    	Object headerObject = null;
    	TableColumnModel cm = null;
        try {
        	cm = ((JTable) theTestObject).getColumnModel();
        } catch (ClassCastException e){
        	cm = (TableColumnModel) FtReflection.invokeMethod("getColumnModel", theTestObject);
        }
        // The column is looked up by view index in the column model, so column must be in range. A
        // header value may be any object, so it is turned into text by getText, and whatever that
        // returns is passed on.
        headerObject = cm.getColumn(column).getHeaderValue();
        // header value need not be a String; get its text
    	if(headerObject != null){
    		return getText(headerObject);
    	}else{
    		return null;
    	}
    } 
    
    /**
     * Get the rectangle for a cell.
     * @param column - column number.
     * @param row - row number.
     * @return Rectangle based on table loc (0,0) or null if none.
     */ 
    protected Rectangle getCellRectangle(int column, int row)
    {
        try {
        	// Parameters arrive column first but JTable takes row first. Passing true includes the
        	// intercell spacing, so the rectangle covers the whole cell, relative to the table's
        	// top-left corner.
        	return ((JTable)theTestObject).getCellRect(row, column, true);
        } catch (ClassCastException e){
        	
        	Object[] args = {new Integer(row),new Integer(column),new Boolean(true)};
        	Class[] sig = {int.class, int.class, boolean.class};
        	// The reflective result is cast only when present; a null result is passed through,
        	// and callers must check for it.
        	Object rect = FtReflection.invokeMethod("getCellRect", theTestObject, args, sig);
        	if(rect == null){
        		return null;
        	}else{
        		return (Rectangle)rect;
        	}
        }
    }
    
    protected boolean isCellEditable(int column, int row)
    {
        try {
        	// The column-first arguments are swapped into JTable's row-first order here as well.
        	return ((JTable)theTestObject).isCellEditable(row, column);
        } catch (ClassCastException e){
        	Object[] args = {new Integer(row),new Integer(column)};
        	Class[] sig = {int.class, int.class};
        	return FtReflection.invokeBooleanMethod("isCellEditable", theTestObject, args, sig);
        }
    }    

    
    /**
     * returns true is column selected
     * @param column -  column number.
     * @return boolean true if column selected.
     */
    protected boolean isColumnSelected(int column)
    {
        try {
        	return ((JTable)theTestObject).isColumnSelected(column);
        } catch (ClassCastException e){
        	Object[] args = {new Integer(column)};
        	Class[] sig = {int.class};
        	return  FtReflection.invokeBooleanMethod("isColumnSelected", theTestObject, args, sig);
        }
    }
    
    /**
     * returns true if row selected 
     * @param rowIndex - row number.
     * @return boolean true if row index selected
     */
    protected boolean isRowSelected(int rowIndex)
    {
        try {
        	return ((JTable)theTestObject).isRowSelected(rowIndex);
        } catch (ClassCastException e){
        	Object[] args = {new Integer(rowIndex)};
        	Class[] sig = {int.class};
        	return  FtReflection.invokeBooleanMethod("isRowSelected", theTestObject, args, sig);
        }
    }
    
    /**
     * Decides whether Column subitems can be selected in setState; Cell selection needs both this
     * flag and the row flag to be true.
     */
    protected boolean getColumnSelectionAllowed()
    {
        try {
        	return ((JTable)theTestObject).getColumnSelectionAllowed();
        } catch (ClassCastException e){
        	return  FtReflection.invokeBooleanMethod("getColumnSelectionAllowed", theTestObject);
        }
    }
    
    /**
     * Decides whether Row subitems can be selected in setState; it also decides whether selected
     * rows are captured in selected test data.
     */
    protected boolean getRowSelectionAllowed()
    {
        try {
        	return ((JTable)theTestObject).getRowSelectionAllowed();
        } catch (ClassCastException e){
        	return  FtReflection.invokeBooleanMethod("getRowSelectionAllowed", theTestObject);
        }
    }    
    
    
    /**
     * Returns selected columns as an int[] array. The elements
     * of the array are column indexes.
     * @return int[] array of indexes of columns selected.
     */
    protected int[] getSelectedColumns()
    {
        try {
        	// JTable returns the selected view column indexes in ascending order.
        	// createTestDataTable walks them in step with a column counter and depends on that
        	// order.
        	return  ((JTable)theTestObject).getSelectedColumns();
        } catch (ClassCastException e){
        	return (int[]) FtReflection.invokeMethod("getSelectedColumns", theTestObject);
        }
    }
    
    /**
     * Returns selected rows as an int[] array.
     * @return - int[] array of numbers, of rows selected.
     */
    protected int[] getSelectedRows()
    {
        try {
        	// The indexes come back ascending. createTestDataTable matches them against a row
        	// counter through its index k, so that order matters.
        	return ((JTable)theTestObject).getSelectedRows();
        } catch (ClassCastException e){
        	return (int[]) FtReflection.invokeMethod("getSelectedRows", theTestObject);
        }
    }  
    
    /**
     * 
     * Get the first selected row in the table.
     * @return int row index of first selected row or -1 if none is selected.
     */
    protected int getFirstSelectedRow()
    {
        // Gives -1 when no row is selected; createTestDataTable uses this to skip the row capture.
        try {
        	return ((JTable)theTestObject).getSelectedRow();
        } catch (ClassCastException e){
        	return FtReflection.invokeIntMethod("getSelectedRow", theTestObject);
        }
    }
    
    /**
     * clear the selected items from the table.
     */
    protected void clearSelection(){
        // Clears both the row and the column selection. Every plain select action in setState does
        // this before setting its new range.
        try {
        	((JTable)theTestObject).clearSelection();
        } catch (ClassCastException e){
        	FtReflection.invokeMethod("clearSelection", theTestObject);
        }
    }
    
    /**
     * set the selection interval for specified columns.
     * @param column1 - column number.
     * @param column2 - column number.
     */
    protected void setColumnSelectionInterval( int column1, int column2 ){
        // Unlike the queries above, any exception, not only a failed cast, leads to the reflective
        // call with the same arguments.
        try {
        	((JTable)theTestObject).setColumnSelectionInterval(column1, column2);
        } catch (Exception e){
			Object[] args = { new Integer(column1), new Integer(column2) };
			Class[] sig = { int.class, int.class };
        	FtReflection.invokeMethod("setColumnSelectionInterval", theTestObject, args, sig);
        }    	
    }
    
    /**
     * add a column to the column selection interval.
     * @param column1
     * @param column2
     */
    protected void addColumnSelectionInterval( int column1, int column2 ){
        try {
        	((JTable)theTestObject).addColumnSelectionInterval(column1, column2);
        } catch (Exception e){
			Object[] args = { new Integer(column1), new Integer(column2) };
			Class[] sig = { int.class, int.class };
        	FtReflection.invokeMethod("addColumnSelectionInterval", theTestObject, args, sig);
        }    	
    	
    }
    
    /**
     * set the row selection interval.
     * @param row1 - row number of first one in set.
     * @param row2 - row number of second one in set.
     */
    protected void setRowSelectionInterval( int row1, int row2 ){
		
        try {
        	((JTable)theTestObject).setRowSelectionInterval(row1, row2);
        } catch (Exception e){
			Object[] args = { new Integer(row1), new Integer(row2) };
			Class[] sig = { int.class, int.class };
        	FtReflection.invokeMethod("setRowSelectionInterval", theTestObject, args, sig);		
        }
    }
	
    /**
     * add rows to the row selection interval.
     * @param row1 - row number.
     * @param row2 - row number.
     */
    protected void addRowSelectionInterval( int row1, int row2 ){
        try {
        	((JTable)theTestObject).addRowSelectionInterval(row1, row2);
        } catch (Exception e){
			Object[] args = { new Integer(row1), new Integer(row2) };
			Class[] sig = { int.class, int.class };
        	FtReflection.invokeMethod("addRowSelectionInterval", theTestObject, args, sig);		
        }
    } 
    
    /**
     * change the selection of a specified cell. Also scroll the cell into view.
     * @param row - number.
     * @param column - number.
     * @param toggle - boolean. If true the selection of the cell is toggled, otherwise it is a select one and clear others action.
     * @param extend - boolean. If true extend the selection with the specified cell otherwise do not. 
     * 
     */
    protected void changeSelection(int row, int column, boolean toggle, boolean extend) {    	
       
    	// first scrollRectToVisible for selection
    	Rectangle ritem = getCellRectangle(column, row);
		// The cell is scrolled into view before the selection changes. A null rectangle skips the
		// scroll, but the selection still changes.
		if(ritem != null)  {  
			((JTable) theTestObject).scrollRectToVisible(ritem);
		}		    	
		
        // The column model's selection is changed first and the row model's second, each with the
        // same toggle and extend flags.
        ListSelectionModel rowModel = ((JTable) theTestObject).getSelectionModel();
    	changeSelectionModel(((JTable) theTestObject).getColumnModel().getSelectionModel(), column, toggle, extend);
    	changeSelectionModel(rowModel, row, toggle, extend);
    } // end changeSelection
    
    /**
     * change the ListSelectionModel using the parameters to set a selection
     * otherwise this selects or unselects the single cell given by index.
     * toggle means either toggle the current selected value or set the 
     * selection anchor if extend last param is true.
     * @param model - ListSelectionModel for JTable.
     * @param index - cell being selected.
     * @param toggle -  flag indicating whether to toggle or set the anchor.
     * @param extend - flag indicating whether in extend mode or not.
     */
    private void changeSelectionModel(ListSelectionModel model, int index, boolean toggle, boolean extend) {
    	// Extend with toggle moves only the anchor. Extend alone moves the lead, which extends the
    	// selection between the anchor and this index. Toggle alone flips just this index. Neither
    	// flag replaces the whole selection with this one index. For example, a row model anchored
    	// at 2 with index 5, toggle false and extend true calls setLeadSelectionIndex(5).
    	if (extend) {
	    	if (toggle) {
	    		model.setAnchorSelectionIndex(index);
	    	} else {
	    		model.setLeadSelectionIndex(index);
	    	}
    	}
    	else if (toggle) {
	    	// Deselect from setState arrives here with toggle set. An index that is already
	    	// selected is removed, and one that is not selected is added.
	    	if (model.isSelectedIndex(index)) {
	    		model.removeSelectionInterval(index, index);
	    	} else {
	    		model.addSelectionInterval(index, index);
	    	}
    	} else {
    		model.setSelectionInterval(index, index);
    	}
    	
    } // changeSelectionModel    
    
    
    /**
     * Returns the text of a cell, or null if it is missing, longer than 32
     * characters or looks like a file, http or jar location.
     */
    protected String getValueAt(int column, int row) 
    {
        try {
        	// This produces text for row keys. The cell object is turned into text and rejected
        	// when it is absent, longer than 32 characters, or starts with file:, http: or jar:,
        	// so such values never become keys. For example, a 40-character name or http:x gives
        	// null, while Smith is returned.
        	Object obj =  ((JTable)theTestObject).getValueAt(row, column);
        	if(obj == null){
        		return null;
        	}else{
        		String value = getText(obj);	
				if(value == null) {
					return null;
				}
				else if(value.length() > 32 || value.startsWith("file:") ||  value.startsWith("http:") || value.startsWith("jar:")) {
					return null;
				}
				else {
					return value;
				}
        	}
        } catch (ClassCastException e){
			// The reflective branch applies the same null, length and prefix filters as the direct
			// branch.
			Object[] args = { new Integer(row),new Integer(column) };
			Class[] sig = { int.class, int.class };			
        	Object ovalue = FtReflection.invokeMethod("getValueAt", theTestObject, args, sig);
			if (ovalue != null) {				
				String value = getText(ovalue);
				if(value != null) { 
					if(value.length() > 32 || value.startsWith("file:") ||  value.startsWith("http:") || value.startsWith("jar:")) {	
						return null;
					}else{
						return value;				
					}
				}else{
					return null;
				}
			}else{
				return null;
			}
        }    	
    }   


	/**
	 * Return a cell relative to the specified point. 
	 * 
	 */
	protected Cell getCell(Point screenpoint)
	{
		// The screen point is shifted by the table's screen origin so that columnAtPoint and
		// rowAtPoint get table-relative coordinates. For example, a table at (100,50) and a point
		// at (130,70) give (30,20).
		Rectangle absRect = getScreenRectangle();
		Point relPoint = new Point(screenpoint.x - absRect.x, screenpoint.y - absRect.y);

		return new Cell(this.getColumn(relPoint), this.getRow(relPoint));
	}
	
	protected Cell getCell(int column, int row)
	{
		// Each index is turned into its script identifier: header text or index for the column,
		// and key values or index for the row.
		return new Cell(this.getColumn(column), this.getRow(row));
	}	

    protected Column getColumn(Point screenpoint)
	{
		// Despite the parameter name, the point is passed straight to columnAtPoint, so it must
		// already be table-relative, as getCell(Point) supplies it.
		return getColumn(this.columnAtPoint(screenpoint));		
	}	

    protected Column getColumn(int column)
    {
		// A column is named by its header text when it has one, and otherwise by its view index.
		if((getColumnHeader(column)) != null){
	    	return new Column(getColumnHeader(column));
	    } else {
	       	return new Column(column);
	    }
		
    }
    
    protected Row getRow(Point screenpoint)
	{
		// The point must already be relative to the table, as getCell(Point) provides it.
		return getRow(this.rowAtPoint(screenpoint));		
	}	

	/**
	 * Builds the row's script identifier from key columns. Each key column with header text and a
	 * filtered cell value adds a header and value pair; for example, headers Name and Id with
	 * values Smith and 7 give Name, Smith, Id, 7. The pairs are used only when
	 * testKeysForUniqueness finds no earlier row with the same keys. Otherwise, or when no key is
	 * usable, the row is named by its index.
	 */
	protected Row getRow(int row)
    {
				
		Row orow = null;
		String[] keysForCurrentRow = null;
    	if((getKeyColumns(row)) != null){
			// getKeyColumns is called twice, once for the test and once for the array, and it
			// scans the row's cells each time.
			int[] keyColumns = getKeyColumns(row);
			int numKeyColumns = keyColumns.length;
			keysForCurrentRow = new String[numKeyColumns];
			
			Vector objs = new Vector(20);
			for(int j=0; j<keyColumns.length; j++) {
				String columnHeader = getColumnHeader(keyColumns[j]);
				if(columnHeader != null){
					// Start of key value work
					String cellValue = getValueAt(keyColumns[j],row);
					if(cellValue != null ) {
						objs.addElement(columnHeader);			
						objs.addElement(cellValue);
						// keysForCurrentRow keeps slot j aligned with keyColumns[j]. A column
						// without header text or value leaves its slot null.
						keysForCurrentRow[j] = cellValue;						
					}
				}
			}	
			int size = objs.size();
			if (size > 0) {
				Object[] o = new Object[size];
				for(int j = 0;j < size;++j) 
					o[j] =  objs.elementAt(j);
				// Uniqueness is checked only against rows above this one, so the first of several
				// rows with equal keys gets pairs and the later ones get indexes.
				if(testKeysForUniqueness(row, numKeyColumns, keyColumns,keysForCurrentRow) == true){
					orow = new Row(o);
				} else{
					orow =  new Row(row);
				}
			} else {
				orow =  new Row(row);
			}
		} else {
			orow =  new Row(row);
		}
		
		return orow;
    }
    
    private int getColumnIndex(Column column)
	{        
		// Returns -1 when the Column is neither an index nor a header, or when no column matches.
		// An index is returned as given, without a range check, so callers must check it.
		int columnIndex = -1;
		if (column.isIndex()) {
			columnIndex = column.getIndex().getIndex();
		} else if (column.isHeader()) { 
			String header = column.getHeader();
			for (int i = 0; i < getColumnCount(); i ++)
			{
				String h  = getColumnHeader(i);
				String hn = getColumnName(i);
				// Header text is tried before the model column name, and the first column that
				// matches either one wins.
				if (h != null && h.equals(header)) {
					columnIndex = i;
					break;
				} else if (hn != null && hn.equals(header)) {
					columnIndex = i;
					break;
				}
			}
		}
		return columnIndex;
	}
    
    private int getRowIndex(Row row)
	{
    	int index = -1;
		// Reverses getRow. An index Row gives its index. A key/value Row gives the first row whose
		// key column texts all equal the stored values. Anything else gives -1.
		if (row.isIndex()) {
			index = row.getIndex().getIndex();  
		} else if (row.isKeyValuePairs()) {
	        Object keyValuePairs[] = row.getKeyValuePairs();
	        int numberOfKeys = keyValuePairs.length/2;
	        // Pairs alternate key then value, so an odd length cannot be split and the row is
	        // reported missing.
	        if ((numberOfKeys * 2) != keyValuePairs.length)
	        	throw new SubitemNotFoundException(row);
	        // split into separate arrays, for simplicity
	        Object keys[] = new Object[numberOfKeys];
	        Object values[] = new Object[numberOfKeys];
	        // For example, {Name, Smith, Id, 7} splits into keys {Name, Id} and values {Smith, 7}.
	        for(int i = 0; i < numberOfKeys; ++i) {
	        	keys[i] = keyValuePairs[i*2];
	        	values[i] = keyValuePairs[i*2+1];
	        }
	        
	        // compare each key to column headers and names in this table
	        int matches = 0;
	        int columns[] = new int[numberOfKeys];
	        for (int column = 0; column < getColumnCount(); column ++) {
	        	for (int i = 0; i < numberOfKeys; i ++) {
	        		// Each key is matched to a column by header text, or by column name when the
	        		// name differs from the header. columns[i] ends up as the last column that
	        		// matched key i.
	        		if (getColumnHeader(column) != null && getColumnHeader(column).equals(keys[i])) {
	        			columns[i] = column; 
	        			matches += 1;
	        		} else if (!(getColumnName(column).equals(getColumnHeader(column))) && 
	        					(getColumnName(column)).equals(keys[i])) {
	        			columns[i] = column;
	        			matches += 1;
	        		}
	        	}
	        }
	        
	        // Fewer matches than keys means some key named no column, so the row cannot be
	        // located.
	        if (matches < numberOfKeys)
	        	throw new SubitemNotFoundException(row);

	        // search in each row for every value in "values" array in that
        	// row's corresponding column in "columns" array, and make sure
        	// there is a 1-1 match
	        
        	for (int row2test = 0; row2test < getRowCount() ; row2test ++) {
        		int cellsMatched = 0;
        		for(int column2test = 0; column2test < numberOfKeys; column2test++) {
        			// Cell text comes through the filtered getValueAt, the same form getRow
        			// stored, so long or location-like values never match.
        			String value = getValueAt(columns[column2test], row2test);
        			if (value == null) {
        		        if(values[column2test] != null) {
        		        	break;
        		        }
        			} else if (value.equals(values[column2test])) {
        				cellsMatched += 1;
        			} else {
        		       	break;
        		   	}
        		}
        		
        		// The first row whose key cells all matched is taken, and rows further down are
        		// not searched.
        		if(cellsMatched == numberOfKeys) {
       				// we found it!
       				index = row2test;
       				break;
       			} 
        	}
        }
		return index;	  	
	}

	/**
	 * @param row - row number.
	 * @return int[] array of the column numbers that are eligible for row keys,
	 * or null if there are none.
	 */
	public int[] getKeyColumns(int row)
	{
		// A fixed buffer holds at most three key columns; it is trimmed below to the number found.
		int[] columnKeys = new int[3];
		
		// get first 3 non editable columns that have non empty values
		int keyCol = 0;
		int columns = getColumnCount();
		for (int column = 0; column < columns; column ++){
			// Only non-editable cells qualify. The column is written to the current slot before
			// its value is checked, and keyCol advances only on a non-empty filtered value, so an
			// empty cell's column is overwritten by the next candidate. For example, with columns
			// 0 and 2 non-editable and holding values, and column 1 editable, the result is {0,
			// 2}.
			if (isCellEditable(column, row) == false) {
				columnKeys[keyCol] = column;
				String oneCellValue = getValueAt(column,row);
				if ((oneCellValue != null) && (!(oneCellValue.equals("")))){
					keyCol++;
				}
			}
			// The scan stops as soon as three key columns are found.
			if(keyCol ==3){
				break;
			}
		}
		// If no key column is found, return null.
		if(keyCol == 0){
			return null;
		}
		// Copy the key columns found into an array of exact size.
		int[] nonNullColumnKeys = new int[keyCol];
		for(int index=0; index<keyCol; index++){
			nonNullColumnKeys[index] = columnKeys[index];
		}
		return  nonNullColumnKeys;		
	}
	
	/**
	 * See if the key values of the current row are unique among the rows above it.
	 * 
	 */
	protected boolean testKeysForUniqueness(int rows,
											int numberOfColumns,
											int[] columns,
											String[] currentValues){
		// rows is the index of the current row, so only rows 0 to rows-1 are compared. count rises
		// for each earlier row that does not match all keys, and a full match stops the loop
		// early. For row 0 the loop is skipped and count 0 equals rows, so the first row is always
		// unique.
		boolean unique = false;
		int count = 0;
		
		// Set the keys for current row.
		String curR = currentValues[0];
		// Without a first key value the row cannot be named by its keys.
		if(curR == null){
			return false;
		}
		String curR2 = null;
		if(numberOfColumns>=2){
			curR2 = currentValues[1];
		}
		String curR3 = null;
		if(numberOfColumns  >=3){
			curR3 = currentValues[2];
		}
		
		for(int row = 0; row < rows; row++){
			String value = getValueAt(columns[0], row);
			if((curR != null) && (curR.equals(value))){
				// A later key is compared only when present. When the second or third key is
				// missing, a match on the keys compared so far counts as a duplicate.
				if(curR2 == null){
					break;
				}
				value = getValueAt(columns[1], row);
				if((value != null ) && (curR2.equals(value.toString()))){
					if(curR3 == null){
						break;
					}
					value = getValueAt(columns[2], row);
					if((value != null) && (curR3.equals(value.toString()))){
						break;
					}
				}	
			}
			count++;
		}
		// The row is unique only when no earlier row matched. For example, row 4 with a duplicate
		// in row 2 breaks at count 2, which is less than 4.
		if(count == rows){
			return true;
		}
		return unique;
			
	}
	
	
    public void   setState(Action action)
    {
    	// A deselect-all clears the table's row and column selection here; other actions go to the
    	// scroll pane's handling.
    	if (action.isDeselectAll())
    		clearSelection();
    	else
    		super.setState(action);
    }
    
    /**
     * Set state of a subitem object of this component.
     * @param action An action object that carries information of the action that
     * will be applied to the subitem object. The action may be simple selection,
     * extend selection or deselection.
     * @param subitem a named subitem object that is a part of this component, on 
     * which we wish to perform the requested action.
     * @throws UnsupportedSubItemException if the subitem is not supported
     * @throws UnsupportedActionException if the action is not supported for this
     * component.
     */
    public void setState(Action action, Subitem subitem)
    {
        // Row, Column and Cell subitems are handled separately. Each one first checks that its
        // kind of selection is allowed, then resolves and range-checks the index before acting.
        if (subitem instanceof Row)
        {
            if (getRowSelectionAllowed() == false)
                throw new UnsupportedActionException(Message.fmt("java.jfc.jtable.rowselection_not_allowed"));

            int row = getRowIndex((Row) subitem);
            if ((row < 0) || (row > getRowCount()-1))
                throw new SubitemNotFoundException(subitem);
            
            if (action.isSelect())
            {
                // A plain select replaces the whole selection; extend select adds the row to what
                // is already selected.
                clearSelection();
                setRowSelectionInterval(row, row);   
            }
            else if (action.isExtendSelect())
	            addRowSelectionInterval(row, row);
	        else if (action.isDeselect())
	        {
	        	// A deselect operation is simulated:
	        	if (isRowSelected(row))
	        	{
					// The deselect is done by clearing the selection and re-adding every other
					// selected row; for example, selected rows {1, 3, 5} with row 3 deselected
					// give newRows {1, 5}. newRows is one shorter than rows, which holds because
					// isRowSelected confirmed the row is in the array. A row that is not selected
					// leaves the selection unchanged.
					int[] rows = getSelectedRows();
	        	
					// the selected rows cannot be unselected, but
					// undesired rows can be reselected after clearing the selection!
					int[] newRows = new int[rows.length-1];
					int index = 0;
					
					// get the rows, without the desired one...
					for (int i = 0; i < rows.length; i ++)
						if (rows[i] != row)
						{
							newRows[index] = rows[i];
							index ++;
						}
						
					// now reselect them again
					clearSelection();
					for (int i = 0; i < newRows.length; i ++)
						addRowSelectionInterval(newRows[i], newRows[i]);
				}
	        }
	        else
	            throw new UnsupportedActionException(action);    	
        }
        else if (subitem instanceof Column)
        {
            if (getColumnSelectionAllowed() == false)
                throw new UnsupportedActionException(Message.fmt("java.jfc.jtable.columnselection_not_allowed"));

            int column = getColumnIndex((Column) subitem);
            if ((column < 0) || (column > getColumnCount()-1))
                throw new SubitemNotFoundException(subitem);
            
            
            if (action.isSelect())
            {
                clearSelection();
                setColumnSelectionInterval(column, column);   
            }
            else if (action.isExtendSelect())
	            addColumnSelectionInterval(column, column);
	        else if (action.isDeselect())
	        {
	        	// A deselect operation is simulated:
	        	if (isColumnSelected(column))
	        	{
					// Columns are deselected the same way, by rebuilding the selection from all
					// the other selected columns.
					int[] columns = getSelectedColumns();
	        	
					// the selected columns cannot be unselected, but
					// undesired columns can be reselected after clearing the selection!
					int[] newColumns = new int[columns.length-1];
					int index = 0;
					
					// get the columns, without the desired one...
					for (int i = 0; i < columns.length; i ++)
						if (columns[i] != column)
						{
							newColumns[index] = columns[i];
							index ++;
						}
						
					// now reselect them again
					clearSelection();
					for (int i = 0; i < newColumns.length; i ++)
						addColumnSelectionInterval(newColumns[i], newColumns[i]);
				}
	        }
	        else
	            throw new UnsupportedActionException(action);    	
        }
        else if (subitem instanceof Cell)
        {
            // Selecting a cell needs both row and column selection to be allowed on the table.
            if ((getColumnSelectionAllowed() == false) || (getRowSelectionAllowed() == false))
                throw new UnsupportedActionException(Message.fmt("java.jfc.jtable.cellselection_not_allowed"));

            int row = getRowIndex(((Cell) subitem).getRow());
            if ((row < 0) || (row > getRowCount()-1))
                throw new SubitemNotFoundException(subitem);

            int column = getColumnIndex(((Cell) subitem).getColumn());
            if ((column < 0) || (column > getColumnCount()-1))
                throw new SubitemNotFoundException(subitem);
            
            // Select clears the selection and then selects the one cell. Extend moves the lead to
            // the cell. Deselect toggles the cell through changeSelectionModel, which also selects
            // it if it was not selected.
            if (action.isSelect())
            {
                clearSelection();
                changeSelection(row, column, false, false);
            }
            else if (action.isExtendSelect())
	            changeSelection(row, column, false, true);
	        else if (action.isDeselect())
	            changeSelection(row, column, true, false);
	        else
	            throw new UnsupportedActionException(action);    	
        }
        else
            throw new UnsupportedSubitemException(subitem);    	
    }
    

	/**
	* Perform a range selection on rows or columns, like select or extend select.
	* @param action
	* @param subitem first subitem of the range.
	* @param subitem2 second subitem of the range.
	* @exception UnsupportedActionException
	* @exception SubitemNotFoundException
    */
	public void setState(Action action, Subitem subitem, Subitem subitem2)
	{
		// Range selection needs both subitems to be of the same kind. The interval runs between
		// the two resolved indexes, and only select or extend select is supported.
		if((subitem instanceof Row) && (subitem2 instanceof Row)){
			if (getRowSelectionAllowed() == false)
				throw new UnsupportedActionException(Message.fmt("java.jfc.jtable.rowselection_not_allowed"));
			
			int row1 = getRowIndex((Row) subitem);
			int row2 = getRowIndex((Row) subitem2);
			
			
			if ((row1 < 0) || (row1 > getRowCount()-1)){
				throw new SubitemNotFoundException(subitem);
			}
			
			if ((row2 < 0) || (row2 > getRowCount()-1)){
				throw new SubitemNotFoundException(subitem2);
			}
			
			if (action.isSelect()){
				clearSelection();
				setRowSelectionInterval(row1, row2);   
			}
			else if (action.isExtendSelect()){
				addRowSelectionInterval(row1, row2);
			}else{
				throw new UnsupportedActionException(action);
			}
			// Returns here so the row case does not fall through to the column check, whose else
			// branch throws.
			return;
		}
		
		if((subitem instanceof Column) && (subitem2 instanceof Column)){
			if (getColumnSelectionAllowed() == false){
				throw new UnsupportedActionException(Message.fmt("java.jfc.jtable.columnselection_not_allowed"));
			}
			
			int column1 = getColumnIndex((Column) subitem);
			int column2 = getColumnIndex((Column) subitem2);
			
			if ((column1 < 0) || (column1 > getColumnCount()-1))
				throw new SubitemNotFoundException(subitem);
			
			if ((column2 < 0) || (column2 > getColumnCount()-1))
				throw new SubitemNotFoundException(subitem2);

			if (action.isSelect())
			{
				clearSelection();
				setColumnSelectionInterval(column1, column2);   
			}
			else if (action.isExtendSelect())
				addColumnSelectionInterval(column1, column2);
			else
				throw new UnsupportedActionException(action);    	
		
		} else {
			// Mixed kinds, such as a Row with a Column, and Cell subitems are rejected as
			// unsupported actions.
			throw new UnsupportedActionException(action);
		}
	
	}
    
    
    
    /**
     * Process a mouse proxy event maybe doing a click, a drag or a release drop
     *
     * @param info the mouse info such as position, count, and part code
     */    
	public void processSingleMouseEvent(IMouseActionInfo info) {
		//Get the position where the click is acted.
		IMouseEventInfo goodinfo = info.getEventInfo(0); 
		// The first event gives the start point and the last event gives the current point; with a
		// single event they are the same.
		Point startPoint = new Point(goodinfo.getX(),goodinfo.getY());		
		IMouseEventInfo goodinfo2 = info.getEventInfo(info.getEventCount() - 1); 
		Point lastPoint = new Point(goodinfo2.getX(),goodinfo2.getY());		
		
		int row = -1;
		int column = -1;		
		
		// The table's screen rectangle converts screen points into the table-relative points that
		// columnAtPoint and rowAtPoint expect.
		Rectangle absRect = getScreenRectangle();
		
	 	// Ensure we handled any pending scroll bar press/depress.
		if (info.getEventCount() == 1) { // ready to try clicking on table and column
			// On the first event of an action, any scroll bar left from an earlier action is
			// dropped. A press on the vertical or horizontal scroll bar is handed to that bar and
			// kept in theScrollBar, so later events of the same action go there too.
			theScrollBar = null;

			JScrollBarProxy theVScrollBar = (JScrollBarProxy)getVScroll();
			if (theVScrollBar != null) {
				if (theVScrollBar.isPointInObject(startPoint)) {
					theScrollBar = theVScrollBar;
					theScrollBar.processSingleMouseEvent(info);
					return;
				} // isPointInObject
			} // got theVScrollBar
			
			JScrollBarProxy theHScrollBar = (JScrollBarProxy)getHScroll();
			if ((theHScrollBar != null)) {
				if (theHScrollBar.isPointInObject(startPoint)) {
					theScrollBar = theHScrollBar;
					theScrollBar.processSingleMouseEvent(info);
					return;
				} // isPointInObject
			} // got theHScrollBar
			
			Point lastPointRelative = new Point(lastPoint.x - absRect.x, lastPoint.y - absRect.y);
			// The start cell is computed once and kept in event1col and event1row; with one event,
			// lastPoint equals startPoint.
			event1col = columnAtPoint(lastPointRelative);
			event1row = rowAtPoint(lastPointRelative);
			column = event1col;
			row = event1row;
		}
		else
		{
			// Later events follow the scroll bar chosen by the first event. Otherwise only the
			// cell under the last point is found, and the start cell stays as stored.
			if(theScrollBar != null)
			{
				theScrollBar.processSingleMouseEvent(info);	
				return;
			}
			Point lastPointRelative = new Point(lastPoint.x - absRect.x, lastPoint.y - absRect.y);
			column = columnAtPoint(lastPointRelative);
			row = rowAtPoint(lastPointRelative);
		}
		
	 	// When the first event was not over a cell, the scroll pane handling records the action as
	 	// plain coordinates.
	 	if(event1col < 0 || event1row  < 0) {
			debug.debug("click outside any cell so just record coordinates ");			
			super.processSingleMouseEvent (info);
			return;
		}
		
		boolean drag = isDrag(info);

		boolean hasMultiClick = false;
		// get the click count and set the flag accordingly
		int clickcount = info.getClickCount();
		// Multi-click means more than two clicks, or more than one click with a drag, since &&
		// binds tighter than ||. For example, a double click without a drag is not multi-click and
		// becomes doubleClick, while a double click with a drag becomes nClickDrag.
		if ((clickcount > 2) || drag && (clickcount > 1))
			hasMultiClick = true;
		
		// The script command flags are captured only on the first event and reused in the method
		// spec built for later events of the action.
		if(info.getEventCount() == 1)
				preDownState = getScriptCommandFlags() ;

		Vector thec = new Vector(20); 
		
		getScreenRectangle();
		String pEvent = "";
		
		pEvent = "click";
		// Arguments are assembled in order. Multi-click adds the click count and modifiers, and
		// otherwise modifiers are added alone when they are neither 0 nor 1. Then come the start
		// cell and the start point relative to that cell.
		if (hasMultiClick) {
			thec.addElement(new Integer(clickcount));
			thec.addElement(new MouseModifiers(goodinfo2.getModifiers()));
		}
		else
			if (goodinfo2.getModifiers() != 0 && goodinfo2.getModifiers() != 1)
				thec.addElement(new MouseModifiers(goodinfo2.getModifiers()));
			
		thec.addElement(getCell(event1col,event1row));			
		Rectangle columnRect = getCellRectangle(event1col,event1row);
		// The press offset inside its cell is the screen point minus the cell origin minus the
		// table origin; for example, a table at (100,50), a cell at (40,20) and a press at
		// (150,75) give (10,5).
		thec.addElement(new Point(startPoint.x- columnRect.x - absRect.x, startPoint.y- columnRect.y - absRect.y));						
			
		if((clickcount == 2)){
			pEvent = "doubleClick";
		}
			
		if (hasMultiClick)
			if (!drag)
				pEvent = "nClick";
			else
				pEvent = "nClickDrag";

		// A drag adds either the end cell with the release point relative to it, or, when the
		// release is off any cell, the drop point spec from the action info. In that second case
		// the event name gets the ToScreenPoint suffix.
		if(drag){
			// release event
			if (pEvent.equals("nClickDrag") == false)
				pEvent = "drag";
			if( column >= 0 && row >= 0) { // end point on cell
				thec.addElement(getCell(column,row));
				columnRect = getCellRectangle(column,row);
				thec.addElement(new Point(lastPoint.x - columnRect.x - absRect.x, lastPoint.y - columnRect.y- absRect.y));
			} else if( column < 0 || row < 0 || (isPointInObject(lastPoint)) == false) { // end point not on cell
				if (pEvent.equals("nClickDrag"))
					pEvent = "nClickDragToScreenPoint";
				else
					pEvent = "dragToScreenPoint";
				thec.addElement(info.getDropPointMethodSpecification());
			}
		} 
		// Finalize the call spec
		Object[] specargs = new Object[thec.size()];
		for(int i = 0;i < specargs.length;++i) 
			specargs[i] = thec.elementAt(i);
			
		if(FtDebug.DEBUG)
			debug.verbose("JTable::set spec in processSingleMouseEvent");
		// The spec names the proxy method held in pEvent, such as click, doubleClick, nClick, drag
		// or dragToScreenPoint, with the collected arguments and the flags captured at press time.
		info.setActionMethodSpecification(MethodSpecification.proxyMethod( this, pEvent, specargs,preDownState));
	

	} // processSingleMouseEvent
	
    /**
     * Get a method specification that identifies an action to take on this kind of
     * object for the given point.
     * @param p a point in screen coordinates at which to apply the action.
     * @return action method for this type of component and specified location.
     */
    public MethodSpecification  getMethodSpecForPoint(Point p)
    {
        // getCell never returns null, so when it returns normally this gives a getScreenPoint call
        // for the cell under the point.
        Cell c = getCell(p);
        if (c != null)
        	return MethodSpecification.proxyMethod(this, "getScreenPoint", new Object[]{c});

        return super.getMethodSpecForPoint(p);
    }

    
    public Hashtable getTestDataTypes()
    {
    	// The table's two data types are added to those that the scroll pane provides.
    	Hashtable ttable = super.getTestDataTypes();

   		ttable.put(this.TESTDATA_CONTENTS, Message.fmt("java.jfc.jtable.contents_description"));
   		ttable.put(this.TESTDATA_SELECTED, Message.fmt("java.jfc.jtable.selected_description"));
    		
    	return ttable;
    }
    
   	public ITestData getTestData(String testDataType)
    {
        if(FtDebug.DEBUG)
        	debug.debug("JTableProxy.getTestData: " + testDataType);
        	
     	// Both table types build a new data table from the live table; other types go to the
     	// scroll pane.
     	if(testDataType.equals(this.TESTDATA_CONTENTS)) {
     	    return createTestDataTable(this.TESTDATA_CONTENTS, Message.fmt("java.jfc.jtable.contents_description"));
     	}
     	else if(testDataType.equals(this.TESTDATA_SELECTED)) {
     	    return createTestDataTable(this.TESTDATA_SELECTED, Message.fmt("java.jfc.jtable.selected_description"));
     	}
     	else
     	{
    	    return super.getTestData(testDataType);
    	}
    }
    
    private ITestDataTable createTestDataTable(String testDataType, String testDataDescription) {
        
        // The data table is filled differently for selected data and for contents data, and
        // selected data returns from inside the first branch.
        TestDataTable testdatatable = new TestDataTable("Table", testDataDescription, testDataType);    
		           
        // selected data
        if (testDataType.equals(this.TESTDATA_SELECTED)) {
            try {
                int selectedColumns[] = this.getSelectedColumns();
                int selectedRows[]  = this.getSelectedRows();
                
                int numberOfSelectedColumns = selectedColumns.length;
                int numberOfSelectedRows = selectedRows.length;
             
            
                //Determine which kinds of selection are allowed.
                boolean columnSelectionAllowed = this.getColumnSelectionAllowed();
                boolean rowSelectionAllowed = this.getRowSelectionAllowed();
                boolean cellSelectionEnabled = ((JTable) this.theTestObject).getCellSelectionEnabled();
           
		
		        //Get the total columns and rows for a table. 
		        int columnCnt = this.getColumnCount();
		        int rowCnt = this.getRowCount(); 
		  
		      
        	    TableModel model = ((JTable)this.theTestObject).getModel();
        	    TableColumnModel cmodel = ((JTable)this.theTestObject).getColumnModel();
        	
	     		int[] cnum = null;
        		if (columnCnt > 0) {
        			// cnum maps each view column to its model column, so cells are read from the
        			// TableModel in the order the view shows them.
        			cnum = new int[columnCnt];
    	    		for (int j = 0; j < columnCnt; j++)
	    	    	{
	    	    		cnum[j] = cmodel.getColumn(j).getModelIndex();
	    	    	}
	    		}
        
		        for(int r = 0; r < columnCnt; r++) {
    			    // Each header is converted like a cell value. A missing header is stored as an
    			    // empty string so that every column has one.
    			    Object hv = getTestDataValue(cmodel.getColumn(r).getHeaderValue());
		        	if (hv != null) {
        			    testdatatable.setColumnHeader(r, hv);
		            } else {
		                testdatatable.setColumnHeader(r, new String(""));
        			}
        		}

                int k = 0;
                // row or column selection
           	    if (!cellSelectionEnabled) {
        	    	// Row selection mode: rows are walked in order while k steps through
        	    	// selectedRows, so only selected rows are added, and k ends as the number of
        	    	// rows added.
        	    	if (rowSelectionAllowed && (getFirstSelectedRow() != -1)) {
        	    		// add the selected rows
        	    	    for (int r =0; r < rowCnt; r++ ) {
     	    		        Object[] items = new Object[columnCnt];	
                        	if (k < numberOfSelectedRows && r == selectedRows[k]) {
                        	    // get row items
            	    	        for(int c = 0; c < columnCnt; c++) {
			    	      	        items[c] = getTestDataValue(model.getValueAt(r, cnum[c]));
							    }
        
                                Row row = getRow(r);
                                // A row named by index is renumbered to k, its position among the
                                // captured rows, because the data table holds only the selected
                                // rows; for example, selected rows {2, 7} become Row 0 and Row 1.
                                // Rows named by keys keep their keys.
                                if (row.isIndex()) {
                                    row = new Row(k);
                                }
                                              
                                testdatatable.addComparisonRegion(TestDataTableRegion.row(row));
        	     	            ++k;
        	     	            testdatatable.add(items);
							}
            	        }			
                    }
	               
    	            // With column selection allowed, every row is captured and each selected
    	            // column becomes a comparison region, so only those columns are compared.
    	            if(columnSelectionAllowed){
        	            for (int r =0; r < rowCnt; r++ ){
            	    	    Object[] items = new Object[columnCnt];
	    	        	    for(int c = 0; c < columnCnt; c++) {
			    	      	    items[c] = getTestDataValue(model.getValueAt(r, cnum[c]));
           		        	}
                            //Grab the data from each row.
            		        testdatatable.add(items);
                        }
                        //add all selected columns
                        for (int q = 0; q < numberOfSelectedColumns; q++) {
                            testdatatable.addComparisonRegion(TestDataTableRegion.column(this.getColumn(selectedColumns[q])));                                                            
                        }
                    }
                }else{
                // cell selection: add the selected cells of the selected rows

                    for (int r =0; r < rowCnt; r++) {
                        // Cell selection: only selected rows are captured, each in full. Within
                        // each row, the selected columns, walked with j in ascending order, become
                        // single-cell comparison regions.
                        Object[] items = new Object[columnCnt];			
                        if (k < numberOfSelectedRows && r == selectedRows[k]) {
                            for(int c = 0, j = 0; c < columnCnt; c++) {
                                items[c] = getTestDataValue(model.getValueAt(r, cnum[c]));
                                if (j < numberOfSelectedColumns && c == selectedColumns[j]) {
                                    Row row = getRow(r);
                                    if (row.isIndex()) {
                                        row = new Row(k);
                                       }
                                    testdatatable.addComparisonRegion(TestDataTableRegion.oneCell(new Cell(row, this.getColumn(c))));
                                    j++;
                                }
                            }
                            k++;
                            // grab data
                            testdatatable.add(items);
               
                        }
                    }
                }
                    
            } catch (Exception exc) {
                // A failure is logged and printed, and the table filled so far is still returned.
                if (FtDebug.DEBUG)
		    	    debug.stackTrace("JTable.createTestData: ", exc, 0);
		        exc.printStackTrace();
            } // try  Selected
		
        // Selected data compares by the regions added above and sets this flag to false, while
        // contents data below sets it to true with a single region covering all cells.
        testdatatable.setCompareBothByLeftRegions(false);
        return testdatatable;
        }	    
    	        
	    // Contents: every row of every view column is captured, read through the model in view
	    // column order.
	    try {
		
		    //Get the total columns and rows for a table. 
		    int columnCnt = this.getColumnCount();
		    int rowCnt = this.getRowCount(); 
		  
		      
    	    TableModel model = ((JTable)this.theTestObject).getModel();
    	    TableColumnModel cmodel = ((JTable)this.theTestObject).getColumnModel();
    	
     		int[] cnum = null;
    		if (columnCnt > 0) {
    			cnum = new int[columnCnt];
	    		for (int j = 0; j < columnCnt; j++)
	    		{
	    			cnum[j] = cmodel.getColumn(j).getModelIndex();
	    		}
    		}
        
		    for(int r = 0; r < columnCnt; r++) {
			    Object hv = getTestDataValue(cmodel.getColumn(r).getHeaderValue());
    			if (hv != null) {
			        testdatatable.setColumnHeader(r, hv);
			    } else {
			        testdatatable.setColumnHeader(r, new String(""));
			    }
			}       
                
	    	// One items array is created before the loop and refilled for each row before that row
	    	// is added.
	    	Object[] items = new Object[columnCnt];			
		    for (int r =0; r < rowCnt; r++ ) {
			
	    	    // get items
		        for(int c = 0; c < columnCnt; c++) {
			        items[c] = getTestDataValue(model.getValueAt(r, cnum[c]));
			    }
        
              
			    // grab data
			    testdatatable.add(items);
		    }	
		} catch (Exception exc) { 
			if (FtDebug.DEBUG)
		    	debug.stackTrace("JTable.createTestData: ", exc, 0);
		    exc.printStackTrace();
		} // try
		
		// All cells form the single comparison region for contents data.
		testdatatable.addComparisonRegion(TestDataTableRegion.allCells());
		testdatatable.setCompareBothByLeftRegions(true);
	    return testdatatable;
    }
    
    
    private Object getTestDataValue(Object value) {
        // Values of registered converter classes are kept as objects. Other values are replaced by
        // their getText text, or by toString when that text is missing or empty. Null stays null.
        if (value != null && RegisteredConverters.isRegisteredClassName(value.getClass()) == false) {
            String textvalue = getText(value);  
            if (textvalue != null && textvalue.length() > 0) {
                value = textvalue;
            } else {
                value = value.toString();
            }
        }
        return value;
    }



    public ITestData updateTestData(String testDataType, ITestData testData)
    {
         // The passed data is used only to check its type; a new table is captured from the
         // component's current state.
         if(testDataType.equals(this.TESTDATA_CONTENTS) && testData instanceof TestDataTable) {
    	    return createTestDataTable(this.TESTDATA_CONTENTS, Message.fmt("java.jfc.jtable.contents_description"));
        }
        else if(testDataType.equals(this.TESTDATA_SELECTED) && testData instanceof TestDataTable) {
    	    return createTestDataTable(this.TESTDATA_SELECTED, Message.fmt("java.jfc.jtable.selected_description"));
        }
        else
        {
    	    return super.updateTestData(testDataType, testData);
    	}
    } // updateTestData
	

	/**
     * Get the bounding screen rectangle of the specified cell of this table,
     * scrolling the cell into view first.
     *
     * @param subitem a Cell of this table.
     * @returns the screen rect of the cell
     *
     * @throws UnsupportedSubItemException if the subitem is not a Cell
     * @throws SubitemNotFoundException if the cell is not in the table
     */

	public Rectangle getScreenRectangle(Subitem subitem)
	{
		// Only a Cell is accepted. The returned rectangle is in screen coordinates and describes
		// the cell after it has been scrolled into view.
		if (subitem instanceof Cell)
		{

			Column column = ((Cell) subitem).getColumn();
			Row    row    = ((Cell) subitem).getRow();

			int columnIndex = getColumnIndex(column);
			int rowIndex    = getRowIndex(row);

			if ((columnIndex > -1) && (rowIndex  > -1) &&
				(columnIndex < getColumnCount()) &&
				(rowIndex    < getRowCount  ()))
			{ 
				Rectangle absolute = getScreenRectangle();
				// The table-relative cell rectangle is copied and then moved to screen coordinates
				// by adding the table's screen origin.
				Rectangle ritem = new Rectangle(getCellRectangle(columnIndex, rowIndex));
				if(ritem != null) { 
					ritem.x += absolute.x;
					ritem.y += absolute.y;
					
					// Scroll the cell to visible area before
					// perform the mouse operation.
					scrollRectToVisible(ritem);
					
					// recompute after scrolling
					absolute = getScreenRectangle();
					// Scrolling can move the table within its viewport, so the origin and the cell
					// rectangle are read again after the scroll.
					ritem = new Rectangle(getCellRectangle(columnIndex, rowIndex));
					ritem.x += absolute.x;
					ritem.y += absolute.y;
				} else {	
					throw new SubitemNotFoundException(subitem);
				}

				return ritem;
			} // rownum and colnum both valid
			else {
				throw new SubitemNotFoundException(subitem);
			}
		} 
		else {
			throw new UnsupportedSubitemException(subitem);
		}

	}

	/**
	 * @return true, a table can be scrolled
	 */
	public boolean canBeScrolled()
	{
		return true;
	}

	/**
	 * No data-driven command is offered for a table, and the override below adds none.
	 */
	public MethodSpecification getDataDrivableCommand() { return null; }
		protected void addDataDrivableCommands(ProxyTestObject to, Vector name, int index) {}
} // end class
