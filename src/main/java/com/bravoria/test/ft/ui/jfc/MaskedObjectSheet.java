/*
 * Shows a list of test data elements in a two-column Swing table, where column 0 holds one
 * JCheckBox per element (checked means not masked) and column 1 holds a ValueObject wrapping the
 * element's value. setData rebuilds the model rows and the cells array from the list, and saveData
 * and saveTableRowAt copy check and value state back into the same element objects in place. Cut,
 * paste, delete, insert, mark and pattern conversion change the list directly, then call
 * setData(data, false) to rebuild the rows without saving the stale table over those changes. The
 * sheet listens to both column editors, so each end of an edit writes the selected row back and
 * marks the shared DirtyBit dirty.
 */
package com.bravoria.test.ft.ui.jfc;

import com.bravoria.test.ft.ui.DirtyBit;
import com.bravoria.test.ft.ui.IPasteBuffer;
import com.bravoria.test.ft.ui.UiUtil;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.value.DatapoolReference;
import com.bravoria.test.ft.vp.ITestDataElement;
import com.bravoria.test.ft.vp.impl.TestDataElement;
import com.bravoria.test.ft.vp.impl.TestDataElementList;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.DefaultCellEditor;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.Border;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * The MaskedObjectSheet class shows a <code>TestDataElementList</code> in a table,
 * with a check box per element for its masked state and a column for its value.
 * @see DataPanel
 */
public class MaskedObjectSheet extends ToolbarPanel implements CellEditorListener {

    private final static FtDebug debug = new FtDebug("ui");

    /**
     * List shown in the table, with row i matching element i. Saves write into these element
     * objects rather than replacing them, and null gives an empty table.
     */
    TestDataElementList data = null;

    /**
     * Shared flag marked dirty when an edit starts or a row changes; it is also handed to the
     * value dialogs and the right mouse listener.
     */
    DirtyBit dirtyBit;
    private JTable table = null;

    /**
     * Row arrays given to the model in setData. The column 1 editor reads cells[row][1] directly,
     * so this array must match the model rows; setData resets it with every rebuild.
     */
    Object cells[][] = null;
    /**
     * The empty setBorder override ignores every border set on the pane, including any set while
     * the pane is being built, so it is drawn without one.
     */
    private JScrollPane scrollPane = new JScrollPane() {
        public void setBorder(Border b) {
        }
    };
    private ToolbarPanel.MouseListener mouseListener = new ToolbarPanel.MouseListener(this);

    /**
     * Constructs an empty <code>MaskedObjectSheet</code>.
     */
    public MaskedObjectSheet(boolean isEditable, DirtyBit dirtyBit) {
        super(isEditable);

        this.dirtyBit = dirtyBit;

        table = new JTable();
        scrollPane.setViewportView(table);
        scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        add(scrollPane, BorderLayout.CENTER);

        // All cells are editable or read-only together, decided by the sheet's isEditable flag at
        // the time of each check.
        @SuppressWarnings("serial")
		DefaultTableModel model = new DefaultTableModel() {
            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return MaskedObjectSheet.this.isEditable;
            }
        };
        table.setModel(model);
        // Column order matters: the renderers and editors below are fetched by index, with 0 for
        // the check box and 1 for the value.
        model.addColumn("==");
        model.addColumn(Message.fmt("vp.ui.maskedobjectsheet.list"));

        table.setColumnSelectionAllowed(false);
        table.setRowSelectionAllowed(true);
        // setCellSelectionEnabled(true) turns on both row and column selection, so column
        // selection ends up allowed despite the line above; saveTableRowAt depends on this when it
        // asks whether column 1 is selected.
        table.setCellSelectionEnabled(true);
        table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        table.setShowGrid(true);
        table.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);

        JTableHeader tableheader = table.getTableHeader();
        tableheader.setReorderingAllowed(false);
        table.setIntercellSpacing(new Dimension());
        // The cast relies on the header's default renderer being a DefaultTableCellRenderer; the
        // alignment then applies to both header cells.
        DefaultTableCellRenderer tableRenderer =
                (DefaultTableCellRenderer) tableheader.getDefaultRenderer();
        tableRenderer.setHorizontalAlignment(JLabel.LEFT);
        tableRenderer.setVerticalAlignment(JLabel.BOTTOM);

        TableColumnModel colModel = table.getColumnModel();

        TableColumn column0 = colModel.getColumn(0);
        // Returns the row's own JCheckBox as the render component, enabled only when the sheet is
        // editable, so this column draws no selection highlight.
        column0.setCellRenderer(new DefaultTableCellRenderer() {
            public Component getTableCellRendererComponent(
                    JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
                if (column == 0) {
                    JCheckBox val = (JCheckBox) value;
                    val.setEnabled(MaskedObjectSheet.this.isEditable);
                    return val;
                }
                return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            }
        });

        // Any mouse event starts editing (click count 0), and dirty is marked as soon as editing
        // begins. The row's own JCheckBox is the editor component, so a click toggles that box
        // directly, and the same box goes back to the model. That is why readers of column 0
        // accept either a JCheckBox or a Boolean.
        column0.setCellEditor(new DefaultCellEditor(new JCheckBox()) {
            private Component current = null;

            public Component getTableCellEditorComponent(
                    JTable table, Object value, boolean isSelected, int row, int column) {
                MaskedObjectSheet.this.dirtyBit.makeDirty();
                current = (JCheckBox) value;
                return current;
            }

            public int getClickCountToStart() {
                return 0;
            }

            public Object getCellEditorValue() {
                return current;
            }
        });
        // Lets editingStopped write the selected row back into data whenever this editor stops or
        // cancels.
        column0.getCellEditor().addCellEditorListener(this);

        TableColumn column1 = colModel.getColumn(1);
        // Sets the icon and tooltip from the ValueObject before calling super. Super then calls
        // setValue, which refreshes the wrapped object with updateObject() and shows its
        // description as the text.
        column1.setCellRenderer(new DefaultTableCellRenderer() {
            public Component getTableCellRendererComponent(JTable table, Object value,
                                                           boolean isSelected, boolean hasFocus, int row, int column) {
                if (value instanceof ValueObject) {
                    Icon icon = ((ValueObject) value).getIcon();
                    setIcon(icon);

                    String tooltip = ((ValueObject) value).getToolTipText();
                    setToolTipText(tooltip);
                }
                return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            }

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
        // Datapool references first try their own display; if getDpRefDisplay returns null, they
        // fall back to the generic dialog display used for every other value. The editor component
        // is replaced on each call, and row is used directly as an index into cells, which assumes
        // view and model rows match.
        column1.setCellEditor(new TableComboBoxCellEditor(new JComboBox<Object>()) {

            private ValueObject current;

            public Component getTableCellEditorComponent(
                    JTable table, Object value, boolean isSelected, int row, int column) {
                MaskedObjectSheet.this.dirtyBit.makeDirty();
                current = null;
                if (column == 1) {
                    current = (ValueObject) MaskedObjectSheet.this.cells[row][1];
                    // datapool references get their own editor if one is available
                    if (current.getObject() instanceof DatapoolReference) {
                        String[] dpColumns = MaskedObjectSheet.this.getDatapoolColumns();
                        Component display = current.getDpRefDisplay(current.toString(),
                                MaskedObjectSheet.this.getFrame(), MaskedObjectSheet.this.getParentDialog(),
                                MaskedObjectSheet.this.isEditable, MaskedObjectSheet.this.dirtyBit, dpColumns);
                        if (display != null) {
                            setEditorComponent((JComponent) display);
                            return display;
                        }
                    }
                    Component display = current.getDialogDisplay("Test Data Element",
                            MaskedObjectSheet.this.getFrame(), MaskedObjectSheet.this.getParentDialog(),
                            MaskedObjectSheet.this.isEditable, MaskedObjectSheet.this.dirtyBit);
                    setEditorComponent((JComponent) display);
                    return display;
                }
                return super.getTableCellEditorComponent(table, value, isSelected, row, column);
            }

            public int getClickCountToStart() {
                return 0;
            }

            // Refreshes the wrapped object, resolving datapool references against getDatapool().
            // It returns the same ValueObject, so the model cell keeps the instance held in cells.
            public Object getCellEditorValue() {
                if (current != null) {
                    if (current.getObject() instanceof DatapoolReference) {
                        current.updateObject(MaskedObjectSheet.this.getDatapool());
                    } else {
                        current.updateObject();
                    }
                }
                return current;
            }
        });
        column1.getCellEditor().addCellEditorListener(this);

        // The sheet is passed both as the sheet and as the parent panel; the same listener handles
        // right clicks on the table.
        rml = new ThisRightMouseListener(this, isEditable, dirtyBit, this);

        // add the same mouselistener to the working table
        table.addMouseListener(rml);
        // Recomputes which edit actions are enabled after each key release, for example after the
        // selection moves with the arrow keys.
        table.addKeyListener(new KeyListener(this));
    }

    /**
     * Creates a <code>MaskedObjectSheet</code> that handles data from the specified
     * <code>TestDataElementList</code> object.
     */
    public MaskedObjectSheet(TestDataElementList data,
                             boolean isEditable, DirtyBit dirtyBit) {
        this(isEditable, dirtyBit);
        setData(data);
    }

    /**
     * Overrides Container.addNotify. Added code to handle default sizing.
     */
    public void addNotify() {
        // The first time the sheet becomes displayable, this pins column 0 to 20 pixels and sets a
        // preferred size of 250 pixels wide by the table's height. It also enables the insert menu
        // item only for editable sheets. The tableSizeAdjusted guard keeps this to one run, since
        // addNotify runs again whenever the sheet is re-added.
        super.addNotify();
        if (!tableSizeAdjusted) {
            tableSizeAdjusted = true;
            TableColumnModel colModel = table.getColumnModel();

            TableColumn column0 = colModel.getColumn(0);
            column0.setMinWidth(20);
            column0.setMaxWidth(20);

            int tableHeight = JfcUtilities.getTableHeight(table);
            Dimension dim = new Dimension(250, tableHeight);
            setPreferredSize(dim);
            table.sizeColumnsToFit(JTable.AUTO_RESIZE_ALL_COLUMNS);
            JMenuItem insert = super.getInsertMenuItem();
            if (insert != null) {
                insert.setEnabled(isEditable);
            }
        }
    }

    boolean tableSizeAdjusted = false;

    /**
     * removeEditor drops any open editor without a stop event, so editingStopped does not run
     * here. The loop then copies every row into data, but only for editable sheets; a read-only
     * sheet leaves data untouched. Row i is saved into element i, which holds because setData
     * builds one row per element in order.
     */
    public void saveData() {
        if (table.isEditing())
            table.removeEditor();

        if (data != null) {
            int rowCount = table.getRowCount();
            for (int i = 0; i < rowCount; i++) {
                if (isEditable) {
                    saveTableRowAt(i);
                }

            }

        }
    }

    /**
     * Returns the <code>TestDataElementList</code> currently displayed in
     * the table, after saving the table's values into it.
     * @return TestDataElementList containing data elements.
     */
    public TestDataElementList getData() {
        // Saves the table into data first, so callers get the latest check and value edits.
        saveData();
        return data;
    }

    /**
     * Sets a <code>TestDataElementList</code> in the table.
     */
    public void setData(TestDataElementList data) {
        setData(data, true);
    }

    /**
     * Sets a <code>TestDataElementList</code> in the table.
     */
    public void setData(TestDataElementList data, boolean update) {
        if (table != null)
            table.removeEditor();
        // saveData writes into the list that is still shown (this.data), before it is replaced.
        // Callers that already changed the list pass update false, because saving the stale table
        // would overwrite their changes.
        if (update && data != null) {
            saveData();
        }
        DefaultTableModel model = (DefaultTableModel) table.getModel();
        // Remove all rows
        int rowCount = table.getRowCount();
        // Removes row 0 once per existing row, which empties the model whatever its size.
        for (int i = 0; i < rowCount; i++) {
            model.removeRow(0);
        }

        this.data = data;

        cells = null;

        if (data != null) {
            int length = data.getLength();
            cells = new Object[length][2];
            for (int index = 0; index < length; index++) {
                ITestDataElement element = data.getElement(index);
                // The box starts checked when the element is not masked; for example, masked=true
                // gives an unchecked box.
                JCheckBox cb = new JCheckBox("", !element.getMasked());
                cb.setAlignmentY(Component.CENTER_ALIGNMENT);
                cb.setAlignmentX(Component.CENTER_ALIGNMENT);
                cells[index][0] = cb;
                cells[index][1] = new ValueObject(element.getElement());
            }
            // Rows are added only after cells is fully built, so the column 1 editor never sees a
            // partly filled array.
            for (int i = 0; i < length; i++) {
                model.addRow(cells[i]);
            }

        }

        // Selection is gone after the rebuild, so the edit actions are recomputed.
        setEditEnabled();
    }

    /**
     * If cell editing is stopped, saves the selected row back to the data.
     */
    public void editingStopped(ChangeEvent e) {
        // Saves the selected row, which is not necessarily the row that was edited. Dirty is
        // marked even when no row is selected.
        if (table != null) {
            int row = table.getSelectedRow();
            if (row >= 0) {
                saveTableRowAt(row);
            }
            dirtyBit.makeDirty();
        }

    }

    public void editingCanceled(ChangeEvent e) {
        // A cancelled edit is handled exactly like a stopped one, so its row is still saved.
        editingStopped(e);
    }


    /**
     * Builds a new TestDataElement from a row without touching data, so copy places elements in
     * the buffer that are separate from the list. Column 0 may hold a Boolean or a JCheckBox, and
     * either way checked means not masked.
     */
    private ITestDataElement getTableRowAt(int row) {
        boolean masked = false;
        Object obj = table.getValueAt(row, 0);
        if (obj instanceof java.lang.Boolean) {
            masked = !((Boolean) obj).booleanValue();
        } else {
            JCheckBox temp = (JCheckBox) obj;
            masked = !temp.isSelected();
        }

        Object value = ((ValueObject) table.getValueAt(row, 1)).updateObject();
        return new TestDataElement(value, masked);
    }

    /**
     * Writes the row into the existing element in place. The datapool is used only when the row
     * and column 1 are both selected and the value is a DatapoolReference. For example, a
     * reference in row 2 with cell (2,1) selected is resolved with getDatapool(), while any other
     * row takes plain updateObject().
     */
    private void saveTableRowAt(int row) {
        ITestDataElement element = data.getElement(row);
        boolean masked = false;
        Object obj = table.getValueAt(row, 0);
        if (obj instanceof java.lang.Boolean) {
            masked = !((Boolean) obj).booleanValue();
        } else {
            JCheckBox temp = (JCheckBox) obj;
            masked = !temp.isSelected();
        }
        element.setMasked(masked);
        ValueObject valueObject = (ValueObject) table.getValueAt(row, 1);

        Object value = valueObject.getObject();
        if (table.isRowSelected(row) && table.isColumnSelected(1) &&
                value instanceof DatapoolReference) {
            value = valueObject.updateObject(getDatapool());
        } else {
            value = valueObject.updateObject();
        }
        element.setElement(value);
    }

    /**
     * Marks all check boxes. True checks them, and false turns them off.
     * @param check <code>true</code> to check the box, or <code>false</code> to uncheck the box.
     */
    public void markChecked(boolean check) {
        // Stops check box editing before changing the elements, then sets masked to !check on each
        // one. For example, check=true clears every masked flag, and the rebuild shows all boxes
        // checked.
        if (data != null) {
            stopCheckboxEditing();
            for (int i = 0; i < data.getLength(); i++) {
                ITestDataElement element = data.getElement(i);
                element.setMasked(!check);
            }
            // reload the table so the check boxes show the new marks
            setData(data, false);
            dirtyBit.makeDirty();
        }
    }

    /**
     * Stops editing of the check box in every row.
     */
    public void stopCheckboxEditing() {
        // getCellEditor(i, 0) returns the column's single editor each time. Each stopCellEditing
        // call notifies this sheet through editingStopped, which saves the selected row and marks
        // dirty once per row.
        for (int i = 0; i < table.getRowCount(); i++) {
            DefaultCellEditor editor = (DefaultCellEditor) table.getCellEditor(i, 0);
            editor.stopCellEditing();
        }
    }

    /**
     * Calls internal method to set the focus in the table.
     */
    public void setComponentFocus() {
        table.requestFocus();
    }

    /**
     * Cuts the selected text, copies to paste buffer
     */
    public void cut() {
        // Copy uses fresh elements from getTableRowAt, so removing the rows afterwards does not
        // affect what was copied.
        copy();
        delete();
    }

    /**
     * Copies the selected text to paste buffer.
     */
	public void copy() {
        int rowcount = table.getSelectedRowCount();
        if (rowcount == 0) {
            return;
        }
        // getSelectedRows is in ascending order, so the buffer keeps the table order.
        int rows[] = table.getSelectedRows();
        ITestDataElement elements[] = new ITestDataElement[rowcount];
        for (int i = 0; i < rowcount; i++) {
            elements[i] = getTableRowAt(rows[i]);
        }
        IPasteBuffer buffer = UiUtil.getPasteBuffer();
        buffer.set(elements);
        table.requestFocus();
    }


    /**
     * Pastes the element in paste buffer.
     */
    public void paste() {
        IPasteBuffer buffer = UiUtil.getPasteBuffer();
        if (buffer.get() == null) {
            return;
        }
        // Buffer elements are inserted in order starting at the selected row. For example, two
        // elements with row 3 selected go to indices 3 and 4, and the old row 3 moves to 5; with
        // no selection they are appended.
        Object temp[] = buffer.get();
        int selectedRow = table.getSelectedRow();
        for (int i = 0; i < temp.length; i++) {
            ITestDataElement element = (ITestDataElement) temp[i];
            if (selectedRow >= 0) {
                data.add(element, selectedRow + i);
            } else {
                data.add(element);
            }
        }

        dirtyBit.makeDirty();
        setData(data, false);
        table.requestFocus();
    }

    /**
     * Deletes the selected text.
     */
    public void delete() {
        int rowcount = table.getSelectedRowCount();
        if (rowcount == 0) {
            return;
        }
        // Rows are removed from data, then the table is rebuilt from it, which also clears the
        // selection.
        int rows[] = table.getSelectedRows();
        // remove from the bottom up so earlier removals don't shift later indices
        for (int i = rowcount - 1; i >= 0; i--) {
            data.remove(rows[i]);
        }
        dirtyBit.makeDirty();
        setData(data, false);
        table.requestFocus();
    }

    /**
     * Inserts a new value at the current location, increments current row
     */
    public void insert() {
        Object insertValue = null;
        ITestDataElement newElement = null;
        if (table.getRowCount() != 0) {
            // new element takes the type of the first row's value
            Object value = ((ValueObject) table.getValueAt(0, 1)).getObject();
            Class<? extends Object> cl = value.getClass();
            // newInstance needs a no-argument constructor; a String row yields "", while a type
            // without one (such as Integer) throws, and the catch falls back to "". New elements
            // always start unmasked.
            try {
                insertValue = cl.newInstance();
            } catch (Throwable e) {
                insertValue = "";
            }
            newElement = new TestDataElement(insertValue, false);
        } else {
            newElement = new TestDataElement("", false);
        }

        // The new element goes before the selected row, or at the end when nothing is selected.
        int selectedRow = table.getSelectedRow();
        if (selectedRow >= 0) {
            data.add(newElement, selectedRow);
        } else {
            data.add(newElement);
        }

        dirtyBit.makeDirty();
        setData(data, false);
        table.requestFocus();
    }

    /**
     * Notifies the sheet to open the selected element in a separate dialog display.
     */
    public void open() {
        final int row = table.getSelectedRow();
        if (row < 0) {
            return;
        }

        final ValueObject value = (ValueObject) table.getValueAt(row, 1);
        if (value == null) {
            return;
        }
        RegisteredDialog openDisplay = null;
        // Datapool references get their own dialog. When the sheet is editable, closing its window
        // resolves the reference against the current datapool, while other values use the generic
        // dialog. A null dialog simply returns.
        if (value.getObject() instanceof DatapoolReference) {
            openDisplay = value.getDpRefDialog("",
                    getFrame(), getParentDialog(), isEditable, dirtyBit, this, getDatapoolColumns());
            if (isEditable) {
                openDisplay.addWindowListener(new WindowAdapter() {
                    public void windowClosing(WindowEvent e) {
                        value.updateObject(getDatapool());
                    }
                });
            }
        } else openDisplay = value.getDialog("",
                getFrame(), getParentDialog(), isEditable, dirtyBit, this);

        if (openDisplay == null) {
            return;
        }

        openDisplay.setVisible(true);
    }

    /**
     * Writes the selected row's value back to the data after its dialog has closed.
     */
    public void updateAfterDialogClosed() {
        // Stores the ValueObject's current object as it is, without calling updateObject, then
        // rebuilds the rows with update false so the stale table is not saved over it.
        int row = table.getSelectedRow();
        if (row < 0) return;
        ValueObject valueObject = (ValueObject) table.getValueAt(row, 1);
        Object value = null;
        if (valueObject != null) {
            value = valueObject.getObject();
        }
        ITestDataElement element = data.getElement(row);
        element.setElement(value);

        setData(data, false);
    }

    /**
     * Checks if all values in the MaskedObjectSheet are masked.
     * @return <code>true</code> if all values are masked; <code>false</code> if the table is empty
     * or any value is not masked.
     */
    public boolean isAllMasked() {
        // Reads the table cells rather than data, so unsaved check box changes count. An empty
        // table reports false.
        if (table.getRowCount() == 0) {
            return false; // there is nothing in table
        }
        for (int i = 0; i < table.getRowCount(); i++) {
            boolean masked = false;
            Object obj = table.getValueAt(i, 0);
            if (obj instanceof java.lang.Boolean) {
                masked = !((Boolean) obj).booleanValue();
            } else {
                JCheckBox checkbox = (JCheckBox) table.getValueAt(i, 0);
                masked = !checkbox.isSelected();
            }
            if (masked == false) {
                return false;
            }
        }
        return true;
    }

    /**
     * Tracks keyboard changes, such as moving the selection with the arrow keys.
     */
    private static class KeyListener extends KeyAdapter {
        final MaskedObjectSheet sheet;

        private KeyListener(MaskedObjectSheet sheet) {
            this.sheet = sheet;
        }

        public void keyReleased(KeyEvent e) {
            sheet.setEditEnabled();
        }
    }

    /**
     * True when at least one row is selected.
     */
    protected boolean hasSelection() {
        if (table.getSelectedRow() >= 0) {
            return true;
        }
        return false;
    }

    /**
     * Only the first buffer entry is checked. A buffer whose first entry is not an
     * ITestDataElement counts as empty, so its contents are never pasted here.
     */
    protected boolean isPasteBufferEmpty() {
        IPasteBuffer buffer = UiUtil.getPasteBuffer();
        Object[] elements = buffer.get();
        if (elements == null || elements.length == 0 ||
                !(elements[0] instanceof ITestDataElement)) {
            return true;
        }
        return false;
    }

    /**
     * Right mouse listener that reads values from column 1 and runs pattern conversion on the
     * selected row.
     */
    static class ThisRightMouseListener extends RightMouseListener {
        DirtyBit dirtyBit;
        final MaskedObjectSheet sheet;

        public ThisRightMouseListener(MaskedObjectSheet sheet, boolean isEditable, DirtyBit dirtyBit, DataPanel parentPanel) {
            super(isEditable, true, true, true, parentPanel);
            this.sheet = sheet;
            this.dirtyBit = dirtyBit;
        }

        public Object getValueObject(int row) {
            return sheet.table.getValueAt(row, 1);
        }

        /**
         * getData() saves the table first, so the conversion starts from the latest edits. The
         * converted value replaces the element's value in place, and update false keeps the
         * rebuild from saving the old table over it.
         */
        public void convertPattern(int action) {
            int row = sheet.table.getSelectedRow();
            if (row >= 0) {
                TestDataElementList data = sheet.getData();
                ITestDataElement element = data.getElement(row);
                Object value = element.getElement();

                value = super.convertPattern(action, value);
                dirtyBit.makeDirty();
                element.setElement(value);
                sheet.setData(data, false);
            }
        }
    }

    /**
     * Creates a dialog that the user will use to create a <code>DatapoolReference</code>.
     */
    protected boolean dpRef() {
        // Refused when the base class's dpRef returns false or no row is selected. The new
        // reference names the first datapool column, or "" when there are none, and keeps the
        // row's current value.
        if (!super.dpRef()) {
            return false;
        }

        final int row = table.getSelectedRow();
        if (row < 0) {
            return false;
        }
        ValueObject valueObject = (ValueObject) table.getValueAt(row, 1);

        if (valueObject == null) {
            return false;
        }
        final Object originalValue = valueObject.getObject();
        getTableRowAt(row);

        String[] colNames = getDatapoolColumns();
        // default to the first column if there is any
        final ValueObject newValue = new ValueObject(new DatapoolReference(
                (colNames != null && colNames.length != 0) ? colNames[0] : "", null,
                originalValue));

        RegisteredDialog dialog = newValue.getDpRefDialog(valueObject.toString(), getFrame(),
                getParentDialog(), isEditable, dirtyBit, this, colNames);

        // row is captured when the dialog opens; each time the dialog is hidden, the resolved
        // reference is written into that element and the rows are rebuilt.
        dialog.addComponentListener(new ComponentAdapter() {
            public void componentHidden(ComponentEvent e) {
                // put the new data in the sheet
                ITestDataElement element = data.getElement(row);

                // make sure you update the object first
                element.setElement(newValue.updateObject(getDatapool()));

                setData(data, false);
            }
        });

        // Returns true as soon as the dialog is shown; the result reaches data later through the
        // componentHidden listener.
        dialog.setVisible(true);

        return true;
    }

}
