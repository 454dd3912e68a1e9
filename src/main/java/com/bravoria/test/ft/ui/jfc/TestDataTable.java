/*
 * Shows a test data table's rows in a Swing JTable, lets the user edit cell values, and lets them
 * mark rows, columns or cells as comparison regions. Each cell holds a ValueObject wrapper around
 * the raw value, and the column count comes from the table's metadata reference. Edits flow back
 * into the TestDataTableData through a remove-then-add or remove-then-insert of whole rows, built
 * by getTableRowAt. Most changes end with setData(tableData, false), which rebuilds the model from
 * the data object without first writing the table's rows back into it. Comparison regions are
 * stored in the metadata, cached in comparisonRegions for the cell renderer, and rebuilt from the
 * current selection when the selection toolbar button is pressed.
 */
package com.bravoria.test.ft.ui.jfc;

import com.bravoria.test.ft.script.Cell;
import com.bravoria.test.ft.script.Column;
import com.bravoria.test.ft.script.Row;
import com.bravoria.test.ft.ui.DirtyBit;
import com.bravoria.test.ft.ui.IPasteBuffer;
import com.bravoria.test.ft.ui.UIColor;
import com.bravoria.test.ft.ui.UiUtil;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.value.DatapoolReference;
import com.bravoria.test.ft.vp.ITestDataTable;
import com.bravoria.test.ft.vp.ITestDataTableRegion;
import com.bravoria.test.ft.vp.impl.TestDataTableData;
import com.bravoria.test.ft.vp.impl.TestDataTableRegion;
import com.bravoria.test.ft.vp.impl.TestDataTableRegions;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Panel that displays and edits the data of a test data table and lets the
 * user select its comparison regions.
 * 
 * @see com.bravoria.test.ft.vp.ITestDataTable
 */

public class TestDataTable extends ToolbarPanel implements CellEditorListener {
	private static final FtDebug debug = new FtDebug("ui");
	/**
	 * The data object being edited; its row list is kept in step with the model by the edit
	 * callbacks, and it is replaced by each setData call.
	 */
	TestDataTableData tableData = null;
	DirtyBit dirtyBit;
	private JTable table = null;
	private JScrollPane scrollPane;
	private DefaultTableModel model;
	/**
	 * Cached copy of the metadata's regions, read by inComparisonRegion for every rendered cell;
	 * null until data with metadata is loaded.
	 */
	private ITestDataTableRegion[] comparisonRegions = null;
	private JComboBox selectionComboBox;
	private ToolbarButton selButton = null;

	/**
	 * Test Data Table constructor
	 * 
	 * @param tableData
	 *            the Test Data Table data to display
	 * @param isEditable
	 * @param dirtyBit
	 *            used to notify caller if data is changed
	 */
	public TestDataTable(TestDataTableData tableData, boolean isEditable, DirtyBit dirtyBit) {
		super(isEditable);
		this.tableData = tableData;
		this.dirtyBit = dirtyBit;

		toolBar.remove(insertButton);
		toolBar.remove(checkButton);
		toolBar.remove(uncheckButton);

		// Button that turns the current table selection into the comparison regions; see
		// ButtonActionListener.
		selButton = getToolbarButton("change_table_selection_16", "vp.ui.table.updateregion", "", null, null, isEditable);
		selButton.addActionListener(new ButtonActionListener());
		toolBar.add(selButton);
		// The item order (column, row, cell) matters: setTableSelectionAllowed maps indexes 0, 1
		// and 2 to these modes.
		selectionComboBox = new JComboBox();
		selectionComboBox.addItem(Message.fmt("ui.vp.testdatatable.selection.column"));
		selectionComboBox.addItem(Message.fmt("ui.vp.testdatatable.selection.row"));
		selectionComboBox.addItem(Message.fmt("ui.vp.testdatatable.selection.cell"));
		selectionComboBox.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				JComboBox source = (JComboBox) e.getSource();
				int index = source.getSelectedIndex();
				setTableSelectionAllowed(index);
			}
		});
		toolBar.add(selectionComboBox);

		table = new JTable();
		// Cells are editable only in edit mode, and the column count follows the metadata so that
		// JTable builds its columns from it when the model is set.
		model = new DefaultTableModel() {
			public boolean isCellEditable(int rowIndex, int columnIndex) {
				return TestDataTable.this.isEditable;
			}

			public int getColumnCount() {
				if (TestDataTable.this.tableData != null) {
					ITestDataTable metaData = TestDataTable.this.tableData.getMetaDataReference();
					if (metaData != null) {
						return metaData.getColumnCount();
					}
				}
				return super.getColumnCount();
			}
		};
		table.setModel(model);
		table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		table.setShowGrid(true);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		// Applies the combo box's default first item, column selection, before any data is shown.
		int index = selectionComboBox.getSelectedIndex();
		setTableSelectionAllowed(index);
		scrollPane = new JScrollPane(table);
		scrollPane.setViewportView(table);
		scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		add(scrollPane, BorderLayout.CENTER);

		try {

			// Renderers and editors are installed on the columns the model reports now, before
			// setData loads any rows.
			TableColumnModel colModel = table.getColumnModel();
			for (int i = 0; i < table.getColumnCount(); i++) {
				TableColumn column = colModel.getColumn(i);

				column.setCellRenderer(new DefaultTableCellRenderer() {
					public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
							boolean hasFocus, int row, int column) {
						if (value instanceof ValueObject) {
							Icon icon = ((ValueObject) value).getIcon();
							setIcon(icon);
							String tooltip = ((ValueObject) value).getToolTipText();
							setToolTipText(tooltip);
						}

						// Cells inside any comparison region get the region background and
						// highlight text color; all others get the system window colors, reset on
						// every call because the renderer component is shared.
						if (inComparisonRegion(row, column)) {
							setBackground(UIColor.getColor("tableRegionBackground"));
							setForeground(new Color(SystemColor.textHighlightText.getRGB()));
						} else {
							setBackground(new Color(SystemColor.window.getRGB()));
							setForeground(new Color(SystemColor.textText.getRGB()));
						}
						return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
					}

					// ValueObject cells show their description text after refreshing their object;
					// any other value is rendered as plain text.
					public void setValue(Object value) {

						if (value instanceof ValueObject) {
							ValueObject val = (ValueObject) value;
							val.updateObject();
							setText(val.getDescription());
						} else {
							super.setValue(value);
						}
					}
				});

				column.setCellEditor(new TableComboBoxCellEditor(new JComboBox()) {
					private ValueObject current = null;

					public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected,
							int row, int column) {
						{
							// Opening the editor marks the data dirty even if the user changes
							// nothing.
							TestDataTable.this.dirtyBit.makeDirty();

							current = null;

							if (value != null)
								current = (ValueObject) value;
							if (current != null) {
								// Datapool references get their own display; if it returns null,
								// the general dialog display is used instead.
								if (current.getObject() instanceof DatapoolReference) {
									String[] dpColumns = getDatapoolColumns();
									Component display = current.getDpRefDisplay(current.toString(), getFrame(),
											getParentDialog(), TestDataTable.this.isEditable,
											TestDataTable.this.dirtyBit, dpColumns);
									if (display != null) {
										setEditorComponent((JComponent) display);
										return display;
									}
								}
								Component display = current.getDialogDisplay(current.getDescription(), getFrame(),
										getParentDialog(), TestDataTable.this.isEditable, TestDataTable.this.dirtyBit);
								setEditorComponent((JComponent) display);
								return display;
							} else {
								// A null cell gets an empty label as its editor, and current stays
								// null so getCellEditorValue returns null.
								return new JLabel();
							}
						}
					}

					// A count of zero lets editing start without waiting for a double click.
					public int getClickCountToStart() {
						return 0;
					}

					// Refreshes the edited wrapper before returning it; datapool references are
					// refreshed against the current datapool.
					public Object getCellEditorValue() {
						if (current != null) {
							if (current.getObject() instanceof DatapoolReference) {
								current.updateObject(getDatapool());
							} else {
								current.updateObject();
							}
						}

						return current;
					}
				});

				// The panel listens to every column editor so editingStopped can copy the edited
				// row back into tableData.
				column.getCellEditor().addCellEditorListener(this);
			}
		} catch (Throwable exc) {
			// Any failure while setting up renderers or editors is only logged; the panel still
			// loads its data below.
			debug.stackTrace("Test Data Table: Constructor: ", exc, 0);
		}

		// Loads the rows; this.tableData is already set, so with update=true the empty table's
		// zero rows are written back first.
		setData(tableData);
		rml = new ThisRightMouseListener(this, isEditable, dirtyBit, this);
		table.addMouseListener(rml);

		table.addKeyListener(new KeyListener(this));
	}

	/**
	 * Runs once, when the panel first joins a component hierarchy, to size it from the loaded
	 * table and toolbar.
	 */
	public void addNotify() {
		super.addNotify();
		if (!tableSizeAdjusted) {
			tableSizeAdjusted = true;

			int tableHeight = JfcUtilities.getTableHeight(table);
			int toolbarHeight = JfcUtilities.getToolbarHeight(toolBar);

			// Width is fixed at 400; height is the table height plus the toolbar height plus 36,
			// so a 100-pixel table and a 30-pixel toolbar give 166.
			Dimension dim = new Dimension(400, tableHeight + toolbarHeight + 36);
			setPreferredSize(dim);

			// The check and uncheck menu items are disabled, matching the check buttons removed
			// from the toolbar in the constructor.
			JMenuItem check = super.getCheckMenuItem();
			JMenuItem uncheck = super.getUncheckMenuItem();
			if (check != null) {
				check.setEnabled(false);
			}
			if (uncheck != null) {
				uncheck.setEnabled(false);
			}
		}
	}

	/**
	 * Guards addNotify so the preferred size is set only on the first call.
	 */
	boolean tableSizeAdjusted = false;

	public void setData(TestDataTableData tableData) {
		setData(tableData, true);
	}

	/**
	 * When update is true and data is already loaded, the table's current rows are first written
	 * back into the old data object; the model is then emptied and refilled from the new data.
	 */
	public void setData(TestDataTableData tableData, boolean update) {
		// An open editor is dropped first so its component does not remain over rows that are
		// about to be removed.
		if (table.isEditing()) {
			table.removeEditor();
		}

		DefaultTableModel model = (DefaultTableModel) table.getModel();

		if (update && this.tableData != null) {
			int rowCount = table.getRowCount();
			// Each pass takes the first remaining table row, removes the first data row and
			// appends the table row, then drops the first model row; after n passes the data holds
			// the n table rows in order.
			for (int i = 0; i < rowCount; i++) {
				// we want to update the table
				if (isEditable) {
					Object[] rowData = getTableRowAt(0);
					this.tableData.removeRow(0);
					this.tableData.addRow(rowData);
				}
				model.removeRow(0);
			}
		} else {
			int rowCount = table.getRowCount();
			for (int i = 0; i < rowCount; i++) {
				model.removeRow(0);
			}
		}
		this.tableData = tableData;

		if (tableData != null) {
			ITestDataTable metaData = tableData.getMetaDataReference();
			updateColumnHeaders(metaData);

			// Row count comes from the metadata, not from the data object, and each raw value is
			// wrapped in a ValueObject before it is added to the model.
			int rowCount = metaData.getRowCount();
			for (int row = 0; row < rowCount; row++) {
				Object[] rowData = tableData.getRow(row);
				for (int i = 0; i < rowData.length; i++) {
					rowData[i] = new ValueObject(rowData[i]);
				}
				model.addRow(rowData);
			}

			comparisonRegions = metaData.getComparisonRegions();
		}
		// Refreshes which edit actions are enabled for the new contents.
		setEditEnabled();
	}

	/**
	 * Sets each column header from the metadata, or clears all headers when the metadata has none.
	 */
	public void updateColumnHeaders(ITestDataTable metaData) {
		TableColumnModel colModel = table.getColumnModel();

		if (metaData.hasColumnHeaders()) {
			int colCount = metaData.getColumnCount();
			for (int col = 0; col < colCount; col++) {
				Object header = metaData.getColumnHeader(col);

				// an empty first header gets a single space
				if (col == 0 && (header == null || header.toString().equals(""))) {
					// The first column never gets an empty header string; getColumn treats this
					// single space as no header and falls back to the index.
					colModel.getColumn(col).setHeaderValue(" ");
				} else {
					colModel.getColumn(col).setHeaderValue(header);
				}
			}
		} else {
			// Without headers every header is null, so isSelectedRow skips every column and
			// getColumn always uses indexes.
			int colCount = colModel.getColumnCount();
			for (int col = 0; col < colCount; col++) {
				colModel.getColumn(col).setHeaderValue(null);
			}
		}
	}

	/**
	 * Returns the result of editing on this component.
	 * 
	 * @return TestDataTableData the edited table data object.
	 */
	public TestDataTableData getData() {
		// In edit mode the data object is rebuilt from the table: each pass removes the first data
		// row and appends table row i, so after all rows the data holds the table's rows in order.
		// In view mode the data is returned untouched.
		if (tableData != null) {
			int rowCount = table.getRowCount();
			for (int i = 0; i < rowCount; i++) {
				// we want to update the table
				if (isEditable) {
					Object[] rowData = getTableRowAt(i);
					tableData.removeRow(0);
					tableData.addRow(rowData);
				}
			}
		}
		return tableData;
	}

	/**
	 * Callback to notify the component that editing of a row has stopped.
	 * 
	 * @param e
	 *            the ChangeEvent object
	 */
	public void editingStopped(ChangeEvent e) {
		// Writes the selected row's current table values over the same row in tableData; with no
		// selected row nothing is written.
		if (table != null) {
			int row = table.getSelectedRow();
			if (row < 0) {
				return;
			}
			Object[] rowData = getTableRowAt(row); // new row

			tableData.removeRow(row); // old row
			tableData.insertRow(rowData, row); // new row
		}
	}

	/**
	 * Callback to notify the component that editing of a row has been canceled.
	 * 
	 * @param e
	 *            the ChangeEvent object
	 */
	public void editingCanceled(ChangeEvent e) {
		// If Canceled or Stopped -- do the same thing
		editingStopped(e);
	}

	/**
	 * @return whether the specified row and column are in a
	 *         TestDataTableRegion.
	 */
	public boolean inComparisonRegion(int row, int column) {
		// A cell is in a region if any region covers it: an all-cells region, a matching row, a
		// matching column, or a matching single cell.
		if (comparisonRegions == null) {
			return false;
		}
		for (int i = 0; i < comparisonRegions.length; i++) {
			ITestDataTableRegion region = comparisonRegions[i];
			if (region.isAllCells()) {
				return true;
			}

			if (region.isRow()) {
				Row regionRow = region.getRow();
				if (isSelectedRow(regionRow, row)) {
					return true;
				}
			}

			if (region.isColumn()) {
				Column regionColumn = region.getColumn();
				if (isSelectedColumn(regionColumn, column)) {
					return true;
				}
			}

			if (region.isCell()) {
				Cell regionCell = region.getCell();
				Row regionRow = regionCell.getRow();
				Column regionColumn = regionCell.getColumn();
				if (isSelectedRow(regionRow, row) && isSelectedColumn(regionColumn, column)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * @return whether the row is selected, true if the same index number, or if
	 *         the record of the key value pair is selected
	 */
	private boolean isSelectedRow(Row regionRow, int row) {
		// A row region matches by index, or by key value pairs laid out as name, value, name,
		// value, as getRow builds them.
		TableColumnModel colModel = table.getColumnModel();
		if (regionRow.isIndex()) {
			if (regionRow.getIndex().getIndex() == row) {
				return true;
			}
		}
		if (regionRow.isKeyValuePairs()) {
			Object[] pairs = regionRow.getKeyValuePairs();
			boolean nomatch = true;
			boolean partial = true;
			// Each column with a header is looked up among the pair names; nomatch clears on the
			// first name found, and partial turns false if any found name's value differs from the
			// cell text. The row matches only when at least one name was found and none differed.
			for (int j = 0; j < table.getColumnCount(); j++) {
				TableColumn col = colModel.getColumn(j);
				if (col.getHeaderValue() == null)
					continue;
				String key = col.getHeaderValue().toString();
				String value = table.getValueAt(row, j).toString();

				for (int k = 0; k < pairs.length; k += 2) {
					if (pairs[k].toString().equals(key)) {
						nomatch = false;
						if (pairs[k + 1].toString().equals(value)) {
							partial &= true;
						} else {
							partial = false;
						}
						break;
					}
				}
			}
			// For example, pairs {"Id","7"} match a row whose Id column shows 7, while pairs
			// naming no header in the table never match.
			if (!nomatch & partial) {
				return true;
			}
		}
		return false;
	}

	/**
	 * A column region matches when its header equals this column's header text, or when its index
	 * equals the view column index.
	 */
	private boolean isSelectedColumn(Column regionColumn, int column) {
		TableColumnModel colModel = table.getColumnModel();
		if (regionColumn.isHeader()) {
			TableColumn col = colModel.getColumn(column);
			Object header = col.getHeaderValue();
			if (header != null && regionColumn.getHeader().equals(header.toString())) {
				return true;
			}
		}
		if (regionColumn.isIndex()) {
			if (regionColumn.getIndex().getIndex() == column) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Requests that the appropriate sub-component of this component receive the
	 * keyboard focus.
	 */
	public void setComponentFocus() {
		table.requestFocus();
	}

	/**
	 * Cuts rows from the editing component. Row data is copied to the clipboard
	 * and then deleted from this component.
	 */
	public void cut() {
		copy();
		delete();
	}

	/**
	 * Copies rows from the editing component. Row data is saved and is
	 * available for paste into another TestDataTable component.
	 */
	public void copy() {
		// Copies whole selected rows, with values unwrapped by getTableRowAt, into the shared
		// paste buffer as an array of row arrays.
		int rowcount = table.getSelectedRowCount();
		if (rowcount == 0) {
			return; // nothing to copy
		}

		int[] rows = table.getSelectedRows();

		TableColumnModel colModel = table.getColumnModel();
		int colCount = colModel.getColumnCount();

		Object[][] rowData = new Object[rowcount][colCount];
		for (int i = 0; i < rowcount; i++) {
			rowData[i] = getTableRowAt(rows[i]);
		}

		IPasteBuffer buffer = UiUtil.getPasteBuffer();
		buffer.set(rowData);
		table.requestFocus();
	}

	/**
	 * Appends the rows held in the paste buffer to the table data.
	 */
	public void paste() {
		// Buffer rows are always appended after the last data row.
		int selectedRow = table.getSelectedRow();
		if (selectedRow < 0) {
			selectedRow = table.getRowCount();
		}

		IPasteBuffer buffer = UiUtil.getPasteBuffer();
		// A null buffer leaves the table unchanged and does not mark it dirty.
		if (buffer.get() == null) {
			return;
		}
		Object[] temp = buffer.get();

		for (int i = 0; i < temp.length; i++) {
			Object rowData[] = (Object[]) temp[i];
			// Each element is cast to a row array, the shape copy stores; isPasteBufferEmpty
			// reports other shapes as empty.
			tableData.addRow(rowData);
		}
		dirtyBit.makeDirty();
		// Reloads with update=false, because the table's rows do not yet hold the pasted rows and
		// writing them back would drop them.
		setData(tableData, false);
		table.requestFocus();
	}

	/**
	 * Deletes rows from the editing component.
	 */
	public void delete() {
		int rowcount = table.getSelectedRowCount();
		if (rowcount == 0) {
			return; // nothing to delete
		}

		int[] rows = table.getSelectedRows();

		// remove from the last selected row so earlier indices stay valid
		for (int i = rowcount - 1; i >= 0; i--) {
			// Rows are removed from the data object only; the reload below removes them from the
			// model.
			tableData.removeRow(rows[i]);
		}
		dirtyBit.makeDirty();
		setData(tableData, false);
		table.requestFocus();
	}

	/**
	 * Builds a row of raw values by refreshing each cell's ValueObject; null cells are skipped, so
	 * the result can be shorter than the column count.
	 */
	private Object[] getTableRowAt(int row) {
		TableColumnModel colModel = table.getColumnModel();
		int colCount = colModel.getColumnCount();
		Vector rowData = new Vector();
		for (int i = 0; i < colCount; i++) {
			Object obj = table.getValueAt(row, i);
			if (obj == null) {
				continue;
			}
			ValueObject valueObject = (ValueObject) obj;
			Object value = valueObject.getObject();
			// Only a selected cell holding a datapool reference is refreshed against the current
			// datapool; all other cells use the plain refresh.
			if (table.isRowSelected(row) && table.isColumnSelected(i) && value instanceof DatapoolReference) {
				value = valueObject.updateObject(getDatapool());
			} else {
				value = valueObject.updateObject();
			}
			rowData.addElement(value);
		}
		return rowData.toArray();
	}

	/**
	 * Opens a dialog to display the user's edit of the selected table cell data
	 * value object.
	 */
	public void open() {
		// Acts only when a cell is selected; an empty cell opens nothing.
		int row = table.getSelectedRow();
		int column = table.getSelectedColumn();
		if (row >= 0 && column >= 0) {
			final ValueObject value = (ValueObject) table.getValueAt(row, column);
			if (value == null) {
				return;
			}

			RegisteredDialog openDisplay = null;
			if (value.getObject() instanceof DatapoolReference) {
				openDisplay = value.getDpRefDialog("", getFrame(), getParentDialog(), isEditable, dirtyBit, this,
						getDatapoolColumns());
				if (isEditable) {
					// In edit mode, closing the datapool dialog's window refreshes the cell's
					// wrapper from the current datapool.
					openDisplay.addWindowListener(new WindowAdapter() {
						public void windowClosing(WindowEvent event) {
							value.updateObject(getDatapool());
						}
					});
				}
			} else {
				openDisplay = value.getDialog("", getFrame(), getParentDialog(), isEditable, dirtyBit, this);
			}

			if (openDisplay != null) {
				openDisplay.setVisible(true);
			}
		}
	}

	/**
	 * Updates the table data with the data from the dialog child that has just
	 * been closed. Table data is only updated if the editing mode is selected
	 * -- otherwise, the user can only view but not change the data value.
	 */
	public void updateAfterDialogClosed() {
		// Called after a cell dialog closes; in view mode nothing is written back.
		if (!isEditable) {
			return;
		}

		int row = table.getSelectedRow();
		int column = table.getSelectedColumn();
		if (row >= 0 && column >= 0) {
			ValueObject valueObject = (ValueObject) table.getValueAt(row, column);
			if (valueObject == null) {
				return;
			}

			Object value = valueObject != null ? valueObject.getObject() : null;

			// Puts the cell's current object into the data row at the selected column, swaps that
			// row into the data object, then reloads the model from it.
			Object[] rowData = tableData.getRow(row);
			rowData[column] = value;
			tableData.removeRow(row);
			tableData.insertRow(rowData, row);
			setData(tableData, false);
		}
	}

	/**
	 * Rebuilds the comparison regions from the current selection, using the table's current
	 * selection flags as the mode.
	 */
	protected void updateComparisonRegion() {
		boolean colSelectionAllowed = table.getColumnSelectionAllowed();
		boolean rowSelectionAllowed = table.getRowSelectionAllowed();
		boolean cellSelectionEnabled = table.getCellSelectionEnabled();

		updateComparisonRegion(colSelectionAllowed, rowSelectionAllowed, cellSelectionEnabled);

		// Re-reads the regions from the metadata so the renderer's cached copy shows the new
		// regions.
		com.bravoria.test.ft.vp.impl.TestDataTable metaData = (com.bravoria.test.ft.vp.impl.TestDataTable) tableData
				.getMetaDataReference();
		comparisonRegions = metaData.getComparisonRegions();

		MetadataSheet metaSheet = super.getMetadataSheet();
		if (metaSheet != null) {
			// The cached regions are cast to the concrete region array the metadata sheet's region
			// list is built from.
			metaSheet.updateComparisonRegion(new TestDataTableRegions((TestDataTableRegion[]) comparisonRegions));
		}

		dirtyBit.makeDirty();
	}

	/**
	 * Does nothing when nothing is selected; otherwise removes every existing region in the
	 * metadata before adding the new ones.
	 */
	private void updateComparisonRegion(boolean colSelectionAllowed, boolean rowSelectionAllowed,
			boolean cellSelectionEnabled) {
		int[] selectedRows = table.getSelectedRows();
		int[] selectedCols = table.getSelectedColumns();
		if (selectedRows.length == 0 && selectedCols.length == 0) {
			return;
		}

		int rowCounter = 0;
		int rowCount = table.getRowCount();
		int colCount = table.getColumnCount();

		// remove all comp. regions
		com.bravoria.test.ft.vp.impl.TestDataTable metaData = (com.bravoria.test.ft.vp.impl.TestDataTable) tableData
				.getMetaDataReference();
		metaData.removeAllComparisonRegions();

		// In cell mode, a selection spanning every column is stored as row regions, and one
		// spanning every row is stored as column regions; each recursive call clears the regions
		// again before adding its own.
		if (cellSelectionEnabled) {
			if (selectedCols.length == colCount) {
				updateComparisonRegion(false, true, false);
				return;
			} else if (selectedRows.length == rowCount) {
				updateComparisonRegion(true, false, false);
				return;
			}

			// Selected rows and columns come back in ascending order, so counters step through
			// them while scanning the table; rows {1,3} with columns {0,2} add the four cells
			// (1,0), (1,2), (3,0) and (3,2). colCounter restarts at zero for each row.
			for (int row = 0; row < table.getRowCount(); row++) {
				int colCounter = 0;
				if (rowCounter < selectedRows.length) {
					if (row == selectedRows[rowCounter]) {
						for (int col = 0; col < table.getColumnCount(); col++) {
							if (colCounter < selectedCols.length) {
								if (col == selectedCols[colCounter]) {
									metaData.addComparisonRegion(TestDataTableRegion.oneCell(new Cell(getRow(metaData,
											row), getColumn(col))));
									colCounter++;
								}
							}
						}
						rowCounter++;
					}
				}
				if (rowCounter >= selectedRows.length) {
					break;
				}
			}
		} else {
			// Row regions are added only if some row is selected; column regions are added for
			// every selected column when column selection is allowed.
			if (rowSelectionAllowed && table.getSelectedRow() != -1) {
				for (int row = 0; row < rowCount; row++) {
					if (rowCounter < selectedRows.length) {
						if (row == selectedRows[rowCounter]) {
							metaData.addComparisonRegion(TestDataTableRegion.row(getRow(metaData, selectedRows[rowCounter])));
							rowCounter++;
						}
					}
				}
			}
			if (colSelectionAllowed) { // add columns
				for (int col = 0; col < selectedCols.length; col++) {
					metaData.addComparisonRegion(TestDataTableRegion.column(getColumn(selectedCols[col])));
				}
			}
		}
		// Repaints so the renderer shows the new region colors.
		table.repaint();
	}

	/**
	 * With key columns, a row is identified by alternating header names and cell texts of those
	 * key columns, skipping keys without a header; without key columns it is identified by its
	 * index.
	 */
	private Row getRow(com.bravoria.test.ft.vp.impl.TestDataTable metaData, int rowIndex) {
		if (metaData.hasKeyColumns()) {
			int[] keyColumns = metaData.getKeyColumns();
			Vector keyValuePairs = new Vector();
			TableColumnModel colModel = table.getColumnModel();
			for (int i = 0; i < keyColumns.length; i++) {
				TableColumn column = colModel.getColumn(keyColumns[i]);
				String name = column.getHeaderValue() != null ? column.getHeaderValue().toString() : null;
				if (name != null) {
					keyValuePairs.add(name);
					String value = table.getValueAt(rowIndex, keyColumns[i]).toString();
					keyValuePairs.add(value);
				}
			}
			return new Row(keyValuePairs.toArray());
		} else {
			return new Row(rowIndex);
		}
	}

	private Column getColumn(int columnIndex) {
		TableColumnModel colModel = table.getColumnModel();
		TableColumn column = colModel.getColumn(columnIndex);
		Object colHeader = column.getHeaderValue();
		// A blank or single-space header falls back to an index column, so the placeholder set by
		// updateColumnHeaders is never stored as a header name.
		if (colHeader != null && !colHeader.toString().equals("") && !colHeader.toString().equals(" ")) {
			return new Column(colHeader.toString());
		} else {
			return new Column(columnIndex);
		}
	}

	/**
	 * JTable's cell selection flag sets both row and column selection, so the order matters: modes
	 * 0 and 1 first clear it and then enable one direction, while mode 2 clears both and then
	 * enables cell selection, leaving both allowed.
	 */
	private void setTableSelectionAllowed(int index) {
		if (index == 0) {
			table.setCellSelectionEnabled(false);
			table.setColumnSelectionAllowed(true);
			table.setRowSelectionAllowed(false);
		} else if (index == 1) {
			table.setCellSelectionEnabled(false);
			table.setColumnSelectionAllowed(false);
			table.setRowSelectionAllowed(true);
		} else if (index == 2) {
			table.setColumnSelectionAllowed(false);
			table.setRowSelectionAllowed(false);
			table.setCellSelectionEnabled(true);
		}
		table.repaint();

	}

	/**
	 * Only presses of the selection button rebuild the regions.
	 */
	class ButtonActionListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			if (e.getSource() == selButton) {
				updateComparisonRegion();
			}
		}
	}

	/**
	 * Swaps in new metadata and reloads; setData with update=true writes the table's current rows
	 * into the data object first.
	 */
	public void setMetaData(com.bravoria.test.ft.vp.impl.TestDataTable metaData) {
		tableData.setMetaDataReference(metaData);
		setData(tableData);
		repaint();
	}

	/**
	 * After each key release the edit actions are re-enabled or disabled to match the new
	 * selection.
	 */
	private static class KeyListener extends KeyAdapter {
		final TestDataTable dataTable;

		private KeyListener(TestDataTable table) {
			dataTable = table;
		}

		public void keyReleased(KeyEvent event) {
			dataTable.setEditEnabled();
		}
	}

	/**
	 * A selection exists only if at least one row is selected; a column-only selection with no row
	 * counts as none.
	 */
	protected boolean hasSelection() {
		if (table.getSelectedRow() >= 0) {
			return true;
		}
		return false;
	}

	/**
	 * The buffer counts as empty when it holds nothing or when its first element is not a row
	 * array, so only content stored by copy can be pasted.
	 */
	protected boolean isPasteBufferEmpty() {
		IPasteBuffer buffer = UiUtil.getPasteBuffer();
		Object[] elements = buffer.get();
		if (elements == null || elements.length == 0) {
			return true;
		}
		if (elements[0] instanceof Object[] == false) {
			return true;
		}
		return false;
	}

	/**
	 * Popup menu listener that selects the right-clicked cell and enables menu items for the value
	 * in it.
	 */
	static class ThisRightMouseListener extends RightMouseListener {

		DirtyBit dirtyBit;
		final TestDataTable dataTable;

		public ThisRightMouseListener(TestDataTable table, boolean isEditable, DirtyBit dirtyBit, DataPanel parentPanel) {
			super(isEditable, true, true, false, parentPanel);
			dataTable = table;
			this.dirtyBit = dirtyBit;
		}

		public void mouseRightClick(MouseEvent event) {
			JTable table = (JTable) event.getSource();
			// The clicked cell becomes the only selection before the popup items are enabled for
			// its value.
			int row = table.rowAtPoint(event.getPoint());
			int column = table.columnAtPoint(event.getPoint());
			// select the clicked cell
			table.clearSelection();
			table.addRowSelectionInterval(row, row);
			table.addColumnSelectionInterval(column, column);
			Object value = getValueObject(row, column);
			super.setPopupMenuItemEnabled(value);
		}

		/**
		 * Row-only lookups return null; this table always looks values up by row and column.
		 */
		protected Object getValueObject(int row) {
			return null;
		}

		protected Object getValueObject(int row, int column) {

			if (row >= 0 && column >= 0) {
				return dataTable.table.getValueAt(row, column);
			} else {
				return null;
			}
		}

		/**
		 * Syncs the table into the data object through getData, replaces the selected cell's value
		 * with the converted one, and reloads without writing back again.
		 */
		public void convertPattern(int action) {
			int row = dataTable.table.getSelectedRow();
			int column = dataTable.table.getSelectedColumn();
			if (row >= 0 && column >= 0) {
				TestDataTableData data = dataTable.getData();
				Object rowData[] = data.getRow(row);
				rowData[column] = super.convertPattern(action, rowData[column]);
				dirtyBit.makeDirty();
				data.removeRow(row);
				data.insertRow(rowData, row);
				dataTable.setData(data, false);
			}
		}
	}

	/**
	 * Replaces the selected cell's value with a new datapool reference chosen in a dialog; returns
	 * false when the base check fails or no non-empty cell is selected.
	 */
	protected boolean dpRef() {
		if (!super.dpRef()) {
			return false;
		}
		// Open the datapool reference dialog for the selected cell.
		int row = table.getSelectedRow();
		int column = table.getSelectedColumn();
		if (row >= 0 && column >= 0) {
			final ValueObject valueObject = (ValueObject) table.getValueAt(row, column);
			if (valueObject == null) {
				return false;
			}
			final Object originalValue = valueObject.getObject();
			// The row is captured before the dialog opens; the dialog's result is written into
			// this copy when it hides.
			final Object[] rowData = getTableRowAt(row);

			String[] colNames = getDatapoolColumns();

			// The new reference starts at the first datapool column name, or an empty name when
			// there are no columns, and keeps the cell's original value.
			final ValueObject newValue = new ValueObject(new DatapoolReference(
					colNames != null && colNames.length != 0 ? colNames[0] : "", null, originalValue));
			RegisteredDialog dialog = newValue.getDpRefDialog(valueObject.toString(), getFrame(), getParentDialog(),
					isEditable, dirtyBit, this, colNames);
			// Hiding the dialog commits the chosen reference into the captured row, swaps that row
			// into the data object and reloads the model.
			dialog.addComponentListener(new ComponentAdapter() {
				public void componentHidden(ComponentEvent e) {
					// Commit the value object.
					rowData[column] = newValue.updateObject(getDatapool());
					tableData.removeRow(row);
					tableData.insertRow(rowData, row);
					setData(tableData, false);
				}
			});
			dialog.setVisible(true);
			return true;
		}
		return false;
	}

}
