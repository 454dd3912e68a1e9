/*
 * Shows verification-point test data in an editable Swing grid and keeps the grid, the underlying
 * TestDataTableData and its comparison-region metadata in step. setData copies rows out of the
 * data object into the view, wrapping each value in a ValueObject; editing, cut, paste, delete and
 * pattern conversion write rows back and then reload the view. The toolbar button turns the
 * current row, column or cell selection into comparison regions on the metadata. The renderer then
 * reads the cached regions to paint matching cells gray. The combo box picks which selection mode
 * applies.
 */
package com.bravoria.test.ft.ui.jfc;

import com.bravoria.test.ft.script.Cell;
import com.bravoria.test.ft.script.Column;
import com.bravoria.test.ft.script.Row;
import com.bravoria.test.ft.ui.DirtyBit;
import com.bravoria.test.ft.ui.IPasteBuffer;
import com.bravoria.test.ft.ui.UiUtil;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.value.NumericRange;
import com.bravoria.test.ft.value.RegularExpression;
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
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class TestDataTable extends ToolbarPanel implements javax.swing.event.CellEditorListener
{
   private static final FtDebug debug = new FtDebug("ui");
   /**
    * Holds the rows this view edits; the view and this object are kept in the same row order, and
    * most methods address rows by view index.
    */
   TestDataTableData    tableData   = null;
   boolean isEditable      = false;
   DirtyBit dirtyBit;
   private JTable          table       = null;
   private JFrame          frame       = null;
   private JDialog         dialog      = null;
   private JScrollPane     scrollPane;
   private DefaultTableModel model;
   /**
    * Cached copy of the metadata's regions, read by the renderer on every paint; null means no
    * cell is highlighted.
    */
   private ITestDataTableRegion[] comparisonRegions = null;
   private JButton         selButton   = null;
   private JComboBox       selectionComboBox;
   /**
    * Guards addNotify so the preferred size is computed only the first time the panel joins a
    * displayed hierarchy.
    */
   boolean tableSizeAdjusted = false;

   public TestDataTable(TestDataTableData tableData, boolean isEditable, DirtyBit dirtyBit)
   {
      super(isEditable);
      this.tableData  = tableData;
      this.isEditable = isEditable;
      this.dirtyBit   = dirtyBit;

      // The inherited insert, check and uncheck buttons are dropped; addNotify disables the
      // matching menu items for the same reason.
      toolBar.remove(insertButton);
      toolBar.remove(checkButton);
      toolBar.remove(uncheckButton);
      selButton = getToolbarButton("change_table_selection_16", "Update Comparison Region", "", isEditable);
      selButton.addActionListener(new ButtonActionListener());
      toolBar.add(selButton, null);

      selectionComboBox = new JComboBox();
      selectionComboBox.addItem(new String("Column Selection"));
      selectionComboBox.addItem(new String("Row Selection"));
      selectionComboBox.addItem(new String("Cell Selection"));
      // The item order here fixes the meaning of the index passed on: 0 column, 1 row, 2 cell
      // selection, as decoded by setTableSelectionAllowed.
      selectionComboBox.addItemListener(new java.awt.event.ItemListener() {public void itemStateChanged(java.awt.event.ItemEvent e ) {
                                 JComboBox cb = (JComboBox)e.getSource();
                                 int index = cb.getSelectedIndex();
                                 setTableSelectionAllowed (index);
                              }});

      toolBar.add(selectionComboBox, null);

      // Setup the table and default to column selection.
      table = new JTable ();
      // The column count comes from the table metadata rather than from added column identifiers,
      // so rows added later with addRow fit that width without declaring columns first.
      model = new DefaultTableModel() {
                                 public boolean isCellEditable(int row, int column) {
                                    return TestDataTable.this.isEditable;
                                 }
                                 public int getColumnCount() {
                                    if (TestDataTable.this.tableData != null) {
                                       ITestDataTable tr = TestDataTable.this.tableData.getMetaDataReference();
                                       if (tr != null)
                                          return tr.getColumnCount();
                                    }
                                    return super.getColumnCount();
                                 }
                              };
      table.setModel (model);
      table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
      table.setShowGrid(true);
      table.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
      // Applies the combo box's initial index 0, so a new table starts in column selection mode.
      setTableSelectionAllowed (selectionComboBox.getSelectedIndex());

      scrollPane = new JScrollPane (table);
      scrollPane.setViewportView (table);
      scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
      scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
      add(scrollPane, BorderLayout.CENTER);

      try {
         TableColumnModel cm = table.getColumnModel();
         // Renderers and editors are attached only to the columns present at this point, which the
         // model derives from the metadata of the data passed to the constructor.
         for (int i=0; i<table.getColumnCount(); i++) {
            TableColumn tc = cm.getColumn(i);
            tc.setCellRenderer(new DefaultTableCellRenderer() {
               public Component getTableCellRendererComponent(JTable table,
                     Object value, boolean isSelected, boolean hasFocus, int row, int column) {

                  // Gray marks cells covered by a comparison region; the superclass call
                  // afterwards still applies the normal selection colours when isSelected is true.
                  if (inComparisonRegion(row, column)) {
                     this.setBackground(java.awt.Color.gray);
                     this.setForeground(new Color(SystemColor.textHighlightText.getRGB()));
                  } else {
                     this.setBackground(new Color(SystemColor.window.getRGB()));
                     this.setForeground(new Color(SystemColor.textText.getRGB()));
                  }
                  return super.getTableCellRendererComponent(table,
                                                             value, isSelected, hasFocus, row, column);
               }
            });
            // Each cell holds a ValueObject, and editing opens that object's own dialog display
            // rather than a text field; an empty cell gets a plain label.
            tc.setCellEditor(new DefaultCellEditor(new javax.swing.JTextField()) {
               private ValueObject current = null;
               public Component getTableCellEditorComponent(JTable table, Object value,
                     boolean isSelected, int row, int column) {
                  // Opening any cell marks the document dirty, even if the dialog then changes
                  // nothing.
                  TestDataTable.this.dirtyBit.makeDirty();
                  current = null;
                  if (value != null)
                     current = (ValueObject)value;
                  if (current != null)
                     return current.getDialogDisplay(current.getDescription(), TestDataTable.this.getFrame(), TestDataTable.this.getParentDialog(), TestDataTable.this.isEditable, TestDataTable.this.dirtyBit);
                  return new javax.swing.JLabel();
               }
               // Returning 0 lets a single click (or any click count) start editing.
               public int getClickCountToStart() {
                  return 0; /* Editing starts on any click */
               }
               // updateObject is called so the edited state is pushed into the wrapped value
               // before the same ValueObject is handed back to the model.
               public Object getCellEditorValue() {
                  if (current != null)
                     current.updateObject();
                  return current;
               }
            });
            // Registers this panel so editingStopped can copy the edited row back into tableData.
            tc.getCellEditor().addCellEditorListener(this);
         }
      } catch (Throwable t) {
         debug.stackTrace("Test Data Table: Constructor: ",t, 0);
      }
      // tableData is already set, so setData with update true first writes the empty view back to
      // the same object before loading it.
      setData (tableData);
      table.addMouseListener(rightListener);
   }

   public void addNotify ()
   {
      super.addNotify();

      if (tableSizeAdjusted == false)
     {
         tableSizeAdjusted = true;
         int tableHeight = JfcUtilities.getTableHeight(table);
         int toolBarHeight = JfcUtilities.getToolbarHeight(toolBar);
         // Height is the table's content height plus the toolbar plus a fixed margin; the width
         // starts at 400 and the columns are then stretched to fill it.
         setPreferredSize(new Dimension(400, tableHeight+toolBarHeight+36));
         table.sizeColumnsToFit(JTable.AUTO_RESIZE_ALL_COLUMNS);

         JMenuItem ci = super.getCheckMenuItem ();
         JMenuItem ui = super.getUncheckMenuItem ();
         if (ci != null)
           ci.setEnabled (false);
         if (ui != null)
            ui.setEnabled (false);
      }
   }

   /**
    * Finds the nearest enclosing dialog once and caches it; when none is found the cache stays
    * null and the walk repeats on the next call.
    */
   final JDialog getParentDialog () {
      Component p = null;
      if (dialog != null)
         return dialog;
      for (p = this.getParent(); p != null; p = p.getParent())
         if (p instanceof RegisteredDialog || p instanceof JDialog)
            break;
      dialog = (JDialog) p;
      return dialog;
   }

   public void setData (TestDataTableData t)
   {
      setData(t, true);
   }

   // controls if a pre-existing non-null tabledata should be updated
   public void setData (TestDataTableData t, boolean update)
   {
    // Removes the active editor first so rows can be dropped from the model without an editor
    // still holding one of them.
    if(table.isEditing())
    {
     table.removeEditor();
    }
      DefaultTableModel model = (DefaultTableModel)table.getModel();
      // Each pass takes view row 0, moves data row 0 to the end with the view's values, then drops
      // view row 0. With rows A,B,C the data ends as A,B,C holding the view's values, in the same
      // order.
      if (update && tableData != null)
      {
         int rows = table.getRowCount();
         for (int i=0; i<rows; i++) {
            if (isEditable) {
               Object[] x = getTableRowAt(0);
               tableData.removeRow(0);
               tableData.addRow(x);
            }
            model.removeRow(0);
         }
      }
      else // otherwise just clear the view without touching the table data
      {
       int rows = table.getRowCount();
       for (int i=0; i<rows; i++) {
          model.removeRow(0);
       }
      }
      // From here the view is rebuilt; t's metadata reference must be non-null, since its row
      // count and headers are read directly.
      tableData = t;
      if (t != null) {
         ITestDataTable testRegion = t.getMetaDataReference();
         updateColumnHeaders(testRegion);
         int rows = testRegion.getRowCount ();
         for (int i=0; i<rows; i++) {
            Object[] row = t.getRow(i);
            // Raw values are wrapped in place in the array t.getRow returned, so every model cell
            // is a ValueObject as the renderer, editor and getTableRowAt expect.
            for (int j=0; j<row.length; j++)
               row[j] = new ValueObject(row[j]);
            model.addRow(row);
         }
         // Refreshes the cached regions so highlighting follows the newly loaded metadata.
         comparisonRegions = testRegion.getComparisonRegions ();
      }
   }

   public void updateColumnHeaders (ITestDataTable t)
   {
      TableColumnModel cm = table.getColumnModel();
      if (t.hasColumnHeaders())
      {
         int cols = t.getColumnCount ();
         for (int i=0; i<cols; i++)
         {
            Object hdr = t.getColumnHeader (i);
            // A blank first header becomes a single space; getColumn treats a space header the
            // same as none and falls back to the column index.
            if (i == 0 && (hdr == null || hdr.toString().equals("")))
               cm.getColumn(i).setHeaderValue(" ");
            else
            cm.getColumn(i).setHeaderValue(hdr);
         }
      }
      else
      {
         // Without metadata headers every existing column header is cleared to null.
         int cols = cm.getColumnCount ();
         for (int i=0; i<cols; i++)
            cm.getColumn(i).setHeaderValue(null);
      }
   }

   public TestDataTableData getData ()
   {
      // Same rotation as in setData, but the view is left intact: for each i, data row 0 is
      // removed and view row i is appended, so after n passes the data rows equal the view rows in
      // order. Nothing changes when the table is not editable.
      if (tableData != null)
      {
         int rows = table.getRowCount();
         for (int i=0; i<rows; i++)
         {
            if (isEditable) {
               Object[] x = getTableRowAt(i);
               tableData.removeRow(0);
               tableData.addRow(x);
            }
         }
      }
      return tableData;
   }

   public void editingStopped (javax.swing.event.ChangeEvent event)
   {
      // Assumes the edited row is the selected one; that row's unwrapped values replace the data
      // row at the same index.
      if (table != null)
      {
         int row = table.getSelectedRow ();
         if (row >= 0)
         {
            Object[] xx = getTableRowAt (row);
            tableData.removeRow (row);
            tableData.insertRow (xx, row);
         }
      }
   }

   public void editingCanceled (javax.swing.event.ChangeEvent event)
   {
      // A cancelled edit is synced the same way as a completed one.
      editingStopped (event);
   }

   /**
    * True as soon as any region matches: an all-cells region, a row or column region matching by
    * index, header or key values, or a cell region matching both.
    */
   public boolean inComparisonRegion (int r, int c) {
      if (comparisonRegions == null)
         return false;
       // cycle through the comparison regions
       for (int i=0; i < comparisonRegions.length; i++) {
          ITestDataTableRegion cr = comparisonRegions[i];
          if (cr.isAllCells())
              return true;
          if (cr.isRow() && isSelectedRow(cr.getRow(), r))
              return true;
          if (cr.isColumn() && isSelectedColumn(cr.getColumn(), c))
              return true;
          if (cr.isCell()) {
              Cell cell = cr.getCell();
              Row  row  = cell.getRow();
              Column col = cell.getColumn();
              if (isSelectedRow(row, r) && isSelectedColumn(col, c)) {
                  return true;
              }
          }
       }
       return false;
   }

   private boolean isSelectedRow (Row r, int row) {
     TableColumnModel colModel = table.getColumnModel();
     if (r.isIndex() && r.getIndex().getIndex() == row)
        return true;
     // Key-value pairs alternate header name and expected value, as built by getRow, e.g.
     // ["Name","Bob"].
     if (r.isKeyValuePairs()) {
        Object[] strArr = r.getKeyValuePairs();
        boolean flag0 = true;
        boolean flag1 = true;
        // flag0 stays true until some table column matches a key name; flag1 drops to false once a
        // matched column's text differs from its expected value.
        for (int i=0; i<table.getColumnCount(); i++) {
           Object hdr = colModel.getColumn(i).getHeaderValue();
           String colName = (hdr == null) ? null : hdr.toString();
           String value = table.getValueAt(row, i).toString();
           for (int j=0; j<strArr.length; j=j+2) {
              if (strArr[j].toString().equals(colName)) {
                 flag0 = false;
                 flag1 = (flag1 & strArr[j+1].toString().equals(value));
                 break;
              }
           }
        }
        flag0 = !flag0 && flag1; // true iff at least one key column was found and every key value matches
        if (flag0)
           return true;
     }
     return false;
   }

   private boolean isSelectedColumn (Column r, int col) {
     TableColumnModel colModel = table.getColumnModel();
     // A header-based column matches by comparing the header text; an index-based one matches by
     // position.
     if (r.isHeader())
     {
       Object column = colModel.getColumn(col).getHeaderValue();
       if (column != null && r.getHeader().equals(column.toString()))
           return true;
     }
     if (r.isIndex() && r.getIndex().getIndex() == col)
        return true;
     return false;
   }

   public void setComponentFocus()
   {
      table.requestFocus();
   }

   public void cut()
   {
      copy();
      delete();
   }

   public void copy()
   {
      // Only whole selected rows are copied, each unwrapped through getTableRowAt, and the row
      // array goes into the shared paste buffer.
      int rowCount = table.getSelectedRowCount ();
      if (rowCount == 0)
         return;
      int[] sr = table.getSelectedRows ();
      Object[][] get = new Object [rowCount][table.getColumnModel().getColumnCount()];
      for (int i=0; i<rowCount; i++)
         get[i] = getTableRowAt (sr[i]);
      UiUtil.getPasteBuffer().set(get);
     table.requestFocus();
   }

   public void paste()
   {
      if (table.getSelectedRow () < 0)
         table.getRowCount ();
      IPasteBuffer pasteBuffer = UiUtil.getPasteBuffer();
      if (pasteBuffer.get() == null)
         return;
      // The buffer content is read as an array of row arrays, as copy stores it; each row is
      // appended after the existing data rows.
      Object get[]   = (Object [])pasteBuffer.get();
    for (int k=0; k<get.length; k++)
    {
      Object[] o = (Object[])get[k];
      tableData.addRow(o);
    }
    dirtyBit.makeDirty();
    // the rows are already in tableData, so only the view is refreshed
      setData(tableData, false);
      table.requestFocus();
   }

   public void delete()
   {
      int rowCount = table.getSelectedRowCount ();
      if (rowCount == 0)
         return;
      int[] sr = table.getSelectedRows ();
      // Removes the selected rows from the last to the first, so the remaining selected indexes
      // stay valid.
      for (int i=rowCount-1; i>=0; i--)
         tableData.removeRow(sr[i]);
    dirtyBit.makeDirty();
    // the rows are already removed from tableData, so only the view is refreshed
      setData(tableData, false);
      table.requestFocus();
   }

   private Object[] getTableRowAt (int row)
   {
      // Unwraps each cell via updateObject; null cells are skipped, so the returned array can be
      // shorter than the column count.
      int cols = table.getColumnModel().getColumnCount ();
      Vector v = new Vector ();
      for (int i=0; i<cols; i++) {
         Object valueAt = table.getValueAt (row, i);
         if (valueAt != null && (ValueObject)valueAt != null)
            v.addElement (((ValueObject)table.getValueAt (row, i)).updateObject ());
      }
      return v.toArray ();
   }

   public void mouseRightClick(MouseEvent me)
   {
      if (isEditable)
      {
         JTable curTable = (JTable)me.getSource();
         int row = curTable.rowAtPoint(me.getPoint());
         int col = curTable.columnAtPoint(me.getPoint());
         // The right-clicked cell becomes the only selection, so convertPattern acts on it.
         curTable.clearSelection();
         curTable.addRowSelectionInterval(row, row);
         curTable.addColumnSelectionInterval(col, col);
         // The popup is rebuilt per click: a regular expression offers the undo item for regular
         // expressions, a numeric range the undo item for ranges, and any other value offers the
         // regular expression item, plus the range item when it is a Number.
         tablePopupMenu.removeAll ();
         Object v = getValueObject (row, col);
         if (v instanceof ValueObject) {
            Object innerObj = ((ValueObject)v).getObject();
            if (innerObj instanceof RegularExpression)
               tablePopupMenu.add (unreMenuItem);
            else if (innerObj instanceof NumericRange)
               tablePopupMenu.add (unnrMenuItem);
            else {
               tablePopupMenu.add (reMenuItem);
               if (innerObj instanceof Number)
                  tablePopupMenu.add (nrMenuItem);
            }
         } else
            tablePopupMenu.add (reMenuItem);
         tablePopupMenu.show (me.getComponent(), me.getX(), me.getY());
      }
   }


   public Object getValueObject (int r, int c)
   {
      if (r >= 0 && c >= 0)
         return table.getValueAt (r, c);
      return null;
   }

   public void convertPattern(int yType)
   {
      int r = table.getSelectedRow ();
      int c = table.getSelectedColumn ();
      if (r >= 0 && c >= 0)
      {
         // getData first pushes view edits into tableData, so the row converted below holds
         // current values rather than stale ones.
         TestDataTableData tableData = getData();
         Object[] row = tableData.getRow(r);
         Object innerObj = row[c];
         row[c] = super.convertPattern (yType, innerObj);
         dirtyBit.makeDirty();
         tableData.removeRow(r);
         tableData.insertRow (row, r);
         // tableData already holds the converted row, so only the view is rebuilt.
         setData(tableData, false);

      }
   }
   private void updateComparisonRegion ()
   {
      // Reads the mode set by setTableSelectionAllowed; in practice only one of these flags is
      // true.
      boolean isColSelectionAllowed  = table.getColumnSelectionAllowed();
      boolean isRowSelectionAllowed  = table.getRowSelectionAllowed();
      boolean isCellSelectionAllowed = table.getCellSelectionEnabled();

      updateComparisonRegion (isColSelectionAllowed, isRowSelectionAllowed, isCellSelectionAllowed);

      // build the array of comparison regions to refresh the table display
      comparisonRegions = ((com.bravoria.test.ft.vp.impl.TestDataTable)tableData.getMetaDataReference()).getComparisonRegions();

      // The sheet gets the new regions wrapped in a TestDataTableRegions, and the change marks the
      // document dirty.
      MetadataSheet ms = super.getMetadataSheet();
      if (ms != null)
         ms.updateComparisonRegion( new TestDataTableRegions((TestDataTableRegion[])comparisonRegions));
      dirtyBit.makeDirty();
   }

   private void updateComparisonRegion (boolean isColSelectionAllowed, boolean isRowSelectionAllowed, boolean isCellSelectionAllowed)
   {
      int[] selectedRows = table.getSelectedRows ();
      int[] selectedColumns = table.getSelectedColumns ();

      // With nothing selected the method returns before removeAllComparisonRegions, so the
      // existing regions are kept.
      if (selectedRows.length == 0 && selectedColumns.length == 0)
         return;

      int i = 0;

      int totalRows = table.getRowCount ();
      int totalCols = table.getColumnCount ();

      com.bravoria.test.ft.vp.impl.TestDataTable testRegion = (com.bravoria.test.ft.vp.impl.TestDataTable)tableData.getMetaDataReference();
      testRegion.removeAllComparisonRegions();

      // Cell mode collapses full selections: all rows and all columns give one all-cells region,
      // and all columns or all rows alone re-run this method as row or column mode.
      if (isCellSelectionAllowed)
      {
         // check for all cells
         if (selectedRows.length == totalRows && selectedColumns.length == totalCols)
         {
            testRegion.addComparisonRegion (TestDataTableRegion.allCells());
            return;
         }

         // check for all columns
         if (selectedColumns.length == totalCols)
         {
            // When every column is selected, each selected row is covered completely, so row
            // regions describe the same cells more compactly.
            updateComparisonRegion (false, true, false);
            return;
         }

         // check for all rows
         if (selectedRows.length == totalRows)
         {
            updateComparisonRegion (true, false, false);
            return;
         }

         // Walks rows in order while i tracks the next entry of the ascending selectedRows. Rows
         // {1,3} with columns {0,2} give the cells (1,0), (1,2), (3,0) and (3,2).
         for (int rowIndex=0; rowIndex < table.getRowCount (); rowIndex++)
         {
            int colIndex = 0;
            if (i < selectedRows.length && rowIndex == selectedRows [i])
            {
               for (int colNum=0; colNum < table.getColumnCount (); colNum++)
               {
                  if (colIndex < selectedColumns.length && colNum == selectedColumns [colIndex])
                  {
                     testRegion.addComparisonRegion (TestDataTableRegion.oneCell (new Cell (getRow (testRegion, rowIndex), getColumn (colNum))));
                     colIndex++;
                  }
               }
               i++;
            }
            // Stops scanning once every selected row has been handled.
            if (i >= selectedRows.length)
               break;
         }
      }
      else
      {
         // Row mode turns a full row selection into all cells, and otherwise adds one row region
         // per selected row.
         if (isRowSelectionAllowed && table.getSelectedRow() != -1)
         {
            // check for all cells
            if (selectedRows.length == totalRows)
            {
               testRegion.addComparisonRegion (TestDataTableRegion.allCells());
               return;
            }
            for (int rowIndex=0; rowIndex < totalRows; rowIndex++)
            {
               if (i < selectedRows.length && rowIndex == selectedRows [i])
               {
                  testRegion.addComparisonRegion (TestDataTableRegion.row (getRow (testRegion, selectedRows [i])));
                  i++;
               }
            }
         }

         // Column mode does the same with columns, using header names where available.
         if (isColSelectionAllowed)
         {
            // check for all cells
            if (selectedColumns.length == totalCols)
            {
               testRegion.addComparisonRegion (TestDataTableRegion.allCells());
               return;
            }
             for (int colIndex=0; colIndex < selectedColumns.length; colIndex++)
               testRegion.addComparisonRegion (TestDataTableRegion.column (getColumn (selectedColumns [colIndex])));
          }
      }
       // Repaints so the renderer shows the new regions; the early returns above skip this call.
       table.repaint ();
   }

   private Row getRow (com.bravoria.test.ft.vp.impl.TestDataTable testRegion, int row)
   {
      // With key columns, a row is identified by header and value pairs instead of its index. Key
      // column 0 headed "Name" holding "Bob" gives Row(["Name","Bob"]), the form isSelectedRow
      // matches later.
      if (testRegion.hasKeyColumns())
      {
         int[] keyColumns = testRegion.getKeyColumns();
         Vector v = new Vector();
         TableColumnModel colModel = table.getColumnModel();
         for (int i=0; i < keyColumns.length; i++)
         {
            Object hdr = colModel.getColumn(keyColumns[i]).getHeaderValue();
            String colName = (hdr == null) ? null : hdr.toString();
            if (colName != null)
            {
               v.add(colName);
               v.add(table.getValueAt(row, keyColumns [i]).toString());
            }
         }
         return new Row(v.toArray());
      }
      // Without key columns the region is tied to the row's position.
      return new Row(row);
   }

   private Column getColumn (int column)
   {
      Object colName = table.getColumnModel().getColumn(column).getHeaderValue();
      // Blank or single-space headers fall back to the column index, so the space set in
      // updateColumnHeaders never becomes a column name.
      if (colName == null || colName.toString().equals("") || colName.toString().equals(" "))
         return new Column(column);
      else
         return new Column(colName.toString());
   }

   /**
    * Indexes follow the combo box order; any other value changes no mode and only repaints.
    */
   private void setTableSelectionAllowed (int selection)
   {
      if (selection == 0)
      {
         table.setCellSelectionEnabled(false);
         table.setColumnSelectionAllowed(true);
         table.setRowSelectionAllowed(false);
      }
      else if (selection == 1)
      {
         table.setCellSelectionEnabled(false);
         table.setColumnSelectionAllowed(false);
         table.setRowSelectionAllowed(true);
      }
      else if (selection == 2)
      {
         table.setColumnSelectionAllowed(false);
         table.setRowSelectionAllowed(false);
         table.setCellSelectionEnabled(true);
      }
      table.repaint ();
   }

   /**
    * setData runs with update true, so view edits are written into tableData before the new
    * metadata's rows and regions are loaded.
    */
   public void setMetaData (com.bravoria.test.ft.vp.impl.TestDataTable tableMD)
   {
      // overwrite the metadata within our table data
      tableData.setMetaDataReference (tableMD);

      // trigger the gui view to be reloaded
      setData (tableData);

      // refresh
      repaint();
   }

   /**
    * Only the selection button is handled; it rebuilds the comparison regions from the current
    * selection.
    */
   class ButtonActionListener implements ActionListener {
      ButtonActionListener() { super(); };
      public void actionPerformed(ActionEvent e) {
         if (e.getSource() == selButton)
            updateComparisonRegion();
      }
   }
}
