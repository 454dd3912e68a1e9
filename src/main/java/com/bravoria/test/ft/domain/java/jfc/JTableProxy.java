/*
 * Wraps a Swing table in the application under test for recording and playback. It maps cells,
 * rows and columns to and from view indices, turns recorded mouse gestures into cell-based method
 * specifications, applies select, extend and deselect actions, and builds table test data. Nearly
 * every table query first casts the wrapped object to JTable; when that cast throws
 * ClassCastException, it calls the same-named method by reflection through FtReflection. Rows are
 * named by up to three read-only, non-empty key columns when those values are unique among earlier
 * rows, and by index otherwise. processSingleMouseEvent keeps the first event's cell in fields, so
 * the first call of a gesture (event count one) must come before the later ones.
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
import com.bravoria.test.ft.script.RowColumnIndex;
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

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class JTableProxy extends JScrollPaneProxy {

	public JTableProxy(Object theObjectInTheSUT) {
		super(theObjectInTheSUT);
	}

	public String getRole() {return("Table");}
    public boolean shouldBeMapped() {return(true);}

	/**
	 * Resolves a Cell through header and key lookup, or a RowColumnIndex directly, to view
	 * indices, then returns the raw table value at that position. Any other subitem type throws
	 * UnsupportedSubitemException.
	 */
	public Object getSubitem(Subitem subitem) {
		if((!(subitem instanceof Cell)) && (!(subitem instanceof RowColumnIndex)))
			throw new UnsupportedSubitemException(subitem);
		int columnIndex=-1;
		int rowIndex=-1;
		if(subitem instanceof Cell){
			Column col=((Cell)subitem).getColumn();
			Row row=((Cell)subitem).getRow();
			columnIndex=getColumnIndex(col);//find column index
			rowIndex=getRowIndex(row);//find row index
		}else{
			columnIndex=((RowColumnIndex)subitem).GetColumnIndex();
			rowIndex=((RowColumnIndex)subitem).GetRowIndex();
		}
		// A -1 means a header or key lookup matched nothing, and the upper bounds catch explicit
		// indices past the table. For example, a RowColumnIndex with row 5 on a five-row table
		// fails because 5 >= getRowCount().
		if((columnIndex==-1) || (columnIndex>=getColumnCount()) || (rowIndex==-1) || (rowIndex>=getRowCount()))
			throw new SubitemNotFoundException(subitem);
		Object value=null;
		boolean caughtCastException = false;
		// A failed cast is only flagged inside the try, so the reflective call runs outside it and
		// any exception from that call propagates to the caller.
		try{
			value=((JTable)theTestObject).getValueAt(rowIndex,columnIndex);
		}
		catch (ClassCastException e){
			caughtCastException = true;
		}
		if(caughtCastException) {
			Object[] args = {new Integer(rowIndex), new Integer(columnIndex)};
			Class[] argTypes = {int.class, int.class};
			value = FtReflection.invokeMethod("getValueAt", theTestObject, args, argTypes);
		}
		return value;
	}

	/**
	 * pt must be in table coordinates; getCell, getColumn(Point) and processSingleMouseEvent
	 * subtract the table's screen origin before calling this.
	 */
	protected int columnAtPoint(Point pt)
	{		
		try {
			return ((JTable)theTestObject).columnAtPoint(pt);
		} 
		catch (ClassCastException e) {
		    Object[] args = {pt};
		    // The parameter type comes from the runtime class of pt, so the reflective lookup
		    // searches for a method taking that exact class.
		    Class[] argTypes = {pt.getClass()};
			return FtReflection.invokeIntMethod("columnAtPoint", theTestObject, args, argTypes);
		}
	}

	protected int rowAtPoint(Point pt)
	{		
		try {
			return ((JTable)theTestObject).rowAtPoint(pt);
		}
		catch (ClassCastException e) {
		    Object[] args = {pt};
            Class[] argTypes = {pt.getClass()};		    
			return FtReflection.invokeIntMethod("rowAtPoint", theTestObject, args, argTypes);
		}
	}

	protected int getColumnCount()
	{
		try {
			return ((JTable)theTestObject).getColumnCount();
		}
		catch (ClassCastException e) {
			return FtReflection.invokeIntMethod("getColumnCount", theTestObject);
		}
	}
	
	protected int getRowCount()
	{
		try {
			return ((JTable)theTestObject).getRowCount();
		}
		catch (ClassCastException e) {
			return FtReflection.invokeIntMethod("getRowCount", theTestObject);
		}
	}

	protected String getColumnName(int nColumn)
	{
		try {
			return ((JTable)theTestObject).getColumnName(nColumn);
		}
		catch (ClassCastException e) {
		    Object [] args = {new Integer(nColumn)};
		    Class [] argTypes = {int.class};
			return FtReflection.invokeStringMethod("getColumnName", theTestObject, args, argTypes);
		}
	}

	/**
	 * nColumn is a view index, because the column model lists columns in display order. The method
	 * returns the header value's text from getText, or null when the column has no header value;
	 * getColumn and getRowIndex use that null to fall back to an index or the column name.
	 */
	protected String getColumnHeader(int nColumn)
	{
	    TableColumnModel colModel = null;
		try {
			colModel = ((JTable)theTestObject).getColumnModel();
		}
		catch (ClassCastException e) {
		    colModel = (TableColumnModel)FtReflection.invokeMethod("getColumnModel", theTestObject);
		}
		Object header = colModel.getColumn(nColumn).getHeaderValue();
		if(header != null) {
		    return getText(header);
		} else
			return null;
	}

	/**
	 * Takes (column, row) and swaps them into JTable's (row, column) order; the same swap applies
	 * in isCellEditable. The rectangle is relative to the table, not the screen, and
	 * includeSpacing is true.
	 */
	protected Rectangle getCellRectangle(int nColumn, int nRow)
	{
		try {
			return (((JTable)theTestObject).getCellRect(nRow, nColumn, true));
		}
		catch (ClassCastException e) {
		    Object [] args = {new Integer(nRow), new Integer(nColumn), new Boolean(true)};
		    Class [] argTypes = {int.class, int.class, boolean.class};
			Object rect = FtReflection.invokeMethod("getCellRect", theTestObject, args, argTypes);
			return rect != null ? (java.awt.Rectangle)rect : null;
		}
	}

	/**
	 * Called once per column per row by getKeyColumns, so key selection is based on each row's own
	 * editability.
	 */
	protected boolean isCellEditable(int nColumn, int nRow)
	{
		try {
			return ((JTable)theTestObject).isCellEditable(nRow,nColumn);
		}
		catch (ClassCastException e) {
		    Object[] args = {new Integer(nRow), new Integer(nColumn)};
		    Class[] argTypes = {int.class, int.class};
			return FtReflection.invokeBooleanMethod("isCellEditable", theTestObject,args,argTypes);
		}
	}

	protected boolean isColumnSelected(int columnIndex)
	{
		try {
			return ((JTable)theTestObject).isColumnSelected(columnIndex);
		}
		catch (ClassCastException e) {
		    Object[] args = {new Integer(columnIndex)};
		    Class[] argTypes = {int.class};
			return FtReflection.invokeBooleanMethod("isColumnSelected", theTestObject,args,argTypes);
		}
	}

	protected boolean isCellSelected(int rowIndex, int columnIndex)
	{
		try {
			return ((JTable)theTestObject).isCellSelected(rowIndex, columnIndex);
		}
		catch (ClassCastException e) {
		    Object[] args = {new Integer(rowIndex), new Integer(columnIndex)};
		    Class[] argTypes = {int.class, int.class};
			return FtReflection.invokeBooleanMethod("isCellSelected", theTestObject,args,argTypes);
		}
	}

	protected boolean isRowSelected(int rowIndex)
	{
		try {
			return ((JTable)theTestObject).isRowSelected(rowIndex);
		}
		catch (ClassCastException e) {
		    Object[] args = {new Integer(rowIndex)};
		    Class[] argTypes = {int.class};
			return FtReflection.invokeBooleanMethod("isRowSelected", theTestObject,args,argTypes);
		}
	}

	protected boolean getColumnSelectionAllowed()
	{
		try {
			return ((JTable)theTestObject).getColumnSelectionAllowed();
		}
		catch (ClassCastException e) {
			return FtReflection.invokeBooleanMethod("getColumnSelectionAllowed", theTestObject);
		}
	}

	protected boolean getRowSelectionAllowed()
	{
		try {
			return ((JTable)theTestObject).getRowSelectionAllowed();
		}
		catch (ClassCastException e) {
			return FtReflection.invokeBooleanMethod("getRowSelectionAllowed", theTestObject);
		}
	}

	protected int[] getSelectedColumns()
	{
		try {
			return ((JTable)theTestObject).getSelectedColumns();
		}
		catch (ClassCastException e) {
			return (int [])FtReflection.invokeMethod("getSelectedColumns", theTestObject);
		}
	}

	protected int[] getSelectedRows()
	{
		try {
			return ((JTable)theTestObject).getSelectedRows();
		}
		catch (ClassCastException e) {
			return (int [])FtReflection.invokeMethod("getSelectedRows", theTestObject);
		}
	}

	protected int getFirstSelectedRow()
	{
		try {
			return ((JTable)theTestObject).getSelectedRow();
		}
		catch (ClassCastException e) {
			return FtReflection.invokeIntMethod("getSelectedRow", theTestObject);
		}
	}

	protected void clearSelection()
	{
		try {
			((JTable)theTestObject).clearSelection();
		}
	    catch (ClassCastException e) {
			FtReflection.invokeMethod("clearSelection", theTestObject);
		}
	}

	/**
	 * Unlike the query helpers, the four interval setters catch any Exception, so a failure inside
	 * the direct call also leads to a second attempt by reflection.
	 */
	protected void setColumnSelectionInterval(int index0, int index1)
	{
		try {
			((JTable)theTestObject).setColumnSelectionInterval(index0,index1);
		}
	    catch (Exception e) {
		    Object[] args = {new Integer(index0), new Integer(index1)};
		    Class[] argTypes = {int.class, int.class};
			FtReflection.invokeMethod("setColumnSelectionInterval", theTestObject, args, argTypes);
		}
	}
	
	protected void addColumnSelectionInterval(int index0, int index1)
	{
		try {
			((JTable)theTestObject).addColumnSelectionInterval(index0,index1);
		}
	    catch (Exception e) {
		    Object[] args = {new Integer(index0), new Integer(index1)};
		    Class[] argTypes = {int.class, int.class};
			FtReflection.invokeMethod("addColumnSelectionInterval", theTestObject, args, argTypes);
		}
	}
	
	protected void setRowSelectionInterval(int index0, int index1)
	{
		try {
			((JTable)theTestObject).setRowSelectionInterval(index0,index1);
		}
	    catch (Exception e) {
		    Object[] args = {new Integer(index0), new Integer(index1)};
		    Class[] argTypes = {int.class, int.class};
			FtReflection.invokeMethod("setRowSelectionInterval", theTestObject, args, argTypes);
		}
	}
	
	protected void addRowSelectionInterval(int index0, int index1)
	{
		try {
			((JTable)theTestObject).addRowSelectionInterval(index0,index1);
		}
	    catch (Exception e) {
		    Object[] args = {new Integer(index0), new Integer(index1)};
		    Class[] argTypes = {int.class, int.class};
			FtReflection.invokeMethod("addRowSelectionInterval", theTestObject, args, argTypes);
		}
	}

	/**
	 * Scrolls the cell into view when it has a rectangle, then applies the same toggle and extend
	 * rule first to the column selection model and then to the row selection model. setState uses
	 * it only for Cell subitems.
	 */
	protected void changeSelection(int rowIndex, int columnIndex, boolean toggle, boolean extend) {
		Rectangle cellRect = getCellRectangle(columnIndex, rowIndex);
		if(cellRect != null)
		    ((JTable)theTestObject).scrollRectToVisible(cellRect);
	
		ListSelectionModel rsm = ((JTable)theTestObject).getSelectionModel();
	 	ListSelectionModel csm = ((JTable)theTestObject).getColumnModel().getSelectionModel();
	
  		changeSelectionModel(csm, columnIndex, toggle, extend);
  		changeSelectionModel(rsm, rowIndex, toggle, extend);
	}

	/**
	 * With extend and toggle, the anchor moves; with extend alone, the lead moves, extending the
	 * range; with toggle alone, the index flips, so toggling a selected index 3 removes the
	 * interval [3,3]; with neither, the index becomes the only selection.
	 */
	private void changeSelectionModel(ListSelectionModel sm, int index, boolean toggle, boolean extend) {
		if(extend)
			if(toggle)
				sm.setAnchorSelectionIndex(index);
		 	else
  				sm.setLeadSelectionIndex(index);
  		else
  			if(toggle)
				if(sm.isSelectedIndex(index))
					sm.removeSelectionInterval(index, index);
				else
    				sm.addSelectionInterval(index, index);
			else
    			sm.setSelectionInterval(index, index);
	}

    protected String getRenderedStringAt(int nRow, int nColumn)
    {
        return getRenderedStringAt(nRow, nColumn, true);
    }

    /**
     * Asks the cell renderer for the component JTable would paint, passing the cell's current
     * selection state and no focus, and reads its text through getText. Any exception here is only
     * logged, and the text falls back to getObjectStringAt. Text starting with "file:", "http:" or
     * "jar:" gives null. With checkLength, text over 64 characters is cut, so a 100-character
     * value yields its first 64 characters.
     */
    protected String getRenderedStringAt(int nRow, int nColumn, boolean checkLength)
    {
        String text = null;
        try {
        	Object value = getValueAt(nRow, nColumn);
          Component comp = null;
          JTable table   = (JTable) theTestObject;
          comp = table.getCellRenderer (nRow, nColumn)
              .getTableCellRendererComponent (table, 
               value, isCellSelected(nRow, nColumn), 
               false, nRow, nColumn);
          // set text to be the string value of the component
          text = getText(comp);
        } catch (Exception e) {
          // Swallowing the error keeps key-column scanning and row lookup going when one renderer
          // fails; the fallback below still supplies a value where it can.
          debug.debug("Got exception while getting renderer string at row " + nRow + " " + nColumn);
        }

        // A renderer that yields no text, or a caught exception, leaves text null, which routes
        // the cell to the value-based path.
        if (text == null)
            text = getObjectStringAt(nRow, nColumn);

        if (text != null) {
            if (text.startsWith("file:") ||
                text.startsWith("http:") ||
                text.startsWith("jar:"))
                return null;

            if (!checkLength) return text;

            if (text.length() > 64)
                return text.substring(0, 64).toString();
            else
                return text;
        } else
            return null;
    }

	protected Object getValueAt(int nRow, int nColumn)
	{
		try {
			return ((JTable)theTestObject).getValueAt(nRow, nColumn);
		} catch (ClassCastException e) {
		    Object[] args = {new Integer(nRow), new Integer(nColumn)};
		    Class[] argTypes = {int.class, int.class};
			return FtReflection.invokeMethod("getValueAt", theTestObject, args, argTypes);
		}
	}

	protected TableModel getModel(){
		try {
			return ((JTable)theTestObject).getModel();
		} catch (ClassCastException e) {
			Object value = FtReflection.invokeMethod("getModel", theTestObject, FtReflection.NilArgs, FtReflection.NilCls);
			return (TableModel)value;
		}
	}

    /**
     * First applies getText to the table value. That text is accepted only if it has at most 64
     * characters and none of the three URL-like prefixes; a rejected or null text falls through to
     * the model's value at the same row and column numbers, passed through getTestDataValue and
     * then toString. Returns null when both sources are null.
     */
    protected String getObjectStringAt(int nRow, int nColumn)  {
        Object obj;
        String text;
		obj = getValueAt(nRow, nColumn);
		if(obj != null) {
		    text = getText(obj);
			if(text != null)
				return (text.length() <= 64 && !(text.startsWith("file:") ||text.startsWith("http:") || text.startsWith("jar:"))) ?  text : null;
		}
        TableModel model = getModel();
        obj = model.getValueAt(nRow,nColumn);
        if(obj != null) {
        	obj = getTestDataValue(obj);
			if (obj != null)
            	return (obj.toString());
        }
        return null;
    }

	/**
	 * pt is a screen point. Subtracting the table's screen origin gives table coordinates; for
	 * example, screen (250,130) on a table at (200,100) gives (50,30) for the column and row hit
	 * tests.
	 */
	protected Cell getCell(Point pt) {
		Rectangle rect = getScreenRectangle();
		Point p = new Point(pt.x - rect.x , pt.y - rect.y);
		return (new Cell(getColumn(p), getRow(p)));
	}
	
	protected Cell getCell(int columnIndex, int rowIndex) {
		return (new Cell(getColumn(columnIndex), getRow(rowIndex)));
	}

	protected Column getColumn(Point pt) {
		int columnIndex = columnAtPoint(pt);
		return (getColumn(columnIndex));
	}
	
	/**
	 * Names the column by its header text when a header value exists, and otherwise by view index.
	 * getColumnIndex reverses this by matching either header text or column name.
	 */
	protected Column getColumn(int columnIndex) {
		if (getColumnHeader(columnIndex) != null)
			return(new Column(getColumnHeader(columnIndex)));
		else
			return(new Column(columnIndex));
	}

	protected Row getRow(Point pt) {
		int rowIndex = rowAtPoint(pt);
		return(getRow(rowIndex));
	}
	
    /**
     * Builds a key-value row name. For each key column with a non-null header and a non-null
     * rendered value, it appends the header and then the value. A keyed Row is returned only when
     * at least one pair was collected and testKeysForUniqueness accepts the values; otherwise the
     * Row holds the plain index. For example, key columns 0 and 2 with headers "Id" and "Name" and
     * values "7" and "Ann" give {"Id","7","Name","Ann"}.
     */
    protected Row getRow(int rowIndex) {
        if (getKeyColumns(rowIndex) != null) {
            int[] keyCols = getKeyColumns(rowIndex);
            int cols = keyCols.length;
            String[] colValues = new String[cols];
            // colValues keeps the key-column order, so a column skipped for a missing header or
            // value leaves a null slot; a null first slot makes the uniqueness test fail and the
            // row falls back to its index.
            Vector keyValue = new Vector(20);

            for (int i = 0; i < keyCols.length; i++) {
                String name = getColumnHeader(keyCols[i]);
                if (name != null) {
                    String value = getRenderedStringAt(rowIndex, keyCols[i]);
                    if(value != null) {
                      keyValue.addElement(name);
                      keyValue.addElement(value);
                      colValues[i] = value;
                    }
                }
            }
            
            int size = keyValue.size();
            if (size > 0) {
                Object[] keyValuePairs = new Object[size];
                for (int i = 0; i < size; i++)
                    keyValuePairs[i] = keyValue.elementAt(i);
                
                // cols is the full key-column count, not the number of collected pairs, so the
                // uniqueness test also examines keys whose value was skipped above, using their
                // null slots.
                if (testKeysForUniqueness(rowIndex, cols, keyCols, colValues)) {
                    return new Row(keyValuePairs);
                }
            }
	    }
        return(new Row (rowIndex));
	}

	/**
	 * An index column returns its stored index unchanged, and callers do the range check. A header
	 * column is compared with each column's header text and then its column name, and the first
	 * column matching either one wins. A name matching nothing leaves -1, which callers turn into
	 * SubitemNotFoundException.
	 */
	private int getColumnIndex(Column col) {
		int columnIndex=-1;
		if(col.isIndex()){
			columnIndex=col.getIndex().getIndex();
		}else if(col.isHeader()){
			// we have column name and need to find its index.
			String columnName=col.getHeader();
			for(int i=0;i<getColumnCount();i++){
				String header=getColumnHeader(i);
				String name=getColumnName(i);
				if(header!=null&&header.equals(columnName)){
					columnIndex=i;
					break;
				}
				if(name!=null&&name.equals(columnName)){
					columnIndex=i;
					break;
				}
			}
		}
		return(columnIndex);
	}

	/**
	 * For key-value rows, even positions hold column keys and odd positions hold expected values.
	 * Each key is resolved to a column, and then rows are scanned from the top. The first row
	 * whose key cells all match is returned, and no match gives -1. An index row returns its
	 * stored index without a range check.
	 */
	private int getRowIndex(Row row) {
		int rowIndex=-1;
		if(row.isIndex()){
			rowIndex=row.getIndex().getIndex();
		}else if(row.isKeyValuePairs()){
			Object [] keyValuePairs=row.getKeyValuePairs();
			//extract our columns index
			int roCols=keyValuePairs.length/2;
			// The pairs must come in twos; for example, five elements give roCols 2, and 2*2 != 5,
			// so the lookup throws.
			if(roCols*2!=keyValuePairs.length)
				throw new SubitemNotFoundException(row);
			Object[] keys=new Object[roCols];
			Object[] values=new Object[roCols];
			for(int i=0;i<roCols;i++){
				keys[i]=keyValuePairs[2*i];
				values[i]=keyValuePairs[2*i+1];
			}
			int []cols=new int[roCols];
			//find our column
			int counter=0;
			for(int i=0;i<getColumnCount();i++)
				for(int j=0;j<roCols;j++)
					if(getColumnHeader(i)!=null && getColumnHeader(i).equals(keys[j])){
						cols[j]=i;
						counter++;
					}else if(getColumnHeader(i)==null || !getColumnHeader(i).equals(getColumnName(i)))
						if(getColumnName(i).equals(keys[j])){
							cols[j]=i;
							counter++;
						}
			if(counter< roCols)
				throw new SubitemNotFoundException(row);
			//and walk over all rows
			for(int i=0;i<getRowCount();i++){
				int find=0;
				//for each of saved column indexes.
				for(int j=0;j<roCols;j++){
					// The rendered string is compared first. On a mismatch, the value-based string
					// from getObjectStringAt gets a second try, where null matches only a null
					// expected value. Any key that fails both comparisons stops the inner loop for
					// this row.
					String value=getRenderedStringAt(i,cols[j]);
					if(value!=null && value.equals(values[j]))
						find++;
					else{
						value=getObjectStringAt(i,cols[j]);
						if((value==null && values[j]!=null)
							|| (value!=null && !value.equals(values[j])))
							break;
						else
							find++;
					}
				}
				if(find==roCols){
					//bingo, we found it.
					rowIndex=i;
					break;
				}
			}
		}
		return(rowIndex);
	}

	/**
	 * getKeyColumns function gets 'row' as a parameter 
	 * returns an array of the read only columns of this row
	 * which are non null, even if they are invisible.
	 * it returns only up to 3 columns.
	 */
	public int[] getKeyColumns(int nRow)
	{
		// roCols[roCol] is written for every read-only column, but roCol advances only when the
		// rendered value is non-empty, so an empty column's slot is overwritten by the next
		// read-only column. For example, with read-only columns 0 (empty) and 1 ("A"), slot 0
		// holds 0 and then 1, and the result is {1}.
		int roCol=0;
		int []roCols=new int[3]; //so we cannot return more than 3 columns.
		int nCols = getColumnCount();
		for (int nIndex = 0; nIndex < nCols; nIndex++) {
			if(!isCellEditable(nIndex, nRow)){
				roCols[roCol] = nIndex;
				String value=getRenderedStringAt(nRow,nIndex);
				if (value!=null && !value.equals("")){
					roCol++;
				}
			}
			/* if we have enough columns let's break */
			if(roCol==3) 
				break;
		}
		/* we prefer var length array over a full 3 indecies array.*/
		if (roCol != 0) {
			int [] nResult = new int[roCol];
			for (int nIndex = 0; nIndex<roCol; nIndex++) nResult[nIndex] = roCols[nIndex];
			return (nResult);
		}
		else
			return null;
	}

	/**
	 * Function compares key values in row with all other key values in other 
	 * rows. Keys with null values are not considered.
	 */
	protected boolean testKeysForUniqueness(int row, int roCol, int[] roCols, String[] roValues) {
		// Only rows above row are compared, and up to three keys are checked, depending on roCol.
		// The first earlier row matching every present key returns false. For example, keys "7"
		// and "Ann" at row 4 and a row 2 rendering "7" and "Ann" give false, so row 4 is named by
		// its index.
		String key1Value = roValues[0];
		if (key1Value == null) //first column should always be visible
			return false;

		String key2Value = null;
		if (roCol >= 2) //is there a second key?
			key2Value = roValues[1];

		String key3Value = null;
		if (roCol >= 3) //is there a third key?
			key3Value = roValues[2];

		//find rows with similar primary key
		for (int nRow = 0; nRow < row; nRow++) {
			String value = getRenderedStringAt(nRow, roCols[0]);
			if (key1Value != null && key1Value.equals(value)){
				if (key2Value != null){
					value = getRenderedStringAt(nRow,roCols[1]);
					if (value != null && key2Value.equals(value.toString())){
						if (key3Value != null){
							value =getRenderedStringAt(nRow,roCols[2]);
							if (value != null && key3Value.equals(value.toString()))
								// there is a match for the primary key and for two more
								return false;                        
						}
						else //there is a match for the primary key and for one more
							return false;
					}
				} 
				else //there is another row with this primary key
					return false;
			}
		}
		// there is no row with the same values of these primary keys
		return true;
	}
	
	/**
	 * Deselect-all clears both the row and the column selection in one call; every other
	 * subitem-less action is handled by the superclass.
	 */
	public void setState(Action action) {
		if (action.isDeselectAll()) {
			clearSelection();
		} else {
			super.setState(action);
		}
	}
			
	/**
	 * For rows and columns, Select clears the table and selects just that index, and ExtendSelect
	 * adds it to the selection. Deselect clears the table and re-adds every other selected index
	 * one at a time. For example, selected rows {1,3,4} with row 3 deselected end as {1,4}.
	 * Deselecting an unselected index does nothing. Each permission check happens before any index
	 * lookup.
	 */
	public void setState(Action action, Subitem item) {
		if (item instanceof Row) {
			if (!getRowSelectionAllowed())
				throw new UnsupportedActionException(Message.fmt("java.jfc.jtable.rowselection_not_allowed"));
			int rowIndex=getRowIndex((Row)item);
			if( rowIndex < 0 || rowIndex > getRowCount()-1)
				throw new SubitemNotFoundException(item);
			if (action.isSelect()) {
				clearSelection();
				setRowSelectionInterval(rowIndex,rowIndex);
			} else if (action.isExtendSelect()) {
				addRowSelectionInterval(rowIndex,rowIndex);
			} else if (action.isDeselect()) {
				if (isRowSelected(rowIndex)) {
					int[] indices = getSelectedRows();
					// The length minus one holds because isRowSelected returned true, so rowIndex
					// occurs once in getSelectedRows; the column branch relies on the same rule.
					int [] selectIndices=new int[indices.length-1];
					int index=0;
					for( int i=0;i<indices.length;i++)
						if( indices[i] != rowIndex) {
							selectIndices[index]=indices[i];
							index++;
						}
					//deselect all
					clearSelection();
					for( int i=0;i<selectIndices.length;i++)
						addRowSelectionInterval(selectIndices[i], selectIndices[i]);
				}
			} else {
				throw new UnsupportedActionException(action);
			}
		} else if (item instanceof Column) {
			if (!getColumnSelectionAllowed())
				throw new UnsupportedActionException(Message.fmt("java.jfc.jtable.columnselection_not_allowed"));
			int columnIndex=getColumnIndex((Column)item);
			if( columnIndex < 0 || columnIndex > getColumnCount()-1)
				throw new SubitemNotFoundException(item);
			if (action.isSelect()) {
				clearSelection();
				setColumnSelectionInterval(columnIndex,columnIndex);
			} else if (action.isExtendSelect()) {
				addColumnSelectionInterval(columnIndex,columnIndex);
			} else if (action.isDeselect()) {				
				if (isColumnSelected(columnIndex)) {
					int[] indices = getSelectedColumns();
					int [] selectIndices=new int[indices.length-1];
					int index=0;
					for( int i=0;i<indices.length;i++)
						if( indices[i] != columnIndex) {
							selectIndices[index]=indices[i];
							index++;
						}
					//deselect all
					clearSelection();
					for( int i=0;i<selectIndices.length;i++)
						addColumnSelectionInterval(selectIndices[i], selectIndices[i]);
				}
			} else {
				throw new UnsupportedActionException(action);
			}
		} else if (item instanceof Cell) {
			// A cell action needs both row and column selection allowed. Select clears and then
			// sets both models to the single cell, ExtendSelect moves the lead of both models, and
			// Deselect toggles the cell's row and column indices.
			if (!getColumnSelectionAllowed() || !getRowSelectionAllowed())
				throw new UnsupportedActionException(Message.fmt("java.jfc.jtable.cellselection_not_allowed"));
			int rowIndex=getRowIndex(((Cell)item).getRow());
			if( rowIndex < 0 || rowIndex > getRowCount()-1)
				throw new SubitemNotFoundException(item);
			int columnIndex=getColumnIndex(((Cell)item).getColumn());
			if( columnIndex < 0 || columnIndex > getColumnCount()-1)
				throw new SubitemNotFoundException(item);
			if (action.isSelect()) {
				clearSelection();
				changeSelection(rowIndex, columnIndex, false, false);
			} else if (action.isExtendSelect()) {
				changeSelection(rowIndex, columnIndex, false, true);
			} else if (action.isDeselect()) {				
				changeSelection(rowIndex, columnIndex, true, false);
			} else {
				throw new UnsupportedActionException(action);
			}
		} else {
			throw new UnsupportedSubitemException(item);
		}
	}

	/**
	 * Selects a contiguous range between two rows or two columns, and only Select and ExtendSelect
	 * are accepted. Mixed or other subitem pairs throw UnsupportedActionException rather than
	 * UnsupportedSubitemException.
	 */
	public void setState(Action action, Subitem start, Subitem end) {
		if ((start instanceof Row) && (end instanceof Row)) {
			if (!getRowSelectionAllowed())
				throw new UnsupportedActionException(Message.fmt("java.jfc.jtable.rowselection_not_allowed"));
			int rowStartIndex=getRowIndex((Row)start);
			int rowEndIndex=getRowIndex((Row)end);
			if( rowStartIndex < 0 || rowStartIndex > getRowCount()-1)
				throw new SubitemNotFoundException(start);
			if( rowEndIndex < 0 || rowEndIndex > getRowCount()-1)
				throw new SubitemNotFoundException(end);
			if (action.isSelect()) {
				clearSelection();
				setRowSelectionInterval(rowStartIndex,rowEndIndex);
			} else if (action.isExtendSelect()) {
				addRowSelectionInterval(rowStartIndex,rowEndIndex);
			} else {
				throw new UnsupportedActionException(action);
			}
			// The early return is needed because the column test below ends in an else that throws
			// for anything that is not a column pair.
			return;
		}
		if ((start instanceof Column) && (end instanceof Column)) {
			if (!getColumnSelectionAllowed())
				throw new UnsupportedActionException(Message.fmt("java.jfc.jtable.columnselection_not_allowed"));
			int columnStartIndex=getColumnIndex((Column)start);
			int columnEndIndex=getColumnIndex((Column)end);
			if( columnStartIndex < 0 || columnStartIndex > getColumnCount()-1)
				throw new SubitemNotFoundException(start);
			if( columnEndIndex < 0 || columnEndIndex > getColumnCount()-1)
				throw new SubitemNotFoundException(end);
			if (action.isSelect()) {
				clearSelection();
				setColumnSelectionInterval(columnStartIndex,columnEndIndex);
			} else if (action.isExtendSelect()) {
				addColumnSelectionInterval(columnStartIndex,columnEndIndex);
			} else {
				throw new UnsupportedActionException(action);
			}
		} else {
			throw new UnsupportedActionException(action);
		}
	}

    public boolean canBeScrolled() {return(true);}

	/**
	 * Cell under the first event of the current gesture, set only when the event count is 1 and
	 * reused on later calls of the same gesture; -1 means no cell was hit.
	 */
	private int event1col = -1;
	private int event1row = -1;

	/**
	 * On the first event, a press inside the vertical or then the horizontal scroll bar is handed
	 * to that bar and remembered in theScrollBar, so every later call of the gesture goes to the
	 * same bar. Otherwise the cell under the point becomes the start cell. Later calls compute the
	 * current cell from the last event, and the final spec is built from the start and end cells.
	 */
	public void processSingleMouseEvent(IMouseActionInfo action) {
		IMouseEventInfo firstEvent = action.getEventInfo(0);
	  	Point firstPoint = new Point(firstEvent.getX(), firstEvent.getY());
	  	IMouseEventInfo eventN = action.getEventInfo(action.getEventCount() - 1);
	  	Point nthPoint = new Point(eventN.getX(), eventN.getY());
	  	int eventNcol = -1;
	  	int eventNrow = -1;
	  	Rectangle screenRect = getScreenRectangle();

	  	if (action.getEventCount() == 1) {
			/*If there is a vscroll bar on this table (JScrollPane with scroll bars) and the click is in the scroll bar,
  			then give this mouse movement to the scroll bar instead of the table.*/
			theScrollBar = null;
			// look at vscroll and assign to that if need be, else fall through.
			JScrollBarProxy vScroll = (JScrollBarProxy)getVScroll();
			if (vScroll != null && vScroll.isPointInObject(firstPoint)) {
				theScrollBar = vScroll;
				theScrollBar.processSingleMouseEvent(action);
				return;
			}
			// do the same for hscroll.
			JScrollBarProxy hScroll = (JScrollBarProxy)getHScroll();
			if (hScroll != null && hScroll.isPointInObject(firstPoint)) {
				theScrollBar = hScroll;
				theScrollBar.processSingleMouseEvent(action);
				return;
			}

	    	// When only one event exists, eventN is that same event, so nthPoint equals firstPoint
	    	// and the start and current cells coincide.
	    	Point p = new Point(nthPoint.x - screenRect.x, nthPoint.y - screenRect.y);
	    	event1col = columnAtPoint(p);
	    	event1row = rowAtPoint(p);
	    	eventNcol = event1col;
	    	eventNrow = event1row;
		} else {
			if (theScrollBar != null) {
				theScrollBar.processSingleMouseEvent(action);
				return;
			}
	    	Point p = new Point(nthPoint.x - screenRect.x, nthPoint.y - screenRect.y);
	    	eventNcol = columnAtPoint(p);
	    	eventNrow = rowAtPoint(p);
	 	}
	

		if (event1col >= 0 && event1row >= 0) {
			
			boolean isDrag = isDrag(action); 

			
			// preDownState is captured only on the first event, so every spec built during the
			// gesture carries the state from before the press.
			if (action.getEventCount() == 1)
				preDownState = getScriptCommandFlags();
			
			Vector args = new Vector(20);
			int clicks = action.getClickCount();
			// A multi-click is more than two clicks, or a drag with two or more. It records the
			// click count and modifiers. A plain click or double-click records modifiers only when
			// they are neither zero nor just the left button. For example, two clicks with no drag
			// give doubleClick, and two clicks with a drag give nClickDrag.
			boolean multiClickAction = clicks > 2 || (isDrag && clicks > 1);
			int modifiers = eventN.getModifiers();
			
			String method = "click";
		    if (multiClickAction) {
				args.addElement(new Integer(clicks));
				args.addElement(new MouseModifiers(modifiers));
			} else if (modifiers == 0 || modifiers == MouseModifiers.MOUSE_LEFT)
				;
			else
				args.addElement(new MouseModifiers(modifiers));
		
			args.addElement(getCell(event1col, event1row));
			Rectangle rect1 = getCellRectangle(event1col, event1row);
			// Offset of the first press inside its cell: the screen point minus the table's screen
			// origin minus the cell rectangle. For example, (250,130) on a table at (200,100) in a
			// cell at (40,20) gives (10,10).
			args.addElement(new Point(firstPoint.x - rect1.x - screenRect.x, firstPoint.y - rect1.y - screenRect.y));
			
			if (clicks == 2)
				method = "doubleClick";
			
			if (multiClickAction) {
			    if (!isDrag)
					method = "nClick";
				else
					method = "nClickDrag";
			}
			// A drag ending over a cell adds that cell and the offset inside it. A drag ending
			// outside every cell switches to the ToScreenPoint variant and adds the action's
			// drop-point specification as the target.
			if (isDrag) {
				if (! method.equals("nClickDrag"))
					method = "drag";
				if (eventNcol >= 0 && eventNrow >= 0) {
					args.addElement(getCell(eventNcol, eventNrow));
					Rectangle rectN = getCellRectangle(eventNcol, eventNrow);
					args.addElement(new Point(nthPoint.x - rectN.x - screenRect.x, nthPoint.y - rectN.y - screenRect.y));
				} else if (eventNcol >= 0 && eventNrow >= 0 && isPointInObject(nthPoint)) {
				} else {
				    if (method.equals("nClickDrag"))
						method = "nClickDragToScreenPoint";
					else
						method = "dragToScreenPoint";
					args.addElement( action.getDropPointMethodSpecification() );
				}
			}

			
			// The argument Vector is copied into an array because the method specification takes
			// an Object array.
			int argCount = args.size();
			Object[] argsArr = new Object[argCount];
			for (int index = 0; index < argCount; index++)
			    argsArr[index] = args.elementAt(index);
			if (FtDebug.DEBUG) debug.verbose("JTable::set spec in processSingleMouseEvent");
			action.setActionMethodSpecification(MethodSpecification.proxyMethod(this, method, argsArr, preDownState));
					
		} else {
		  	// click was outside any cell 
		    debug.debug("click outside any cell so just record coordinates ");
		    // With no cell under the first press, the superclass records the action by plain
		    // coordinates.
		    super.processSingleMouseEvent(action);
		}
	}
	
	/**
	 * Plays back a screen point as a call to getScreenPoint with the cell under pt, so the
	 * recorded point follows the cell rather than fixed coordinates.
	 */
	public MethodSpecification getMethodSpecForPoint(Point pt) {
		Cell cell = getCell(pt);
		if (cell != null) {
			Object [] args = {cell};
			return(MethodSpecification.proxyMethod(this, "getScreenPoint", args));
		} else
			return(super.getMethodSpecForPoint(pt));
	}

    //Testdata
    private static final String TESTDATA_CONTENTS = "contents";
    /**
     * These four strings are the type names offered by getTestDataTypes and also the values
     * compared in getTestData, createTestDataTable and getTestDataTableAt.
     */
    private static final String TESTDATA_SELECTED = "selected";
    private static final String TESTDATA_VISIBLE_CONTENTS = "visible contents";
    private static final String TESTDATA_VISIBLE_SELECTED = "visible selected";
    
	/**
	 * Adds the four table data types to whatever types the superclass offers, with localized
	 * descriptions.
	 */
	public Hashtable getTestDataTypes() {
		Hashtable result = super.getTestDataTypes();
		result.put(TESTDATA_CONTENTS, Message.fmt("java.jfc.jtable.contents_description"));
		result.put(TESTDATA_SELECTED, Message.fmt("java.jfc.jtable.selected_description"));
		result.put(TESTDATA_VISIBLE_CONTENTS, Message.fmt("java.jfc.jtable.visible_contents_description"));
		result.put(TESTDATA_VISIBLE_SELECTED, Message.fmt("java.jfc.jtable.visible_selected_description"));
		return result;
	}
	
    /**
     * Each table type builds a fresh table from the live widget, and any other type name goes to
     * the superclass.
     */
    public ITestData getTestData(String testDataType){
		if (FtDebug.DEBUG) debug.debug("JTableProxy.getTestData: " + testDataType);
		if (testDataType.equals(TESTDATA_CONTENTS))
		    return createTestDataTable(TESTDATA_CONTENTS, Message.fmt("java.jfc.jtable.contents_description"));
		if (testDataType.equals(TESTDATA_SELECTED)) 
			return createTestDataTable(TESTDATA_SELECTED, Message.fmt("java.jfc.jtable.selected_description")); 
		if (testDataType.equals(TESTDATA_VISIBLE_CONTENTS))
			return createTestDataTable(TESTDATA_VISIBLE_CONTENTS, Message.fmt("java.jfc.jtable.visible_contents_description"));
		if (testDataType.equals(TESTDATA_VISIBLE_SELECTED))
			return createTestDataTable(TESTDATA_VISIBLE_SELECTED, Message.fmt("java.jfc.jtable.visible_selected_description"));
		return(super.getTestData(testDataType));
	}
		
    /**
     * col is a model column index. The contents and selected types read the raw model value
     * through getTestDataValue. The visible types convert the column back to its view position and
     * render it without the 64-character limit, so model column 2 shown first renders from view
     * column 0.
     */
    protected Object getTestDataTableAt(int row, int col, String type, TableModel model){
    	Object value;
 		if(type.equals(TESTDATA_CONTENTS) || type.equals(TESTDATA_SELECTED)){
			value= model.getValueAt(row,col);
            value = getTestDataValue(value);
 		}else{
			//Figure out the rendered value of the cell
			value = getRenderedStringAt(row, ((JTable)theTestObject).convertColumnIndexToView(col), false);
		}
    	return value;
    }
    
	/**
	 * Selected types collect only selected rows or columns, with a comparison region for each
	 * selected cell, row or column, and set left-region comparison false. Other types collect
	 * every row with a single all-cells region and set it true. An exception is printed, and the
	 * table built so far is still returned.
	 */
	private ITestDataTable createTestDataTable(String type, String description) {
 		TestDataTable data = new TestDataTable("Table",description,type);

 		//Code used to retrieve ONLY Selected portion of the contents
  		if(type.equals(TESTDATA_SELECTED) || type.equals(TESTDATA_VISIBLE_SELECTED)) {
  			try{
				int[] selectedCols = getSelectedColumns();
				int[] selectedRows = getSelectedRows();
				int cols = selectedCols.length;
				int rows = selectedRows.length;

				boolean colSelectionAllowed =getColumnSelectionAllowed(); 
				boolean rowSelectionAllowed =getRowSelectionAllowed();
				// Three selection modes are handled: cell selection, row selection when allowed
				// and something is selected, and then column selection when allowed. The row and
				// column modes can both run, and both add rows.
				boolean cellSelectionEnabled = ((JTable)theTestObject).getCellSelectionEnabled();

            	int rowCount = -1;
            	int colCount = getColumnCount();
            	rowCount = getRowCount();
				TableModel model = ((JTable)theTestObject).getModel();
				TableColumnModel colModel = ((JTable)theTestObject).getColumnModel();
                int[] modelCols = null;
                int modelCol = -1;
                // modelCols maps each view column to its model column through getModelIndex, so
                // values are read from the model in on-screen column order.
                if ( colCount > 0)
                    modelCols = new int[colCount];
				for (int col=0; col<colCount ;col++){
					TableColumn column = colModel.getColumn(col);
					Object header =column.getHeaderValue();
					header = getTestDataValue(header);
					if(header!=null){
						data.setColumnHeader(col,header);
					}else
						data .setColumnHeader(col,new String(""));

					int j = column.getModelIndex();
					modelCols[col] = j;
				}
				// rowCounter walks selectedRows alongside the upward row scan; matching row
				// against selectedRows[rowCounter] works because JTable returns selected indices
				// in increasing order.
				int rowCounter = 0;
  				if (cellSelectionEnabled) {
  					for (int row=0;row<rowCount;row++){
  						Object[] rowElements = new Object[colCount];
  						int colCounter = 0;
  						// A selected row contributes every column value. A row that getRow can
  						// only name by index is labelled by its position among the selected rows,
  						// because the test data holds just those rows. For example, with rows
  						// {3,7} selected, an unkeyed row 7 becomes Row(1).
  						if (rowCounter < rows && row == selectedRows[rowCounter]){
  							for (int col=0; col<colCount;col++){
  							 Object value = null;
                             modelCol = modelCols[col];
                             value = getTestDataTableAt(row,modelCol, type, model);
  							 rowElements[col] = value;
 							// colCounter walks selectedCols the same way, adding one single-cell
 							// region for each selected column in this row; getColumn receives the
 							// view index.
 							if (colCounter < cols && col==selectedCols[colCounter]){
  							//Determine how to label the rows and columns here
 							Row dataRow = getRow(row);
 							if (dataRow.isIndex())
  							dataRow = new Row(rowCounter);
  							data.addComparisonRegion(TestDataTableRegion.oneCell(new Cell(dataRow, getColumn(col))));
  							colCounter++;
  							}
  							}
  							rowCounter++;
  							data.add(rowElements);
  							
  						}
  					}
  				} else {
					// getFirstSelectedRow returning -1 means nothing is selected, which skips the
					// row-mode pass.
					if(rowSelectionAllowed && getFirstSelectedRow()!= -1){
						for (int row=0;row<rowCount;row++){
							Object[] rowElements = new Object[colCount];
							if (rowCounter < rows && row == selectedRows[rowCounter]){
								for (int col=0; col<colCount;col++){
									Object value = null;
                                    modelCol = modelCols[col];
									value = getTestDataTableAt(row,modelCol, type, model);
									rowElements[col]=value;
								}
								//Determine how to label the on rows selected here
								Row dataRow = getRow(row);
								if (dataRow.isIndex())
									dataRow = new Row(rowCounter);
								data.addComparisonRegion(TestDataTableRegion.row(dataRow));
	
							rowCounter++;
							data.add(rowElements);
								
							}
						}
					}
					// Column mode stores every row in full, and the selected columns are marked
					// only through column regions. Rows from the row-mode pass come first,
					// followed by all rows again.
					if(colSelectionAllowed){
						for (int row=0;row<rowCount;row++){
							Object[] rowElements = new Object[colCount];
							for (int col=0; col<colCount;col++){
								Object value = null;
                                modelCol = modelCols[col];
								value = getTestDataTableAt(row,modelCol, type, model);
  							rowElements[col] = value;
							}
												data.add(rowElements);
						}
						for (int col=0;col<cols;col++){
						//Determine how to label the on columns selected here
							Column dataColumn = getColumn(selectedCols[col]);
							data.addComparisonRegion(TestDataTableRegion.column(dataColumn));
  							 
						}
						
  						 
					}
					
				}
 		}catch(Exception e){
 			 if (FtDebug.DEBUG) debug.stackTrace("JTable.createTestData: ", e, 0);
 				e.printStackTrace();
  			}
  		// Selected data compares by its own region list instead of the left-hand regions.
  		data.setCompareBothByLeftRegions(false);
 		}
  		
  		//Code used for retrieving ALL Contents
 		else{
       	try{
 			int colCount=getColumnCount();
 			int rowCount = getRowCount();
			TableModel model = ((JTable)theTestObject).getModel();
			TableColumnModel colModel = ((JTable)theTestObject).getColumnModel();
            int[] modelCols = null;
            if ( colCount > 0) {
                modelCols = new int[colCount];
                for (int col=0; col<colCount ;col++){
                    TableColumn column = colModel.getColumn(col);
                    modelCols[col] = column.getModelIndex();
                }
            }
 			// Headers are set per view column, and a missing header value becomes an empty string
 			// so that every column has one.
 			for(int col=0;col<colCount;col++){
 			//Construct Data Table
				Object header = colModel.getColumn(col).getHeaderValue();
				header = getTestDataValue(header);
				if(header!=null){
						data.setColumnHeader(col,header);
					}else
						data .setColumnHeader(col,new String(""));
			}
			// One array is refilled with each row's values, in view order through modelCols,
			// before it is passed to data.add.
			Object[] rowElements = new Object[colCount];
			for (int row = 0; row < rowCount; row++){
				for (int col = 0; col < colCount; col++){
					Object value =getTestDataTableAt(row, modelCols[col], type, model);
 	   				rowElements[col] = value;
 	   			}
   					data.add(rowElements);
      			}
         	 }catch(Exception e){
        		if (FtDebug.DEBUG) debug.stackTrace("JTable.createTestData: ", e, 0);
        		e.printStackTrace();
        	}
      		// Full contents compare every cell, using the left-hand regions for both sides.
      		data.addComparisonRegion(TestDataTableRegion.allCells());
      		data.setCompareBothByLeftRegions(true);
 		}
  		return data;
	}
    
    //see if we should emit a better string than toString, if one exists
    private Object getTestDataValue(Object value){
        // A value whose class is registered with RegisteredConverters is kept as an object. Any
        // other non-null value becomes its getText text when non-empty, and otherwise its
        // toString. null stays null.
        if (value != null && 
                !RegisteredConverters.isRegisteredClassName(value.getClass())){
            String text = getText(value);
            if(text != null && text.length() > 0){
                value = text;
            } else {
                value = value.toString();
            }
        }
        return value;
    }

	/**
	 * Only contents and selected data are rebuilt from the widget when the existing data is a
	 * TestDataTable; the visible types and every other case go to the superclass.
	 */
	public ITestData updateTestData(String testDataType,ITestData testData){
        if (testDataType.equals(TESTDATA_CONTENTS) && (testData instanceof TestDataTable))
            return (createTestDataTable(TESTDATA_CONTENTS, Message.fmt("java.jfc.jtable.contents_description")));

        if (testDataType.equals(TESTDATA_SELECTED) && (testData instanceof TestDataTable))
            return (createTestDataTable(TESTDATA_SELECTED, Message.fmt("java.jfc.jtable.selected_description")));
        
        return(super.updateTestData(testDataType, testData));

	}
	/**
	 * Returns no data-driven command, and addDataDrivableCommands adds nothing, so a table
	 * contributes no data-driven commands.
	 */
	public MethodSpecification getDataDrivableCommand(){return null;}
	protected void addDataDrivableCommands(ProxyTestObject proxy, Vector commands, int includeChildren){		
	}
	
	/**
	 * Resolves the subitem like getSubitem, then scrolls the cell into view and returns its screen
	 * rectangle. Indices out of range, or a cell without a rectangle, throw
	 * SubitemNotFoundException.
	 */
	public Rectangle getScreenRectangle(Subitem subitem) {
		if((!(subitem instanceof Cell)) && (!(subitem instanceof RowColumnIndex)))
			throw new UnsupportedSubitemException(subitem);
		int columnIndex=-1;
		int rowIndex=-1;
		if(subitem instanceof Cell){
			Column col=((Cell)subitem).getColumn();
			Row row=((Cell)subitem).getRow();
			columnIndex=getColumnIndex(col);//find column index
			rowIndex=getRowIndex(row);//find row index
		}else{
			columnIndex=((RowColumnIndex)subitem).GetColumnIndex();
			rowIndex=((RowColumnIndex)subitem).GetRowIndex();
		}
		
		if( columnIndex > -1 && rowIndex > -1 && columnIndex < getColumnCount() && rowIndex < getRowCount()) 
		{
			//change to screen coordinates
			Rectangle rect = getScreenRectangle();
			
			Rectangle cellRect = getCellRectangle(columnIndex, rowIndex);
			if (cellRect != null) {
				// getCellRectangle is relative to the table, so adding the table's screen origin
				// gives the rectangle passed to scrollRectToVisible. For example, a cell at
				// (0,400) in a table at (200,100) becomes (200,500).
				cellRect.x += rect.x;
				cellRect.y += rect.y;
				scrollRectToVisible(cellRect);
				// Get cell's rectangle second time, as the previous one may not be valid anymore after scrolling.
				rect = getScreenRectangle();
				// The shift is applied to a new Rectangle built from the second cell rectangle,
				// and that rectangle is returned.
				cellRect = new Rectangle(getCellRectangle(columnIndex, rowIndex));
				cellRect.x += rect.x;
				cellRect.y += rect.y;
				return cellRect;
			} else {
				throw new SubitemNotFoundException(subitem);
			}


		} else {
			throw new SubitemNotFoundException(subitem);
		}
	}

}
