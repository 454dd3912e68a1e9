package com.bravoria.test.ft.ui.jfc;

import com.bravoria.test.ft.ui.DirtyBit;
import com.bravoria.test.ft.ui.IPasteBuffer;
import com.bravoria.test.ft.ui.UiUtil;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.value.EnumerationType;
import com.bravoria.test.ft.vp.impl.IProperty;
import com.bravoria.test.ft.vp.impl.MaskedProperty;
import com.bravoria.test.ft.vp.impl.PropertySet;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Enumeration;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
** The PropertySheet panel.  The PropertySheet panel is used to display a PropertySet
** of name/value pairs where the name is an Object (can be String) and the value is
** an Object.
**
** <p>Use this component just like you would any other component in swing.<p>
**
** <p>In "editable" mode, the PropertySheet panel provides Cut/Copy/Paste edit
** buttons and editing of the Value column.
**
** <p>In "readonly" mode, no editing can be performed and no editing buttons are
** displayed.
**
** <p>Simply create a new instance of this component and then use setData() to
** initialize the panel with the properties you want to edit.  Use getData() to
** retrieve all the properties.
*/
public class PropertySheet extends ToolbarPanel implements CellEditorListener
{
	// Logging
	private static final FtDebug debug = new FtDebug("ui");

	// Controlled access variables
	private PropertySet data = null;

	boolean isEditable = false;
	private boolean hideToolbar = true;
	private boolean canConvert = false;


	// flag set for dp references panel
	// if true adds a checkbox to the bottom
	private boolean forDpRef = false;


	DirtyBit dirtyBit;

	protected int col0Width = -1;

	/**
	** Default constructor
	** @param isEditable whether the data can be edited
	* @param dirtyBit DirtyBit initialized to false. Will be set if data changes.
	*/
	public PropertySheet(boolean isEditable, DirtyBit dirtyBit)
	{
		this(isEditable, true, false, dirtyBit);
	}

	/**
	** Constructor for variable names panel (datapoolreferenceseditor)
	** Behaves like the four parameter constructor, but
	** can instantiate a panel for the dp reference table
	** @param isEditable whether the data can be edited
	** @param forDpRef	set true to add a checkbox at the bottom of the panel
	*/
	public PropertySheet(boolean isEditable, boolean forDpRef, DirtyBit dirtyBit)
        {
		// forDpRef is assigned only after delegating, so the delegated constructor always runs
		// with forDpRef false.
		this(isEditable, true, false, dirtyBit);
		this.forDpRef = forDpRef;

		if (forDpRef)// add checkbox at bottom of panel
		{
			pane2 = new JPanel();

			addToDp = new JCheckBox(Message.fmt("ui.datapoolreferencetable.check"));

			// listen for changes in state of checkbox
			// and set 'sticky" value
			addToDp.addActionListener(
				new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						setAddToDpStickyValue(addToDp.isSelected());
					}
				});

			// The checkbox can be changed only on an editable sheet, but its sticky value is still
			// restored in addNotify.
			addToDp.setEnabled(isEditable);

			pane2.add(addToDp);

			add(pane2, BorderLayout.SOUTH);
		}
	}

	/**
	** @param isEditable whether the data can be edited
	** @param hideToolbar whether to hide the PropertySheet's toolbar (e.g. for menu enable)
	* @param canConvert whether values can be converted
	*/
	public PropertySheet(boolean isEditable, boolean hideToolbar, boolean canConvert, DirtyBit dirtyBit)
	{
		super(isEditable);

		objectClassArray = new Class[] { Object.class };
		objectArray = new Object[1];

		this.isEditable = isEditable;
		this.dirtyBit = dirtyBit;
		this.hideToolbar = hideToolbar;
		this.canConvert = canConvert;

		// Check and uncheck buttons are always removed. The whole toolbar is also removed when the
		// sheet is read-only or the toolbar is hidden.
		toolBar.remove(checkButton);
		toolBar.remove(uncheckButton);

		if ((!isEditable) || (hideToolbar == true))
		{
			remove(toolBar);
		}

		// Build the JTable Component
		table = new JTable();

		pane1.setViewportView(table);
		pane1.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		pane1.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		add(pane1, BorderLayout.CENTER);

		model = new DefaultTableModel()
		{
			public boolean isCellEditable(int rowIndex, int columnIndex)
			{
				// The property column is never editable. Values can be edited only while the sheet
				// is editable.
				if ((PropertySheet.this.isEditable) &&
					(columnIndex != 0))
					{
						return true;
					}
				else
					{
						return false;
					}
			}
		};

		table.setModel(model);

		model.addColumn(Message.fmt("vp.ui.propertysheet.property"));
		model.addColumn(Message.fmt("vp.ui.propertysheet.value"));

		table.setColumnSelectionAllowed(false);
		table.setRowSelectionAllowed(true);
		table.setCellSelectionEnabled(false);
		// Multiple selection lets cut, copy and delete act on several rows at once.
		table.setSelectionMode(javax.swing.ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

		table.setShowGrid(true);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);

		// columns cannot be reordered
		JTableHeader		tableheader = table.getTableHeader();
		tableheader.setReorderingAllowed(false);

		table.setIntercellSpacing(new Dimension(0, 0));

		DefaultTableCellRenderer tableRenderer = (DefaultTableCellRenderer)tableheader.getDefaultRenderer();
		tableRenderer.setHorizontalAlignment(DefaultTableCellRenderer.LEFT);
		tableRenderer.setVerticalAlignment(DefaultTableCellRenderer.BOTTOM);

		TableColumnModel colModel = table.getColumnModel();
		TableColumn column1 = colModel.getColumn(1);

		column1.setCellRenderer(new DefaultTableCellRenderer()
				{
					public void setValue(Object value)
					{
						if (value instanceof com.bravoria.test.ft.ui.jfc.ValueObject)
						{
							com.bravoria.test.ft.ui.jfc.ValueObject val = (com.bravoria.test.ft.ui.jfc.ValueObject)value;

							// Refreshes the wrapped object before reading its description, so the
							// text shows the latest edited state.
							val.updateObject();
							setText(val.getDescription());
						}
						else
						{
							super.setValue(value);
						}
					}

				});

		column1.setCellEditor(
			new TableComboBoxCellEditor (new JComboBox())
			{
				private com.bravoria.test.ft.ui.jfc.ValueObject current = null;

				public Component getTableCellEditorComponent(
					JTable table,
					Object value,
					boolean isSelected,
					int row,
					int column)
				{
					// The sheet is marked dirty as soon as an editor opens, even if nothing is
					// then changed.
					PropertySheet.this.dirtyBit.makeDirty();

					current = null;

					if (column == 1)
					{
						// This reads from cells rather than the model. It relies on the rows
						// having been added in the same order as cells, which setData ensures.
						current = (com.bravoria.test.ft.ui.jfc.ValueObject)PropertySheet.this.cells[row][1];

						// A read-only sheet shows an empty label, so no value dialog can open.
						if (!PropertySheet.this.isEditable )
						{
							return new JLabel();
						}

						if (current != null)
						{

							Component display = current.getDialogDisplay(PropertySheet.this.cells[row][0].toString(),
								 	 									 PropertySheet.this.getFrame(),
								 	 									 PropertySheet.this.getParentDialog(),
									 	 								 PropertySheet.this.isEditable, PropertySheet.this.dirtyBit);

							setEditorComponent((JComponent)display);

							return display;
						}
						else
						{
							return new JLabel();
						}
					}

					return super.getTableCellEditorComponent(table, value, isSelected, row, column);
				}

				// A count of 0 means any mouse event on a value cell starts editing, including the
				// first click.
				public int getClickCountToStart() {return 0;}

				// Returns the ValueObject itself, not its inner value, so the model keeps
				// ValueObject cells that other methods cast back.
				public Object getCellEditorValue() {
					if (current != null)
					{
						current.updateObject();
					}

					return current;
				}
				} );

		// The sheet listens to its own value editor so that every finished edit is copied into
		// data at once.
		column1.getCellEditor().addCellEditorListener(this);

		KeyHandler keys = new KeyHandler(this);

		table.addKeyListener(keys);

		// also listen on the panel itself
		this.addKeyListener(keys);

		addTableMouseListener();
	}

	/**
	** Constructor where you can set the data
	** @param propertySet the property set to display (may be null).
	** @param isEditable whether the data can be edited
	* @param dirtyBit DirtyBit initialized to false. Will be set if data changes.
	*/
	public PropertySheet(PropertySet propertySet, boolean isEditable, DirtyBit dirtyBit)
	{
		this(isEditable, dirtyBit);

		setData(propertySet);
	}

	/**
	** Constructor where you can set the data and the property column width in pixels.
	** @param propertySet the property set to display (may be null).
	** @param isEditable whether the data can be edited
	* @param dirtyBit DirtyBit initialized to false. Will be set if data changes.
	** @param propertyColumnWidth the width of the property column in pixels.  The value
	** must be greater than 0, or it will be ignored.
	*/
	public PropertySheet(PropertySet propertySet, boolean isEditable, DirtyBit dirtyBit, int propertyColumnWidth)
	{
		this(isEditable, dirtyBit);

		setData(propertySet);

		// The width is applied only at the first addNotify, so it takes effect as long as the
		// sheet is not yet displayed.
		col0Width = propertyColumnWidth;
	}

	/**
	** Constructor where you can set the data and the property column width in pixels.
	** @param propertySet the property set to display (may be null).
	** @param isEditable whether the data can be edited
	** @param hideToolbar whether to hide the PropertySheet's toolbar (e.g. for menu enable)
	* @param dirtyBit DirtyBit initialized to false. Will be set if data changes.
	** @param propertyColumnWidth the width of the property column in pixels.  The value
	** must be greater than 0, or it will be ignored.
	*/
	public PropertySheet(PropertySet propertySet, boolean isEditable, boolean hideToolbar, DirtyBit dirtyBit, int propertyColumnWidth)
	{
		// Unlike the other data constructors, this one always allows conversion.
		this(isEditable, hideToolbar, true, dirtyBit);

		setData(propertySet);

		col0Width = propertyColumnWidth;
	}

	/**
	** Constructor where you can set the data and the property column width in pixels.
	* @param propertySet the property set to display (may be null).
	** @param isEditable whether the data can be edited
	** @param hideToolbar whether to hide the PropertySheet's toolbar (e.g. for menu enable)
	* @param canConvert whether values can be converted
	* @param dirtyBit DirtyBit initialized to false. Will be set if data changes.
	** @param propertyColumnWidth the width of the property column in pixels.  The value
	** must be greater than 0, or it will be ignored.
	*/
	public PropertySheet(PropertySet propertySet, boolean isEditable, boolean hideToolbar, boolean canConvert,
		DirtyBit dirtyBit, int propertyColumnWidth)
	{
		this(isEditable, hideToolbar, canConvert, dirtyBit);

		setData(propertySet);

		col0Width = propertyColumnWidth;
	}

	public void cleanup()
	{
		// After cleanup, table, model and the buttons are null, so any later call that uses them
		// will throw.
		data = null;

		dirtyBit = null;

		if (toolBar != null)
		{
			toolBar.removeAll();

			toolBar = null;
		}

		if (table != null)
		{
			DefaultTableModel model = (DefaultTableModel)table.getModel();

			// The row count is taken once before the loop because it shrinks with every
			// removeRow(0).
			int rowCount = table.getRowCount();

			for (int i = 0; i < rowCount; i++)
			{
				model.removeRow(0);
			}

			table.removeAll();

			table = null;
		}

		cells = null;

		cutButton = null;
		copyButton = null;
		pasteButton = null;
		deleteButton = null;

		if (pane1 != null)
		{
			pane1.removeAll();

			pane1 = null;
		}

		if (pane2 != null)
		{
			pane2.removeAll();

			pane2 = null;
		}

		model = null;
	}

	/**
	** Method used to change the column names on the fly.
	** @param column1 header identifiying the property column
	** @param column2 header identifiying the value column
	*/
	public void changeColumn(Object column1, Object column2)
	{

		TableColumnModel columnModel = table.getColumnModel();

		TableColumn column = columnModel.getColumn(0);

		column.setHeaderValue(column1);

		column = columnModel.getColumn(1);

		column.setHeaderValue(column2);

	}

	/**
	** Overrides Container.addNotify used to resize the
	** column allotments and panel size to the desired value.
	*/
	public void addNotify()
	{
		super.addNotify();

		// Sizing runs only once, so later addNotify calls, such as when the sheet is re-parented,
		// keep the first layout.
		if (!tableSizeAdjusted)
		{
			tableSizeAdjusted = true;

			// Adjust the property column width if one was given.

			if (col0Width > 0)
			{
				TableColumnModel colModel = table.getColumnModel();
				TableColumn column0 = colModel.getColumn(0);

				// Setting equal minimum and maximum widths fixes the property column width. It is
				// used only when the width is greater than 0.
				column0.setMinWidth(col0Width);
				column0.setMaxWidth(col0Width);
			}

			// Compute the desired table height

			int tableHeight = JfcUtilities.getTableHeight(table);

			int toolbarHeight = (hideToolbar)?(0):(JfcUtilities.getToolbarHeight(toolBar));

			// The height in pixels of the pane border and the padding on the panel

			final int extra = 40;

			// Set the component to be the height of the table and toolbar plus the extra for borders, etc.

			Dimension dim = new Dimension(250, tableHeight + toolbarHeight + extra);

			setPreferredSize(dim);

				table.sizeColumnsToFit(4);

			// set state of checkbox
			if (forDpRef)
				addToDp.setSelected(getAddToDpStickyValue());
		}
	}

	/** The first time addNotify() is called, this is set to true to avoid recalculating the size and layout */
	boolean tableSizeAdjusted = false;

	final Class[] objectClassArray;

	Object[] objectArray;

	// Our table cell list of objects
	Object[][] cells;

	/**
	** Get the property sheet data.
	** @return the property set
	*/
	public PropertySet getData()
	{
		// Remove any active editor before reading the table.

		if (table.isEditing())
		{
			// The editor is removed before the cells are read, so the reads see the model's
			// values.
			table.removeEditor();
		}

		DefaultTableModel model = (DefaultTableModel)table.getModel();

		int rowCount = table.getRowCount();

		// Only an editable sheet copies table values into data. A read-only sheet returns data
		// exactly as it was set.
		if ((isEditable) && (rowCount != 0))
		{
			for (int i = 0; i < rowCount; i++)
			{
				MaskedProperty prop = getTableRowAt(i);

				data.addProperty(prop.getProperty(), prop.getValue());
			}
		}

		return data;
	}

	/**
	** Set the property sheet data.
	** @param data the property set to display.
	*/
	public void setData(PropertySet data)
	{
		setData(data, true);
	}

	/**
	** Set the property sheet data.
	** @param data the property set to display.
	** @param update whether to copy the table's values back into the current data first
	*/
	public void setData(PropertySet data, boolean update)
	{
		// Remove any active editor before reading the table.

		if (table.isEditing())
		{
			table.removeEditor();
		}

		// -----------------------------
		// Save current data (if any) and remove all rows
		// -----------------------------

		DefaultTableModel model = (DefaultTableModel)table.getModel();

		// With update false, the table is not written back. Paste, delete, insert and
		// convertPattern have already changed data directly, and this keeps the old table values
		// from overwriting those changes.
		if ((update) && (this.data != null))
		{
			// If editable, copy the table values back into the data

			int rowCount = table.getRowCount();
			for (int i = 0; i < rowCount; i++)
			{
				if (isEditable)
				{
					// Row 0 is read on every pass because the row is removed at the end of each
					// pass, so the next row has moved up to index 0.
					Object property = table.getValueAt(0, 0);
					com.bravoria.test.ft.ui.jfc.ValueObject valueObject = (com.bravoria.test.ft.ui.jfc.ValueObject)table.getValueAt(0, 1);
					Object value = (valueObject == null) ? null : valueObject.getObject();

					// Always add the property; if it wasn't changed, the store will just update it
					// to the same thing.

					this.data.addProperty(property, value);
				}

				model.removeRow(0);
			}
		}
		else if (this.data != null)
		{
			// Just remove the old rows from the table.

			int rowCount = table.getRowCount();

			for (int i = 0; i < rowCount; i++)
			{
				model.removeRow(0);
			}
		}

		// -----------------------------
		// Copy the new data into the model
		// -----------------------------

		this.data = data;

		// Create the table data to add...

		cells = null;

		if (data != null)
		{
			int count = data.getPropertyCount();

			// The array is sized from getPropertyCount, so the enumeration must yield exactly that
			// many properties.
			cells = new Object[count][2];

			int index = 0;

			Enumeration enumeration = data.getProperties();

			while (enumeration.hasMoreElements())
			{
				IProperty prop = (IProperty)enumeration.nextElement();

				cells[index][0] = prop.getProperty();

				// Wrapped for the renderer.  This can also be null.

				Object value = prop.getValue();

				// A null value is stored as a null cell rather than wrapped. The renderer then
				// falls back to default text, and getTableRowAt reports the value as null.
				if (value == null)
				{
					cells[index][1] = null;
				}
				else
				{
					cells[index][1] = new ValueObject(prop.getValue());
				}

				index++;
			}

			// Sort the table in increasing Property order (very simple)

			for (int i = 0; i < count - 1; i++)
			{
				for (int j = i + 1; j < count; j++)
				{
					if (JfcUtilities.gt(cells[i][0], cells[j][0]))
					{
						Object[] temp = cells[i];

						cells[i] = cells[j];
						cells[j] = temp;
					}
				}
			}



			// Build real data into the table....

			objectArray[0] = null;

			// Rows are added only after sorting, so model row i always matches cells[i], as the
			// value editor expects.
			for (int i = 0; i < count; i++)
			{
				model.addRow(cells[i]);
			}
		}

		setEditEnabled();
	}

	public void editingStopped(ChangeEvent e)
	{
		if (table != null)
		{
			// Writes back the selected row, which is assumed to be the row that was being edited.
			int row = table.getSelectedRow();

			if (row >= 0)
			{
				MaskedProperty prop = getTableRowAt(row);

				data.addProperty(prop.getProperty(), prop.getValue());
			}
		}
	}

	public void editingCanceled(ChangeEvent e)
	{
		// A cancelled edit is written back just like a finished one.
		editingStopped(e);
	}

	public static class KeyHandler extends KeyAdapter
	{
		final PropertySheet sheet;

		public KeyHandler(PropertySheet sheet)
		{
			this.sheet = sheet;
		}

		public void keyReleased(KeyEvent e)
		{
			// Button states are refreshed after every key, since keys can change the selection.
			if ((sheet.isEditable) && (!sheet.hideToolbar))
			{
				sheet.setEditEnabled();
			}

			if ((sheet.isEnabled()) &&
				(sheet.isEditable) && (!sheet.hideToolbar) && (isTypeAheadKey(e)))
			{
				String key = KeyEvent.getKeyText(e.getKeyCode());

				if (key.equals("X"))
				{
					sheet.cut();
				}
				else if (key.equals("C"))
				{
					sheet.copy();
				}
				else if (key.equals("V"))
				{
					sheet.paste();
				}
			}
		}

		boolean isTypeAheadKey(KeyEvent e)
		{
			// The modifiers must equal Ctrl exactly, so Ctrl+Shift+X and similar combinations are
			// ignored.
			if (e.getModifiers() == KeyEvent.CTRL_MASK)
			{
				return true;
			}
			else
			{
				return false;
			}
		}
	}

	private MaskedProperty getTableRowAt(int row)
	{
		Object property;
		com.bravoria.test.ft.ui.jfc.ValueObject valueObject;
		Object value;
		MaskedProperty prop;

		property = table.getValueAt(row, 0);

		valueObject = (com.bravoria.test.ft.ui.jfc.ValueObject)table.getValueAt(row, 1);

		value = null;

		if (valueObject != null)
		{
			value = valueObject.updateObject();
		}

		prop = new MaskedProperty(property, value, true);

		return prop;
	}

	public void cut()
	{
		// The copy must happen first, because delete rebuilds the table and drops the selection.
		copy();
		delete();
	}

	public void copy()
	{
		// get the selected row

		int rowcount = table.getSelectedRowCount();

		if (rowcount == 0)
		{
			return;
		}

		int[] rows = table.getSelectedRows();

		MaskedProperty[] props = new MaskedProperty[rowcount];

		for (int i = 0; i < rowcount; i++)
		{
			props[i] = getTableRowAt(rows[i]);
		}

		// Save it in the paste buffer for a later paste operation
		IPasteBuffer buffer = UiUtil.getPasteBuffer();

		buffer.set(props);

		table.requestFocus();
	}

	public void paste()
	{
		// get the paste buffer contents

		IPasteBuffer buffer = UiUtil.getPasteBuffer();

		if (buffer.get() == null)
		{
			return;
		}

		Object[] temp = buffer.get();

		for (int i = 0; i < temp.length; i++)
		{
			MaskedProperty prop = (MaskedProperty)temp[i];

			data.addProperty(prop.getProperty(), prop.getValue());
		}

		dirtyBit.makeDirty();

		// Data already holds the pasted properties, so the table is rebuilt without writing back
		// the old table values.
		setData(data, false);

		// set focus to the table

		table.requestFocus();
	}

	/**
	** Remove the selected rows from the property sheet.
	*/
	public void delete()
	{
		// get the selected row

		int rowcount = table.getSelectedRowCount();

		if (rowcount == 0)
		{
			return;
		}


		int[] rows = table.getSelectedRows();

		// All names are read before setData rebuilds the table, so the selected indices stay valid
		// while looping.
		for (int i = 0; i < rowcount; i++)
		{
			Object property = table.getValueAt(rows[i], 0);

			data.deleteProperty(property);

		}

		dirtyBit.makeDirty();

		setData(data, false);

		table.requestFocus();
	}

		public void insert()
	{
		Object insertValue = null;

		if (columnInitialValue != null)
		{
			// An enumeration column starts new rows at literal index 0. Any other non-null initial
			// value leaves insertValue null.
			if (columnInitialValue instanceof EnumerationType)
			 	insertValue = new EnumerationType(0, ((EnumerationType)columnInitialValue).getEnumerationLiterals());
		}
		else if (table.getRowCount() != 0)
		{
			com.bravoria.test.ft.ui.jfc.ValueObject firstValue = (com.bravoria.test.ft.ui.jfc.ValueObject)table.getValueAt(0, 1);
			Object value = (firstValue == null) ? "" : firstValue.getObject();

			//create a generic object to insert.

			try {
		 		insertValue = value.getClass().newInstance();
			}
			catch (Throwable e) {
		 		// If the class cannot be created this way, the new value falls back to an empty
		 		// string.
		 		insertValue = "";
			}
	 }
	 else
	 {
			insertValue = "";
	 }

		// insert after the selected row, shifting the following rows down

		int selectedRow = table.getSelectedRow();

		MaskedProperty prop;
		// With no selection, the new key is the property count, after the existing rows.
		prop = new MaskedProperty(new Integer((selectedRow >= 0) ? (selectedRow + 1) : data.getPropertyCount()), insertValue, false);

   if (selectedRow >= 0) {
   int count = data.getPropertyCount();

  Object [] obj = new Object [count + 1];
  int j= 0;
  int i =0;
  // Builds count+1 values, with the new value at index selectedRow and the old values from
  // selectedRow onward moved up by one. For example, values a,b,c with row 1 selected give
  // a,new,b,c. This only makes sense for data keyed by Integer row numbers.
  for (; i < count + 1; ) {
	   if (i == selectedRow) {
 		obj[i] = insertValue;
   obj[i + 1] = data.getProperty(i).getValue();
   i++;
  }
  else {
    obj[i] = data.getProperty(j).getValue();

  }
  i++;
  j++;
}

 // Rewrites every value under the keys 0..count, so keys at and after the insertion point now hold
 // the shifted values.
 for (int i1 = 0; i1 < count + 1; i1++) {
  data.addProperty(new Integer (i1), obj[i1]);
 }
   }
   else {
   data.addProperty(prop.getProperty(), prop.getValue());
  }

	dirtyBit.makeDirty();

	setData(data, false);

	// set focus to the table

	table.requestFocus();

	}

	public void addTableMouseListener()
	{
		table.addMouseListener(
			new ThisRightMouseListener(this, isEditable, hideToolbar, canConvert, dirtyBit,
				this)
		   	);
	}

	public void open()
	{
		com.bravoria.test.ft.ui.jfc.ValueObject valueObject;
		Object property;
		RegisteredDialog openDisplay;
		int row;

		row = table.getSelectedRow();

		if (row < 0)
		{
			return;
		}

		valueObject = (com.bravoria.test.ft.ui.jfc.ValueObject)table.getValueAt(row, 1);
		property = table.getValueAt(row, 0);

		openDisplay = valueObject.getDialog(property.toString(), getFrame(), getParentDialog(),
			isEditable, dirtyBit, this);

		if (openDisplay != null)
		{
			openDisplay.setVisible(true);
		}
	}

	protected boolean hasSelection()
	{
		if (table.getSelectedRow() >= 0)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	protected boolean isPasteBufferEmpty()
	{
		IPasteBuffer buffer = UiUtil.getPasteBuffer();

		Object[] elements = buffer.get();

		// Paste is offered only when the first buffered element is a MaskedProperty, since paste()
		// casts every element to that type.
		if ((elements == null) || (elements.length == 0) || (!(elements[0] instanceof MaskedProperty)))
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	// scroll pane that ignores any border set on it
	JScrollPane pane1 = new JScrollPane()
		{
			// Ignoring every border, including any set by the look and feel, keeps the border out
			// of the pane.
			public void setBorder(javax.swing.border.Border b)
			{
			}
		};
	JPanel pane2 = null;

	// only created for the dp reference table
	JCheckBox addToDp = null;

	static class ThisRightMouseListener extends RightMouseListener
	{
		DirtyBit dirtyBit;

		final PropertySheet sheet;

		public ThisRightMouseListener(PropertySheet sheet, boolean isEditable, boolean hideToolbar,
			boolean canConvert, DirtyBit dirtyBit, DataPanel parentPanel)
		{
			// The menu receives !hideToolbar, so edit items are shown in the popup exactly when
			// the toolbar is.
			super(isEditable, false, false, canConvert, canConvert, !hideToolbar, true, false, parentPanel);

			this.sheet = sheet;
			this.dirtyBit = dirtyBit;

			createTablePopupMenu();
		}

		protected void mouseRightClick(MouseEvent event)
		{
			// Select the clicked row and enable the popup menu items for its value.

			JTable table = (JTable)event.getSource();

			int row = table.rowAtPoint(event.getPoint());

			table.clearSelection();

			table.addRowSelectionInterval(row, row);

			Object value = table.getValueAt(row, 1);

			super.setPopupMenuItemEnabled(value);
		}

		public Object getValueObject(int row)
		{
			Object value;
			value = sheet.table.getValueAt(row, 1);
			return value;
		}

		public void convertPattern(int action)
		{
			int row = sheet.table.getSelectedRow();

			// if no row selected get out

			if (row < 0)
			{
				return;
			}

			// getData is called first so that any pending table edits are in data before the
			// selected property is read.
			PropertySet data = sheet.getData();

			// Get the property set data, selected property and value

			Object property = sheet.table.getValueAt(row, 0);

			Object value = sheet.getTableRowAt(row).getValue();

			// pass this data to the parent class

			value = super.convertPattern(action, value);

			// mark parent dirty and copy the new value into our data

			dirtyBit.makeDirty();

			data.addProperty(property, value);

			// Data already holds the converted value, so the table is rebuilt without writing back
			// the old values.
			sheet.setData(data, false);
		}
	}

	protected JTable table = null;

	DefaultTableModel model;

	JMenuItem openMenuItem = null;

	/**
	 * @return	true if panel is for dp reference table
	 * and the checkbox is selected
	 */
	public boolean getAddToDp()
	{
		// addToDp exists only when forDpRef is true, so that check must come before the checkbox
		// is used.
		if (forDpRef)
			return addToDp.isSelected();
		else
			return false;
	}

	public void setColumnInitialValue(Object initialValue)
	{
		columnInitialValue = initialValue;
	}

	private Object columnInitialValue;

}
