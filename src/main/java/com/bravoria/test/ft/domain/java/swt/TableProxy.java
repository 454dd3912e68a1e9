/*
 * Maps an SWT Table in the application under test to scriptable subitems (cells, rows named by
 * text, headers, checkbox locations), to screen geometry, to recorded mouse actions and to
 * verification-point data. Most widget calls first cast the held object to Table and, when that
 * cast fails, call the same-named method by name through FtReflection. Geometry flows from
 * getClientRectangle through getCellRectangle, columnAtPoint and getRowIndex(Point) into
 * getScreenRectangle, getScreenPoint and getSubitemAtPoint. processSingleMouseEvent keeps
 * per-gesture state in the init fields, written when an action holds one event, and turns the
 * gesture into a proxy method specification. Playback goes through the setState overloads, which
 * resolve subitems to row indices before changing the selection or check marks.
 */
package com.bravoria.test.ft.domain.java.swt;

import com.ibm.rational.test.ft.clearscript.IClearscript;
import com.bravoria.test.ft.SubitemNotFoundException;
import com.bravoria.test.ft.UnsupportedActionException;
import com.bravoria.test.ft.UnsupportedSubitemException;
import com.bravoria.test.ft.domain.IMouseActionInfo;
import com.bravoria.test.ft.domain.IMouseEventInfo;
import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.object.interfaces.ISubitem;
import com.bravoria.test.ft.script.Action;
import com.bravoria.test.ft.script.Cell;
import com.bravoria.test.ft.script.Column;
import com.bravoria.test.ft.script.Header;
import com.bravoria.test.ft.script.Index;
import com.bravoria.test.ft.script.List;
import com.bravoria.test.ft.script.Location;
import com.bravoria.test.ft.script.MouseModifiers;
import com.bravoria.test.ft.script.Row;
import com.bravoria.test.ft.script.State;
import com.bravoria.test.ft.script.Subitem;
import com.bravoria.test.ft.script.Text;
import com.bravoria.test.ft.sys.FtReflection;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.sys.OperatingSystem;
import com.bravoria.test.ft.sys.RegisteredConverters;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.vp.ITestData;
import com.bravoria.test.ft.vp.ITestDataTable;
import com.bravoria.test.ft.vp.impl.TestDataTable;
import com.bravoria.test.ft.vp.impl.TestDataTableRegion;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.Hashtable;
import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTError;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.ScrollBar;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

/**
 * The widget is reached through the inherited theTestObject; isCheckable and the init fields below
 * belong to each instance, while isTableTreePresent is shared by every instance.
 */
public class TableProxy extends ScrollableSwtGraphicalSubitemProxy implements ISubitem, IClearscript {
	/**
	 * Caches whether the TableTree class can be loaded: null until isTableTreePresent() first
	 * runs, then TRUE or FALSE for every later call.
	 */
	private static Boolean isTableTreePresent = null;

	public TableProxy(Object theObjectInTheSUT) {
		super(theObjectInTheSUT);
	}

	public String getRole() {
		return "Table";
	}

	/**
	 * Builds the Clearscript name from the column headers, or from the cells
	 * of the first row when no column header is available.
	 */
	public String getClearscriptSimpleName() {
		// Stays null when no column header and no usable first-row cell is found, and null is then
		// the result.
		String columnNames = null;
		try {
			int colcount = getColumnCount();
			for (int col = 0; col < colcount; col++) {
				String value = getColumnName(col);
				if (value != null) {
					if (columnNames == null) {
						columnNames = value;
					}
					else {
						columnNames += " " + value;
					}
				}
			}
			// Header names win: the first-row fallback below runs only when every column name was
			// null.
			if (columnNames != null) {
				columnNames = columnNames.trim();
				return columnNames;
			}
			//Need to check the cell value, if no column names.
			int rowcount = getRowCount();
			if (rowcount > 0) {
				for (int col=0;col < colcount; col++) {
					Object value = getItemText(0,col);
					// Cells whose class has a registered converter are left out of the name; with
					// no columns colcount is 0, so this loop adds nothing.
					if ((value != null) && (!RegisteredConverters.isRegisteredClassName(value.getClass()))) {
						if (columnNames == null)
							columnNames = value.toString();
						else
							columnNames += " " + value.toString();
					}
				}
				if (columnNames != null) {
					columnNames = columnNames.trim();
				}
			}
		} catch (Exception exc) {
			// Any exception ends the scan, and whatever names were gathered so far, possibly null,
			// are returned.
			if (FtDebug.DEBUG)
				debug.stackTrace("TableProxy.getClearScriptName: ", exc, 0);
		}
		return columnNames;
	}

	public Object getSubitem(Subitem subitem) {
		int rowcount = getRowCount();
		// if table has no columns, there is still one column composed of items
		int colcount = getColumnCount();
		if ((colcount == 0) && (rowcount > 0))
			colcount = 1;
		int colIndex = -1;
		int rowIndex = -1;
		if (subitem instanceof Cell) {
			Column col = ((Cell) subitem).getColumn();
			Row row = ((Cell) subitem).getRow();
			// getColumnIndex and getRowIndex give -1 for specs they cannot resolve, which ends in
			// SubitemNotFoundException below.
			colIndex = getColumnIndex(col);
			rowIndex = getRowIndex(row);
		} else if (subitem instanceof Text) {
			// A Text subitem names a row by its first-column text, so the cell read is column 0.
			colIndex = 0;
			rowIndex = getRowIndex((Text) subitem);
		} else
			throw new UnsupportedSubitemException(subitem);
		// Example: with 3 rows and 2 columns, rows 0..2 and columns 0..1 are accepted; a row of 3
		// or a column of -1 throws SubitemNotFoundException.
		if ((colIndex != -1) && (colIndex < colcount) && (rowIndex != -1) && (rowIndex < rowcount)) {
			TableItem tableItem = getItem(rowIndex);
			if (tableItem != null) {
				String retText = tableItem.getText(colIndex);
				if (retText != null) {
					return(retText);
				} else
					return (null);
			} else
				return (null);
		} else
			throw new SubitemNotFoundException(subitem);

	}

	public boolean shouldBeMapped() {
		// A Table whose parent is an org.eclipse.swt.custom.TableTree is not mapped on its own;
		// the class-name check runs only when that class could be loaded.
		if (isTableTreePresent() && (((Table) theTestObject).getParent() != null) && (((Table) theTestObject).getParent().getClass().getName().equals("org.eclipse.swt.custom.TableTree")))
			return (false);
		return (true);
	}

	private static boolean isTableTreePresent() {
		if (isTableTreePresent != null)
			return isTableTreePresent.booleanValue();

		// Any Throwable from loading, errors included, counts as absent, and the result is cached
		// so the lookup is tried once.
		try {
			Class.forName("org.eclipse.swt.custom.TableTree");
		} catch (Throwable t) {
			isTableTreePresent = Boolean.FALSE;
			return isTableTreePresent.booleanValue();
		}
		isTableTreePresent = Boolean.TRUE;
		return isTableTreePresent.booleanValue();
	}

	/**
	 * Same pattern as the other accessors: a direct call on Table, and when the cast fails, the
	 * same-named method through FtReflection.
	 */
	public int getItemHeight() {
		try {
			return ((Table) theTestObject).getItemHeight(); 
		} catch (ClassCastException cce) {
		}
		return FtReflection.invokeIntMethod("getItemHeight", theTestObject);
	}

	private TableItem[] getItems() {
		try {
			return ((Table) theTestObject).getItems();
		}
		catch (ClassCastException cce) {
		}
		return (TableItem[])FtReflection.invokeMethod("getItems", theTestObject);
	}
	protected TableItem getItem(int i) {
		try {
			return ((Table)theTestObject).getItem(i);
		}
		catch (ClassCastException cce) {
		}
		Object [] args = {new Integer(i)};
		Class [] paramTypes = {int.class};
		return (TableItem)FtReflection.invokeMethod("getItem", theTestObject, args, paramTypes);
	}
	protected TableColumn[] getColumns() {
		try {
			return ((Table)theTestObject).getColumns();
		}
		catch(ClassCastException cce) {
			
		}
		return (TableColumn[])FtReflection.invokeMethod("getColumns", theTestObject);
	}
	
	/**
	 * Returns the column index under a screen point, -1 when the point lies right of all columns,
	 * and 0 when the table has no columns.
	 */
	public int columnAtPoint(Point pt) {
		Rectangle rect = getClientRectangle();
		int xReturn = 0;
		
		TableColumn[] columns = getColumns();
		
		// xAtPt is measured from the client rectangle's left edge.
		int xAtPt = pt.x - rect.x;
		
		if (!(columns == null || columns.length <= 0)) {
			if ((columns != null) && (columns.length > 0)) {
				int[] sizea = new int[columns.length];
				int totalSize = 0;
				for (int i = 0; i < columns.length; i++) {
					sizea[i] = columns[i].getWidth();
					totalSize += sizea[i];
				}
				ScrollBar sb = null;
				if ((sb = getHorizontalBar()) != null) {
					int sbselect = sb.getSelection();
					int sbmin = sb.getMinimum();
					if (sbselect != sbmin) {
						int sbmax = sb.getMaximum();
						// Converts the scroll selection to pixels in proportion to the total
						// column width. Example: widths 100, 150 and 200 total 450; a selection of
						// 50 in 0..450 adds 50 pixels.
						int pixelsAhead = (int) ((double) totalSize * (sbselect - sbmin) / (sbmax - sbmin));
						xAtPt += pixelsAhead;
					}
				}
				int totalPixels = 0;
				int numColumns = columns.length;
				int c;
				for (c = 0; c < numColumns; c++) {
					// Both bounds are inclusive, so a point exactly on the edge between two
					// columns goes to the left one. Example: xAtPt 120 plus the 50 scrolled pixels
					// is 170, which falls in 100..250 and gives column 1.
					if ((xAtPt >= totalPixels) && (xAtPt <= (totalPixels + sizea[c]))) {
						xReturn = c;
						break;
					}
					totalPixels += sizea[c];
				}
				// Past the total width there is no column, so -1 overrides the 0 default.
				if (xAtPt > totalSize)
					xReturn = -1;
			}
		}
		return (xReturn);
	}

	public int getColumnCount() {
		try {
			return ((Table) theTestObject).getColumnCount(); 

		} catch (ClassCastException cce) {
		}
		return FtReflection.invokeIntMethod("getColumnCount", theTestObject);
	}

	public int getRowCount() {
		try {
			return ((Table) theTestObject).getItemCount(); 
		} catch (ClassCastException cce) {
		}
		return FtReflection.invokeIntMethod("getItemCount", theTestObject);
	}

	/**
	 * Returns null when the index is above the column count, when no column is found, or when
	 * getColumn fails.
	 */
	public String getColumnName(int nColumn) {

		// The Swt Table.getColumn method can throw an
		// exception whenever "nColumn > getColumnCount()"
		// so we avoid visiting there
		if (nColumn > getColumnCount())
			return null;

		// Guard against both exceptions and SWT errors from getColumn
		String sColumnName = null;
		// The inner handler rethrows ClassCastException so the outer one can retry by name; other
		// exceptions and SWTError leave the name null.
		try {
			try {
				TableColumn theColumn = ((Table) theTestObject).getColumn(nColumn);
				if (theColumn != null)
					sColumnName = theColumn.getText();
			} catch (ClassCastException cce) {
				throw cce;
			} catch (Exception ex) {
			} catch (SWTError err) {
				if (FtDebug.DEBUG)
					debug.stackTrace("Table.getColumn: ", err, 0);
			}
		} catch (ClassCastException cce) {
			Object [] args = {new Integer(nColumn)};
			Class [] paramTypes = {int.class};
			try {
				// On the by-name path a missing column and a null text both give null.
				TableColumn c = (TableColumn)FtReflection.invokeMethod("getColumn", theTestObject, args, paramTypes);
				if (c == null)
					return (null);
				if (c.getText() == null)
					return (null);
				else
					return (c.getText());
			} catch (Exception e) {
			}
		}
		return (sColumnName);
	}

	/**
	 * Returns the cell rectangle relative to the client area; a row index of -1 stands for the
	 * header row.
	 */
	public Rectangle getCellRectangle(int nColumn, int nRow) {
		// When the row exists, the item's own SWT bounds are used at the bottom; otherwise the
		// rectangle is computed from column widths, item height, top index and horizontal scroll.
		if ((nRow == -1) || (getItems() == null) || (getItems().length <= nRow) || (getItem(nRow) == null)) {
			//
			// Requested rectangle of nonexistent item
			// Or if header row
			//
			Rectangle rect = getClientRectangle();
			int xrect = 0;
			int yrect = 0;
			int cx = 0;
			// Every row, the header included, is taken to be one item height tall.
			int cy = getItemHeight();
			
			TableColumn[] columns = getColumns();
			
			int[] sizea = null;
			int totalSize = 0;
			int dx = 0;
			if (columns.length > 0) {
				sizea = new int[columns.length];
				for (int i = 0; i < columns.length; i++) {
					sizea[i] = columns[i].getWidth();
					totalSize += sizea[i];
				}
				//
				// Compute horizontal scrollbar position
				//
				ScrollBar sb = null;
				if ((sb = getHorizontalBar()) != null) {
					int sbselect = sb.getSelection();
					int sbmin = sb.getMinimum();
					if (sbselect != sbmin) {
						int sbmax = sb.getMaximum();
						int pixelsAhead = (int) ((double) totalSize * (sbselect - sbmin) / (sbmax - sbmin));
						// For example, columns totalling 800 with the selection at 100 in 0..400
						// give 200 pixels ahead and a dx of 200.
						dx = pixelsAhead;
					}
				}
				//
				for (int i = 0; i < nColumn; i++) {
					// xrect becomes the sum of the widths of the columns left of nColumn; a column
					// index out of range keeps a width of 0.
					xrect += sizea[i];
				}
				if (nColumn >= 0 && nColumn < sizea.length)
					cx = sizea[nColumn];
			}
			// Shifts the cell by the scrolled distance and clips it to the visible width: a cell
			// starting 30 pixels left of the view loses 30 pixels of width and starts at 0.
			xrect -= dx;
			if (xrect < 0) {
				cx += xrect;
				xrect = 0;
			}
			if (xrect + cx > rect.width)
				cx -= (xrect + cx) - rect.width;
			if (nRow == -1) {
				//
				// Header row
				//
				return (new Rectangle(xrect, 0, cx, cy));
			}
			//
			// Start with the requested row relative to the requested column
			//
			int nGoto = nRow;
			//
			// Take into account the item at the top
			//
			int where = ((Table) theTestObject).getTopIndex();
			// Rows above the top index are scrolled away, and a visible header pushes rows down by
			// one item height. Example: row 5, top index 3, header visible, item height 20: nGoto
			// is 3 and yrect 60.
			if (where != 0)
				nGoto -= where;
			if (isHeaderVisible())
				nGoto += 1;
			yrect = (nGoto * cy);
			int yheader = 0;
			if (isHeaderVisible())
				yheader = cy;
			// Clips the rectangle so it starts below the header and ends at the client height plus
			// the header height; a row scrolled above the view is left with a zero or negative
			// height.
			if (yrect < yheader) {
				cy -= (yheader - yrect);
				yrect = yheader;
			}
			if ((yrect + cy) > (rect.height + yheader))
				cy -= ((yrect + cy) - (rect.height + yheader));
			//
			return (new Rectangle(xrect, yrect, cx, cy));
		}
		// The converter turns the SWT item bounds into the AWT Rectangle returned here.
		RectangleValueConverter rectconv = new RectangleValueConverter();
		try {
			return (Rectangle) rectconv.convertToValue(getItem(nRow).getBounds(nColumn));
		}
		catch (ClassCastException cce) {
			// When the cast fails, the item and its bounds are fetched by name, and a null or
			// empty SWT rectangle gives null; the args array is reused for the column index
			// because both calls take one int.
			Object [] args = {new Integer(nRow)};
			Class [] paramTypes = {int.class};
			Object rowItem = FtReflection.invokeMethod("getItem", theTestObject, args, paramTypes);
			args[0] = new Integer(nColumn);
			Object result = FtReflection.invokeMethod("getBounds", rowItem, args, paramTypes);
			if (result == null) {
				return (null);
			}
			org.eclipse.swt.graphics.Rectangle swtRect = (org.eclipse.swt.graphics.Rectangle) result;
			if (swtRect.isEmpty())
				return (null);
			else
				return (Rectangle)rectconv.convertToValue(swtRect);
		}
	}


	/**
	 * Reads text straight from the Table with no by-name fallback; a null item gives null.
	 */
	private String getItemText(int row, int col) {
		TableItem item = ((Table)theTestObject).getItem(row);
		if (item != null)
			return(item.getText(col));
		else return(null);
	}
	
	/**
	 * isCheckable only moves from false to true: while it is false, each call checks the SWT.CHECK
	 * style bit again.
	 */
	private boolean isChecked(Object item) {
		if (!isCheckable)
			isCheckable = getCheckable();
		if (!isCheckable)
			return(false);
		return(((TableItem)item).getChecked()); 
	}
	/**
	 * Maps the check mark to State.selected or State.notSelected for the checked test data.
	 */
	private State getCheckState(int row) {
		TableItem item = getItem(row);
		if (isChecked(item))
			return(State.selected());
		else return(State.notSelected());
	}
	/**
	 * Resolves a Column spec to an index: an Index value is used as given, without a range check;
	 * a header is matched by exact name, the first match winning; -1 when nothing matches.
	 */
	private int getColumnIndex(Column col) {
		int colIndex = -1;
		if (col.isIndex())
			colIndex = col.getIndex().getIndex();
		else if (col.isHeader()) {
			String header = col.getHeader();

			for (int c = 0; c < getColumnCount(); c++ ) {
				if (getColumnName(c).equals(header))
				{
					colIndex = c;
					break;
				}
			}
		}
		else return(colIndex);
		return(colIndex);
	}

	/**
	 * Works like getColumnIndex but for a Header, whose value is either an Index or a Text naming
	 * the column.
	 */
	private int getHeaderIndex(Header h) {
		int headerIndex = -1;
		if (!(h.getHeader() instanceof Index)) {
			String header = ((Text)h.getHeader()).getText();
			for (int c = 0; c < getColumnCount(); c++ ) {
				if (getColumnName(c).equals(header))
				{
					headerIndex = c;
					break;
				}
			}
		}
		else
			headerIndex = ((Index)h.getHeader()).getIndex();
			
		return(headerIndex);
	}

	/**
	 * Only positional rows resolve; any other Row form gives -1.
	 */
	protected int getRowIndex(Row row) {
		int rowIndex = -1;
		if (row.isIndex())
			rowIndex = row.getIndex().getIndex();
		return(rowIndex);
	}
	/**
	 * Finds the row whose first-column text equals the Text, skipping as many earlier matches as
	 * the Text's index.
	 */
	protected int getRowIndex(Text subitem) {
		int rowIndex = -1;
		int nIndex = subitem.getIndex();
		int rowcount = getRowCount();
		for (int ix=0; ix < rowcount; ix++) {
			String itemText = getItemText(ix, 0);
			// nIndex is decremented only when the text matches, because && stops at the first
			// false test. Example: rows a, b, a and Text a with index 1: row 0 compares 1 to 0 and
			// fails, then row 2 compares 0 to 0 and is returned.
			if ((itemText != null) && (itemText.equals(subitem.getText())) && (nIndex-- == 0)) {
				rowIndex = ix;
				break;
			}
		}
		return(rowIndex);
	}
	/**
	 * Turns a point into a Header, Text or Cell; null when the point is below the last row, right
	 * of all columns, or when the row or column cannot be built.
	 */
	public Subitem getSubitemAtPoint(Point pt) {
		int rrow = getRowIndex(pt);

		//
		// First: fill-up the subitem.
		// Then, if we have a header only, then pass only the header
		//
		if (rrow == -1) {
			// Row -1 means the header area, so only the column is resolved, by name when it has
			// one and otherwise by index.
			int col = this.columnAtPoint(pt);
			String colName = null;
			if (col < 0)
				return(null);
			if (getColumnCount() >= 0)
				colName = this.getColumnName(col);
			if (colName != null)
				return (new Header(new Text(this.getColumnName(col))));
			else
				return(new Header(new Index(col)));
		}
		// -2 from getRowIndex(Point) means the point is past the last item.
		if (rrow == -2)
			return(null);
		
		TableColumn[] columns = getColumns();
		
		// With at most one column, a row is named by its first-cell text plus the count of earlier
		// rows with the same text, the form getRowIndex(Text) reads back. Example: a third row
		// reading x after one earlier x becomes Text x with index 1.
		if (columns.length <= 1) {
			int indexCount = 0;
			String rowName = getItemText(rrow, 0); // no columns, so get first cell if value is there
			if (rowName != null) {
				for (int iter = 0; iter < rrow; iter++) {
					String comp = getItemText(iter, 0);
					if (comp.equals(rowName))
						indexCount++;
				}
				return (new Text(rowName, indexCount));
			}
		}
		// Reached when the table has more than one column or the first cell is null.
		Row row = getRow(rrow);
		Column col = getColumn(pt);
		if ((row == null) || (col == null))
			return(null);
		return(new Cell(col,row));
	}

	public Cell getCell(int columnIndex, int rowIndex) {
		return(new Cell(getColumn(columnIndex), getRow(rowIndex)));
	}
	/**
	 * Prefers a named column; an empty or null name falls back to the index.
	 */
	public Column getColumn(Point pt) {
		int col = this.columnAtPoint(pt);
		if (col < 0)
			return(null);
		String name = null;
		if (getColumnCount() > 0)
			name = this.getColumnName(col);
		if ((name == null) || (name.equals("")))
			return(new Column(col));
		else
			return(new Column(this.getColumnName(col)));
	}

	/**
	 * getColumnName is called again in the branch, so a column whose name is non-null is always
	 * addressed by name.
	 */
	public Column getColumn(int columnIndex) {
		if (getColumnName(columnIndex) != null)
				return(new Column(getColumnName(columnIndex)));
			else return(new Column(columnIndex));
		
	}
	
	/**
	 * Returns the row index under a screen point, counted from row 0 including scrolled-away rows;
	 * it can return -1 for a point in the header area and returns -2 for points below the last
	 * item.
	 */
	public int getRowIndex(Point pt) {
		Rectangle rect = getClientRectangle();
		int rrow;
		
		int cy = getItemHeight();
		
		int itemCount = 	((Table) theTestObject).getItemCount();
		TableItem item = null;
		
		int yMod = 0;
		
		int topIndex = ((Table) theTestObject).getTopIndex();
		
		// yMod is the y offset of the top visible item within the client area, plus 2 when the
		// table is not scrolled.
		if (topIndex == 0)
			yMod = 2;

		if ((itemCount > 0) && (topIndex >= 0)){
				item = ((Table) theTestObject).getItem(topIndex);
				if (item != null)
					yMod += item.getBounds(0).y;
		}
			
		// Example without a header: client area at y 100, top index 0, top item at y 0, item
		// height 20: a point at y 150 gives (150 - 2 - 100) / 20 = 2.
		rrow = (pt.y - yMod - rect.y) / cy;
		// With a visible header and no top item, one row is subtracted for the header; with a top
		// item, points above its bounds (less 2 pixels) become -1.
		if (isHeaderVisible()) {	
			if (item == null) {
				rrow -= 1;
			}
			else {
				if ((pt.y - yMod - rect.y + 2)  < 0)
					rrow = -1;
			}
		}
		// Adds the scroll offset so the result is an absolute item index, keeping -1 as the header
		// marker.
		if (topIndex != 0) {
			if ((rrow != -1))
				rrow += topIndex;
		}
		// Indices at or beyond the item count become -2.
		if (rrow >= itemCount)
			rrow = -2;

		return (rrow);
	}

	/**
	 * Negative indices are not rejected here; only indices at or beyond the item count give null.
	 */
	public Row getRow(int rowIndex) {
		int itemCount = 	((Table) theTestObject).getItemCount();
		if (rowIndex < itemCount)
			return(new Row(rowIndex));
	
		return(null);
	}

	protected boolean isHeaderVisible() {
		try {
			return((Table)theTestObject).getHeaderVisible(); 
		}
		catch (ClassCastException e) {
		}
		return (FtReflection.invokeBooleanMethod("getHeaderVisible", theTestObject));
	}


	/**
	 * True when the table was created with the SWT.CHECK style.
	 */
	protected boolean getCheckable() {
		
		if ((this.getStyle() & SWT.CHECK) != 0)
			return (true);
		return (false);
	}

	/**
	 * Set lazily by the check-related methods; see isChecked.
	 */
	private boolean isCheckable = false;


	/**
	 * Scrolls the item into view by a direct call or by name; the by-name path loads TableItem
	 * through this class's loader to match the showItem signature.
	 */
	private void ensureVisible(TableItem item) {
		try {
			Table table = (Table) theTestObject;
			table.showItem(item);	
			return;
		}
		catch (ClassCastException e) {
			Object [] args = {item};
			Class [] paramTypes = {FtReflection.loadClassExt("org.eclipse.swt.widgets.TableItem", getClass().getClassLoader())};
			FtReflection.invokeMethod("showItem", theTestObject, args, paramTypes);
			return;
		}
	}

	/**
	 * Scrolls so a row and column are visible. Windows uses SwtWin32Specific; elsewhere SWT
	 * showItem handles the row, and the horizontal bar is set in proportion to the column's left
	 * edge.
	 */
	protected void scrollCellIntoView(int row, int column, boolean onCheckbox) {
		Table table = (Table) theTestObject;
		if (OperatingSystem.isWindows()) {
			SwtWin32Specific.scrollCellIntoView(table, row, column, onCheckbox, this.isHeaderVisible());
			return;
		}
		// Out-of-range rows, including -1 for the header, skip vertical scrolling.
		if ((row >= 0) && (row < table.getItemCount())) {
			TableItem item = table.getItem(row);
			table.showItem(item);
		}

		TableColumn[] columns = table.getColumns();
		ScrollBar bar = table.getHorizontalBar();
		float newpos = 0;
		float range = 0;
		int numCols = table.getColumnCount();
		// Example: grid line width 1, widths 100, 100 and 200, column 2: colX is 203, totalX is
		// 404, and with a bar range of 0..1000 the selection becomes 502.
		if (column < numCols) {
			int colX = 0;
			int totalX = 0;
			int i = 0;
			int line_wid = table.getGridLineWidth();
			colX = line_wid;
			for (i = 0; i < column; i++) {
				colX = colX + columns[i].getWidth() + line_wid;
			}
			totalX = colX;
			for (i = column; i < numCols; i++) {
				totalX = totalX + columns[i].getWidth() + line_wid;
			}
			range = (bar.getMaximum() - bar.getMinimum());
			float percent = (float) colX / totalX;
			newpos = percent * range + bar.getMinimum();

			// SWT setSelection fires no Selection event, so listeners that react to scrolling are
			// notified here by hand.
			bar.setSelection((int) newpos);
			Event event = new Event();
			event.x = (int) newpos;
			bar.notifyListeners(SWT.Selection, event);
		}
	}

	/**
	 * Scrolls by the distance the point lies outside the client rectangle. Only Cell, Header, List
	 * and Text subitems are accepted, and a Text whose row cannot be found throws
	 * SubitemNotFoundException.
	 */
	protected void scrollPointIntoView(Point pt, Subitem item) {
		if (!((item instanceof Cell) || (item instanceof Header) || (item instanceof List) || (item instanceof Text)))
			throw new UnsupportedSubitemException(item);
		int row = -1;
		
		Point ptInCell = pt;
		
		if (item instanceof Cell) {
			Column column = ((Cell)item).getColumn();
			Row schedRow = ((Cell)item).getRow();
			getColumnIndex(column);
			row = getRowIndex(schedRow);
		}
		else if (item instanceof List) { 
			// A List must be a Cell followed by a Location.
			if (!(((List)item).getSubitem(1) instanceof Location))
				throw new UnsupportedSubitemException(item);
			Subitem subItem = ((List)item).getSubitem(0);
			if (!(subItem instanceof Cell))
				throw new UnsupportedSubitemException(item);
			Column column = ((Cell)subItem).getColumn();
			Row schedRow = ((Cell)subItem).getRow();
			getColumnIndex(column);
			row = getRowIndex(schedRow);	
		}	
		else if (item instanceof Header) {				
			getHeaderIndex((Header)item);
		}
		else if (item instanceof Text) { 
			row = getRowIndex((Text)item);
			if (row == -1)
				throw new SubitemNotFoundException(item);
		}
			
		Table table = (Table) theTestObject;

		Rectangle clientRect = getClientRectangle();
		int shiftX = 0;
		// The shift is negative when the point is left of or above the client rectangle, positive
		// when it is right of or below it, and 0 inside.
		if (ptInCell.x < clientRect.x)  {
			shiftX = ptInCell.x - clientRect.x;
		}
		if (ptInCell.x > (clientRect.x + clientRect.width)) {
			shiftX = ptInCell.x - (clientRect.x + clientRect.width);
		}

		int shiftY = 0;
		if (ptInCell.y < clientRect.y)
			shiftY = ptInCell.y - clientRect.y;
		if (ptInCell.y > (clientRect.y + clientRect.height))
			shiftY = ptInCell.y - (clientRect.y + clientRect.height) ;

		if ((shiftX != 0) || (shiftY != 0)) {
			
			// Nonzero shifts are raised to at least 10 pixels either way. Example: a point 3
			// pixels right of the area gives a shiftX of 10, and 11 off Windows.
			if (shiftX != 0) {
				if ((shiftX >0) && (shiftX <10))
					shiftX = 10;
				if ((shiftX < 0) && (shiftX >-10))
					shiftX = -10;
				}
				
			if (shiftY != 0) {
				if ((shiftY >0) && (shiftY <10))
					shiftY = 10;
				if ((shiftY < 0) && (shiftY >-10))
					shiftY = -10;
			}
			if (OperatingSystem.isWindows()) {
				SwtWin32Specific.scrollPointIntoView(table, shiftX, shiftY);
				return;
			}
			// Off Windows, positive shifts gain one more pixel.
			if (shiftX > 0)
				shiftX++;
			if (shiftY > 0)
				shiftY++;

			ScrollBar bar = table.getHorizontalBar();
			bar.getMaximum();
			bar.getMinimum();
			// Each bar moves by its own shift, and a Selection event follows each setSelection.
			float curpos = (float) bar.getSelection();
			float newpos = curpos + shiftX;
			bar.setSelection((int) newpos);

			Event event = new Event();
			event.x = (int) newpos;
			bar.notifyListeners(SWT.Selection, event);

			bar = table.getVerticalBar();
			float range = (bar.getMaximum() - bar.getMinimum());
			curpos = bar.getSelection();
			newpos = curpos + shiftY;
			bar.setSelection((int) newpos);
			event = new Event();
			event.y = (int) newpos;
			bar.notifyListeners(SWT.Selection, event);

		}

	}

	/**
	 * Deselect-all needs no subitem; every other action goes to the superclass.
	 */
	public void setState(Action action) {

		if (action.isDeselectAll()) {	
			deselectAll();
		}
		else
			super.setState(action);
	}
	/**
	 * Single-row dispatch; an action this table does not handle throws UnsupportedActionException.
	 */
	protected void setState(Action action, int row) {
		if (action.isSelect())
			select(row);
		else if (action.isDeselect()) 
			deselect(row);
		else if (action.isExtendSelect()) 
			extendSelect(row);
		else if (action.isCheck()) 
			checkItem(row);
		else if (action.isUncheck()) 
			unCheckItem(row);
		else if (action.isDeselectAll()) 
			deselectAll();
		else 
			throw new UnsupportedActionException(action);
	}
	

	
	/**
	 * Range form, inclusive at both ends: startrow must not exceed endrow, which the two-subitem
	 * setState ensures. Example: rows 2..4 give a numRows of 3.
	 */
	protected void setState(Action action, int startrow, int endrow) {
		int numRows = (endrow - startrow) + 1;
		if (action.isSelect()) {
			int[] newSelection = new int[numRows];
			for (int i = 0; i < numRows; i++) {
				newSelection[i] = startrow + i;
			}
			select(newSelection);
		}
		else if (action.isDeselect()) {
			// Deselect rebuilds the selection from the rows outside the range. Example: selected
			// 1, 5 and 8 with range 4..6 leaves 1 and 8; if nothing remains, everything is
			// deselected.
			int[] selected = getSelectedIndices();
			Vector v = new Vector(selected.length);
			for (int i = 0; i < selected.length; i++) {
				if ((selected[i] < startrow) || (selected[i] > endrow)) {
					v.addElement(new Integer(selected[i]));
				}
			}
			int size = v.size();
			if (size > 0) {
				int[] newSelection = new int[size];
				for (int i = 0; i < size; i++) {
					newSelection[i] = ((Integer)v.elementAt(i)).intValue();
				}
				deselectAll();
				select(newSelection);
			}
			else
				deselectAll();
		}
		else if (action.isExtendSelect()) {
			// Extend puts the range first, then the selected rows outside it, so rows already in
			// the range are not added twice, and then replaces the selection.
			int[] selected = getSelectedIndices();
			Vector v = new Vector(selected.length + numRows);
			for (int i = 0; i < numRows; i++) {
				v.addElement(new Integer(startrow + i));
			}
			for (int i = 0; i < selected.length; i++) {
				if ((selected[i] < startrow) || (selected[i] > endrow)) {
					v.addElement(new Integer(selected[i]));
				}
			}
			int size = v.size();
			if (size > 0) {
				int[] newSelection = new int[size];
				for (int i = 0; i < size; i++) {
					newSelection[i] = ((Integer)v.elementAt(i)).intValue();
				}
				deselectAll();
				select(newSelection);
			}
		}
		else if (action.isCheck()) 
			for (int i=0; i< numRows; i++)
				checkItem(i+startrow);
		else if (action.isUncheck()) {
			for (int i=0; i< numRows; i++)
				unCheckItem(i+startrow);				
		}
		else
			throw new UnsupportedActionException(action);
	}

	/**
	 * Cell, Row and Text subitems resolve to one row; a cell outside column 0 throws
	 * UnsupportedActionException.
	 */
	public void setState(Action action, Subitem item) {
		if (item instanceof Cell) {
			Column column = ((Cell)item).getColumn();
			Row schedRow = ((Cell)item).getRow();

			int columnIndex = getColumnIndex(column);
			int rowIndex = getRowIndex(schedRow);

			if ((columnIndex == -1) || (columnIndex >= getColumnCount()) || (rowIndex == -1) || (rowIndex >= getRowCount()))
				throw new SubitemNotFoundException(item);
			if (columnIndex != 0)
				throw new UnsupportedActionException(action);
			setState(action, rowIndex);
		}
		else if (item instanceof Row) {
			Row row = (Row)item;
			int rowIndex = getRowIndex(row);
			if ((rowIndex == -1) || (rowIndex >= getRowCount()))
				throw new SubitemNotFoundException(item);
			setState(action, rowIndex);
		}
		else if (item instanceof Text) {
			int rowIndex = getRowIndex((Text)item);
			if (rowIndex == -1)
				throw new SubitemNotFoundException(item);
			setState(action, rowIndex);
		}
		else
			throw new UnsupportedSubitemException(item);
	}
	
	/**
	 * Both ends must resolve to existing rows in column 0, and Text ends count as column 0.
	 * Reversed ends are swapped, so a drag from row 7 up to row 3 becomes 3..7.
	 */
	public void setState(Action action, Subitem start, Subitem end) {
		int startRowIndex = -1;
		int startColIndex = -1;
		int endRowIndex = -1;
		int endColIndex =  -1;
		
			if (start instanceof Cell) {
				Column startColumn = ((Cell)start).getColumn();
				Row startRow = ((Cell)start).getRow();
				
				startColIndex = getColumnIndex(startColumn);
				startRowIndex = getRowIndex(startRow);
				}
			else  if (start instanceof Text) {
				startColIndex = 0;
				startRowIndex = getRowIndex((Text)start);
			}
			else 
				throw new UnsupportedSubitemException(start);
			
			if (end instanceof Cell) {
				Column endColumn = ((Cell)end).getColumn();
				Row endRow = ((Cell)end).getRow();

				endColIndex =  getColumnIndex(endColumn);
				endRowIndex = getRowIndex(endRow);
			}
			else  if (end instanceof Text) {
				endColIndex = 0;
				endRowIndex = getRowIndex((Text)end);
			}
			else 
				throw new UnsupportedSubitemException(end);
			
			if ((startRowIndex == -1) || (startRowIndex >= getRowCount()) || (startColIndex == -1) || (startColIndex >= getColumnCount()))
				throw new SubitemNotFoundException(start);
			if ((endRowIndex == -1) || (endRowIndex >= getRowCount()) || (endColIndex == -1) || (endColIndex >= getColumnCount()))
				throw new SubitemNotFoundException(end); 
			if ((startColIndex != 0) || (endColIndex != 0))
				throw new UnsupportedActionException(action);
			if (startRowIndex > endRowIndex) {
				int t = startRowIndex;
				startRowIndex = endRowIndex;
				endRowIndex = t;
			}
			setState(action, startRowIndex, endRowIndex);
	}
	/**
	 * Throws UnsupportedActionException when the table lacks the SWT.CHECK style.
	 */
	protected void checkItem(TableItem item) {
		if (!isCheckable)
			isCheckable = getCheckable();
		if (isCheckable) {
			item.setChecked(true);	
		}
		else
			throw new UnsupportedActionException(Action.check());
	}
	protected void unCheckItem(TableItem item) {
		if (!isCheckable)
			isCheckable = getCheckable();
		if (isCheckable) {
			item.setChecked(false);	
		}
		else
			throw new UnsupportedActionException(Action.uncheck());
	}
		/**
		 * A row whose item comes back null is skipped without error.
		 */
		private void checkItem(int row) {
			TableItem item = getItem(row);
			if (item != null)
				checkItem(item);
		}
		private void unCheckItem(int row) {
			TableItem item = getItem(row);
			if (item != null)
				unCheckItem(item);
		}
		/**
		 * A single select clears the selection first, then adds the row.
		 */
		private void select(int row) {
			deselectAll();
			extendSelect(row);
		}

		/**
		 * Replaces the selection with these indices; the by-name path looks up setSelection by the
		 * array's own class, int[].
		 */
		private void select(int[] items) {
			try {
				((Table)theTestObject).setSelection(items);
			}
			catch(ClassCastException cce) {
				Object [] args = {items};
				Class [] paramTypes = {items.getClass()};		
				FtReflection.invokeMethod("setSelection", theTestObject, args, paramTypes);
			}
		}
		private void select(TableItem[] items) {
			try {
				((Table)theTestObject).setSelection(items);
			}
			catch(ClassCastException cce) {
				Object [] args = {items};
				Class [] paramTypes = {items.getClass()};		
				FtReflection.invokeMethod("setSelection", theTestObject, args, paramTypes);
			}
		}
		private void deselectAll() {
			try {
				((Table)theTestObject).deselectAll(); 
			}
			catch(ClassCastException cce) {
				FtReflection.invokeMethod("deselectAll", theTestObject);
			}
		}
		private void deselect(int row) {
			try {
				((org.eclipse.swt.widgets.List)theTestObject).deselect(row); 
			}
			catch(ClassCastException cce) {
				Object [] args = {new Integer(row)};
				Class [] paramTypes = {int.class};		
				FtReflection.invokeMethod("deselect", theTestObject, args, paramTypes);
			}
		}


		/**
		 * Appends the row to the current selection and applies the result; a row already selected
		 * leaves everything unchanged.
		 */
		protected void extendSelect(int row) {
			int[] selected = getSelectedIndices();
			int[] newSelected = new int[selected.length + 1];
			
			for (int i = 0; i < selected.length; i++) {
				if (selected[i] == row) {
					// already selected, nothing to do
					return;
				}
				else
					newSelected[i] = selected[i];
			}
			newSelected[selected.length] = row;
			select(newSelected);
 		}

		/**
		 * Current selection indices, read by a direct call or by name.
		 */
		private int[] getSelectedIndices() {
			try {
				return(((Table)theTestObject).getSelectionIndices()); 
			}
			catch(ClassCastException cce) {
			}
			return((int[])FtReflection.invokeMethod("getSelectionIndices", theTestObject));    
		}


	/**
	 * The default form scrolls the subitem into view before measuring it.
	 */
	public Rectangle getScreenRectangle(Subitem item) {
		return(getScreenRectangle(item, true));
	}

	

	/**
	 * Returns the subitem's rectangle in screen coordinates, scrolling first when needScroll is
	 * true. Accepts Cell, Text and Header, and a List of a Cell or Text followed by a checkbox
	 * Location.
	 */
	public Rectangle getScreenRectangle(Subitem item, boolean needScroll) {
		Rectangle rect = getClientRectangle();
		
		int rowcount = getRowCount();
		// if table has no columns, there is still one column composed of items
		int colcount = getColumnCount();
		if ((colcount == 0) && (rowcount > 0))
			colcount = 1;
			
		if (item instanceof List) {
			List itemList = (List)item;
			int count = itemList.getSubitemCount();
			// The List form must have exactly two entries, the second a checkbox Location.
			if (count != 2)
				throw new SubitemNotFoundException(item);
			Subitem lastItem;
			if (!((lastItem=itemList.getSubitem(1)) instanceof Location))
				throw new UnsupportedSubitemException(item);
			else {
				if (!(((Location)lastItem).isCheckbox()))
					throw new UnsupportedSubitemException(item);
				Subitem restItem = itemList.getSubitem(0);
				if (restItem instanceof Cell) {
					Column col = ((Cell)restItem).getColumn();
					Row row = ((Cell)restItem).getRow();
					int colIndex = getColumnIndex(col);
					int rowIndex = getRowIndex(row);
					if ((colIndex > -1) && (rowIndex > -1) && (colIndex < colcount) && (rowIndex < rowcount)) {
						if (needScroll) 
							scrollCellIntoView(rowIndex, colIndex, true);

						Rectangle r = getCellRectangle(colIndex, rowIndex);
						if (r == null)
							return (null);
						
						
						// The checkbox is taken as a square at the left of the client area, one
						// row high. Example: a row 18 pixels tall gives an 18 by 18 rectangle at
						// the client's left edge.
						r.x = rect.x;
						r.width = r.height;

						r.y += rect.y;
						return (r);
					}
					else
						throw new SubitemNotFoundException(item);
				}
				else if (restItem instanceof Text) {
					int rowIndex = getRowIndex((Text)restItem);
					if (rowIndex == -1)
						throw new SubitemNotFoundException(item);
					else {
						if (needScroll)
							scrollCellIntoView(rowIndex, 0, true);

						Rectangle r = getCellRectangle(0, rowIndex);
						if (r == null)
							return (null);
						
						
						r.x = rect.x;
						r.width = r.height;

						r.y += rect.y;
						return (r);
					}
				}
				else 
					throw new UnsupportedSubitemException(item);
			}
		}
		if (!((item instanceof Cell) || (item instanceof Header) || (item instanceof Text))) 

			throw new UnsupportedSubitemException(item);
		
		if (item instanceof Cell) {
			Column col = ((Cell)item).getColumn();
			Row row = ((Cell)item).getRow();
			int colIndex = getColumnIndex(col);
			int rowIndex = getRowIndex(row);
		
			if ((colIndex > -1) && (rowIndex > -1) && (colIndex < colcount) && (rowIndex < rowcount)) {
				if (needScroll)
					scrollCellIntoView(rowIndex, colIndex, false);
				Rectangle rectCell = getCellRectangle(colIndex, rowIndex);
				// Off Windows the client rectangle is read again after the scroll; on Windows the
				// one taken before it is used.
				if (!OperatingSystem.isWindows()) {
					rect = getClientRectangle();
				}
				
				if (rectCell == null)
					return(null);

				rectCell.x += rect.x;
					
				rectCell.y += rect.y;
				return(rectCell);
			}
			else
				throw new SubitemNotFoundException(item);
		}
		else if (item instanceof Text) {
			int rowIndex = getRowIndex((Text)item);
			if (rowIndex == -1)
				throw new SubitemNotFoundException(item);
			else {
				if (needScroll)
					scrollCellIntoView(rowIndex, 0, false);

				Rectangle r = getCellRectangle(0, rowIndex);
				if (r == null)
					return (null);

				r.x += rect.x;
				r.y += rect.y;
				return (r);
			}
		}
		else { // header
			// A header uses row -1, which makes getCellRectangle return the header strip and
			// scrollCellIntoView skip vertical scrolling.
			int rowIndex = -1;
			int colIndex = getHeaderIndex((Header) item);
			if (colIndex == -1)
				throw new SubitemNotFoundException(item);
			if (needScroll)
				scrollCellIntoView(rowIndex, colIndex, false);
			Rectangle r = getCellRectangle(colIndex, rowIndex);
			if (r == null)
				return (null);

			r.x += rect.x;
			r.y += rect.y;
			// The width is replaced by the full column width, so a header partly scrolled out of
			// view keeps its whole width.
			if (((Table) theTestObject).getColumn(colIndex) != null)
				r.width = ((Table) theTestObject).getColumn(colIndex).getWidth();
			return (r);
		}
	}


	/**
	 * Converts a point relative to the subitem into screen coordinates. A point past the subitem's
	 * width or height is pulled to 2 pixels inside its far edge; if the result lies outside the
	 * client area, the table is scrolled and the rectangle measured again.
	 */
	public Point getScreenPoint(Subitem item, Point pt) {
		Rectangle rect = getScreenRectangle(item, false);
		Point objectPt = pt;

		if (pt.x > rect.width)
			objectPt.x = rect.width - 2;
		if (pt.y > rect.height)
			objectPt.y = rect.height - 2;

		Rectangle clientRect = getClientRectangle();
		Point screenPt = new Point(objectPt.x + rect.x, objectPt.y + rect.y);
		if ((screenPt.x < clientRect.x) || (screenPt.x > (clientRect.x + clientRect.width)) || (screenPt.y < clientRect.y)
				|| (screenPt.y > (clientRect.y + clientRect.height))) {
			this.scrollPointIntoView(screenPt, item);
			rect = getScreenRectangle(item, false);
			screenPt = new Point(objectPt.x + rect.x, objectPt.y + rect.y);
		}
		return (screenPt);
	}

	/**
	 * Position comes from the inherited screen rectangle and size from the SWT client area, which
	 * leaves out scroll bars and trim; when the client area comes back null, the screen rectangle
	 * keeps its own size.
	 */
	public Rectangle getClientRectangle() {
		Rectangle visibleRect = getScreenRectangle();

		org.eclipse.swt.graphics.Rectangle clientRect = null;
		try {
			clientRect = ((Table)theTestObject).getClientArea();	
		}
		catch(ClassCastException cce) {
		}
		if (clientRect == null) {
			clientRect = (org.eclipse.swt.graphics.Rectangle)FtReflection.invokeMethod("getClientArea", theTestObject);        
		}

		if (clientRect != null) {

			visibleRect.width = clientRect.width;

			visibleRect.height = clientRect.height;
		}
		return (visibleRect);
	}
	/**
	 * Records one mouse action as a proxy method specification. A first point outside the client
	 * area, a point with no subitem, or a drag starting on a header is left to the superclass.
	 */
	public void processSingleMouseEvent(IMouseActionInfo action) {
		Vector args = new Vector(20);
		int modifiers = 0;
		Point firstPoint = new Point(action.getEventInfo(0).getX(), action.getEventInfo(0).getY());

		if (!isPointInClientArea(firstPoint)) {
			super.processSingleMouseEvent(action);
			return;
		}

		if (!isCheckable)
			isCheckable = getCheckable();

		String method = "click";
		
		boolean isDrag = isDrag(action);

		getClientRectangle();
		int clickCount = action.getClickCount();
		// Example: a triple click gives nClick with the count as its first argument; a double
		// click stays doubleClick; a drag that starts with a double click becomes nClickDrag.
		boolean multiClickAction = (clickCount > 2) || (isDrag && (clickCount > 1));
		Point nthPoint = new Point(action.getEventInfo(action.getEventCount() - 1)
				.getX(), action.getEventInfo(action.getEventCount() - 1).getY());

		modifiers = (action.getEventInfo(action.getEventCount() - 1))
				.getModifiers();
		
		Subitem firstCell = getSubitemAtPoint(firstPoint);
		Subitem nthCell = getSubitemAtPoint(nthPoint);
		
		if ((firstCell == null) || (nthCell == null) || ((firstCell instanceof Header) && isDrag)) {
			super.processSingleMouseEvent(action);
			return;
		}
		// The init fields are written only when the action holds a single event, and every call
		// reads them, so later events of a gesture use what was recorded at its first.
		if (action.getEventCount() == 1) {
			preDownState = getScriptCommandFlags();	

			initCell = firstCell;
			initPt =  new Point(firstPoint);

			int index = -1;
			
			index = getRowIndex(firstPoint);
				
			// initItem keeps its earlier value when the first point is not on a row.
			if ((index >= 0) && (index < getItems().length))
				initItem = getItem(index);

			if ((initItem != null) && (isCheckable))
				initCheckState = isChecked(initItem);
			if (initCell instanceof Cell || initCell instanceof Header || initCell instanceof Text)
				initCellRect = getScreenRectangle(initCell, false);
		}

		// Multi-click arguments start with the count and the modifiers; otherwise modifiers are
		// added only when something other than the plain left button is involved.
		if (multiClickAction) {
			args.addElement(new Integer(clickCount));
			args.addElement(new MouseModifiers(modifiers));
		}
		else if ((modifiers != 0) && (modifiers != MouseModifiers.MOUSE_LEFT))
			args.addElement(new MouseModifiers(modifiers)); 

		// A check mark that has changed since the first event marks the gesture as a checkbox
		// click.
		if ((initItem != null) && isChecked(initItem) != initCheckState) {
			if (!inCheckBox)
				inCheckBox = true;
		}
		// The checkbox form is used only when the first point lies left of the cell rectangle,
		// that is, in the check box area before the cell.
		if (isCheckable && (initCellRect != null) && ((initPt.x - initCellRect.x) < 0) && (initItem != null) && (inCheckBox)) {
			args.addElement(new List(initCell, Location.getCheckbox()));

			if (multiClickAction || isDrag)
			args.addElement(new Point(initCellRect.height/2, initCellRect.height/2));
		} else {
			// Otherwise the initial subitem is recorded, with an offset inside it for cells, text
			// rows and multi-clicks.
			args.addElement(initCell);

			if (initCellRect != null && (initCell instanceof Cell || initCell instanceof Text || multiClickAction))
				args.addElement(new Point(initPt.x - initCellRect.x, initPt.y
						- initCellRect.y));
		}

		if (clickCount == 2)
			method = "doubleClick";
		if (multiClickAction) {
			if (!isDrag)
				method = "nClick";
			else
				method = "nClickDrag";
		}

		// A drag adds the end subitem and, for cells and text rows, the offset of the end point
		// inside it.
		if (isDrag) {
			if (!(method.equals("nClickDrag")))
				method = "drag";
			if ((nthCell != null) && method.equals("nClickDrag")	|| (nthCell != null)) {
				args.addElement(nthCell);
				if ((nthCell instanceof Cell || nthCell instanceof Text) && getScreenRectangle(nthCell, false) != null)
					args.addElement(new Point(nthPoint.x - getScreenRectangle(nthCell, false).x, nthPoint.y - getScreenRectangle(nthCell, false).y));
			} else {
				if (!isPointInObject(nthPoint)) {
					if (method.equals("nClickDrag"))
						method = "nClickDragToScreenPoint";
					else
						method = "dragToScreenPoint";
					// When the drop point is outside the table, the drop point's specification is
					// appended instead.
					args.addElement(action.getDropPointMethodSpecification());
				}
			}
		}
	
		int argCount = args.size();
		Object[] argsArr = new Object[argCount];
		for (int i = 0; i < argCount; i++)
			argsArr[i] = args.elementAt(i);

		if (FtDebug.DEBUG)
			debug.verbose("Table::set spec in processSingleMouseEvent");
		// preDownState, captured at the first event, travels with the specification.
		action.setActionMethodSpecification(MethodSpecification.proxyMethod(this, method, argsArr, preDownState));
	}

	/**
	 * Per-gesture state written by processSingleMouseEvent at the first event of an action.
	 */
	private Subitem initCell = null;
	private TableItem initItem = null;
	private Point initPt = null;
	private Rectangle initCellRect = null;
	private boolean initCheckState = false;
	private boolean inCheckBox = false;
	//
	// Test Data Section

	private static final String TESTDATA_CONTENTS = "contents";

	/**
	 * Each test data type is a key paired with a description string, as listed by
	 * getTestDataTypes.
	 */
	private static final String TESTDATA_CONTENTS_DESCRIPTION = "swt.table.contents";

	private static final String TESTDATA_SELECTED = "selected";
	
	private static final String TESTDATA_SELECTED_DESCRIPTION = "swt.table.selected_cells";
	private static final String TESTDATA_CHECKED = "checked";
	
	private static final String TESTDATA_CHECKED_DESCRIPTION = "swt.table.checked_cells"; 

	/**
	 * The checked type is offered only for tables with the SWT.CHECK style.
	 */
	public java.util.Hashtable getTestDataTypes() {
		if (!isCheckable)
			isCheckable = getCheckable();
		Hashtable result = super.getTestDataTypes();
		result.put(TESTDATA_CONTENTS, TESTDATA_CONTENTS_DESCRIPTION);
		result.put(TESTDATA_SELECTED, TESTDATA_SELECTED_DESCRIPTION);
		if (isCheckable)	
			result.put(TESTDATA_CHECKED, TESTDATA_CHECKED_DESCRIPTION);
		return result;
	}

	/**
	 * Unknown types go to the superclass.
	 */
	public com.bravoria.test.ft.vp.ITestData getTestData(String testDataType) {
		if (FtDebug.DEBUG)
			debug.debug("TableProxy.getTestData: " + testDataType);
		if (testDataType.equals(TESTDATA_CONTENTS)) {
			return createTestDataTable(TESTDATA_CONTENTS, TESTDATA_CONTENTS_DESCRIPTION);
		}
		if (testDataType.equals(TESTDATA_SELECTED)) {
			return createTestDataTable(TESTDATA_SELECTED, TESTDATA_SELECTED_DESCRIPTION);
		}
		if (testDataType.equals(TESTDATA_CHECKED)) {
			return createTestDataTable(TESTDATA_CHECKED, TESTDATA_CHECKED_DESCRIPTION);
		}
		return super.getTestData(testDataType);
	}

	/**
	 * The given table is not merged; fresh data of the same type is built and returned.
	 */
	public com.bravoria.test.ft.vp.ITestData updateTestData(String testDataType, com.bravoria.test.ft.vp.ITestData testData) {
		if (testDataType.equals(TESTDATA_CONTENTS) && (testData instanceof TestDataTable)) {
			return createTestDataTable(TESTDATA_CONTENTS, TESTDATA_CONTENTS_DESCRIPTION);
		}
		if (testDataType.equals(TESTDATA_SELECTED) && (testData instanceof TestDataTable)) {
			return createTestDataTable(TESTDATA_SELECTED, TESTDATA_SELECTED_DESCRIPTION);
		}
		if (testDataType.equals(TESTDATA_CHECKED) && (testData instanceof TestDataTable)) {
			return createTestDataTable(TESTDATA_CHECKED, TESTDATA_CHECKED_DESCRIPTION);
		}
		return super.updateTestData(testDataType, testData);
	}



	/**
	 * Builds verification data for one type: the selected rows with one comparison cell each, the
	 * whole contents, or the contents with a leading check-state column.
	 */
	private ITestDataTable createTestDataTable(String type, String description) {
		TestDataTable data = new TestDataTable("Table", description, type);
		if (type.equals(TESTDATA_SELECTED)) {
			try {
				int[] selectedItems = getSelectedIndices();
				int selectedCount = selectedItems.length;
				int rowCount = getRowCount();

				int colCount = getColumnCount();
				int col = 0;
				if (colCount > 0) {
					for (col = 0; col < colCount; col++) {
						String header = getColumnName(col);
						if (header != null)
							data.setColumnHeader(col, header);
					}
				}				
				int row;
				if (selectedCount > 0) {
					int selectedIndex = 0;
					for (row = 0; row < rowCount; row++) {
						Object[] rowElements = null;
						if (colCount > 0)
							rowElements = new Object[colCount];
						else
							rowElements = new Object[1];
							
						// Rows and selection indices are walked together, so a row is taken only
						// when it equals the next selection index, following the order
						// getSelectionIndices returns.
						if (((selectedIndex < selectedCount) && (row == selectedItems[selectedIndex]))) {
							if (colCount != 0) {
								for (col = 0; col < colCount; col++) {
									Object value = getItemText(row, col);
									// Values without a registered converter are stored as strings
									if (value != null && (!RegisteredConverters.isRegisteredClassName(value.getClass())))
										value = value.toString();
									rowElements[col] = value;
									if (col == 0) {
										Row pRow = getRow(row);
										// A positional row is renumbered by its place among the
										// selected rows, so the comparison region addresses the
										// data table. Example: selected rows 2 and 7 are compared
										// as rows 0 and 1.
										if (pRow.isIndex()) // positional, not header based
											pRow = new Row(selectedIndex);
										data.addComparisonRegion(TestDataTableRegion.oneCell(new Cell(pRow, getColumn(col))));
									}
								}
							}
							else { // no columns
								Object value = getItemText(row, 0);
								if (value != null && (!RegisteredConverters.isRegisteredClassName(value.getClass())))
									value = value.toString();
								rowElements[0] = value;
								Row pRow = getRow(row);
								if (pRow.isIndex()) // positional, not header based
									pRow = new Row(selectedIndex);
								data.addComparisonRegion(TestDataTableRegion.oneCell(new Cell(pRow, getColumn(0))));
							}
							selectedIndex++;
							data.add(rowElements);
						}
					}
				}
			} catch (Exception exc) {
				// A failure is logged and printed, and the rows gathered so far are returned.
				if (FtDebug.DEBUG)
					debug.stackTrace("Table.createTestData: ", exc, 0);
				exc.printStackTrace();
			}
			data.setCompareBothByLeftRegions(false); // compare the comparison regions in this data to the corresponding values in the actual data
			return data;
		}
		else if (type.equals(TESTDATA_CONTENTS)) {
			int colCount = getColumnCount();
			int rowCount = getRowCount();
			int c;
			Object[]rowElements = null;
			// Tables with no columns still produce one value per row, from column 0.
			if (colCount > 0) {
				rowElements = new Object[colCount];
			}
			else
				rowElements = new Object[1];
			for (int i = 0; i < rowCount; i++) {
				if (colCount != 0) {
					for (c = 0; c < colCount; c++) {
						Object value = getItemText(i, c);
						// Values without a registered converter are stored as strings
						if (value != null && (!RegisteredConverters.isRegisteredClassName(value.getClass())))
							value = value.toString();
						rowElements[c] = value;	
					}
				}
				else { // no columns
					Object value = getItemText(i, 0);	
					if (value != null && (!RegisteredConverters.isRegisteredClassName(value.getClass())))
						value = value.toString();
					rowElements[0] = value;
				}
				data.add(rowElements);
			}
			for (c = 0; c < colCount; c++) {
				Object header = getColumnName(c);
				if (header != null) {
					data.setColumnHeader(c, header);
				}
			}
			// The whole table is compared.
			data.addComparisonRegion(TestDataTableRegion.allCells());
			data.setCompareBothByLeftRegions(true);
			return data;
		}	
		else { // CHECKED
			int colCount = getColumnCount();
			int rowCount = getRowCount();
			// Column 0 holds the check State and cell text moves one column right; with no table
			// columns, each row holds only the state.
			Object[] rowElements = new Object[colCount + 1]; // add 1 for the checkbox column
			int c;
			for (int row = 0; row < rowCount; row++) {
				rowElements[0] = getCheckState(row);
				for (c = 1; c < (colCount + 1); c++) {
					Object value = getItemText(row, c - 1);
					// Values without a registered converter are stored as strings
					if (value != null && (!RegisteredConverters.isRegisteredClassName(value.getClass())))
						value = value.toString();
					rowElements[c] = value;	
						
				}
				data.add(rowElements);
			}
			// The state column has no header.
			data.setColumnHeader(0, null);
			for (c = 1; c < (colCount + 1); c++) {
				Object header = getColumnName(c - 1);
				if (header != null)
					data.setColumnHeader(c, header);
			}	
			data.addComparisonRegion(TestDataTableRegion.allCells());
			data.setCompareBothByLeftRegions(true);
			return data;
		}

	}


	/**
	 * This table offers no data-drivable command.
	 */
	public MethodSpecification getDataDrivableCommand() {
		return null;
	}

	protected void addDataDrivableCommands(ProxyTestObject proxy, Vector commands, int includeChildren) {
	}

}
