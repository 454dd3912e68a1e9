/*
 * Shows the property set of a TestData as a two-column table of property names and values, sorted
 * by name, and keeps that table and the property set in step. Each value is wrapped in a
 * ValueObject; only the value column can be edited, and only while isEditable is true. When an
 * edit ends, the row is written back into the MaskedPropertySet and the dirty bit is set. A
 * separate detail component, kept in right and built from the "data" row (or from the image of
 * image test data), receives the toolbar actions, and saveData pulls its state back. For table
 * test data, edits to column headers, key columns or comparison regions are also pushed into the
 * TestDataTable, and header-based regions are renamed to the new headers. setData must run before
 * any edit or save, because getTableRowAt and editingStopped read cells and data.
 */
package com.bravoria.test.ft.ui.jfc;

import com.bravoria.test.ft.script.Cell;
import com.bravoria.test.ft.script.Column;
import com.bravoria.test.ft.ui.DirtyBit;
import com.bravoria.test.ft.ui.UiUtil;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.value.DatapoolReference;
import com.bravoria.test.ft.value.NumericRange;
import com.bravoria.test.ft.vp.ITestDataTable;
import com.bravoria.test.ft.vp.ITestDataTableRegion;
import com.bravoria.test.ft.vp.impl.IMaskedProperty;
import com.bravoria.test.ft.vp.impl.MaskedProperty;
import com.bravoria.test.ft.vp.impl.MaskedPropertySet;
import com.bravoria.test.ft.vp.impl.TestData;
import com.bravoria.test.ft.vp.impl.TestDataBufferedImage;
import com.bravoria.test.ft.vp.impl.TestDataElementList;
import com.bravoria.test.ft.vp.impl.TestDataList;
import com.bravoria.test.ft.vp.impl.TestDataTableHeaders;
import com.bravoria.test.ft.vp.impl.TestDataTableKeys;
import com.bravoria.test.ft.vp.impl.TestDataTableRegion;
import com.bravoria.test.ft.vp.impl.TestDataTableRegions;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.util.Enumeration;

import javax.swing.DefaultCellEditor;
import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Metadata sheet for data property.
 */
public class MetadataSheet extends JPanel implements CellEditorListener {

    private static final FtDebug debug = new FtDebug("ui");

    /**
     * Property names compared against column 0 to decide which table metadata an edited row must
     * push into the TestDataTable.
     */
    private static final String COLUMNHEADERS = "columnHeaders";
    private static final String ROWHEADERS = "rowHeaders";
    private static final String COLUMNKEYS = "columnKeys";
    private static final String ROWKEYS = "rowKeys";
    private static final String COMPAREREGIONS = "compareRegions";

    /**
     * testData is the whole object shown; data is its property set, which editingStopped, saveData
     * and setDataProperty write into.
     */
    private TestData testData = null;
    private com.bravoria.test.ft.vp.impl.MaskedPropertySet data = null;
    boolean isEditable = true;
    DirtyBit dirtyBit;                     // dirty bit interface
    private JFrame editorFrame = null;
    private JDialog dialog = null;
    private JPanel rightDisplay = null;
    private JTable table = null;
    /**
     * Rows sorted by property name, in the same order as the model rows: column 0 is the property
     * key, column 1 its ValueObject. Table row numbers index this array directly, which holds only
     * because the rows are added in this order and cannot be reordered.
     */
    Object cells[][] = null;
    /**
     * Stays -1 until the first edit starts; editingStopped ignores a negative value.
     */
    private int editingRow = -1;           // row of the cell last opened for editing

    private static final Insets insets0 = new Insets(0, 0, 0, 0);

    ToolbarButton checkButton = new ToolbarButton(UiUtil.createImageIcon("check_16"));
    ToolbarButton uncheckButton = new ToolbarButton(UiUtil.createImageIcon("uncheck_16"));

    ToolbarButton cutButton = new ToolbarButton(UiUtil.createImageIcon("cut_16"));
    ToolbarButton copyButton = new ToolbarButton(UiUtil.createImageIcon("copy_16"));
    ToolbarButton pasteButton = new ToolbarButton(UiUtil.createImageIcon("paste_16"));
    ToolbarButton deleteButton = new ToolbarButton(UiUtil.createImageIcon("delete_16"));

    /**
     *  scroll pane used to place the table
     */
    JScrollPane pane1 = new JScrollPane() {
        // Drops every border handed to the pane, including a look-and-feel default, so the table
        // fills the panel edge to edge.
        public void setBorder(Border b) {
        }   // ignore any border
    };

    DefaultTableModel model;

    /**
     * The detail component. Toolbar actions, mask queries and saveData choose what to do by its
     * type; null means there is no detail view.
     */
    Component right = null;

    private static final String ORDERED = "ordered";


    /**
     * Builds an empty two-column table; rows appear only once setData is called.
     */
    public MetadataSheet(JFrame editorFrame, boolean isEditable, DirtyBit dirtyBit) {
        this.editorFrame = editorFrame;
        this.isEditable = isEditable;
        this.dirtyBit = dirtyBit;
        setLayout(new BorderLayout());
        table = new JTable();
        pane1.setViewportView(table);
        pane1.setHorizontalScrollBarPolicy(javax.swing.JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        pane1.setVerticalScrollBarPolicy(javax.swing.JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        add(pane1, BorderLayout.CENTER);
        model = new DefaultTableModel() {
            public boolean isCellEditable(int rowIndex, int columnIndex) {
                // Reads the outer flag on every call, so setEditable takes effect at once without
                // rebuilding the model.
                if (MetadataSheet.this.isEditable && columnIndex == 1)
                    return true;
                return false;
            }
        };
        table.setModel(model);

        model.addColumn(Message.fmt("vp.ui.metadatasheet.property"));
        model.addColumn(Message.fmt("vp.ui.metadatasheet.value"));

        table.setColumnSelectionAllowed(false);
        table.setRowSelectionAllowed(true);
        table.setCellSelectionEnabled(false);
        table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        table.setShowGrid(true);
        table.setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_OFF);
        JTableHeader tableheader = table.getTableHeader();
        tableheader.setReorderingAllowed(false);
        table.setIntercellSpacing(new java.awt.Dimension());
        DefaultTableCellRenderer tableRenderer = (DefaultTableCellRenderer) tableheader.getDefaultRenderer();
        tableRenderer.setHorizontalAlignment(SwingConstants.LEFT);
        tableRenderer.setVerticalAlignment(SwingConstants.BOTTOM);
        TableColumnModel colModel = table.getColumnModel();
        TableColumn column1 = colModel.getColumn(1);
        // ValueObject cells show their description, icon and tooltip. updateObject runs before
        // each paint so the text follows the current object; other values render as plain text.
        column1.setCellRenderer(new DefaultTableCellRenderer() {
            public void setValue(Object value) {
                if (value instanceof ValueObject) {
                    ValueObject val = (ValueObject) value;
                    val.updateObject();
                    setText(val.getDescription());  // get the object description
                    Icon icon = val.getIcon();
                    setIcon(icon);
                    String tooltip = val.getToolTipText();   // get the object tooltip
                    this.setToolTipText(tooltip);
                } else
                    super.setValue(value);
            }
        });

        column1.setCellEditor(new DefaultCellEditor(new JTextField()) {
            private ValueObject current = null;    // the ValueObject
            // Zero clicks means any mouse event on an editable cell starts editing, so a single
            // click opens the value editor.
            public int getClickCountToStart() {
                return 0;
            }

            public Component getTableCellEditorComponent(JTable table, Object value,
                                                         boolean isSelected,
                                                         int row, int column) {
                // The sheet is marked dirty as soon as editing begins, even if the value is then
                // left unchanged.
                MetadataSheet.this.dirtyBit.makeDirty();                  // make dirty

                // Called only for its side effects: for table test data the row's current value is
                // pushed into the TestDataTable before the new editor is built. The returned
                // property is discarded.
                getTableRowAt(row);    // get the properties
                current = null;
                MetadataSheet.this.editingRow = row;
                if (column == 1) {
                    current = (ValueObject) cells[row][1];    // get the ValueObject
                    current.getObject();

                    Component display = current.getPropertyDisplay(cells[row][0].toString(), getFrame(),
                                                                   getParentDialog(), MetadataSheet.this.isEditable,
                                                                   MetadataSheet.this.dirtyBit);

                    // For these three display types, the editor returned is the dialog display of
                    // the ValueObject, not its inline display. Text fields and combo boxes are
                    // used as they are, and any other display becomes a read-only label showing
                    // the description.
                    if (display instanceof TestDataTableRegionsTreeTable
                            || display instanceof GenericPropertyEditor
                            || display instanceof PropertySheet) {
                        // If it is TestDataTableRegionsTreeTable or GenericPropertyEditor
                        // or PropertySheet.
                        // Using a dialog dispaly
                        display = current.getDialogDisplay(cells[row][0].toString(), getFrame(),
                                                           getParentDialog(), MetadataSheet.this.isEditable,
                                                           MetadataSheet.this.dirtyBit);
                        return display;
                    } else if (display instanceof JTextField
                            || display instanceof JComboBox) {
                        return display;
                    } else {
                        return new JLabel(current.getDescription());
                    }
                }
                // Column 0 is never editable under the model, so this plain text field is reached
                // only if that rule is bypassed.
                return super.getTableCellEditorComponent(table, value, isSelected, row, column);
            }

            // Returns the same ValueObject, so the model cell keeps its ValueObject and never
            // receives raw text.
            public Object getCellEditorValue() {
                current.updateObject();   // update the value object
                return current;   // get the value object
            }
        });

        // With this listener in place, editingStopped and editingCanceled commit the edited row
        // into data.
        column1.getCellEditor().addCellEditorListener(this);   // listen to the table
    }

    /**
     * Same as the basic constructor, followed by loading testData into the table.
     */
    public MetadataSheet(TestData testData, JFrame editorFrame, boolean isEditable, DirtyBit dirtyBit) {
        this(editorFrame, isEditable, dirtyBit);
        setData(testData);   // set data
    }

    /**
     *  clean up all the data
     */
    public void cleanup() {
        // Once this has run the sheet cannot be used again: most methods dereference table, data
        // or cells without a null check.
        testData = null;
        data = null;
        dirtyBit = null;
        cells = null;

        if (editorFrame != null) {
            editorFrame.removeAll();
            editorFrame = null;
        }

        if (dialog != null) {
            dialog.removeAll();
            dialog = null;
        }

        if (rightDisplay != null) {
            rightDisplay.removeAll();
            rightDisplay = null;
        }


        if (table != null) {
            DefaultTableModel model = (DefaultTableModel) table.getModel();
            int rowCount = table.getRowCount();
            // Removing row 0 rowCount times empties the model, because each removal shifts the
            // remaining rows up.
            for (int i = 0; i < rowCount; ++i)
                model.removeRow(0);
            table.removeAll();
            table = null;
        }


        if (pane1 != null) {
            pane1.removeAll();
            pane1 = null;
        }

        if ( right != null ) {
            if ( right instanceof Container )
                ((Container)right).removeAll();
            right = null;
        }

        this.model = null;
        
    }


    /**
     * Ensures the preferred size is set on the first addNotify only, so later re-parenting keeps
     * any size set since.
     */
    boolean tableSizeAdjusted = false;
    /**
     *  The first time this component gets a parent, sets its preferred
     *  size from the height of the table.
     */
    public void addNotify() {
        super.addNotify();
        if (!tableSizeAdjusted) {
            tableSizeAdjusted = true;
            int tableHeight = JfcUtilities.getTableHeight(table);
            // The width is fixed at 400 and the height is the table height plus 36; a table 80
            // pixels high gives 400 by 116.
            Dimension dim = new Dimension(400, tableHeight + 36);
            setPreferredSize(dim);
        }
    }

    /**
     *  Clears the image of a <code>TestDataBufferedImage</code> test data.
     */
    public void resetTestData() {
        // The instanceof test already fails on null, so this applies only to image test data.
        if (testData != null && testData instanceof TestDataBufferedImage)
            ((TestDataBufferedImage) testData).setImage(null);     // set the image to null
    }

    /**
     *  Returns the data property component to the caller.
     *
     *@return    The data property component to the caller
     */
    public Component getDataPropertyComponent() {
        // Image test data gets the value display of its "OCRText" property, whatever rows the
        // table holds.
        if (testData != null && testData instanceof TestDataBufferedImage) {
            ValueObject imageValueObject = new ValueObject(testData);
            right = imageValueObject.getValueDisplay("OCRText", getFrame(),
                                                     getParentDialog(),
                                                     isEditable, dirtyBit);
        } else if (data != null && table.getRowCount() > 0) {
            ValueObject value = null;
            int row;
            int rowCount = table.getRowCount();
            // Looks for the "data" row, ignoring case, or else uses row 0; an empty table gets an
            // empty panel.
            for (row = 0; row < rowCount; ++row) {
                Object property = table.getValueAt(row, 0);
                if (property != null && property instanceof String) {
                    String str = (String) property;
                    if (str.equalsIgnoreCase("data")) {
                        value = (ValueObject) table.getValueAt(row, 1);
                        break;
                    }
                }
            }
            // With no "data" row the loop leaves row equal to rowCount, so row is reset to 0 here;
            // the label lookup below relies on it. With the rows columnHeaders, compareRegions,
            // data, row 2 is chosen.
            if (value == null)
                value = (ValueObject) table.getValueAt(row = 0, 1);

            Object obj = value.getObject();
            // Numeric ranges and datapool references are edited as text; saveData later reads the
            // TextEditor back through setDataProperty.
            if (obj instanceof NumericRange || obj instanceof DatapoolReference)
                right = new TextEditor(obj, isEditable, dirtyBit);
            else // Get the display for the ValueObject
                right = value.getValueDisplay(table.getValueAt(row, 0).toString(), getFrame(),
                                              getParentDialog(), isEditable, dirtyBit);
        } else
            right = null;

        // Never returns null, so callers can add the result straight into a layout.
        if (right == null) return new JPanel();
        return right;
    }

    /**
     * Replaces the target of the toolbar actions, the mask queries and saveData.
     */
    public void setDataPropertyComponent(Component right) {
        this.right = right;
    }

    /**
     * Caches the first dialog found among the ancestors. If none is found, null is returned and
     * the search runs again on the next call.
     */
    final JDialog getParentDialog() {
        if (dialog != null)
            return dialog;

        // walk up the parent hierarchy looking for a dialog
        for (Component parent = getParent(); parent != null;
             parent = parent.getParent()) {
            if ( parent instanceof RegisteredDialog ||
                 parent instanceof JDialog ) {
                dialog = (JDialog)parent;
                return dialog;
            }
        }
        return null;
    }

    /**
     * Walks up to the nearest JFrame ancestor and caches it. When there is none, the loop ends
     * with parent null, editorFrame stays null and the next call searches again.
     */
    public JFrame getFrame() {
        if (editorFrame != null)
            return editorFrame;

        // Let's trying walking up the parent hierarchy
        Component parent = getParent();
        while (parent != null) {
            if (parent instanceof JFrame)
                break;
            parent = parent.getParent();
        }
        editorFrame = (JFrame) parent;
        return (JFrame) parent;

    }

    /**
     *  update the data property
     */
    public void setDataProperty(Object obj) {
        // Finds the "data" row, ignoring case, or falls back to row 0, the same rule
        // getDataPropertyComponent uses to build the detail view.
        int row = 0;
        int rowCount = table.getRowCount();
        for (row = 0; row < rowCount; ++row) {
            Object property = table.getValueAt(row, 0);
            if (property != null && property instanceof String) {
                String str = (String) property;
                if (str.equalsIgnoreCase("data"))
                    break;
            }
        }
        if (row == rowCount)
            row = 0;

        // The value is stored unmasked whatever its previous state. setData then rebuilds every
        // row, re-sorting them and replacing all ValueObjects.
        data.addProperty(cells[row][0], obj, false);
        setData(data);
    }


    /**
     *  save the data
     */
    public void saveData() {
        // removeEditor drops the active editor without firing editingStopped; the loop below then
        // rereads every row from the model.
        if (table.isEditing())
            table.removeEditor();

        if (this.isEditable && this.data != null) {
            int rowCount = table.getRowCount();
            for (int i = 0; i < rowCount; ++i) {
                MaskedProperty prop = getTableRowAt(i);
                // getTableRowAt keeps each property's existing masked state, so saving never
                // changes masks.
                data.addProperty(prop.getProperty(), prop.getValue(), prop.getMasked());
            }
        }

        // Each detail view writes its state back into the test data through getData; only the
        // MaskedObjectSheet list length and the TextEditor value are used here.
        if (right instanceof MaskedPropertyTreeTableSheet) {
            // Update the masked state in the testdata.
            ((MaskedPropertyTreeTableSheet) right).getData();
        }
        if (right instanceof MaskedObjectSheet) {
            // Update the element list
            TestDataElementList list = ((MaskedObjectSheet) right).getData();
            if (testData instanceof TestDataList)
                ((TestDataList) testData).setElementCount(list.getLength(), false);
        }
        if (right instanceof TestDataTree) {
            ((TestDataTree) right).getData();
        }
        if (right instanceof TestDataTable) {
            ((TestDataTable) right).getData();
        }
        if ( right instanceof TextEditor ) {
            Object textData = ((TextEditor)right).getData();
            // This rebuilds the whole table through setData, so it runs after the rows have been
            // saved above.
            setDataProperty(textData);
        }
        if ( right instanceof EnumerationEditor )
            ((EnumerationEditor)right).getData();
    }  // saveData()


    /**
     * Always saves the table and detail view first, so the returned set holds the latest edits.
     */
    public com.bravoria.test.ft.vp.impl.MaskedPropertySet getData() {
        saveData();
        return data;
    }

    /**
     *  set the data property
     */
    public void setData(TestData testData) {
        // A null testData clears the table and leaves data and cells null.
        this.testData = testData;
        setData(testData != null ? testData.getPropertySet() : null);
    }

    /**
     *  set the data property
     */
    private void setData(com.bravoria.test.ft.vp.impl.MaskedPropertySet data) {
        // The editor is removed before the rows it may refer to are deleted.
        if (table.isEditing()) {
            table.removeEditor();
        }

        Object[] temp = null;
        DefaultTableModel model = (DefaultTableModel) table.getModel();
        int rowCount = table.getRowCount();
        for (int i = 0; i < rowCount; ++i)
            model.removeRow(0);

        this.data = data;
        this.cells = null;
        if (data != null) {
            int count = data.getPropertyCount();
            cells = new Object[count][2];

            int index = 0;
            // The enumeration order is not relied on; the rows are sorted by key just below.
            for (Enumeration enumeration = data.getProperties();
                 enumeration.hasMoreElements();
                    ) {
                IMaskedProperty prop = (IMaskedProperty) enumeration.nextElement();
                cells[index][0] = prop.getProperty();
                cells[index][1] = new ValueObject(prop.getValue());
                ++index;
            }
            // Sort
            for (int i = 0; i < count - 1; i++) {
                for (int j = i + 1; j < count; j++) {
                    if (JfcUtilities.gt(cells[i][0], cells[j][0])) {
                        temp = cells[i];
                        cells[i] = cells[j];
                        cells[j] = temp;
                    }
                }
            }
            for (int i = 0; i < count; i++) {
                // The model rows hold the same ValueObject instances as cells, so changes made
                // through either are seen by both.
                model.addRow(cells[i]);
            }
        }
    }


    /**
     *  The cell editor is stopped
     */
    public void editingStopped(ChangeEvent e) {
        // table is null after cleanup, so a late editor event is ignored.
        if (table != null) {
            // Commits the row that was being edited, whatever rows are selected.
            int row = editingRow;
            if (row >= 0) {
                ((ValueObject) cells[row][1]).getObject();   // according to specifiied value object, get the right object
                MaskedProperty prop = getTableRowAt(row);
                // The edited row is written back with its existing masked state.
                data.addProperty(prop.getProperty(), prop.getValue(), prop.getMasked());
                dirtyBit.makeDirty();
            }
        }
    }

    /**
     *  The cell editor is cancled
     *
     */
    public void editingCanceled(ChangeEvent e) {
        // A cancelled edit is committed like a finished one, so whatever the ValueObject holds is
        // kept.
        editingStopped(e);
    }

    /**
     *  Get the data property of the selected row.
     */
    final MaskedProperty getTableRowAt(int row) {

        Object property = table.getValueAt(row, 0);
        // updateObject brings the ValueObject up to date and returns the object stored in the
        // property set.
        Object value = ((ValueObject) table.getValueAt(row, 1)).updateObject();
        // keep the masked state of the existing property
        boolean masked = data.getProperty(property).getMasked();
        MaskedProperty prop = new MaskedProperty(property, value, masked);

        if (testData instanceof com.bravoria.test.ft.vp.impl.TestDataTable) {
            com.bravoria.test.ft.vp.impl.TestDataTable metaData = (com.bravoria.test.ft.vp.impl.TestDataTable) testData;
            if (property.toString().equals(COLUMNHEADERS) &&
                    (value instanceof TestDataTableHeaders)) {
                Object[] headers = ((TestDataTableHeaders) value).getHeaders();
                // Regions are renamed before the headers change, because changeColumnForHeader
                // looks up each header-based column's index by its old name in metaData.
                changeComparisonRegionsForHeader(
                        (com.bravoria.test.ft.vp.ITestDataTable) metaData, headers);
                metaData.changeColumnHeaders(headers);
            }
            if (property.toString().equals(COLUMNKEYS) &&
                    (value instanceof TestDataTableKeys)) {
                int[] keys = ((TestDataTableKeys) value).getKeys();
                // Sets the key columns on the table, then links the keys object back to that
                // table.
                metaData.setKeyColumns(keys);
                ((TestDataTableKeys) value).setTable(metaData);
            }
            if (property.toString().equals(COMPAREREGIONS) &&
                    (value instanceof TestDataTableRegions)) {
                TestDataTableRegion[] regions = ((TestDataTableRegions) value).getRegions();
                // Comparison regions are replaced wholesale, not merged.
                metaData.removeAllComparisonRegions();
                metaData.setComparisonRegions(regions);
            }
            // A table detail view is handed the updated metadata so it shows the new headers, keys
            // and regions.
            if (right != null && (right instanceof TestDataTable))
                ((TestDataTable) right).setMetaData(metaData);
        }
        return prop;
    }

    /**
     *  cut the data
     */
    public void cut() {
        // The toolbar actions, cut through uncheck, do nothing unless the detail view is a
        // ToolbarPanel.
        if ( right != null && right instanceof ToolbarPanel )
            ((ToolbarPanel)right).cut();
    }

    /**
     *  copy the data
     */
    public void copy() {
        if ( right != null && right instanceof ToolbarPanel )
            ((ToolbarPanel)right).copy();
    }

    /**
     *  paste the data
     */
    public void paste() {
        if ( right != null && right instanceof ToolbarPanel )
            ((ToolbarPanel)right).paste();
    }

    /**
     *  delete the data
     */
    public void delete() {
        if ( right != null && right instanceof ToolbarPanel )
            ((ToolbarPanel)right).delete();
    }

    
    /**
     * insert data
     */
    public void insert() {
        if ( right != null && right instanceof ToolbarPanel )
            ((ToolbarPanel)right).insert();
    }


    /**
     *  check the data
     */
    public void check() {
        if ( right != null && right instanceof ToolbarPanel )
            ((ToolbarPanel)right).markChecked(true);
    }

    /**
     *  uncheck the data
     */
    public void uncheck() {
        if ( right != null && right instanceof ToolbarPanel )
            ((ToolbarPanel)right).markChecked(false);
    }

    /**
     * hideOrShow
     */
    public void hideOrShow() {
        // Only tree-table detail views support hiding and showing.
        if ( right != null && right instanceof MaskedPropertyTreeTableSheet )
            ((MaskedPropertyTreeTableSheet)right).hideOrShow();
    }


    /**
     * Reports false when there is no detail view or it is none of the three kinds that track
     * masks.
     */
    public boolean isVpAllMasked() {
        if ( right != null && right instanceof MaskedPropertyTreeTableSheet )
            return ((MaskedPropertyTreeTableSheet)right).isAllMasked();
        else if ( right != null && right instanceof TestDataTree )
            return ((TestDataTree)right).isAllMasked();
        else if ( right != null && right instanceof MaskedObjectSheet )
            return ((MaskedObjectSheet)right).isAllMasked();
        return false;
    }



    /**
     * Reports false unless the detail view is a TestDataTree.
     */
    public boolean isTreeRootNodeEmpty() {
        if ( right != null && right instanceof TestDataTree )
            return ((TestDataTree)right).isTreeRootNodeEmpty();
        return false;
    }


    /**
     * Replaces the object inside the compareRegions row's ValueObject. Nothing happens unless
     * testData is table data and that row exists. The property set itself is updated only when
     * that row is next read through getTableRowAt or saveData.
     */
    public void updateComparisonRegion(TestDataTableRegions regions) {
        if (table.isEditing()) {
            table.removeEditor();
        }
        ValueObject value = null;
        if (testData instanceof com.bravoria.test.ft.vp.impl.TestDataTable) {
            int rowCount = table.getRowCount();
            for (int row = 0; row < rowCount; ++row) {
                Object property = table.getValueAt(row, 0);
                if (property != null && property instanceof String) {
                    String str = (String) property;
                    if (str.equalsIgnoreCase(COMPAREREGIONS)) {
                        value = (ValueObject) table.getValueAt(row, 1);
                        break;
                    }
                }
            }
            if (value == null)
                return;
            value.setObject(regions);

        }
    }


    /**
     * Renames header-based comparison regions to the new headers by position; an empty header
     * array leaves everything unchanged. A column region on header "Name" at index 1, with new
     * headers Id and Full name, becomes a column region on "Full name". Cell regions keep their
     * row and get the same column change. The region array is updated in place, then given both to
     * the compareRegions row and to the table.
     */
    public void changeComparisonRegionsForHeader(com.bravoria.test.ft.vp.ITestDataTable metaData,
            Object[] newHeaders) {
        if (newHeaders.length <= 0)
            return;
        com.bravoria.test.ft.vp.ITestDataTableRegion[] comparisonRegions =
                metaData.getComparisonRegions();
        for (int i = 0; i < comparisonRegions.length; i++) {
            com.bravoria.test.ft.vp.ITestDataTableRegion region = comparisonRegions[i];
            if (region.isColumn()) {
                Column column = region.getColumn();
                column = changeColumnForHeader(metaData, column, newHeaders);
                comparisonRegions[i] = TestDataTableRegion.column(column);
            }
            if (region.isCell()) {
                Cell cell = region.getCell();
                Column column = cell.getColumn();
                column = changeColumnForHeader(metaData, column, newHeaders);
                comparisonRegions[i] = TestDataTableRegion.oneCell(new Cell(column, cell.getRow()));
            }

        }
        updateComparisonRegion(new TestDataTableRegions((TestDataTableRegion[]) comparisonRegions));

        ((com.bravoria.test.ft.vp.impl.TestDataTable) metaData).removeAllComparisonRegions();
        ((com.bravoria.test.ft.vp.impl.TestDataTable) metaData).setComparisonRegions(comparisonRegions);
    }

    /**
     * Only header-named columns are mapped. An index outside the new headers, including a negative
     * one, or a null header keeps the column as it is.
     */
    private Column changeColumnForHeader(com.bravoria.test.ft.vp.ITestDataTable metaData,
            Column column,
            Object[] newHeaders) {
        if (column.isHeader()) {
            int index = metaData.getColumnIndex(column);
            if (index < newHeaders.length && index >= 0) {
                if (newHeaders[index] != null) {
                    column = new Column(newHeaders[index].toString());
                }
            }
        }
        return column;
    }


    /**
     * Set the editable state
     */
    public void setEditable(boolean isEditable) {
        // The model's isCellEditable reads this field on each call, so table editing follows at
        // once. The detail view is updated only when it is a ToolbarPanel.
        this.isEditable = isEditable;

        // Update the state of editable if it's needed.
        if ( right != null && right instanceof ToolbarPanel )
            ((ToolbarPanel)right).setEditable(isEditable);
    }
    

}
