/*
 * Shows a TestDataElementList as a two-column table, with one row per element holding a check box
 * and a value. A checked box means the element is not masked. setData copies each element into the
 * cells array and rebuilds the model rows. Edits stay in those cell objects until saveData writes
 * each row's check state and value back into the same elements, which getData does before
 * returning the list. Cut, paste, delete, insert, markChecked and pattern conversion change the
 * list directly, mark the shared DirtyBit and call setData without saving to redraw the table.
 */
package com.bravoria.test.ft.ui.jfc;

import com.bravoria.test.ft.ui.DirtyBit;
import com.bravoria.test.ft.ui.IPasteBuffer;
import com.bravoria.test.ft.ui.UiUtil;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.vp.ITestDataElement;
import com.bravoria.test.ft.vp.impl.TestDataElement;
import com.bravoria.test.ft.vp.impl.TestDataElementList;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Editable masked object list sheet.  This allows masked properties to be editied
 * with a list of check/value pairs.
 * 
 */
public class MaskedObjectSheet extends ToolbarPanel implements CellEditorListener {

    private static final FtDebug debug = new FtDebug("ui");
    
    /**
     * Element list being shown. saveData writes back into these same element objects, so a caller
     * holding the list sees the edits.
     */
    private TestDataElementList data = null;
    DirtyBit dirtyBit;
    private JTable table = null;
    private JFrame frame = null;
    private JDialog dialog = null;
    // Cell contents of the rows, also used by the value editor.
    //
    Object[][] cells = null;
    
    private JScrollPane scrollPane = new JScrollPane();
    private ToolbarPanel.MouseListener mouseListener = new ToolbarPanel.MouseListener(this);
	/**
	 * Set on the first addNotify so that column sizing and enabling the insert item happen once,
	 * even if the sheet is removed and added again.
	 */
	boolean tableSizeAdjusted = false;
	
    /**
     * Constructor for display.
     * @param editable whether the sheet can be edited.
     * @param dirtyBit dirty bit parent.
     */
    public MaskedObjectSheet(boolean editable, DirtyBit dirtyBit) {
        super(editable);
		this.isEditable = editable;
		this.dirtyBit = dirtyBit;

        table = new JTable();
        // Put the table in a scroll pane.
        scrollPane.setViewportView(table);
        scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        add(scrollPane, BorderLayout.CENTER);
        
        // Cells are editable only when the sheet is editable.
        //
        DefaultTableModel model = new DefaultTableModel() {
            public boolean isCellEditable(int row, int column) {
                // Every cell, the check column included, follows isEditable, so a read-only sheet
                // never starts either editor.
                return isEditable;
            }
        };
        table.setModel(model);
        // setData puts a JCheckBox in column 0 and a ValueObject in column 1 of each row.
        model.addColumn("==");
        model.addColumn(Message.fmt("vp.ui.maskedobjectsheet.list"));
        table.setColumnSelectionAllowed(false);
        table.setRowSelectionAllowed(true);
        table.setCellSelectionEnabled(true);
        table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        table.setShowGrid(true);
        table.setAutoResizeMode(table.AUTO_RESIZE_SUBSEQUENT_COLUMNS); 
        table.getTableHeader().setReorderingAllowed(false);

        // Override renderers/editors
        TableColumnModel tcModel = table.getColumnModel();
        TableColumn column;
        column = tcModel.getColumn(0);
        column.setCellRenderer(new DefaultTableCellRenderer() {
            public Component getTableCellRendererComponent(JTable table,
                Object value, boolean isSelected, boolean hasFocus, int row, int column) {
                if (column == 0) {
                    // The check cell holds the JCheckBox itself, so that component is drawn as it
                    // is rather than as text.
                    return (Component) value;
                } else {
                    // Utilize super classes.
                    return super.getTableCellRendererComponent(table, value, isSelected,
                        hasFocus, row, column);
                }
            }
        });
        column.setCellEditor(new DefaultCellEditor(new JCheckBox()) {
            private Component current = null;
            public Component getTableCellEditorComponent(JTable table, Object value,
                boolean isSelected, int row, int column) {
                // Any start of editing marks the sheet dirty, even when the value is then left
                // unchanged.
                dirtyBit.makeDirty();
                // The stored check box is handed out as the editor, so a click toggles the very
                // object kept in the row, which saveTableRowAt reads later.
                current = (JCheckBox) value;
                if (column == 0) {
                    return current;
                } else {
                    // Utilize super classes.
                    return super.getTableCellEditorComponent(table, value, isSelected,
                        row, column);
                }
            }
            // Allow single-click editing.
            public int getClickCountToStart() {
                // A count of zero lets editing start on the first press, so one click toggles the
                // box.
                return 0;
            }
            // Return the check box.
            public Object getCellEditorValue() {
                // Returning the same box keeps the cell value a JCheckBox rather than turning it
                // into a Boolean.
                return current;
            }
        });
        (column.getCellEditor()).addCellEditorListener(this);
        
        column = tcModel.getColumn(1);
        column.setCellRenderer(new DefaultTableCellRenderer() {
            public void setValue(Object value) {
                if (value instanceof ValueObject) {
                    ValueObject valueObject = (ValueObject) value;
                    valueObject.getObject();
                    // The cell shows the ValueObject's description text instead of its toString.
                    this.setText(valueObject.getDescription());
                } else {
                    super.setValue(value);
                }
            }
        });
        column.setCellEditor(new DefaultCellEditor(new JTextField()) {
            // Value object being edited.
            private ValueObject current = null;
            public Component getTableCellEditorComponent(JTable table, Object value,
                boolean isSelected, int row, int column) {
                dirtyBit.makeDirty();
                current = null;
                if (column == 1) {
                    // The ValueObject is taken from cells rather than from the value passed in.
                    // Both are the same object, because setData adds the cells rows to the model.
                    current = (ValueObject) cells[row][1];
                    // The editor component is the ValueObject's own dialog display, parented to
                    // the enclosing frame and dialog.
                    return current.getDialogDisplay("Test Data Element", 
                        getFrame(), getParentDialog(), isEditable, dirtyBit);
                } else {
                    // Utilize super classes.
                    return super.getTableCellEditorComponent(table, value, isSelected,
                        row, column);
                }
            }
            // Allow single-click editing.
            public int getClickCountToStart() {
                return 0;
            }
            // Return ValueObject.
            public Object getCellEditorValue() {
                // updateObject is called before the same ValueObject is returned, so the cell
                // keeps that object after editing.
                current.updateObject();
                return current;
            }
        });
        (column.getCellEditor()).addCellEditorListener(this);

        // Register mouse actions.
        table.addMouseListener(rightListener);
	}

	/**
	 * Constructor for display.
	 * @param data initial data.
	 * @param editable whether the sheet can be edited.
	 * @param dirtyBit dirty bit parent.
	 * @see #setData
	 */
	public MaskedObjectSheet(TestDataElementList data, boolean editable, DirtyBit dirtyBit) {
        this(editable, dirtyBit);
		// On a new sheet, saving first does nothing to any rows, because data is still null when
		// saveData runs.
		setData(data);
	}

	public void addNotify() {
		super.addNotify();
		
		// Dynamically available here only.
		if (!tableSizeAdjusted) {
			// The flag is set before the work, so later addNotify calls skip it.
			tableSizeAdjusted = true;
	        // Adjust column sizes.
	        TableColumnModel tcModel = table.getColumnModel();
	        TableColumn column = tcModel.getColumn(0);
	        // Min and max are equal, which pins the check column at 20 pixels wide.
	        column.setMinWidth(20);
	        column.setMaxWidth(20);

			int height = JfcUtilities.getTableHeight(table);
	        // The preferred width is fixed at 250, and the height comes from the table's current
	        // rows.
	        Dimension size = new Dimension(250, height);
    		setPreferredSize(size);
			table.sizeColumnsToFit(JTable.AUTO_RESIZE_ALL_COLUMNS);
			
			// Enable insert menu item.
			JMenuItem item = super.getInsertMenuItem();
			// The toolbar may have no insert item, so the item is enabled only when it exists.
			if (item != null) {
				item.setEnabled(true);
			}
		}
    }
    
    // Find parent dialog and cache.
    //
    final JDialog getParentDialog() {
        // The cached dialog is reused. A null result is not cached, so a failed search runs again
        // on the next call.
        if (dialog != null) {
            return dialog;
        }
        Container dialog = this.getParent();
        // Walks up the parent chain until it finds a RegisteredDialog or JDialog, or runs out of
        // parents.
        while (dialog != null && 
			!(dialog instanceof RegisteredDialog) &&
			!(dialog instanceof JDialog)) {
            dialog = dialog.getParent();
        }
        this.dialog = (JDialog) dialog;
        return this.dialog;
    }
    
    public void saveData() {
        if (table.isEditing()) {
			// Drops any active editor without stopping it. The loop then reads the model cells,
			// which hold the same check box and ValueObject objects the editors worked on.
			table.removeEditor();
		}
		if (data != null) {
			int length = table.getRowCount();
			for (int i = 0; i < length; i++) {
				// Row i is written to element i, so the table and list must be the same length. A
				// read-only sheet leaves the elements untouched.
				if (isEditable) saveTableRowAt(i);
			}
		}
	}

    /**
     * Retrieve data from sheet.  Typically called at end of edit operation.
     * @return a test data element list
     */
	public TestDataElementList getData() {
		// Force save.
        saveData();
        return data;
	}

    /**
     * Set initial data, no checking performed.
     * @param data a test data element list
     */
	public void setData(TestDataElementList data) {
		// Default save.
		setData(data, true);
	}
    
    /**
     * Set initial data, no checking performed.
     * @param data a test data element list
     * @param save save current data first if true.
     */
	public void setData(TestDataElementList data, boolean save) {
		// Pending edits are saved into the old list before it is replaced, but only when new data
		// is given. setData(null) discards them.
		if (save) {
			if (data != null) {
				saveData();
			}
		}
		
		DefaultTableModel model = (DefaultTableModel) table.getModel();
		int length = table.getRowCount();
		// Row 0 is removed length times, so the model empties even though indices shift after each
		// removal.
		for (int i = 0; i < length; i++) model.removeRow(0);
        
        this.data = data;
        cells = null;
        if (data != null) {
			int count = data.getLength();
            cells = new Object[count][2];
			for (int i = 0; i < count; i++) {
				ITestDataElement element = data.getElement(i);
                Object object;
                // The box is selected when the element is not masked. For example, a masked
                // element shows as unchecked.
                object = new JCheckBox("", !element.getMasked());
                // Must match check box.
                ((JComponent) object).setAlignmentY(Component.CENTER_ALIGNMENT);
                ((JComponent) object).setAlignmentX(Component.CENTER_ALIGNMENT);
                cells[i][0] = object;
				// Each value is wrapped in a new ValueObject, which the column 1 renderer and
				// editor work through.
				object = new ValueObject(element.getElement());
                cells[i][1] = object;
            }
            // Rows are added after all cells are built. Each row passed in is a cells row, so the
            // model and cells share the same objects.
            for (int i = 0; i < count; i++) {
                model.addRow(cells[i]);
            }
		}
	}
	
    public void editingStopped(ChangeEvent e) {
        // Save changes to row selected.
        if (table != null) {
            // Only the currently selected row is written back, and then the sheet is marked dirty
            // again.
            saveTableRowAt(table.getSelectedRow());
            dirtyBit.makeDirty();
        }
    }

    public void editingCanceled(ChangeEvent e) {
        // Cancelled edits are saved as well.
        editingStopped(e);
    }

	/**
	 * Builds a new TestDataElement from the row and leaves data unchanged. copy uses it so the
	 * paste buffer gets elements separate from the list.
	 */
	private ITestDataElement getTableRowAt(int index) {
        int checkIndex = 0;
        // The check cell may hold a Boolean or a check box.
        Object c = table.getValueAt(index, 0);
        boolean masked;
        // A Boolean cell counts as checked when true: Boolean.TRUE gives masked false.
        if (c instanceof Boolean) {
            masked = !((Boolean)c).booleanValue();
        } else {
            // Ask for check box.
            JCheckBox check = (JCheckBox)c;
            masked = !check.isSelected();
        }

        ValueObject value = (ValueObject) table.getValueAt(index, 1);
        // updateObject's result becomes the new element's value.
        Object obj = value.updateObject();
        
		TestDataElement item = new TestDataElement(obj, masked);
        return item;
	}
	
	private void saveTableRowAt(int index) {
		// Unlike getTableRowAt, this changes the existing list element in place.
		ITestDataElement item = data.getElement(index);
        
		int checkIndex = 0;
        // The check cell may hold a Boolean or a check box.
        Object c = table.getValueAt(index, 0);
        boolean masked;
        if (c instanceof Boolean) {
            masked = !((Boolean)c).booleanValue();
        } else {
            // Ask for check box.
            JCheckBox check = (JCheckBox)c;
            masked = !check.isSelected();
        }
        
        item.setMasked(masked);
		item.setElement(((ValueObject) table.getValueAt(index, 1)).updateObject());
	}

	/**
	 * Set all object checks.
	 * @param check checked or not.
	 */
	public void markChecked(boolean check) {
		if (data != null) {
			ITestDataElement item;
			for (int i = 0; i < data.getLength(); i++) {
				item = data.getElement(i);
				// The flag is inverted, so check true clears masking on every element.
				item.setMasked(!check);
			}
			// The table is redrawn without saving, because saving would overwrite the new mask
			// flags with the old check box states.
			setData(data, false);
            dirtyBit.makeDirty();
		}
	}
	
	/**
	 * Set focus to appropriate child component.
	 */
	public void setComponentFocus() {
		table.requestFocus();
	}
	
	/**
	 * Cut selected items from property sheet.
	 */
	public void cut() {
		copy();
		delete();
	}

	/**
	 * Copy selected items to property sheet.
	 */
	public void copy() {
        int selCount = table.getSelectedRowCount();
        if (selCount == 0) return;
        int[] selected = table.getSelectedRows();
        
        ITestDataElement[] items = new ITestDataElement[selCount];
        // Elements are collected in the order getSelectedRows returns them.
        for (int i = 0; i < selected.length; i++) {
            // Make a copy of each row.
            items[i] = getTableRowAt(selected[i]);
        }
        // The buffer is replaced, not appended to.
        UiUtil.getPasteBuffer().set(items);
		table.requestFocus();
	}

	/**
	 * Paste previous items to property sheet.
	 */
	public void paste() {
        IPasteBuffer buffer = UiUtil.getPasteBuffer();
        if (buffer.get() == null) return;
		Object items[] = buffer.get();
		int selected = table.getSelectedRow();

        // Insert appropriately or append to end.
		int i;
		for (i = 0; i < items.length; i++) {
			ITestDataElement item = (ITestDataElement) items[i];
			if (selected >= 0) {
				// Items go in at selected, selected+1 and so on, keeping their order. For example,
				// two items pasted with row 2 selected land at 2 and 3, and the old row 2 moves to
				// 4.
				data.add(item, selected + i);
			} else {
				data.add(item);
			}
		}
        dirtyBit.makeDirty();
		// The table is redrawn without saving, because the rows no longer line up with the list.
		setData(data, false);
		table.requestFocus();
	}

	/**
	 * Delete selected items from property sheet.
	 */
	public void delete() {
        int selCount = table.getSelectedRowCount();
        if (selCount == 0) return;
        int[] selected = table.getSelectedRows();
        
        // Remove from the end so the remaining indices stay valid.
        for (int i = selected.length - 1; i >= 0; i--) {
            data.remove(selected[i]);
        }
        dirtyBit.makeDirty();
		// The table is rebuilt from the shortened list without saving, since the rows no longer
		// match it.
		setData(data, false);
		table.requestFocus();
	}

	/**
	 * Insert new item into property sheet.
	 */
	public void insert() {
		TestDataElement newItem = null;
        Class type = null;
        Object obj = null;
        if (table.getRowCount() != 0) {
			// Type new item to be similar to neighbor
            Object o = ((ValueObject) table.getValueAt(0, 1)).getObject();
            // The new value's class is copied from the first row, not from the selected one.
            type = o.getClass();
            try {
                // This needs a public no-argument constructor. Without one, as for Integer, the
                // value falls back to an empty string.
                obj = type.newInstance();
            } catch (Throwable t) {
                obj = "";
            }
            // New elements start unmasked, so they appear checked.
            newItem = new TestDataElement(obj, false);
        } else {
            newItem = new TestDataElement("", false);
        }
        // Insert before selected properties or at the end.
		int selected = table.getSelectedRow();
        if (selected >= 0) {
			// The new element goes before the selected row, pushing that row down one.
			data.add(newItem, selected);
        } else {
			data.add(newItem);
        }
        dirtyBit.makeDirty();
		setData(data, false);
		table.requestFocus();
	}
	
	/**
	 * Return ValueObject at supplied index.
	 * @return the value object.
	 */
	public Object getValueObject(int row) {
		// This reads the model cell directly, so it returns the ValueObject even when that row has
		// not been saved.
		return table.getValueAt(row, 1);
	}
	
    /**
     * Convert the selected row's element to a pattern.
     * @param escape for text conversion only.
     */
    public void convertPattern(int escape) {
        // Pattern conversion is done on a single row at a time. 
        int selected = table.getSelectedRow();
        if (selected >= 0) {
            // getData saves pending edits first, so the element converted reflects the table.
            TestDataElementList dataElements = getData();
            ITestDataElement element = dataElements.getElement(selected);
            // The conversion itself comes from the superclass, with escape passed through.
            Object convert = super.convertPattern(escape, element.getElement());
            dirtyBit.makeDirty();
            element.setElement(convert);
            // The table is redrawn without saving, so the converted value is not overwritten by
            // the old cell.
            setData(dataElements, false);
        }
    }
    
    
	/**
	 * Reads only the check cells, not data. An empty table returns true.
	 */
	public boolean isAllMasked() {
    	boolean allMasked = true;
    	for ( int row = 0; row < table.getRowCount(); row++)
    	{
    		boolean masked;
    		
    		Object c = table.getValueAt(row, 0);
			if (c instanceof Boolean) {
				masked = !((Boolean)c).booleanValue();
			} else {
				// Ask for check box.
				JCheckBox check = (JCheckBox)c;
				masked = !check.isSelected();
			}
			// The first checked row ends the scan. For example, with rows unchecked, checked,
			// unchecked the loop stops at row 1 and returns false.
			if (!masked)
			{
				allMasked = false;
				break;
			}
    	}
    	return allMasked;
	}
}
