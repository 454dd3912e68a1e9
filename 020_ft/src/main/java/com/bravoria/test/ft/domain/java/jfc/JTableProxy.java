package com.bravoria.test.ft.domain.java.jfc;

import com.bravoria.test.ft.SubitemNotFoundException;
import com.bravoria.test.ft.UnsupportedActionException;
import com.bravoria.test.ft.UnsupportedSubitemException;
import com.bravoria.test.ft.domain.IMouseActionInfo;
import com.bravoria.test.ft.domain.IMouseEventInfo;
import com.bravoria.test.ft.script.Action;
import com.bravoria.test.ft.script.Cell;
import com.bravoria.test.ft.script.Column;
import com.bravoria.test.ft.script.MouseModifiers;
import com.bravoria.test.ft.script.Row;
import com.bravoria.test.ft.script.Subitem;
import com.bravoria.test.ft.sys.FtReflection;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.sys.RegisteredConverters;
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
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * <code>JTableProxy</code> provides the interface to a <code>javax.swing.JTable</code>.
 * The cells, rows and columns of the table can be reached through getSubitem(), setState()
 * and getScreenRectangle().
 * <p>
 * A row is identified by the values of up to three read-only columns ("key columns") when
 * these values tell it apart from the rows above it; otherwise the row index is used.
 * </p>
 */
public class JTableProxy extends JScrollPaneProxy
{

    /**************************************************************************
    * Members
    *************************************************************************/
    private int event1col = -1;  // saved column for mouse downs on table
    private int event1row = -1;  // saved row for mouse downs on table

    private static final String TESTDATA_CONTENTS = "contents";
    private static final String TESTDATA_CONTENTS_DESCRIPTION = "Table Contents";

    private static final String TESTDATA_SELECTED = "selected";
    private static final String TESTDATA_SELECTED_DESCRIPTION = "Selected Table Cells";



    /**************************************************************************
    * Constructors and Initializers
    *************************************************************************/
    /**
    * Constructor.
    */
    public JTableProxy(Object parent)
    {
        super(parent);
    }



    /**************************************************************************
    * Overridden Public Methods in IBaseObject
    *************************************************************************/
    public String getRole()
    {
        return "Table";
    }

    public boolean shouldBeMapped()
    {
        return true;
    }



    /**************************************************************************
    * Overridden Public Methods in IVisualTestObject
    *************************************************************************/
    public Object getSubitem(Subitem subitem)
    {
        if (subitem instanceof Cell)
        {
            Column column = ((Cell)subitem).getColumn();
            Row row = ((Cell)subitem).getRow();
            int colIndex = getColumnIndex(column);
            int rowIndex = getRowIndex(row);
            // Bounds are checked here because getColumnIndex and getRowIndex return index subitems
            // unchecked.
            if (colIndex == -1 || colIndex >= getColumnCount() || rowIndex == -1 || rowIndex >= getRowCount())
                throw new SubitemNotFoundException(subitem);
            // The result of the direct call is not used; the value is always read through
            // reflection below, and a null cell yields null.
            try
            {
                ((JTable)theTestObject).getValueAt(rowIndex, colIndex);
            }
            catch(ClassCastException cue)
            {
				// the value is read through reflection below
			}
			Object[] params = {new Integer(rowIndex), new Integer(colIndex)};
            Class[] types = {Integer.TYPE, Integer.TYPE};
            Object cellValue = FtReflection.invokeMethod("getValueAt", theTestObject, params, types);
            if (cellValue != null)
                return cellValue;
            return null;
        }
        throw new UnsupportedSubitemException(subitem);
    }

    /**************************************************************************
    * Public Methods
    *************************************************************************/
    /**
    * Get the column containing the given point.
    * @param point a java.awt.Point which expresses a point on the table
    * @return an int representing the zero-based index of the column
    */
    public int columnAtPoint(Point point)
    {
        // Each accessor calls JTable directly when theTestObject is one. A ClassCastException
        // means it is not, and the method of the same name is then invoked by reflection. The
        // point is in table coordinates.
        try
        {
            return ((JTable)theTestObject).columnAtPoint(point);
        }
        catch(ClassCastException cue)
        {
        	// fall back to reflection
		}
		Object[] params = {point};
        Class[] types = {point.getClass()};
        return FtReflection.invokeIntMethod("columnAtPoint", theTestObject, params, types);
    }

    /**
    * Get the row containing a specific point.
    * @param point a java.awt.Point which expresses a point on the table
    * @return an int representing the zero-based index of the row
    */
    public int rowAtPoint(Point point)
    {
        try
        {
            return ((JTable)theTestObject).rowAtPoint(point);
        }
        catch(ClassCastException cue)
        {
        	// fall back to reflection
		}
		Object[] params = {point};
        Class[] types = {point.getClass()};
        return FtReflection.invokeIntMethod("rowAtPoint", theTestObject, params, types);
    }

    /**
     * Returns the name of the column appearing in the view at column position column.
     * @param column an int representing the zero-based index of a column
     * @return the name of the column at position column in the view
     */
    public String getColumnName(int column)
    {
        try
        {
            return ((JTable)theTestObject).getColumnName(column);
        }
        catch(ClassCastException cue)
        {
        	// fall back to reflection
		}
		Object[] params = {new Integer(column)};
        Class[] types = {Integer.TYPE};
        return FtReflection.invokeStringMethod("getColumnName", theTestObject, params, types);
    }

    /**
    * Get the number of columns in the <code>Table</code>
    * @return the number of columns
    */
    public int getColumnCount()
    {
        try
        {
            return ((JTable)theTestObject).getColumnCount();
        }
        catch(ClassCastException cue)
        {
        	// fall back to reflection
		}
		return FtReflection.invokeIntMethod("getColumnCount", theTestObject);
    }

    /**
    * Get the number of rows in the <code>Table</code>
    * @return the number of rows
    */
    public int getRowCount()
    {
        try
        {
            return ((JTable)theTestObject).getRowCount();
        }
        catch(ClassCastException cue)
        {
        	// fall back to reflection
		}
		return FtReflection.invokeIntMethod("getRowCount", theTestObject);
    }

    /**
    * Get the rectangular area on the display containing a given cell.
    * @param columnIndex an int representing the zero-based index of the column
    * @param rowIndex an int representing the zero-based index of the row
    * @return a java.awt.Rectangle which indicates the bounds of the cell.
    */
    public Rectangle getCellRectangle(int columnIndex, int rowIndex)
    {
        // Arguments are (column, row), but JTable takes (row, column); the same swap applies in
        // isCellEditable, isCellSelected and getValueAt. true includes the intercell spacing in
        // the rectangle.
        try
        {
            return ((JTable)theTestObject).getCellRect(rowIndex, columnIndex, true);
        }
        catch(ClassCastException cue)
        {
        	// fall back to reflection
		}
		Object[] params = {new Integer(rowIndex), new Integer(columnIndex), new Boolean(true)};
        Class[] types = {Integer.TYPE, Integer.TYPE, Boolean.TYPE};
        Object cellRect = FtReflection.invokeMethod("getCellRect", theTestObject, params, types);
        if (cellRect != null)
            return (Rectangle)cellRect;
        return null;
    }

    /**
    * Returns true if the cell at position [row, columnIndex] is editable.
    * @param columnIndex an int representing the zero-based index of the column
    * @param rowIndex an int representing the zero-based index of the row
    * @return true if the cell is editable, false otherwise.
    */
    public boolean isCellEditable(int columnIndex, int rowIndex)
    {
        try
        {
            return ((JTable)theTestObject).isCellEditable(rowIndex, columnIndex);
        }
        catch(ClassCastException cue)
        {
        	// fall back to reflection
		}
		Object[] params = {new Integer(rowIndex), new Integer(columnIndex)};
        Class[] types = {Integer.TYPE, Integer.TYPE};
        return FtReflection.invokeBooleanMethod("isCellEditable", theTestObject, params, types);
    }

    /**
    * Returns true if the cell at position [rowIndex, columnIndex] is selected.
    * @param columnIndex an int representing the zero-based index of the column
    * @param rowIndex an int representing the zero-based index of the row
    * @return true if the cell is selected, false otherwise.
    */
    public boolean isCellSelected(int columnIndex, int rowIndex)
    {
        try
        {
            return ((JTable)theTestObject).isCellSelected(rowIndex, columnIndex);
        }
        catch(ClassCastException cue)
        {
        	// fall back to reflection
		}
		Object[] params = {new Integer(rowIndex), new Integer(columnIndex)};
        Class[] types = {Integer.TYPE, Integer.TYPE};
        return FtReflection.invokeBooleanMethod("isCellSelected", theTestObject, params, types);
    }

    /**
    * Returns true if the specified index of a column in the view is currently selected.
    * @param columnIndex an int representing the zero-based index of the column
    * @return true if the column is selected, false otherwise.
    */
    public boolean isColumnSelected(int columnIndex)
    {
        try
        {
            return ((JTable)theTestObject).isColumnSelected(columnIndex);
        }
        catch(ClassCastException cue)
        {
        	// fall back to reflection
		}
		Object[] params = {new Integer(columnIndex)};
        Class[] types = {Integer.TYPE};
        return FtReflection.invokeBooleanMethod("isColumnSelected", theTestObject, params, types);
    }

    /**
    * Returns true if the specified index of a row in the view is currently selected.
    * @param rowIndex an int representing the zero-based index of the row
    * @return true if the row is selected, false otherwise.
    */
    public boolean isRowSelected(int rowIndex)
    {
        try
        {
            return ((JTable)theTestObject).isRowSelected(rowIndex);
        }
        catch(ClassCastException cue)
        {
        	// fall back to reflection
		}
		Object[] params = {new Integer(rowIndex)};
        Class[] types = {Integer.TYPE};
        return FtReflection.invokeBooleanMethod("isRowSelected", theTestObject, params, types);
    }


    /**
    * Returns true if the columns in this JTable can be selected.
    * @return true if columns are allowed to be selected, otherwise false.
    */
    public boolean getColumnSelectionAllowed()
    {
        try
        {
            return ((JTable)theTestObject).getColumnSelectionAllowed();
        }
        catch(ClassCastException cue)
        {
        	// fall back to reflection
		}
		return FtReflection.invokeBooleanMethod("getColumnSelectionAllowed", theTestObject);
    }

    /**
    * Returns true if the rows in this JTable can be selected.
    * @return true if rows are allowed to be selected, otherwise false.
    */
    public boolean getRowSelectionAllowed()
    {
        try
        {
            return ((JTable)theTestObject).getRowSelectionAllowed();
        }
        catch(ClassCastException cue)
        {
        	// fall back to reflection
		}
		return FtReflection.invokeBooleanMethod("getRowSelectionAllowed", theTestObject);
    }

    /**
    * Returns an array containing the indexes of all selected columns.
    * @return an int[] of all the selected columns.
    */
    public int[] getSelectedColumns()
    {
        try
        {
            return ((JTable)theTestObject).getSelectedColumns();
        }
        catch(ClassCastException cue)
        {
        	// fall back to reflection
		}
		return (int[])FtReflection.invokeMethod("getSelectedColumns", theTestObject);
    }

    /**
    * Returns the zero-based index of the first selected column in the row.
    * If no columns are selected, the return value will be -1.
    * @return an int representing the index of the first selected column in the row.
    */
    public int getFirstSelectedColumn()
    {
        try
        {
            return ((JTable)theTestObject).getSelectedColumn();
        }
        catch(ClassCastException cue)
        {
        	// fall back to reflection
		}
		return FtReflection.invokeIntMethod("getSelectedColumn", theTestObject);
    }

    /**
    * Returns the zero-based indexes of all of the selected rows.
    * @return an int[] representing the indexes of the selected rows.
    */
    public int[] getSelectedRows()
    {
        try
        {
            return ((JTable)theTestObject).getSelectedRows();
        }
        catch(ClassCastException cue)
        {
        	// fall back to reflection
		}
		return (int[])FtReflection.invokeMethod("getSelectedRows", theTestObject);
    }

    /**
    * Returns the zero-based index of the first selected row.
    * @return an int representing the index of the first selected row.
    */
    public int getFirstSelectedRow()
    {
        try
        {
            return ((JTable)theTestObject).getSelectedRow();
        }
        catch(ClassCastException cue)
        {
        	// fall back to reflection
		}
		return FtReflection.invokeIntMethod("getSelectedRow", theTestObject);
    }

    /**
    * Deselects all selected columns and rows.
    */
    public void clearSelection()
    {
        try
        {
            ((JTable)theTestObject).clearSelection();
            return;
        }
        catch(ClassCastException cue)
        {
        	// fall back to reflection
		}
		FtReflection.invokeMethod("clearSelection", theTestObject);
    }

    /**
    * Selects the columns from index0 to index1, inclusive.
    * @param index0 an int representing the zero-based index of the first column
    * @param index1 an int representing the zero-based index of the last column
    */
    public void setColumnSelectionInterval(int index0, int index1)
    {
        // Catches any Exception, not only ClassCastException, so an exception from the JTable call
        // itself is followed by a reflective retry with the same arguments. The same holds for the
        // other three interval setters.
        try
        {
            ((JTable)theTestObject).setColumnSelectionInterval(index0, index1);
            return;
        }
        catch(Exception e)
        {
        	// fall back to reflection
		}
		Object[] params = {new Integer(index0), new Integer(index1)};
        Class[] types = {Integer.TYPE, Integer.TYPE};
        FtReflection.invokeMethod("setColumnSelectionInterval", theTestObject, params, types);
    }

    /**
    * Adds the columns from index0 to index1, inclusive, to the current selection
    * @param index0 an int representing the zero-based index of the first column
    * @param index1 an int representing the zero-based index of the last column
    */
    public void addColumnSelectionInterval(int index0, int index1)
    {
        try
        {
            ((JTable)theTestObject).addColumnSelectionInterval(index0, index1);
            return;
        }
        catch(Exception e)
        {
        	// fall back to reflection
		}
        Object[] params = {new Integer(index0), new Integer(index1)};
        Class[] types = {Integer.TYPE, Integer.TYPE};
        FtReflection.invokeMethod("addColumnSelectionInterval", theTestObject, params, types);
    }

    /**
    * Selects the rows from index0 to index1, inclusive.
    * @param index0 an int representing the zero-based index of the first row
    * @param index1 an int representing the zero-based index of the last row
    */
    public void setRowSelectionInterval(int index0, int index1)
    {
        try
        {
            ((JTable)theTestObject).setRowSelectionInterval(index0, index1);
            return;
        }
        catch(Exception e)
        {
        	// fall back to reflection
		}
		Object[] params = {new Integer(index0), new Integer(index1)};
        Class[] types = {Integer.TYPE, Integer.TYPE};
        FtReflection.invokeMethod("setRowSelectionInterval", theTestObject, params, types);
    }

    /**
    * Adds the rows from index0 to index1, inclusive, to the current selection
    * @param index0 an int representing the zero-based index of the first row
    * @param index1 an int representing the zero-based index of the last row
    */
    public void addRowSelectionInterval(int index0, int index1)
    {
        try
        {
            ((JTable)theTestObject).addRowSelectionInterval(index0, index1);
            return;
        }
        catch(Exception e)
        {
        	// fall back to reflection
		}
		Object[] params = {new Integer(index0), new Integer(index1)};
        Class[] types = {Integer.TYPE, Integer.TYPE};
        FtReflection.invokeMethod("addRowSelectionInterval", theTestObject, params, types);
    }

    /**
    * Selects the cell.
    * @param row an int representing the zero-based index of the row
    * @param column an int representing the zero-based index of the column
    * @param toggle a boolean indicating whether or not this is a toggle action.
    * @param extend a boolean indicating whether or not this is an extend action.
    */
    public void changeSelection(int row, int column, boolean toggle, boolean extend)
    {
        // changeSelection takes (row, column), unlike getCellRectangle, which takes (column, row).
        Rectangle cellRect = getCellRectangle(column, row);
        if (cellRect != null)
			( (JTable) theTestObject).scrollRectToVisible(cellRect);
		// These casts have no reflective fallback, so this method works only when theTestObject is
		// a JTable.
		javax.swing.ListSelectionModel rowModel =
			( (JTable) theTestObject).getSelectionModel();
		javax.swing.ListSelectionModel colModel =
			( (JTable) theTestObject).getColumnModel().getSelectionModel();
		// The column model is changed before the row model.
		changeSelectionModel(colModel, column, toggle, extend);
		changeSelectionModel(rowModel, row, toggle, extend);
    }


    /**
    * Change ListSelectionModel using the parameters.
    * @param model the javax.swing.ListSelectionModel to use
    * @param index the index of the item to change
    * @param toggle a boolean indicating whether or not this is a toggle action.
    * @param extend a boolean indicating whether or not this is an extend action.
    */
    private void changeSelectionModel(javax.swing.ListSelectionModel model, int index, boolean toggle, boolean extend)
    {
        // extend with toggle moves only the anchor. extend alone sets the lead, which the model
        // uses to extend the selection from the anchor. toggle alone flips one index. Neither
        // selects only this index.
        if (extend)
        {
            if (toggle)
            {
                model.setAnchorSelectionIndex(index);
            } else
            {
                model.setLeadSelectionIndex(index);
            }
        } else
        {
            if (toggle)
            {
                if (model.isSelectedIndex(index))
                {
                    model.removeSelectionInterval(index, index);
                } else
                {
                    model.addSelectionInterval(index, index);
                }
            } else
            {
                model.setSelectionInterval(index, index);
            }
        }
    }



    /**
    * Gets the value of the cell at row and column.
    * @param column an int representing the zero-based index of the column
    * @param row an int representing the zero-based index of the row
    * @return the value of the cell at column and row, or null if it is not a cell which has an associated string
    *         or the string is longer than 32 characters or looks like a URL.
    */
    public String getValueAt(int column, int row)
    {
        // Arguments are (column, row); JTable takes (row, column).
        try
        {
            Object cell = ((JTable)theTestObject).getValueAt(row, column);
            // Returns null for a null cell, a cell with no text, text over 32 characters, and text
            // starting with "file:", "http:" or "jar:". Callers such as getKeyColumns treat null
            // as "no usable key".
            if (cell != null)
		    {
				String text = getText(cell);
				if (text != null)
			    {
					// Do not store data if it looks like a pathname.
					if (text.length() > 32 || text.startsWith("file:") || text.startsWith("http:") || text.startsWith("jar:"))
					{
						return null;
					}
			        return text;
			    }
            }
		    return null;
        }
        catch(ClassCastException cue)
        {
        	// fall back to reflection
		}
		Object[] params = {new Integer(row), new Integer(column)};
        Class[] types = {Integer.TYPE, Integer.TYPE};
        Object cell = FtReflection.invokeMethod("getValueAt", theTestObject, params, types);
        if (cell != null)
		{
			String text = getText(cell);
			if (text != null)
			{
				// Do not store data if it looks like a pathname.
				if (text.length() > 32 || text.startsWith("file:") || text.startsWith("http:") || text.startsWith("jar:"))
				{
					return null;
				}
				return(text);
			}
		}
		return null;
    }


    /**************************************************************************
    * Cell, Column and Row Lookup
    *************************************************************************/
    /**
    * Get the cell at a point on the screen.
    * @param point a java.awt.Point in screen coordinates
    * @return the Cell at that point
    */
    public Cell getCell(Point point)
    {
        // The point is in screen coordinates and is converted to table coordinates before lookup.
        Rectangle tableRect = getScreenRectangle();
        Point tablePoint = new Point(point.x - tableRect.x, point.y - tableRect.y);
        return new Cell(getColumn(tablePoint), getRow(tablePoint));
    }

    /**
     * Argument order is (column, row).
     */
    public Cell getCell(int col, int row)
    {
        return new Cell(getColumn(col), getRow(row));
    }

    public Column getColumn(Point point)
    {
        return getColumn(columnAtPoint(point));
    }

    public Column getColumn(int col)
    {
        // The header name is preferred; a Column by index is made only when the name is null.
        if (getColumnName(col) != null)
            return new Column(getColumnName(col));
        return new Column(col);
    }

    public Row getRow(Point point)
    {
        return getRow(rowAtPoint(point));
    }

    public Row getRow(int row)
    {
        // Key pairs identify the row only when no earlier row holds the same values. This matches
        // getRowIndex, which returns the first row that matches all pairs. When there are no key
        // columns, or the keys are not unique, the plain index is used.
        if (getKeyColumns(row) != null)
        {
            // Try to use key columns to identify row
            int[] keycols = getKeyColumns(row);
            String[] values = new String[keycols.length];
            // args alternates column name and value. For example, key columns named "Id" and
            // "Name" holding "7" and "Bob" give {"Id", "7", "Name", "Bob"}. A key column with a
            // null name or null value is left out of args and leaves null in values.
            Vector colNamesAndValues = new Vector(20);
            for (int j = 0; j < keycols.length; j++)
            {
                String columnName = getColumnName(keycols[j]);
                if (columnName != null)
                {
                    String columnValue = getValueAt(keycols[j], row);
                    if (columnValue != null)
                    {
                        colNamesAndValues.addElement(columnName);
                        colNamesAndValues.addElement(columnValue);
                        values[j] = columnValue;
                    }
                }
            }
            Object[] args = new Object[colNamesAndValues.size()];
            for (int j = 0; j < args.length; j++)
            {
                args[j] = colNamesAndValues.elementAt(j);
            }
            if (testKeysForUniqueness(row, keycols.length, keycols ,values))
                return new Row(args);
        }
        // If all else fails, return an Index-based Row
        return new Row(row);
    }
    
    /**
     * For a given Column subitem, return the column index.
     * @param column a Column subitem
     * @return an integer index, or -1 if the index value is not found
     */
    private int getColumnIndex(Column column)
    {
        int colIndex = -1;
        // An index subitem is returned without a range check; callers compare it against
        // getColumnCount(). A header picks the first column with that name, and -1 is returned
        // when nothing matches.
        if (column.isIndex())
        {
            colIndex = column.getIndex().getIndex();
        }
        else if (column.isHeader())
        {
            String header = column.getHeader();
            for (int j = 0; j < getColumnCount(); j++)
            {
                if (getColumnName(j).equals(header))
                {
                    colIndex = j;
                    break;
                }
            }
        }
        return colIndex;
	}


    /**
     * For a given Row subitem, return the row index.
     * @param row a Row subitem
     * @return an integer row index, or -1 if the index value is not found
     */
    private int getRowIndex(Row row)
    {
        // As with columns, an index is returned without a range check.
        int rowIndex = -1;
        // look up row
        if (row.isIndex())
        {
            // nice and simple
            rowIndex = row.getIndex().getIndex();
        } else if (row.isKeyValuePairs())
        {
            // harder
            Object[] pairs = row.getKeyValuePairs();
            // check number of values
            int len = pairs.length / 2;
            // Pairs must come as name, value, name, value. An odd count cannot be split and is
            // reported as not found.
            if (len * 2 != pairs.length)
                throw new SubitemNotFoundException(row);
            // divide up into key names and values
            Object[] colNames = new Object[len];
            Object[] colValues = new Object[len];
            for (int j = 0; j < len; j++)
            {
                colNames[j] = pairs[2 * j];
                colValues[j] = pairs[2 * j + 1];
            }
            // look up the column indices for names, punt if not all there
            int[] columns = new int[len];
            int k = 0;
            // k counts every header match, so a name shared by two columns counts twice, and
            // columns[j] ends up holding the rightmost of those columns.
            for (int i = 0; i < getColumnCount(); i++)
            {
                for (int j = 0; j < len; j++)
                {
                    if (getColumnName(i).equals(colNames[j]))
                    {
                        columns[j] = i;
                        k++;
                    }
                }
            }
            // Fewer matches than names means some name has no column.
            if (k < len)
				throw new SubitemNotFoundException(row);
            // now actually look up the row
            for (int i = 0; i < getRowCount(); i++)
            {
                // The first row whose key columns all equal the recorded values wins, and the
                // comparison stops at the first mismatch. Values are read through getValueAt, the
                // same filter getRow used when recording them. If no row matches, -1 is returned.
                int found = 0;
                int j = 0;
                while (j < len)
                {
                    String cellValue = getValueAt(columns[j], i);
                    if (cellValue != null && cellValue.equals(colValues[j]))
                    {
                        j++;
                        found++;
                    } else
                    {
                        break;
                    }
                }
                if (found == len)
                {
                    // all the columns match
                    rowIndex = i;
                    break;
                }
            }
        }
        return rowIndex;
	}

    /**
     * Discovers the columns that are not editable for a row.  These are used as key columns to identify the row when an
     * index is not provided.
     * @param rownum the zero-based index of the row
     * @return an int[] containing the columns' indexes.  If no key columns can be found, a null will be returned.
     */
    public int[] getKeyColumns(int rownum)
    {
        // Using the read-only Columns as key values
        int count = 0;
        // Collects at most three read-only columns for this row, working left to right. A
        // read-only column with null or empty text is written into the current slot but not
        // counted, so the next candidate overwrites it. Text comes through getValueAt, so a cell
        // longer than 32 characters or starting with "file:", "http:" or "jar:" never becomes a
        // key. The result is null when no column qualifies and is never an empty array.
        int[] candidates = new int[3];
        int numColumns = getColumnCount();
        for (int j = 0; j < numColumns; j++)
        {
            if (!isCellEditable(j, rownum))
            {
                candidates[count] = j;
                String text = getValueAt(j, rownum);
				if (text != null && !text.equals(""))
					count++;
            }
            // Stops at three keys because testKeysForUniqueness compares no more than three
            // values.
            if (count == 3)
                break;
        }

        if (count == 0)
        {
            return null;
        } else
        {
            int[] retvalues = new int[count];
            for (int k = 0; k < count; k++)
            {
                retvalues[k] = candidates[k];
            }
            return retvalues;
        }
    }

    /**
     * Tests whether a given set of values is unique for identifying a row.
     * Search each row of the table above the given row in order, and if any of them contains the same values
     * in the identifying columns specified, return false.  If a row is found that does not vary in any specified
     * column, then the set of column names and values is not a unique identifier.
     *
     * @param rownum the zero-based index of the row being identified
     * @param arrayLength the size of the set of values for identifying a row
     * @param columns the array of column indices being tested
     * @param values the array of values for the specified columns
     * @return true if the values in the selected columns provide a unique key for this row
     */
    protected boolean testKeysForUniqueness(int rownum, int arrayLength, int[] columns, String[] values)
    {
        // Get the row values that may be unique.  Do not test for values greater than the
        // maximum number of key columns we collect.
        String colval1 = values[0];
        // values[0] is read unconditionally, so arrayLength must be at least 1. getRow only calls
        // this with a non-null array from getKeyColumns, and that array is never empty.
        String colval2 = null;
        String colval3 = null;
        if (arrayLength >= 2)
            colval2 = values[1];
        if (arrayLength >= 3)
            colval3 = values[2];
        // Only rows above rownum are compared, so row 0 is always unique. When two rows share
        // keys, the first keeps its key pairs and the later one falls back to its index. A row is
        // a duplicate when it matches every key that exists: with two keys "A" and "1", an earlier
        // row holding "A" and "1" makes them non-unique, whatever its third column holds.
        for (int i = 0; i < rownum; i++)
        {
            if (colval1.equals(getValueAt(columns[0], i)))
            {
                if (colval2 == null)
                    return false;
                if (colval2.equals(getValueAt(columns[1], i)))
                {
                    if (colval3 == null)
                        return false;
                    else if (colval3.equals(getValueAt(columns[2], i)))
                        return false;
                }
            }
        }
        return true;
    }


    /**
    * Do an action with the target described by the subitem.
    * @param action the Action object to do (i.e., click or toggle)
    * @param subitem the Subitem object to do the action on
    */
    public void setState(Action action, Subitem subitem)
    {
        if (subitem instanceof Row)
        {
            if (!getRowSelectionAllowed())
                throw new UnsupportedActionException(Message.fmt("java.jfc.jtable.rowselection_not_allowed"));
            int rowIndex = getRowIndex((Row) subitem);
            // Rejects -1 from a failed lookup and any index past the last row.
            if (rowIndex < 0 || rowIndex > getRowCount() - 1)
                throw new SubitemNotFoundException(subitem);

            if (action.isSelect())
            {
				// if action is Select, select the row, the rest of the selected rows are unselected
				clearSelection();
				setRowSelectionInterval(rowIndex,rowIndex);
			}
			else if (action.isExtendSelect())
            {
                addRowSelectionInterval(rowIndex, rowIndex);
            }
			else if (action.isDeselect())
			{
				// we have no capability to deselect a single row, only set the selection to what it was
				if (isRowSelected(rowIndex))
				{
					// isRowSelected guarantees that rowIndex appears once in getSelectedRows, so
					// the remaining selection has exactly one fewer entry. For example, with {1,
					// 3, 4} selected, deselecting 3 clears the selection and re-adds 1 and 4 one
					// at a time.
					int[] oldSelections = getSelectedRows();
					int[] newSelections = new int[oldSelections.length - 1];
					int j = 0;
					for (int i = 0; i < oldSelections.length; i++)
					{
						if (oldSelections[i] != rowIndex)
						{
							newSelections[j] = oldSelections[i];
							j++;
						}
					}
					clearSelection();
					for (int i = 0; i < newSelections.length; i++)
						addRowSelectionInterval(newSelections[i], newSelections[i]);
				}
            }
            else
            {
                throw new UnsupportedActionException(action);
            }
        }
        else if (subitem instanceof Column)
        {
            if (!getColumnSelectionAllowed())
				throw new UnsupportedActionException(Message.fmt("java.jfc.jtable.columnselection_not_allowed"));
            int colIndex = getColumnIndex((Column) subitem);
            if (colIndex < 0 || colIndex > getColumnCount() - 1)
                throw new SubitemNotFoundException(subitem);
            if (action.isSelect())
            {
                clearSelection();
                setColumnSelectionInterval(colIndex, colIndex);
            }
			else if (action.isExtendSelect())
            {
                addColumnSelectionInterval(colIndex, colIndex);
            }
			else if (action.isDeselect())
            {
				// we have no capability to deselect a single column, only set the selection to what it was
				if (isColumnSelected(colIndex))
				{
					// Same rebuild as for rows: drop colIndex, clear, and re-add the rest one at a
					// time.
					int[] oldSelections = getSelectedColumns();
				    int[] newSelections = new int[oldSelections.length - 1];
				    int j = 0;
				    for (int i = 0; i < oldSelections.length; i++)
				    {
					if (oldSelections[i] != colIndex)
					{
					    newSelections[j] = oldSelections[i];
					    j++;
					}
				    }
				    clearSelection();
				    for (int i = 0; i < newSelections.length; i++)
					addColumnSelectionInterval(newSelections[i], newSelections[i]);
				}
            }
            else
            {
                throw new UnsupportedActionException(action);
            }
        }
        else if (subitem instanceof Cell)
        {
            if (!getColumnSelectionAllowed() || !getRowSelectionAllowed())
				throw new UnsupportedActionException(Message.fmt("java.jfc.jtable.cellselection_not_allowed"));
            int rowIndex = getRowIndex(((Cell)subitem).getRow());
            if (rowIndex < 0 || rowIndex > getRowCount() - 1)
				throw new SubitemNotFoundException(subitem);
			int colIndex = getColumnIndex(((Cell)subitem).getColumn());
			if (colIndex < 0 || colIndex > getColumnCount() - 1)
				throw new SubitemNotFoundException(subitem);
			// For cells, Select clears the selection and then selects the one cell. ExtendSelect
			// moves the lead in both selection models. Deselect toggles the row index and the
			// column index, each in its own model.
			if (action.isSelect())
            {
				// if action is Select, select the cell, the rest of the selected cells are unselected
				clearSelection();
				changeSelection(rowIndex, colIndex, false, false);
            }
			else if (action.isExtendSelect())
            {
                changeSelection(rowIndex, colIndex, false, true);
            }
			else if (action.isDeselect())
			{
				// toggle the selection of the cell
				changeSelection(rowIndex, colIndex, true, false);
            }
            else
            {
                throw new UnsupportedActionException(action);
            }
        }
        else
        {
            throw new UnsupportedSubitemException(subitem);
        }
    }

    /**
    * Do an action with the target described by the subitem.
    * @param action the Action object to do (i.e., click or toggle)
    * @param subitem1 the Subitem object to do the action on
    * @param subitem2 the Subitem object to do the action on
    */
    public void setState(Action action, Subitem subitem1, Subitem subitem2)
    {
        if (subitem1 instanceof Row && subitem2 instanceof Row)
        {
            if (!getRowSelectionAllowed())
                throw new UnsupportedActionException(Message.fmt("java.jfc.jtable.rowselection_not_allowed"));
            int startIndex = getRowIndex((Row) subitem1);
            int endIndex = getRowIndex((Row) subitem2);
            if (startIndex < 0 || startIndex > getRowCount() - 1)
				throw new SubitemNotFoundException(subitem1);
            if (endIndex < 0 || endIndex > getRowCount() - 1)
				throw new SubitemNotFoundException(subitem2);
            // startIndex may be greater than endIndex; the interval is passed as given. Deselect
            // is not supported for ranges.
            if (action.isSelect())
            {
				// if action is Select, select the range of rows, the rest of the selected rows are unselected
				clearSelection();
				setRowSelectionInterval(startIndex, endIndex);
			}
			else if (action.isExtendSelect())
            {
                addRowSelectionInterval(startIndex, endIndex);
            }
            else
            {
                throw new UnsupportedActionException(action);
            }
        }
        else if (subitem1 instanceof Column && subitem2 instanceof Column)
        {
            if (!getColumnSelectionAllowed())
				throw new UnsupportedActionException(Message.fmt("java.jfc.jtable.columnselection_not_allowed"));
            int startIndex = getColumnIndex((Column) subitem1);
            int endIndex = getColumnIndex((Column) subitem2);
            if (startIndex < 0 || startIndex > getColumnCount() - 1)
				throw new SubitemNotFoundException(subitem1);
            if (endIndex < 0 || endIndex > getColumnCount() - 1)
                throw new SubitemNotFoundException(subitem2);
            if (action.isSelect())
            {
                clearSelection();
                setColumnSelectionInterval(startIndex, endIndex);
            }
			else if (action.isExtendSelect())
            {
                addColumnSelectionInterval(startIndex, endIndex);
            }
            else
            {
                throw new UnsupportedActionException(action);
            }
        }
        else
        {
            // A mixed pair, such as a Row with a Column, is reported as an unsupported action
            // rather than an unsupported subitem.
            throw new UnsupportedActionException(action);
        }
    }

    /**
    * Do an action on the table as a whole.
    * @param action the Action object to do (i.e., click or toggle)
    */
    public void setState(Action action)
    {
        if (action.isDeselectAll())
			clearSelection();
		else
			super.setState(action);
    }

    /**
    * Record a mouse action on the table as an action on its cells.
    * Mouse actions that start on a scroll bar are passed to that scroll bar.
    * @param info the mouse action being recorded
    */
    public void processSingleMouseEvent(IMouseActionInfo info)
    {
        IMouseEventInfo firstEvent = info.getEventInfo(0);
        Point firstPoint = new Point(firstEvent.getX(), firstEvent.getY());
        IMouseEventInfo lastEvent = info.getEventInfo(info.getEventCount() - 1);
        Point lastPoint = new Point(lastEvent.getX(), lastEvent.getY());
        Rectangle tableRect = getScreenRectangle();
        int lastCol;
        int lastRow;
        // A single event is the mouse down. Later calls for the same gesture carry more events and
        // rely on event1col, event1row and theScrollBar as saved here.
        if (info.getEventCount() == 1)
        {
            // mouse down: hand it to a scroll bar if it is on one, otherwise save the cell
            JScrollBarProxy vScroll = (JScrollBarProxy)getVScroll();
            // The vertical bar is checked before the horizontal one. Once a bar takes the down,
            // every later event of the gesture is sent to it through theScrollBar.
            if (vScroll != null && vScroll.isPointInObject(firstPoint))
            {
                theScrollBar = vScroll;
                theScrollBar.processSingleMouseEvent(info);
                return;
            }
            JScrollBarProxy hScroll = (JScrollBarProxy)getHScroll();
            if (hScroll != null && hScroll.isPointInObject(firstPoint))
            {
                theScrollBar = hScroll;
                theScrollBar.processSingleMouseEvent(info);
                return;
            }
            // With one event, lastPoint is the same as firstPoint. Screen coordinates become table
            // coordinates by subtracting the table's screen origin.
            Point tablePoint = new Point(lastPoint.x - tableRect.x, lastPoint.y - tableRect.y);
            event1col = columnAtPoint(tablePoint);
            event1row = rowAtPoint(tablePoint);
            lastCol = event1col;
            lastRow = event1row;
        }
        else
        {
            if (theScrollBar != null)
            {
                theScrollBar.processSingleMouseEvent(info);
                return;
            }
            Point tablePoint = new Point(lastPoint.x - tableRect.x, lastPoint.y - tableRect.y);
            lastCol = columnAtPoint(tablePoint);
            lastRow = rowAtPoint(tablePoint);
        }
        // A down that hit no cell leaves event1row or event1col at -1, and the whole gesture is
        // then left to the scroll pane handling.
        if (event1col >= 0 && event1row >= 0)
        {
            boolean drag = isDrag(info);
            // The script state is captured only at the down and reused for the rest of the
            // gesture.
            if (info.getEventCount() == 1)
                preDownState = getScriptCommandFlags();
            Vector args = new Vector(20);
            getScreenRectangle();
            int clickCount = info.getClickCount();
            // Three or more clicks, or a drag after two clicks, are recorded with an explicit
            // click count. For example, clickCount 2 without a drag gives doubleClick, and with a
            // drag gives nClickDrag.
            boolean nClick = clickCount > 2 || (drag && clickCount > 1);
            // Modifiers come from the last event. Values 0 and 1 add no MouseModifiers argument
            // unless a click count is recorded.
            int modifiers = lastEvent.getModifiers();
            String method = "click";
            if (nClick)
            {
                args.addElement(new Integer(clickCount));
                args.addElement(new MouseModifiers(modifiers));
            }
            else if (modifiers != 0 && modifiers != 1)
            {
                args.addElement(new MouseModifiers(modifiers));
            }
            args.addElement(getCell(event1col, event1row));
            // point of the mouse down relative to its cell
            Rectangle cellRect = getCellRectangle(event1col, event1row);
            // The recorded point is relative to the cell. getCellRectangle is in table
            // coordinates, so the table's screen origin is subtracted as well. For example, table
            // at (100, 50), cell at (40, 20) and a down at (150, 80) give (10, 10).
            args.addElement(new Point(firstPoint.x - cellRect.x - tableRect.x,
                firstPoint.y - cellRect.y - tableRect.y));
            if (clickCount == 2)
                method = "doubleClick";
            if (nClick)
            {
                if (!drag)
                    method = "nClick";
                else
                    method = "nClickDrag";
            }
            if (drag)
            {
                if (!method.equals("nClickDrag"))
                    method = "drag";
                // A drop on a cell records the end cell and the offset inside it. A drop outside
                // the cells records the drop point specification with a ToScreenPoint method
                // instead.
                if (lastCol >= 0 && lastRow >= 0)
                {
                    args.addElement(getCell(lastCol, lastRow));
                    Rectangle lastCellRect = getCellRectangle(lastCol, lastRow);
                    args.addElement(new Point(lastPoint.x - lastCellRect.x - tableRect.x,
                        lastPoint.y - lastCellRect.y - tableRect.y));
                }
                else if (lastCol < 0 || lastRow < 0 || !isPointInObject(lastPoint))
                {
                    // dropped outside the cells of the table
                    if (method.equals("nClickDrag"))
                        method = "nClickDragToScreenPoint";
                    else
                        method = "dragToScreenPoint";
                    args.addElement(info.getDropPointMethodSpecification());
                }
            }
            else
            {
                // Non-drag actions still pass through the parent handler. The specification below
                // is assigned after that call returns.
                super.processSingleMouseEvent(info);
            }
            Object[] argArray = new Object[args.size()];
            for (int j = 0; j < argArray.length; j++)
            {
                argArray[j] = args.elementAt(j);
            }
            info.setActionMethodSpecification(MethodSpecification.proxyMethod(this, method, argArray, preDownState));
            return;
        }
        super.processSingleMouseEvent(info);
    }



	/**************************************************************************
    * Public Methods
    *************************************************************************/

    /**
    * Create and return the exact method specification which reflects the given object.
    * @param point The java.awt.Point within the bounds of the object to pick.
    * @return A MethodSpecification that is valid for the object that was picked.
    *         Note: if you override<code>getMethodSpecForPoint</code> to
    *         handle a custom widget, you can easily just concentrate on generating a
    *         method specification for that and return it,
    *         otherwise you could call the super class and
    *         it would handle the default widget.
    *  This is an override of the default that handles an actual order
    *  of cells.
    */
    public MethodSpecification getMethodSpecForPoint(Point point)
    {
        // The point is in screen coordinates. The recorded specification names the cell, so
        // playback asks for that cell's current screen point.
        Cell subitem = getCell(point);
        if (subitem != null)
        {
            return MethodSpecification.proxyMethod(this, "getScreenPoint", new Object[]
            {subitem});
        } else
        {
            return super.getMethodSpecForPoint(point);
        }
    }


	public Hashtable getTestDataTypes()
    {
        Hashtable hash = super.getTestDataTypes();
        hash.put(TESTDATA_CONTENTS, Message.fmt("java.jfc.jtable.contents_description"));
        hash.put(TESTDATA_SELECTED, Message.fmt("java.jfc.jtable.selected_description"));
        return hash;
    }

    public ITestData getTestData(String dataType)
    {
        // Descriptions here are the fixed strings in the constants, while getTestDataTypes uses
        // messages from Message.fmt.
        if (dataType.equals(TESTDATA_CONTENTS))
            return createTestDataTable(TESTDATA_CONTENTS, TESTDATA_CONTENTS_DESCRIPTION);
        else if (dataType.equals(TESTDATA_SELECTED))
            return createTestDataTable(TESTDATA_SELECTED, TESTDATA_SELECTED_DESCRIPTION);
        else
            return super.getTestData(dataType);
    }

	private ITestDataTable createTestDataTable(String testDataType, String description)
	{
		TestDataTable table = new TestDataTable("Table", description, testDataType);
		// Selected data holds only the selected parts and puts comparison regions on them.
		// Contents data, built further down, holds every cell under a single region.
		if (testDataType.equals(TESTDATA_SELECTED))
		{
			try
			{
				int[] cols = getSelectedColumns();
				int[] rows = getSelectedRows();
				int numberSelectedCols = cols.length;
				int numberSelectedRows = rows.length;
	            boolean colSelectionAllowed = getColumnSelectionAllowed();
	            boolean rowSelectionAllowed = getRowSelectionAllowed();
	            boolean cellSelectionEnabled = ( (JTable) theTestObject).
	                getCellSelectionEnabled();
	            int numberCols = getColumnCount();
	            int numberRows = getRowCount();
	 			TableModel tableModel = ( (JTable) theTestObject).getModel();
	            TableColumnModel tableColModel = ( (JTable) theTestObject).getColumnModel();
	            // Column headers may not always exist or be available.  If the column header exist, use them for
	            // defining column names rather than a column index.
	            for (int j = 0; j < numberCols; j++)
	            {
	                TableColumn tableCol = tableColModel.getColumn(j);
	                Object value = tableCol.getHeaderValue();
	                if (value != null)
	                {
	                    table.setColumnHeader(j, value);
	                }
	            }
	            // Add the row data.  If the cell selection is enabled test if each cell is selected.
	            // If row selection is allowed, include all selected rows.  If column selection is
	            // enabled include all rows.
	            if (cellSelectionEnabled)
	            {
	                int k = 0;
	                for (int j = 0; j < numberRows; j++)
	                {
	                    Object rowArray[] = new Object[numberCols];
	                    int m = 0;
	                    // rows and cols come from getSelectedRows and getSelectedColumns, which
	                    // list indexes in ascending order, and the single pass with k and m
	                    // depends on that order. Unselected rows are not added at all.
	                    if (k < numberSelectedRows && j == rows[k])
	                    {
		                    for (int i = 0; i < numberCols; i++)
	    	                {
	        	                Object aCell = tableModel.getValueAt(j, i);
			                    // Values whose class is a registered converter class are kept as
			                    // objects. Other values are stored as their getText text, or as
			                    // toString() when that text is null or empty. Null cells stay
			                    // null.
			                    if (aCell != null && !RegisteredConverters.isRegisteredClassName(aCell.getClass().getName()))
	            		        {
	                    		    String testData = getText(aCell);
			                        if (testData != null && testData.length() > 0)
			                            aCell = testData;
			                        else
			                            aCell = aCell.toString();
			                    }
	                            rowArray[i] = aCell;
	                            // m restarts for each row, so every selected column of a selected
	                            // row gets a one-cell region.
	                            if (m < numberSelectedCols && i == cols[m])
	                            {
	                                // A row without unique key values is addressed by its position
	                                // in this data table, not in the JTable. For example, with
	                                // rows 2 and 5 selected, JTable row 5 becomes Row(1).
	                                Row keyRow = getRow(j);
        	                        if (keyRow.isIndex())
            	                        keyRow = new Row(k);
                	                TestDataTableRegion region = TestDataTableRegion.oneCell(new Cell(keyRow, getColumn(i)));
                                    table.addComparisonRegion(region);
	                                m++;
		                        }
			                }
	                        k++;
	                        table.add(rowArray);
		                }
	                }
	            }
	            else
	            {
	                // getFirstSelectedRow() is -1 when no row is selected, and then no rows are
	                // added here.
	                if (rowSelectionAllowed && getFirstSelectedRow() != -1)
	                {
	                    // add the rows which have a row selected anywhere in the row
		                int m = 0;
	                    for (int j = 0; j < numberRows; j++)
	                    {
	                        Object rowArray[] = new Object[numberCols];
	                        if (m < numberSelectedRows && j == rows[m])
	                        {
	                            for (int i = 0; i < numberCols; i++)
	                            {
	                                Object aCell = tableModel.getValueAt(j, i);
	                                if (aCell != null && !RegisteredConverters.isRegisteredClassName(aCell.getClass().getName()))
	                                {
	                                    String testData = getText(aCell);
	                                    if (testData != null && testData.length() > 0)
	                                        aCell = testData;
	                                    else
	                                        aCell = aCell.toString();
	                                }
	                                rowArray[i] = aCell;
	                            }
	                            Row keyRow = getRow(j);
	                            if (keyRow.isIndex())
    	                            keyRow = new Row(m);
	                            TestDataTableRegion region = TestDataTableRegion.row(keyRow);
	                            table.addComparisonRegion(region);
	                            m++;
	                            table.add(rowArray);
	                        }
	                    }
		        	}
				// Adds every row, and gives each selected column a whole-column region.
				if (colSelectionAllowed)
	                {
	                    // add the columns which have columns selected anywhere in the column
	                    for (int j = 0; j < numberRows; j++)
	                    {
	                        Object rowArray[] = new Object[numberCols];
	                        for (int i = 0; i < numberCols; i++)
	                        {
	                            Object aCell = tableModel.getValueAt(j, i);
	                            if (aCell != null && !RegisteredConverters.isRegisteredClassName(aCell.getClass().getName()))
	                            {
	                                String testData = getText(aCell);
	                                if (testData != null && testData.length() > 0)
	                                    aCell = testData;
	                                else
	                                    aCell = aCell.toString();
	                            }
	                            rowArray[i] = aCell;
	                        }
	                        table.add(rowArray);
	                    }
	                    for (int i = 0; i < numberSelectedCols; i++)
	                    {
		                Column keyColumn = getColumn(cols[i]);
	                        TestDataTableRegion region = TestDataTableRegion.column(keyColumn);
	                        table.addComparisonRegion(region);
		            }
        		}
			}
	        }
	        catch (Exception e)
	        {
	            // A failure part way leaves the rows gathered so far in the returned table.
	            e.printStackTrace();
	        }
		// the following is the default when creating cell selection testdata from a table.
		table.setCompareBothByLeftRegions(false);
	        return table;
	    }
		try
		{
	            TableModel model = ( (JTable) theTestObject).getModel();
	            int columnCount = model.getColumnCount();
	            int rowCount = model.getRowCount();
	            Object rowArray[] = new Object[columnCount];
	            // Add the row data
	            for (int k = 0; k < rowCount; k++)
	            {
	                for (int j = 0; j < columnCount; j++)
	                {
	                    Object aCell = model.getValueAt(k, j);
	                    if (aCell != null && !RegisteredConverters.isRegisteredClassName(aCell.getClass().getName()))
	                    {
	    				String testData = getText(aCell);
	                        if (testData != null && testData.length() > 0)
	                            aCell = testData;
	                        else
	                            aCell = aCell.toString();
	                    }
	    			rowArray[j] = aCell;
	                }
	                table.add(rowArray);
	            }
	            // Column headers may not always exist or be available.  If the column header exist, use them for
	            // defining column names rather than a column index.
	            TableColumnModel tableColModel = ( (JTable) theTestObject).getColumnModel();
	            for (int j = 0; j < columnCount; j++)
	            {
	                TableColumn tableCol = tableColModel.getColumn(j);
	                Object value = tableCol.getHeaderValue();
	                if (value != null)
	                {
	                    table.setColumnHeader(j, value);
	                }
	            }
		}
		catch (Exception e)
		{
		    e.printStackTrace();
		}
				table.addComparisonRegion(TestDataTableRegion.allCells());
		// Contents data compares by all cells with this flag on; selected data sets it off.
		table.setCompareBothByLeftRegions(true);
        return table;
    }


    public ITestData updateTestData(String testDataType, ITestData testData)
    {
        // The table is rebuilt from the current JTable; testData is used only to check its type.
        if (testDataType.equals(TESTDATA_CONTENTS) && testData instanceof TestDataTable)
            return createTestDataTable(TESTDATA_CONTENTS, TESTDATA_CONTENTS_DESCRIPTION);
        else if (testDataType.equals(TESTDATA_SELECTED) && testData instanceof TestDataTable)
            return createTestDataTable(TESTDATA_SELECTED, TESTDATA_SELECTED_DESCRIPTION);
        else
            return super.updateTestData(testDataType, testData);
    }


    public Rectangle getScreenRectangle(Subitem subitem)
    {
        if (subitem instanceof Cell)
        {
            Column column = ((Cell)subitem).getColumn();
            Row row = ((Cell)subitem).getRow();
            int colIndex = getColumnIndex(column);
            int rowIndex = getRowIndex(row);
            // Any index outside the table, including -1 from a failed lookup, is reported as not
            // found.
            if (colIndex > -1 && rowIndex > -1 && colIndex < getColumnCount() && rowIndex < getRowCount())
            {
                Rectangle tableRect = getScreenRectangle();

                // Trying to find the on-screen Rectangle right after scrolling the table can
                // fail to move to the place it was just moved to.
                // This forces the table to scroll to the column and row just requested, hence
                // scrolling the screen to that rectangle, then we request the Rectangle location
                // again.
                Rectangle cellRect = getCellRectangle(colIndex, rowIndex);
                if (cellRect != null)
                {
                	scrollRectToVisible(cellRect);
                    // need a new Rectangle... same thing, but now showing that the table has scrolled.
                    tableRect = getScreenRectangle();
                    // ... and now ask for the cell where it is on the screen now.
                    cellRect = getCellRectangle(colIndex, rowIndex);
                    // getCellRectangle is relative to the table, so the table's screen origin is
                    // added. For example, table at (100, 50) and cell at (40, 20) give (140, 70).
                    cellRect.x += tableRect.x;
                    cellRect.y += tableRect.y;
                    return cellRect;
                }
                else
                    throw new SubitemNotFoundException(subitem);

            }
            else
                throw new SubitemNotFoundException(subitem);
        }
        throw new UnsupportedSubitemException(subitem);
    }

    public boolean canBeScrolled()
    {
        // The Table is going to handle scrolling specially.
        return true;
    }    
}
