/*
 * Presents an SWT Table to the test tool as a grid of cells. It maps script descriptions (Cell,
 * Row, Column, Header) to row and column indices, turns indices into pixel rectangles, and maps
 * screen points back to descriptions. Almost every widget call first casts the wrapped object to
 * Table; on ClassCastException it repeats the call by method name through FtReflection. Recording
 * goes through processMouseEvent, which builds a proxy method specification, while playback goes
 * through getScreenRectangle and getScreenPoint, which may scroll the cell into view first. The
 * setState overloads drive selection, and createTestDataTable builds verification-point tables
 * from the cell texts.
 */
package com.bravoria.test.ft.domain.java.swt;

import com.bravoria.test.ft.SubitemNotFoundException;
import com.bravoria.test.ft.UnsupportedActionException;
import com.bravoria.test.ft.UnsupportedSubitemException;
import com.bravoria.test.ft.domain.IMouseActionInfo;
import com.bravoria.test.ft.domain.IMouseEventInfo;
import com.bravoria.test.ft.object.interfaces.ISubitem;
import com.bravoria.test.ft.script.Action;
import com.bravoria.test.ft.script.Cell;
import com.bravoria.test.ft.script.Column;
import com.bravoria.test.ft.script.Header;
import com.bravoria.test.ft.script.Index;
import com.bravoria.test.ft.script.MouseModifiers;
import com.bravoria.test.ft.script.Row;
import com.bravoria.test.ft.script.Subitem;
import com.bravoria.test.ft.script.Text;
import com.bravoria.test.ft.sys.FtReflection;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.sys.OperatingSystem;
import com.bravoria.test.ft.sys.RegisteredConverters;
import com.bravoria.test.ft.sys.graphical.Window;
import com.bravoria.test.ft.vp.ITestData;
import com.bravoria.test.ft.vp.ITestDataTable;
import com.bravoria.test.ft.vp.impl.TestDataTable;
import com.bravoria.test.ft.vp.impl.TestDataTableRegion;

import java.awt.Point;
import java.util.Hashtable;
import java.util.Vector;

import org.eclipse.swt.internal.win32.OS;
import org.eclipse.swt.internal.win32.RECT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.ScrollBar;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

public class TableProxy extends ScrollableSwtGraphicalSubitemProxy implements ISubitem {
        /** Value of old vertical scrollbar
           */
	private int initVValue = 0 ;  
        /** Value of old horizontal scrollbar
           */
	private int initHValue = 0 ;  
        /** Cell of original mouse click
           */
	private Subitem initCell = null ;

	/**
	 * Location of original mouse click.  May be on a Cell or on a Header.
	 */
	private Point initPt = null ;

    /**
     * Unique IDs for test data points specific to TableProxy.
     */
    private final static String TESTDATA_CONTENTS = "contents";
    /**
     * These labels pair with the IDs above; getTestDataTypes publishes the pairs and
     * createTestDataTable stores the label in every table it builds.
     */
    private final static String TESTDATA_CONTENTS_DESCRIPTION = "Table Contents";
    private final static String TESTDATA_SELECTED = "selected";
    private final static String TESTDATA_SELECTED_DESCRIPTION = "Selected Table Cells";

      
	/**
	 * Constructor.
	 * @param theWidget
	 * @see com.bravoria.test.ft.domain.java.swt.ScrollableSwtGraphicalSubitemProxy
	 */
	
	public TableProxy(Object theWidget) {
		super(theWidget);
	}

	/**
	 * Returns the role of this proxy.
	 */
	
	public String getRole() {
		return "Table";
	}

	/**
	 * @see com.bravoria.test.ft.object.interfaces.ISubitem#getSubitem(Subitem)
	 */
	
	public Object getSubitem(Subitem desc) 
	{
		// Only Cell descriptions are resolved here; every other Subitem kind is rejected with
		// UnsupportedSubitemException.
		if (desc instanceof Cell)
		{
			Column col = ((Cell)desc).getColumn() ;
			Row    row = ((Cell)desc).getRow() ;
			
			int columnIndex = getColumnIndex(col) ;
			int rowIndex = getRowIndex(row) ;
			
			// An index of -1 means the description could not be resolved: a header name matched no
			// column, or the row was not given as an index. A column index at or past
			// getColumnCount also counts as not found.
			if (columnIndex != -1 && columnIndex < getColumnCount() && rowIndex != -1 && rowIndex < getRowCount())
			{
				TableItem currentItem = getItem(rowIndex) ;
				
				if (currentItem != null)
				{					
					// The returned value is the item's text in that column, so a found cell yields
					// a String and a missing item yields null.
					String s = currentItem.getText(columnIndex) ;

					if (s != null)
					{
						return (Object) s ;
					}
					else return null ;
			}
				else return null ;
		}
			else
		{
				throw new SubitemNotFoundException(desc);
			}
		}
		else
		{
			throw new UnsupportedSubitemException(desc) ;
		}
	}

	/**
	 * Returns the height of a row in the table.
	 * @return The height of an item in the table
	 */
	
	public int getItemHeight() {
		// The cast covers the usual case. If theTestObject is not assignable to the Table class
		// seen here, the same method is invoked by name through FtReflection, and the other
		// accessors below follow the same pattern.
		try {
			return ((org.eclipse.swt.widgets.Table)theTestObject).getItemHeight();
		} catch (ClassCastException cce) {
			return FtReflection.invokeIntMethod("getItemHeight", theTestObject);
		}
	}

	/**
	 * Returns an array of the TableItems in this table.
	 * @return The array of items.
	 */	
	private org.eclipse.swt.widgets.TableItem[] getItems() {
		try {
			return ((org.eclipse.swt.widgets.Table)theTestObject).getItems();
		} catch (ClassCastException cce) {
			return (org.eclipse.swt.widgets.TableItem[])FtReflection.invokeMethod("getItems", theTestObject);
		}
	}

	/**
	 * Returns the TableItem object at a given row index.
	 * @param index The row index of the required item
	 * @return TableItem at the row index.
	 */
	private org.eclipse.swt.widgets.TableItem getItem(int index) {
		try {
			return ((org.eclipse.swt.widgets.Table)theTestObject).getItem(index);
		} catch (ClassCastException cce) {
			return (org.eclipse.swt.widgets.TableItem)FtReflection.invokeMethod("getItem", theTestObject, new Object[] { new Integer(index) }, new Class[] { int.class });
		}
	}

	/**
	 * 
	 * Get an array of the TableColumns for this table.
	 * 
	 * @return Array of TableColumns in this table.
	 */
	private org.eclipse.swt.widgets.TableColumn[] getColumns() {
		try {
			return ((org.eclipse.swt.widgets.Table)theTestObject).getColumns();
		} catch (ClassCastException cce) {
			return (org.eclipse.swt.widgets.TableColumn[])FtReflection.invokeMethod("getColumns", theTestObject);		
		}
	}

	/**
	 * Returns the index of the column at the given location.
	 * 
	 * @param pt The global location of the column.
	 * @return Index of the column at the location.
	 */
	public int columnAtPoint(java.awt.Point pt) {
		// adjust for the client area
		java.awt.Rectangle tableArea = getScreenRectangle(); 
		int value = 0 ;
		org.eclipse.swt.widgets.TableColumn [] cArray = getColumns();
		
		// ptX becomes the offset from the left edge of the table's client area.
		// getScreenRectangle() is overridden below to report the client size.
		int ptX = (int)pt.getX() - (int)tableArea.getX() ; 

		if (cArray != null && cArray.length > 0) {
			// figure out what column was clicked based on screen location
			if (cArray != null && cArray.length > 0) {
				int[] colWidth = new int[cArray.length] ;
				int totalWidth = 0 ;
				for (int i = 0 ; i < cArray.length ; i++) {
					colWidth[i] = cArray[i].getWidth();
					totalWidth += colWidth[i] ;
				}
				// adjust the x position given by the screen location by how far
				// scrolled right we are in the table.
				ScrollBar horizontalScrollBar ;
				if ((horizontalScrollBar = getHorizontalBar()) != null) {
					int sel   = horizontalScrollBar.getSelection() ;
					int min   = horizontalScrollBar.getMinimum() ;
					int max   = horizontalScrollBar.getMaximum() ;
					
					if (sel != min) {
						// The visible x is shifted by the share of total column width that is
						// scrolled away. Example: totalWidth 600, min 0, max 300, sel 100 gives
						// ptX += 600*100/300 = 200.
						ptX += (int)((double)totalWidth*(sel-min)/(max - min)) ;
					}
				}
	
				int count = cArray.length ;
				int offset = 0 ;
				// Both ends of each span are inclusive, so a point exactly on a border between two
				// columns resolves to the left one.
				for (int i = 0; i < count; i++) {
					if (ptX >= offset && ptX <= offset + colWidth[i]) {
						value = i;
						break;
					}
					offset += colWidth[i] ;
				}
				// A point right of the last column gives -1. A point left of the client area
				// matches no span and keeps value 0, so it reports column 0.
				if (ptX > totalWidth)
					return -1 ;
								
				return value;
			} else {
				return value;
			}
		} else {
			// A table with no TableColumn objects always reports column 0.
			return 0;
		}
	}

	/**
	 * Row lookup by location; this implementation always answers -2.
	 * 
	 * @param pt The global location.
	 * @return Always -2.
	 */
	
	public int rowAtPoint(java.awt.Point pt) {

		// adjust for the client area
		java.awt.Rectangle tableArea = getScreenRectangle(); 

		int value = -2 ;

		int ptY = (int)pt.getY() - (int)tableArea.getY() ; 
		((org.eclipse.swt.widgets.Table)theTestObject).getTopIndex() ;

		return value ;
	}


	/**
	 * Returns the number of columns in the table
	 * @return Number of columns in the table.
	 */
	
	public int getColumnCount() {
		try {
			return ((org.eclipse.swt.widgets.Table)theTestObject).getColumnCount();
		} catch (ClassCastException cce) {
			return FtReflection.invokeIntMethod("getColumnCount", theTestObject);
		}
	}

	/**
	 * Returns the number of rows in the table
	 * @return Number of rows in the table.
	 */
	
	public int getRowCount() {
		try {
			// Rows are the table's TableItems, so the row count is the item count.
			return ((org.eclipse.swt.widgets.Table)theTestObject).getItemCount();
		} catch (ClassCastException cce) {
			return FtReflection.invokeIntMethod("getItemCount", theTestObject);
		}
	}


	/**
	 * Returns the name of a given column.
	 * @param index Index of the column in the table
	 * @return The name of the column
	 */
	
	public String getColumnName(int index) 
	{
		if (index > getColumnCount())
			return null ;
		
		try {
			// The inner catch swallows any lookup failure other than a failed cast, such as an index
			// the widget rejects, so the method answers null instead of throwing.
			try {
				TableColumn tc = ((org.eclipse.swt.widgets.Table)theTestObject).getColumn(index) ;
				if (tc != null)
					return tc.getText() ;
			} catch (ClassCastException cce) {
				throw cce ;
			} catch (Exception e) {
			}
			return null ;
		} catch (ClassCastException cce) {
			try {
				Object tc = (Object)FtReflection.invokeMethod("getColumn", theTestObject, new Object[] { new Integer(index) }, new Class[] {int.class}) ; 
				if (tc == null) {
					return null;
				} else {
					if (((org.eclipse.swt.widgets.TableColumn)tc).getText() != null)
						return ((org.eclipse.swt.widgets.TableColumn)tc).getText() ;
				}
					
			} catch (Exception e) {}
		}
		return null ;
	}

	/**
	 * Returns the bounding rectangle of a given cell
	 * @param col The column index of the cell
	 * @param row The row index of the cell
	 * @return The bounding rectangle of the cell
	 */
	
	public java.awt.Rectangle getCellRectangle(int col, int row) {
		
		// When the row has an item, the item's own bounds for the column are used, converted from
		// an SWT rectangle to a java.awt.Rectangle. TableItem.getBounds is relative to the table's
		// client area, and getScreenRectangle(Subitem, boolean) adds the screen origin later.
		if (row != -1 && getItems() != null && getItems().length > row && getItem(row) != null) {
			try {
				return (java.awt.Rectangle) (new RectangleValueConverter()).convertToValue(getItem(row).getBounds(col));
			} catch (ClassCastException cce) {
				Object tableItem = FtReflection.invokeMethod("getItem", theTestObject, new Object[] { new Integer(row) }, new Class[] { int.class });
				Object swtRect = FtReflection.invokeMethod("getBounds", tableItem, new Object[] { new Integer(col) }, new Class[] { int.class });
				if (swtRect == null)
					return null;
				if (((org.eclipse.swt.graphics.Rectangle)swtRect).isEmpty())
					return null;
				return (java.awt.Rectangle) (new RectangleValueConverter()).convertToValue((org.eclipse.swt.graphics.Rectangle)swtRect);
			}
		}

		// The computed path serves the header band (row -1) and rows with no item. It lays columns
		// out from their widths and uses one item height per row.
		java.awt.Rectangle tableArea = getScreenRectangle(); 
		int x = 0 ;
		int y = 0 ;
		int w = 0 ;
		// columns are of arbitrary width
		int h = getItemHeight();
		int [] colWidth ;
		org.eclipse.swt.widgets.TableColumn [] cArray = getColumns();
		int totalWidth = 0 ;

		int extra = 0 ;
		int offset = 0 ;

		if (cArray.length > 0) {
			colWidth = new int [cArray.length] ; 
			for (int i = 0 ; i < cArray.length ; i++) {
				colWidth[i] = cArray [i].getWidth() ;
				totalWidth += colWidth[i] ;
			}
	
			ScrollBar horizontalScrollBar ;
			if ((horizontalScrollBar = getHorizontalBar()) != null) {
				int sel   = horizontalScrollBar.getSelection() ;
				int min   = horizontalScrollBar.getMinimum() ;
				int max   = horizontalScrollBar.getMaximum() ;
				
				if (sel != min) {
					// extra is the scrolled-away width minus the visible width. Example:
					// totalWidth 800, range 0..400, sel 200, visible width 300 gives 800*200/400 -
					// 300 = 100.
					extra = (int)((double)totalWidth*(sel-min)/(max - min)) - (int)tableArea.getWidth() ;
				}
			}
			
			// offset is the sum of the widths of all columns left of col, e.g. widths 100, 50, 80
			// and col 2 give offset 150.
			for (int i = 0 ; i < col ; i++) 
				offset += colWidth [i] ;
			if (col >= 0 && col < colWidth.length)
				w = colWidth [col] ;
		}

		x = offset - extra ; 

		// A cell starting left of the client area is clipped to x 0, and the hidden part is taken
		// off its width.
		if (x < 0) {
			w += x ;
			x = 0 ;
		}
		if (x + w > tableArea.getWidth())
			w -= (x + w) - (int)tableArea.getWidth() ;

		// The header band always starts at y 0 and is one item height tall.
		if (row == -1) {
			return new java.awt.Rectangle(x, y, w, h) ;
		}

		// adjust the row index given by the screen location by how far
		// scrolled down we are in the table.
		int rowValue = row ;

		// Rows above getTopIndex are scrolled out of view, so the row is renumbered relative to
		// the first visible row.
		int offsetRow = ((org.eclipse.swt.widgets.Table)theTestObject).getTopIndex() ;

		if (offsetRow != 0) {
			rowValue -= offsetRow ;
		}

		// A visible header occupies one row height. Example: topIndex 5, row 7 and a visible
		// header give rowValue 3 and y = 3*h.
		if (isHeaderVisible()) {
			rowValue ++ ;
		}
			
		y = rowValue*h ;
		// if the header is visible, the height will be different, but the start point
		// starts further down the view.
		int headerOffset = (isHeaderVisible()) ? h : 0 ;  
		// this is a hack. it pulls the cell up to the top of the viewable area if 
		// the particular cell were scrolled off view.  Easier than finding the offset 
		// from the top.

		if (y  < headerOffset) {
			// A cell partly above the first visible row is trimmed so it starts just below the
			// header band.
			h -= headerOffset - y ;
			y = headerOffset ;
		}
		// this is a hack. it pulls the cell into the bottom of the viewable area if 
		// the particular were scrolled off view.  Easier than finding the offset 
		// from the bottom.
		if (y + h > tableArea.getHeight() + headerOffset) {
			// A cell running past the bottom of the client area loses the overflow from its
			// height.
			h -= y + h - (tableArea.getHeight() + headerOffset)  ;
		}
		return new java.awt.Rectangle(x, y, w, h) ;
	}

	/**
	 * Returns the text of the item given the cell description
	 * @param row The row index
	 * @param col The column index
	 * @return The label text of the item
	 */

	private String getItemText(int row, int col) {
		// There is no reflective fallback and no bounds check here. SWT's Table.getItem throws
		// IllegalArgumentException for an index outside 0..itemCount-1.
		return ((Table)theTestObject).getItem(row).getText(col);
	}		

	/**
	 * Returns the column index from the column description
	 * @param col A column description from the script package
	 * @return The column index described
	 */
		
	private int getColumnIndex(Column col) 
	{
		// An index column is returned without a range check, and callers compare it with
		// getColumnCount themselves. A header column is matched by exact column text, taking the
		// first equal one.
		int colIndex = -1 ;
		
		if (col.isIndex()) 
		{
			colIndex = col.getIndex().getIndex() ;
		}
		else if (col.isHeader()) 
		{
			String name = (String)col.getHeader() ;
			
			for (int i = 0 ; i < getColumnCount() ; i++) 
			{
				if (this.getColumnName(i).equals(name)) 
				{
					colIndex = i ;
					break ;
				}
				
			}
		}
	
		return colIndex ;
	}

	/**
	 * Returns the column index from the header description
	 * @param header A header description from the script package
	 * @return The column index described
	 */
		
	private int getHeaderIndex(Header header) 
	{
		int colIndex = -1 ;
		
		// A Header wraps either an Index, used as the column number directly, or a Text, matched
		// against column names like a Column header.
		if (!(header.getHeader() instanceof Index)) 
		{
			String name = ((Text)header.getHeader()).getText() ;
			
			for (int i = 0 ; i < getColumnCount() ; i++) 
			{
				if (this.getColumnName(i).equals(name)) 
				{
					colIndex = i ;
					break ;
				}
				
			}
		}
		else
		{
			colIndex = ((Index)header.getHeader()).getIndex() ;
		}
				
		return colIndex ;
	}
	
	/**
	 * Returns the row index from the row description
	 * @param row A row description from the script package
	 * @return The row index described
	 */
		
	private int getRowIndex(Row row) 
	{
		// Only index-based rows resolve; any other Row form yields -1, which callers treat as not
		// found.
		int rowIndex = -1 ;
		
		if (row.isIndex()) 
		{
			rowIndex = row.getIndex().getIndex() ;
		}
		return rowIndex ;
	}

	/**
	 * Returns the Cell description of the table cell at a given global point
	 * @param pt The point to find the description.
	 * @return The Cell description of the point
	 */
 
	public Subitem getSubitemAtPoint(Point pt) 
	{
		// Row -1 comes from the header band when the header is visible, so the point is described
		// as a Header rather than a Cell.
		int row = getRowIndex(pt) ;
		if (row == -1)
		{
			int col = columnAtPoint(pt) ;
			
			if (col < 0) {
				return null ;
			}
			
			String name = null ;
			
			if (getColumnCount() >= 0)
				name = getColumnName(col) ;
				
			// A header is named by its text when the column has one, otherwise by its position.
			if (name != null) 
				return new Header(new Text(getColumnName(col))) ;
				
			return new Header(new Index(col)) ;
		}
		
		Row r = getRow(row) ;
		
		// The Cell is built from the column found at the point and an index-based Row, and null is
		// returned when either one is missing.
		Column c = getColumn(pt) ;
		
		if (r != null && c != null) 
		{
			return new Cell(c, r) ;
		}
		
		return null ;
	}

	public com.bravoria.test.ft.script.Cell getCell(int col, int row)
	{
		// Pairs the column description (by name when named) with an index-based Row.
		return new com.bravoria.test.ft.script.Cell(getColumn(col), getRow(row));
	}

	/**
	 * 
	 * Returns the appropriate name for the column. 
	 * 
	 * @param pt The point on the screen to find the column.
	 * @return Formatted Column description.
	 *  
	 */
	
	public com.bravoria.test.ft.script.Column getColumn(Point pt) {
		
		// A point right of all columns gives -1 and so no Column description.
		int col = columnAtPoint(pt) ;
			String name = null ;
			
			if (col < 0)
			return null; 
			if (getColumnCount() > 0)
				name = getColumnName(col) ;
				
			// An empty column title is treated like a missing one, so the column is described by
			// index.
			if (name != null && !name.equals("")) 
				return new com.bravoria.test.ft.script.Column(getColumnName(col)) ;
				
			return new com.bravoria.test.ft.script.Column(col) ;
		
	}

	/**
	 * 
	 * Returns the proper description for the column. 
	 * 
	 * @param index
	 * @return Formatted Column description.
	 * 
	 */
	
	public com.bravoria.test.ft.script.Column getColumn(int index) {
			
			String name = null ;
			name = getColumnName(index); 
				
			// Unlike getColumn(Point), an empty title still produces a name-based Column here.
			if (name != null) 
				return new com.bravoria.test.ft.script.Column(getColumnName(index)) ;
				
			return new com.bravoria.test.ft.script.Column(index) ;
	}

	/**
	 * Returns the row index of the row at the screen location
	 * @param pt The global point to find the row
	 * @return Index of the row at the point
	 */

	public int getRowIndex(Point pt) {

		java.awt.Rectangle tableArea = getScreenRectangle();
 
		int h = getItemHeight() ;

		int ptY = (int)pt.getY() - (int)tableArea.getY() ; 
		// Example: item height 20, client top at screen y 100, point y 165 gives ptY 65 and
		// rowValue 3. A visible header makes it 2, and a top index of 10 makes it row 12.
		int rowValue = (int) ptY/h ;

		// adjust the row index given by the screen location by how far
		// scrolled down we are in the table.

		int extra = ((org.eclipse.swt.widgets.Table)theTestObject).getTopIndex() ;

		if (isHeaderVisible())
			rowValue -- ;

		// -1 marks the header band and must survive the scroll adjustment, so the top index is not
		// added to it. getSubitemAtPoint relies on this.
		if (extra != 0 && rowValue != -1) {
			rowValue += extra ;
		}
		return rowValue ;
	}

	/**
	 * Returns the proper row description from the row index
	 * @param index The row index for the Row description
	 * @return Row description
	 */

	public Row getRow(int index)
	{
		// Rows are always described by index, never by content.
		return new Row(index) ;
		
	}
	
	/**
	 * Returns whether the header is visible or not
	 * @return true if the header is showing
	 */
	
	protected boolean isHeaderVisible() {
		try {
			return ((org.eclipse.swt.widgets.Table)theTestObject).getHeaderVisible() ;
		} catch (ClassCastException cce) {
						return FtReflection.invokeBooleanMethod("getHeaderVisible", theTestObject);
		}
	}

	/**
	 * Forces the table to scroll to a given item.
	 * @param item The item to be ensured as visible
	 */

	private void ensureVisible(org.eclipse.swt.widgets.TableItem item) {
		try {
			((org.eclipse.swt.widgets.Table)theTestObject).showItem(item);
		} catch (ClassCastException cce) {
			FtReflection.invokeMethod("showItem", theTestObject, new Object[] { item }, new Class[] { FtReflection.loadClass("org.eclipse.swt.widgets.TableItem") });
		}
	}

	/**
	 * Forces the cell to scroll into the visible area.
	 * @param row The row of the cell.
	 * @param col The column of the cell.
	 */

	protected void scrollCellIntoView(int row, int col) {
		// On Windows the native list view reports the cell's client-relative rectangle and is
		// scrolled by the overflow. Elsewhere showItem handles the vertical direction and the
		// horizontal bar is positioned from the column widths.
		Table table = (Table) theTestObject;
		if (OperatingSystem.isWindows())
		{
			RECT itemRect = new RECT();
			org.eclipse.swt.graphics.Rectangle clientRect ;

			// On input, top carries the subitem (column) index and left the rectangle kind. The
			// message overwrites the RECT with the cell's bounds in client coordinates.
			itemRect.top = col ;
	
			int anomal = row ;
			
			if (isHeaderVisible()) // get the GetItemRect call to return the appropriate value
				anomal++ ;
			
			// LVIR_LABEL
			itemRect.left = 2 ;
			
			// LVM_GETSUBITEMRECT
			OS.SendMessage(((Control)table).handle, 4152, anomal, itemRect);  

			clientRect = table.getClientArea() ;
	
			int dx = 0 ;
			int dy = 0 ;

			// dx is how far the cell's right edge sticks out past the client width. A cell
			// starting left of the client area overrides this with its negative left edge.
			if (itemRect.right > clientRect.width)
				dx = itemRect.right - clientRect.width ;
			if (itemRect.left < 0)
				dx = itemRect.left ;

			if (itemRect.bottom > clientRect.height)
				dy = itemRect.bottom - clientRect.height ;
			if (itemRect.top < 0)
				dy = itemRect.top ;
				
			if (dx != 0 || dy != 0)
			{
				// LVM_SCROLL
				OS.SendMessage(((Control)table).handle, 4116, dx, dy);  
			}
		}
		else
		{
	    	// Rows outside 0..itemCount-1 skip showItem, but horizontal scrolling still runs for a
	    	// valid column.
	    	Table t = table ;

			if (row >= 0 && row < t.getItemCount())
				t.showItem(t.getItem(row));
		
			org.eclipse.swt.widgets.TableColumn[] columns = t.getColumns();
			ScrollBar horizontalScrollBar = ((org.eclipse.swt.widgets.Scrollable) t).getHorizontalBar();
		
			final int columnCount = t.getColumnCount();
			if (col < columnCount) {
				// Find the start of the selected column and the width of the entire table.
				final int gridLineWidth = t.getGridLineWidth();

				int countdown = col;
				int colStart = gridLineWidth;
				while (countdown-- > 0) {
					colStart += columns[countdown].getWidth() + gridLineWidth;
				}

				// Find the end width of the entire table.
				int tableWidth = colStart;
				countdown = col;
				// tableWidth adds columns col through the last onto colStart. In the same example
				// this gives 153 + 81 = 234, a fraction of about 0.654, which maps to selection
				// 196 on a 0..300 bar.
				while (countdown < columnCount) {
					tableWidth += columns[countdown].getWidth() + gridLineWidth;
					countdown++;
				}
				float tableFraction = (float) colStart / tableWidth;

				// Set the scroll bar selection.
				float selection = tableFraction * (horizontalScrollBar.getMaximum() - horizontalScrollBar.getMinimum()) + horizontalScrollBar.getMinimum();
				horizontalScrollBar.setSelection((int) selection);
				// Besides setting the SWT selection, the native scroll bar is driven through
				// Window.FakeScrollBarDrag when its handle field can be read.
				final Integer scrollBarHWND = ((Integer) FtReflection.getField("handle", horizontalScrollBar));
				if (scrollBarHWND != null) {
					Window.FakeScrollBarDrag(scrollBarHWND.intValue(), (int) selection);
				}		
			}
		}	
	}

	protected void scrollPointIntoView(Point pt, Subitem desc) {
		
		// Only Cell and Header are accepted. Scrolling happens only on Windows; on other systems
		// this method changes nothing.
		if (!((desc instanceof Cell) || (desc instanceof Header)))
			throw new UnsupportedSubitemException(desc);

		int col = -1 ;
		int row = -1 ;

		Point itemPt = pt ;

		if (desc instanceof Cell) {
			Column colDesc = ((Cell)desc).getColumn() ;
			Row    rowDesc = ((Cell)desc).getRow() ;
		
			col = getColumnIndex(colDesc) ;
			row = getRowIndex(rowDesc) ;
		} else {
			col = getHeaderIndex((Header)desc) ;
		}

		Table table = (Table) theTestObject;
		if (OperatingSystem.isWindows())
		{
			RECT itemRect = new RECT();
	
			itemRect.top = col ;
	
			int anomal = row ;
			
			if (isHeaderVisible()) // get the GetItemRect call to return the appropriate value
				anomal++ ;
				
			// LVIR_LABEL
			itemRect.left = 2 ;
				
			// LVM_GETSUBITEMRECT
			OS.SendMessage(((Control)table).handle, 4152, anomal, itemRect);
	
			// The target point is compared with the table's client area in screen coordinates, and
			// dx and dy hold the signed distance by which it lies outside.
			java.awt.Rectangle clientRect = getScreenRectangle() ;

			int dx = 0 ;
			int dy = 0 ;

			if (itemPt.getX() < clientRect.getX())
				dx = (int)itemPt.getX() - (int)clientRect.getX() ;

			if (itemPt.getX() > clientRect.getX() + clientRect.getWidth())
				dx = (int)itemPt.getX() - ((int)clientRect.getX() + (int)clientRect.getWidth()) ;

			if (itemPt.getY() < clientRect.getY())
				dy = (int)itemPt.getY() - (int)clientRect.getY() ;

			if (itemPt.getY() > clientRect.getY() + clientRect.getHeight())
				dy = (int)itemPt.getY() - ((int)clientRect.getY() + (int)clientRect.getHeight()) ;
			
			if (dx != 0 || dy != 0)
			{
				// force the scrolling at a minimum interval under windows or the scrolling
				// speed is just way too slow.
				if (dx != 0)
				{
					if (dx > 0 && dx < 10)
						dx = 10 ;
					if (dx < 0 && dx > -10)
						dx = -10 ;
				}
				if (dy != 0)
				{
					if (dy > 0 && dy < 10)
						dy = 10 ;
					if (dy < 0 && dy > -10)
						dy = -10 ;
				}
				
				// LVM_SCROLL
				OS.SendMessage(((Control)table).handle, 4116, dx, dy);      		
			}
		}
	}

    /**
     * This method sets the state of a given row, which is assumed to be a selection-related state.
     * The selection related actions supported are: select, extendselect and deselect.
     *
     * @param action The action that the user expects to effect the row.
     * @param row The row number (index) of the row that action is acting on.
     */

	protected void setState(Action action, int row) {

		// select replaces the whole selection with this row, extendSelect adds the row, and
		// deselect removes only this row.
		if (action.isSelect()) {
			select(row);
		} else if (action.isDeselect()) {
			deselect(row);
		} else if (action.isExtendSelect()) {
			extendSelect(row);
		} else {
			throw new UnsupportedActionException(action);
		}
	}

    /**
     * This method sets the state of a block of consecutive selected rows.
     * The selection related actions supported are: select, extendselect and deselect.
     *
     * @param action The action that the user expects to effect the block of rows.
     * @param row1 The first row number (index) of the block of rows that action is acting on.
     * @param row2 The last row number (index) of the block of rows that action is acting on.
     */

	protected void setState(Action action, int row1, int row2) {

		// delta is the inclusive row count, e.g. rows 3..5 give 3. row1 must not exceed row2; the
		// Subitem overload ensures this by swapping.
		int delta = row2 - row1 + 1;

		if (action.isSelect()) {
			int rows[] = new int[delta];
			for (int i = 0; i < delta; ++i, ++row1)
				rows[i] = row1;
			select(rows);
		} else if (action.isDeselect()) {
			// Deselecting a range rebuilds the selection from the selected rows outside row1..row2
			// and applies it after clearing.
			int selectionIndices[] = getSelectedIndices();
			Vector rows = new Vector(selectionIndices.length);
			for (int i = 0; i < selectionIndices.length; ++i) {
				if (selectionIndices[i] < row1 || selectionIndices[i] > row2)
					rows.addElement(new Integer(selectionIndices[i]));
			}
			delta = rows.size();
			if (delta > 0 ) {
				int newSelectionIndices[] = new int[delta];
				for (int i = 0; i < delta; ++i) {
					newSelectionIndices[i] = ((Integer)rows.elementAt(i)).intValue();
				}
				deselectAll();
				select(newSelectionIndices);
			} else {
				deselectAll();
			}
		} else if (action.isExtendSelect()) {
			// The range goes first, followed by the previously selected rows outside it. Filtering
			// by range keeps an index from appearing twice.
			int selectionIndices[] = getSelectedIndices();
			Vector rows = new Vector(selectionIndices.length + delta);
			for (int i = 0; i < delta; ++i) {
				rows.addElement(new Integer(row1 + i));
			}
			for (int i = 0; i < selectionIndices.length; ++i) {
				if (selectionIndices[i] < row1 || selectionIndices[i] > row2)
					rows.addElement(new Integer(selectionIndices[i]));
			}
			delta = rows.size();
			if (delta > 0 ) {
				int newSelectionIndices[] = new int[delta];
				for (int i = 0; i < delta; ++i) {
					newSelectionIndices[i] = ((Integer)rows.elementAt(i)).intValue();
				}
				deselectAll();
				select(newSelectionIndices);
			}
		} else {
			throw new UnsupportedActionException(action);
		}
	}

    /**
     *
     * Sets the selection state of a table row.  Valid actions are:
     *     select, extendselect and deselect
     *
     * @param action The requested selection-related action.
     * @param desc The Cell (first column) or Row subitem of the row.
     *
     */
	
	public void setState(Action action, Subitem desc) {

		// Selection acts on whole rows, so a Cell is accepted only in column 0, and any other
		// column raises UnsupportedActionException.
		if (desc instanceof Cell) {
			Column col = ((Cell)desc).getColumn() ;
			Row    row = ((Cell)desc).getRow() ;
			
			int columnIndex = getColumnIndex(col) ;
			int rowIndex = getRowIndex(row) ;
			
			// Both indices must lie inside the table's current row and column counts before any
			// selection change happens.
			if (columnIndex == -1 || columnIndex >= getColumnCount() || rowIndex == -1 || rowIndex >= getRowCount()) {
				throw new SubitemNotFoundException(desc) ;
			} else if (columnIndex != 0) {
				throw new UnsupportedActionException(action) ;
			} else {
				setState(action, rowIndex);
			}

		} else if (desc instanceof com.bravoria.test.ft.script.Row) {
			int rowIndex = getRowIndex((com.bravoria.test.ft.script.Row)desc) ;

			if (rowIndex == -1 || rowIndex >= getRowCount()) {
				throw new SubitemNotFoundException(desc) ;
			} else {
				setState(action, rowIndex);
			}
		} else {
			throw new UnsupportedSubitemException(desc) ;
		}
	}

    /**
     * Sets the state of a selection.
     *
     * @param action The requested action.
     * @param startDesc The Cell subitem at the first item of the block.
     * @param endDesc The Cell subitem at the last item of the block.
     *
     */
	public void setState(Action action, Subitem startDesc, Subitem endDesc) {
		if (!(startDesc instanceof Cell)) {
			throw new UnsupportedSubitemException(startDesc) ;
		} else if (!(endDesc instanceof Cell)) {
			throw new UnsupportedSubitemException(endDesc) ;
		} else {
			Column col1 = ((Cell)startDesc).getColumn() ;
			Row    row1 = ((Cell)startDesc).getRow() ;

			Column col2 = ((Cell)endDesc).getColumn() ;
			Row    row2 = ((Cell)endDesc).getRow() ;
			
			int columnIndex1 = getColumnIndex(col1) ;
			int rowIndex1 = getRowIndex(row1) ;
			
			int columnIndex2 = getColumnIndex(col2) ;
			int rowIndex2 = getRowIndex(row2) ;
			
			// The rows are put in ascending order, so the two descriptions may come in either
			// order. After a swap, a bad lower row is still reported against startDesc.
			if (rowIndex1 > rowIndex2) {
				int swap = rowIndex1 ;
				rowIndex1 = rowIndex2 ;
				rowIndex2 = swap ;
			}
			
			if (rowIndex1 == -1 || rowIndex1 >= getRowCount() || columnIndex1 == -1 || columnIndex1 >= getColumnCount()) {
				throw new SubitemNotFoundException(startDesc) ;
			} else if (rowIndex2 == -1 || rowIndex2 >= getRowCount() || columnIndex2 == -1 || columnIndex2 >= getColumnCount()) {
				throw new SubitemNotFoundException(endDesc) ;
			} else if (columnIndex1 != 0 || columnIndex2 != 0) {
				throw new UnsupportedActionException(action);
			} else {
				setState(action, rowIndex1, rowIndex2);
			}
		}
	}	

	private void select(int row) {
			// Clearing first and then extending makes the given row the only selected one.
			deselectAll();
			extendSelect(row);
	}

	private void select(int rows[]) {
		try {
			((org.eclipse.swt.widgets.Table)theTestObject).setSelection(rows);
		} catch (ClassCastException cce) {
			FtReflection.invokeMethod("setSelection",  theTestObject, new Object[] { rows }, new Class[] { rows.getClass() });
		}
	}

	private void select(org.eclipse.swt.widgets.TableItem items[]) {
		try {
			((org.eclipse.swt.widgets.Table)theTestObject).setSelection(items);
		} catch (ClassCastException cce) {
			FtReflection.invokeMethod("setSelection",  theTestObject, new Object[] { items }, new Class[] { items.getClass() });
		}
	}

	private void deselectAll() {
		try {
		((org.eclipse.swt.widgets.Table)theTestObject).deselectAll();
		} catch (ClassCastException cce) {
			FtReflection.invokeMethod("deselectAll",  theTestObject);
		}
	}

	private void deselect(int index) {
		try {
		((org.eclipse.swt.widgets.List)theTestObject).deselect(index);
		} catch (ClassCastException cce) {
			FtReflection.invokeMethod("deselect", theTestObject, new Object[] { new Integer(index) }, new Class[] { int.class });
		}
	}

    /**
     * Adds the row to the current selection.
     * @param row
     */
	 
    protected void extendSelect(int row)
	{
		// Example: selected {1, 4} and row 6 gives {1, 4, 6}. If row is already selected the
		// method returns without touching the widget.
		int selectionIndices[] = getSelectedIndices();
		int newSelection[] = new int[selectionIndices.length + 1];
		for (int i = 0; i < selectionIndices.length; ++i) {
			if (selectionIndices[i] == row)
				return;	// Already selected
			newSelection[i] = selectionIndices[i];
		}
		newSelection[selectionIndices.length] = row;
		select(newSelection);
    }	

	private int[] getSelectedIndices() {
		try {
			return ((org.eclipse.swt.widgets.Table)theTestObject).getSelectionIndices();
		} catch (ClassCastException cce) {
			return (int[])FtReflection.invokeMethod("getSelectionIndices", theTestObject);
		}
	}

	public java.awt.Rectangle getScreenRectangle(Subitem desc) 
	{
		// Playback usually needs the cell visible, so this overload scrolls before measuring.
		return getScreenRectangle(desc, true);
	}

    /**
     *
     * @param desc
     * @param scroll
     *
     */
	public java.awt.Rectangle getScreenRectangle(Subitem desc, boolean scroll) {
		java.awt.Rectangle tableArea = getScreenRectangle();
		
		if (!((desc instanceof Cell) || (desc instanceof Header)))
			throw new UnsupportedSubitemException(desc);

		// -1 for both stands for the header band; a Header changes only col, so getCellRectangle
		// takes its header path.
		int col = -1 ; // assume Header
		int row = -1 ; // assume Header

		if (desc instanceof Cell) {
			Column colDesc = ((Cell)desc).getColumn() ;
			Row    rowDesc = ((Cell)desc).getRow() ;
		
			col = getColumnIndex(colDesc) ;
			row = getRowIndex(rowDesc) ;
			
			if (col <= -1 || row <= -1) {
				throw new SubitemNotFoundException(desc);
			} else {
				// Scrolling happens before measuring because getCellRectangle depends on the
				// current scroll position and top index.
				if (scroll)
					scrollCellIntoView(row, col);
				java.awt.Rectangle rect = getCellRectangle(col, row);
				if (rect == null)
					return null ;
					
				// getCellRectangle answers in client-area coordinates, so the client area's screen
				// origin is added.
				rect.x += tableArea.x ;
				rect.y += tableArea.y ;
				return rect ;
			}
		} else {
			col = getHeaderIndex((Header)desc) ;
			if (scroll)
				scrollCellIntoView(row, col);
			java.awt.Rectangle rect = getCellRectangle(col, row);
			if (rect == null)
				return null ;
			rect.x += tableArea.x ;
			rect.y += tableArea.y ;
			return rect ;
		}
	}

	
	/**
	 * point is an offset inside the subitem. The result is that offset in screen coordinates,
	 * scrolling the table once when it lands outside the visible area.
	 */
	public java.awt.Point getScreenPoint(Subitem desc, Point point) {
		// need to treat the title and column header independent of the contents.
		// screendescription will do that for us
		java.awt.Rectangle subRect = getScreenRectangle(desc, false) ;
		// make sure that we aren't past the lowest x, y point of the box
		// if we are, then stick the point to the right most, bottom most
		// edge.
		java.awt.Point scriptPt = point ;
		
		// scriptPt is the same object as point, so clamping changes the caller's Point. Example:
		// subitem width 80 and x 95 give x 78, two pixels inside the far edge.
		if (point.x > subRect.width)
			scriptPt.x = subRect.width - 2 ;

		if (point.y > subRect.height)
			scriptPt.y = subRect.height - 2 ;
			
		// adjust to screen coordinates.
		java.awt.Rectangle tableArea = getScreenRectangle();
		java.awt.Point adjust = new java.awt.Point(scriptPt.x + subRect.x, scriptPt.y + subRect.y) ;
		
		// When the point falls outside the client area, the table is scrolled and the subitem
		// measured again without further scrolling, so the returned point reflects the new layout.
		if (adjust.x < tableArea.x || adjust.x > tableArea.x + tableArea.width ||
		    adjust.y < tableArea.y || adjust.y > tableArea.y + tableArea.height)
		{
			scrollPointIntoView(adjust, desc) ;
			// recompute the adjusted screen point from the scrolled cell.
			java.awt.Rectangle scrolledRect = getScreenRectangle(desc, false) ;
			adjust = new java.awt.Point(scriptPt.x + scrolledRect.x, scriptPt.y + scrolledRect.y) ;
		}
			
		return adjust ;
	}

	public java.awt.Rectangle getScreenRectangle()
	{
		// The origin comes from the inherited rectangle, but the size is the client area's, which
		// is what the row and column arithmetic in this class expects.
		java.awt.Rectangle rect = super.getScreenRectangle() ;

		org.eclipse.swt.graphics.Rectangle clientArea = null;

		try {
			clientArea = ((org.eclipse.swt.widgets.Table)theTestObject).getClientArea();
		} catch (ClassCastException cce) {
		}
		// The reflective call runs both when the cast fails and when the direct call returned
		// null. If both give null, the inherited size is kept.
		if(clientArea == null)
			clientArea = (org.eclipse.swt.graphics.Rectangle)FtReflection.invokeMethod("getClientArea", theTestObject);
		if (clientArea != null) {
			rect.width = clientArea.width ;
			rect.height = clientArea.height ;	
		}
			
		return rect ;
	}

	/**
	 * Converts mouse events to script commands for the GUI object.  This method converts
	 *	the clicks and drags on the object into UI script commands.
	 * @param info (IMouseActionInfo) The mouse event transcript
	 */

    public void processMouseEvent(IMouseActionInfo info) {

    	// see if the events transcribed is a simple click move sequence or 
    	// there is some sort of action involved
    	boolean dragMove = isDrag(info) ;
    	// v collects the arguments of the recorded proxy call in order: optional click count and
    	// modifiers, the starting subitem and offset, then the drop target and offset or a drop
    	// point specification.
    	java.util.Vector v = new java.util.Vector(20) ;
    		
   		java.awt.Rectangle sRect = getScreenRectangle() ;

    	int clicks = info.getClickCount() ;
    	boolean isClicks = false ;
    	
    	// A triple or higher click, or a double click that ends in a drag, is recorded as an
    	// n-click with an explicit count.
    	if (clicks > 2 || (dragMove && clicks > 1))
    		isClicks = true ;
    	
    	IMouseEventInfo eventInfo = info.getEventInfo(0) ;
    	
    	Point downPt = new Point(eventInfo.getX(), eventInfo.getY()) ;

    	// The last event gives the release point and the modifiers that are recorded.
    	eventInfo = info.getEventInfo(info.getEventCount() - 1) ;

		Point upPt = new Point(eventInfo.getX(), eventInfo.getY()) ;

		int modifiers = eventInfo.getModifiers() ;

		Subitem downDesc = getSubitemAtPoint(downPt) ;
	
		Subitem upDesc = getSubitemAtPoint(upPt) ;

		// Points off any subitem, and drags that start on a header, are left to the inherited
		// handling.
		if (downDesc == null || upDesc == null || (downDesc instanceof Header && dragMove)) {
			super.processMouseEvent(info) ;
			return ;
		}

		// The starting cell, point and script flags are captured only on a transcript's first
		// event. Later calls for the same gesture reuse initCell and initPt, so a longer
		// transcript relies on an earlier single-event call.
		if (info.getEventCount() == 1) {
			// down pressed down and has yet to be let up.
			preDownState = getScriptCommandFlags() ;
			initCell = downDesc ;
			initPt = downPt ;
		}

		// determine the action
		// click is default action
		String action = "click" ; 

		if (isClicks)
		{
      		v.addElement(new Integer(clicks)) ;
      		v.addElement(new MouseModifiers(modifiers)) ;
		}
		else
		{
        	// Outside the n-click case, modifier values 0 and 1 add no MouseModifiers argument.
        	if (modifiers != 0 && modifiers != 1)
        		v.addElement(new MouseModifiers(modifiers)) ;		
		}
		// The offset inside the starting cell is recorded so playback can hit the same spot
		// through getScreenPoint.
		v.addElement(initCell) ;
		// if we're on a cell, find the appropriate offset from top left
		if (initCell instanceof Cell && getScreenRectangle(initCell, false) != null)
			v.addElement(new java.awt.Point((int)initPt.getX() - getScreenRectangle(initCell, false).x, (int)initPt.getY() - getScreenRectangle(initCell, false).y)) ;
   
		// Example: two clicks with no drag give doubleClick; three clicks give nClick; two clicks
		// with a drag give nClickDrag.
		if (clicks == 2)
			action = "doubleClick" ;

		if (isClicks) {
			// for multiple clicks
			if (!dragMove)
				action = "nClick" ; 
			else // clicks and drag
				action = "nClickDrag" ; 
		}

		if (dragMove) {
			if (!action.equals("nClickDrag"))
				action = "drag" ;

			// A drop on another subitem records that subitem and the offset inside it. A drop
			// outside the table records a screen-point variant with the drop point specification
			// instead.
			if ((upDesc != null && action.equals("nClickDrag")) ||
			    (!upDesc.equals(initCell) && upDesc != null)) {
				v.addElement(upDesc) ;
				// as above, calculate the offset within the target cell
				if (upDesc instanceof Cell && getScreenRectangle(upDesc, false) != null)
					v.addElement(new java.awt.Point((int)upPt.getX() - getScreenRectangle(upDesc, false).x, (int)upPt.getY() - getScreenRectangle(upDesc, false).y)) ;
   
			} else if (!isPointInObject(upPt)) {
				if (action.equals("nClickDrag"))
					action = "nClickDragToScreenPoint" ;
				else
					action += "ToScreenPoint" ;

				v.addElement(info.getDropPointMethodSpecification()) ;
			}
		} else { // no drags
			// Without a drag the inherited handling runs first, and the table-specific
			// specification is still set below.
			super.processMouseEvent(info) ;
		}
		
		int size = v.size() ;
    	Object array [] = new Object [size] ;

    	for (int i = 0 ; i < size; i++)
    		array [i] = v.elementAt(i) ;

		// preDownState carries the script flags captured when the gesture began.
		info.setActionMethodSpecification(MethodSpecification.proxyMethod(this, action,array, preDownState)) ;
    }

	/**
	 * Adds the table contents and selected cells test data types.
	 */
	public Hashtable getTestDataTypes() {
		// The two table data types are added on top of whatever the superclass offers.
		Hashtable dataTypes = super.getTestDataTypes();
		dataTypes.put(TESTDATA_CONTENTS, TESTDATA_CONTENTS_DESCRIPTION);
		dataTypes.put(TESTDATA_SELECTED, TESTDATA_SELECTED_DESCRIPTION);
		return dataTypes;
	}
	
	/**
	 * Returns the test data for the given test data type.
	 */
	public ITestData getTestData(String dataName){
		if (dataName.equals(TESTDATA_CONTENTS))
			return createTestDataTable(TESTDATA_CONTENTS, TESTDATA_CONTENTS_DESCRIPTION);
		if (dataName.equals(TESTDATA_SELECTED))
			return createTestDataTable(TESTDATA_SELECTED, TESTDATA_SELECTED_DESCRIPTION);

		return super.getTestData(dataName);
	}

	/**
	 * Rebuilds the test data for the given test data type.
	 */
	public ITestData updateTestData(String dataName, ITestData dataToUpdate){
		// Only existing TestDataTable data is rebuilt from the live table; anything else goes to
		// the superclass.
		if (dataName.equals(TESTDATA_CONTENTS) && (dataToUpdate instanceof TestDataTable))
			return createTestDataTable(TESTDATA_CONTENTS, TESTDATA_CONTENTS_DESCRIPTION);
		if (dataName.equals(TESTDATA_SELECTED) && (dataToUpdate instanceof TestDataTable))
			return createTestDataTable(TESTDATA_SELECTED, TESTDATA_SELECTED_DESCRIPTION);

		return super.updateTestData(dataName, dataToUpdate);
	}

	/**
	 * Create the contents or selected cells TestDataTable for this table.
	 *
	 * @param dataName the unique ID of the data to fill out.
	 * @param description the human readable label of the data shown in the VP and templates.
	 * @return the requested data of this table.
	 */
	private ITestDataTable createTestDataTable(String dataName, String description) {
		TestDataTable newData = new TestDataTable("Table", description, dataName);		

		// The selected variant holds only the selected rows, compared cell by cell through one
		// region per row.
		if (dataName.equals(TESTDATA_SELECTED)) { // Build the selected sub table information.
			try {
				// Get the selected indices.
				int[] selectedIndices = getSelectedIndices();
				int totalSelected = selectedIndices.length;
				int rows = getRowCount();
				int cols = getColumnCount();				
				// Put in the cols names.
				if (cols > 0) {
					for (int i = 0; i < cols; i++) {
						String name = getColumnName(i);
						if (name != null)
							newData.setColumnHeader(i, name);
					}
				}
				// Create a region for each selected row of the table.
				if (totalSelected > 0) {
					// The walk over all rows consumes selectedIndices in step, so it relies on
					// them being in ascending order. An index out of order stops later rows from
					// matching.
					int selectionIndex = 0;		
					for (int i = 0; i < rows; i++) {
						Object[] theRow = new Object[cols];
						
						if (selectionIndex < totalSelected && (i == selectedIndices[selectionIndex])) {			
							for (int j = 0; j < cols; j++) {
								String v = getItemText(i, j);
								if (v != null && !RegisteredConverters.isRegisteredClassName(v.getClass().getName()))
										v = v.toString();
								theRow[j] = v;								
								// now add a region for each cell so that each of these cells is compared by value.
								if (j == 0) { // only do this once.
									// IF the row passed in as a Row.index value then we need to make sure the row.index value added makes sense for the test data cells.
									Row testDataCellRow = getRow(i);
									// Index rows are renumbered to their position in the sub
									// table. Example: selected rows 2 and 7 become rows 0 and 1.
									if (testDataCellRow.isIndex()) {
										// create a row index using the current selection index as the row index
										// any other row description for e.g. Row.header does not need to be modified
										// as they are not index based.
										testDataCellRow = new Row(selectionIndex); 
									}	
									newData.addComparisonRegion(com.bravoria.test.ft.vp.impl.TestDataTableRegion.oneCell(new Cell(testDataCellRow, getColumn(j))));							
								}
							}
							selectionIndex++;
							newData.add(theRow);	
						}
					}
				}				
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			// if this flag is false, then is means that only the cells in this sub table will be checked against
			// others in the test script.  In the case of a sub table, there is no place holder for values, therefore
			// there can be no comparison when by checking the opposite, i.e. the other table cells.
			newData.setCompareBothByLeftRegions(false);			

			return newData;
		} // else finish out the general case.

		
		// The contents variant copies every cell text row by row, adds the column titles that
		// exist, and compares everything through a single all-cells region.
		int totalCols = getColumnCount();
		int totalRows = getRowCount();	
		Object[] rowCopy = new Object[totalCols];
		
		for (int i = 0; i < totalRows; i++) {			
			for (int j = 0; j < totalCols; j++) {
				String v = getItemText(i, j);
				if (v != null && !RegisteredConverters.isRegisteredClassName(v.getClass().getName()))
						v = v.toString();
				rowCopy[j] = v;
			}
			newData.add(rowCopy);	
		}
		for (int i = 0; i < totalCols; i++) {
			String name = getColumnName(i);
			if (name != null)
				newData.setColumnHeader(i, name);
		}
		// Add a single region for this table so that each value is checked and compared against the value in the table.
		newData.addComparisonRegion(TestDataTableRegion.allCells());
		// this must be set to compare both tables by left side
		newData.setCompareBothByLeftRegions(true);				

		return newData;			
	}

}
