/*
 * Shows two property sets side by side in a three-column Swing table (property name, baseline or
 * expected value, actual value) and colors the value text of rows whose values compare as
 * different. setData rebuilds the table model and the parallel cells array from both sets. The
 * left-column renderers and editor all read the row's ValueComparatorObject from cells[row][1].
 * saveData writes the left-column values back into data1; setData, getLeftData and the pattern
 * conversion rely on it. getNext and getPrev scan for differing rows, and the step, jump and
 * hasSelected methods use them together with the shared selectedRow.
 */
package com.bravoria.test.ft.ui.jfc;

import com.bravoria.test.ft.sys.RegisteredConverters;
import com.bravoria.test.ft.ui.DirtyBit;
import com.bravoria.test.ft.ui.UIColor;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.vp.impl.IProperty;
import com.bravoria.test.ft.vp.impl.Property;
import com.bravoria.test.ft.vp.impl.PropertySet;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.util.Enumeration;

import javax.swing.DefaultCellEditor;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Registered as a listener on the left column's cell editor, so editingStopped and editingCanceled
 * run after each edit there.
 */
public class PropertySheetComparator  extends ComparatorToolbarPanel
        implements CellEditorListener
{
  private static final FtDebug debug = new FtDebug ("ui");
  /**
   * The left set, which is edited through the table and written back by saveData; data2 is only
   * read here.
   */
  private  PropertySet data1 = null;
  private  PropertySet data2 = null;
  /**
   * Shared with the left-column editor, the value dialogs and the right-mouse listener, which mark
   * it when an edit begins or a pattern is converted.
   */
  DirtyBit dirtyBit; 
  JScrollPane scrollPane = new JScrollPane();
  private JTable table = null;
  /**
   * Row arrays handed to the model. The renderers index cells[row][1] by table row, so setData
   * must rebuild this array in step with the model rows.
   */
  Object[][] cells = null;
  /**
   * -1 means no row is selected. It is set by setSelection and by the selection listener, and
   * reset by setData.
   */
  private int selectedRow = -1;



   public PropertySheetComparator (boolean isEditable, DirtyBit dirtyBit, boolean isBaseline)
   {  
      super (isEditable, isBaseline);

      this.isEditable = isEditable;  
      this.dirtyBit = dirtyBit;
      this.isBaseline = isBaseline;
      // Set up the table.
      table = new JTable ();
      scrollPane.setViewportView (table);
      scrollPane.setHorizontalScrollBarPolicy (JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
      scrollPane.setVerticalScrollBarPolicy (JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
      add (scrollPane, BorderLayout.CENTER);

      // Editing requires an editable baseline sheet and is refused for column 2 only, so by this
      // rule column 0 can be edited as well as column 1.
      DefaultTableModel model = new DefaultTableModel () {
      public boolean isCellEditable (int rowIndex, int columnIndex)
       {
         return (PropertySheetComparator.this.isEditable && columnIndex != (2)
            && PropertySheetComparator.this.isBaseline); 
       }
      };
      table.setModel (model);

      // Column order 0 name, 1 left value, 2 right value is assumed by every getColumn and
      // getValueAt index in the class.
      model.addColumn (Message.fmt ("vp.ui.propertysheet.property"));
      if (isBaseline) 
	 model.addColumn (Message.fmt ("vp.ui.baselinevalue"));
      else
	 model.addColumn (Message.fmt ("vp.ui.expectedvalue"));
      model.addColumn (Message.fmt ("vp.ui.actualvalue"));
    
      table.setAutoResizeMode (JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);

      // Prevent columns from being reordered, set default size of intercell spacing
      // to be zero, and set default text justification for headers to be LEFT.
      JTableHeader tableheader = table.getTableHeader ();
      tableheader.setReorderingAllowed (false);
      table.setIntercellSpacing (new Dimension ());

      // The cast assumes the header's default renderer is a DefaultTableCellRenderer; any other
      // renderer type throws ClassCastException here.
      DefaultTableCellRenderer tableRenderer = 
	     (DefaultTableCellRenderer) tableheader.getDefaultRenderer ();
      tableRenderer.setHorizontalAlignment (SwingConstants.LEFT);
      tableRenderer.setVerticalAlignment (SwingConstants.BOTTOM);
 
      TableColumnModel colModel = table.getColumnModel ();

	  // Add renderer for the left value column.
      TableColumn column1 = colModel.getColumn (1);
      column1.setCellRenderer( new DefaultTableCellRenderer ()
      {
          public Component getTableCellRendererComponent (JTable table,
          Object value, boolean isSelected,
          boolean hasFocus, int row, int column)
          {
             super.getTableCellRendererComponent (table, value, isSelected,
              hasFocus, row, column);
            
             // Reads the comparator from cells rather than from the value argument. A null entry
             // keeps the colors set by the superclass call.
             ValueComparatorObject comparator =
                (ValueComparatorObject) cells [row][1];
	     if (comparator == null)
		return this;

	     ValueObject left = comparator.getLeftObject ();
	     ValueObject right = comparator.getRightObject ();

	     Object theLeftObject = left != null ? left.getObject () : null;
	     Object theRightObject = right != null ? right.getObject () : null;
	      // Any compare result other than 100 on an unselected row gets the difference color.
	      // Selected rows use the system highlight text color, except on a baseline sheet when the
	      // cell has focus, where the plain text color is used.
	      int compare = RegisteredConverters.doCompare (theLeftObject, theRightObject);
	      if (compare != 100 && !isSelected)
		 setForeground (UIColor.getColor ("compDifference"));
	     else if (PropertySheetComparator.this.isBaseline)
	     {
	       if (!isSelected)
		   setForeground (new Color (SystemColor.textText.getRGB ()));
	       else if (!hasFocus)
		  setForeground (new Color (SystemColor.textHighlightText.getRGB ()));
	       else
		  setForeground (new Color (SystemColor.textText.getRGB ()));
	     }
	     else if (!isSelected)
		setForeground (new Color (SystemColor.textText.getRGB ()));
	 else
		setForeground (new Color (SystemColor.textHighlightText.getRGB ()));
	      return (this);
          }

          public void setValue (Object value)
          {
             // For comparator cells the left value object is refreshed and its description is
             // shown, instead of the comparator's string form.
             if (value instanceof ValueComparatorObject)
             {
                ValueComparatorObject val = (ValueComparatorObject) value;
                ValueObject o = val.updateLeftObject ();
                o.updateObject ();
                setText (o.getDescription ());
             }
             else
                super.setValue (value);
          }
       });
   

      // Add editor for the left value column. 
       column1.setCellEditor (new DefaultCellEditor (new JTextField ())
       {
	  // Holds the comparator of the row being edited, so that getCellEditorValue can hand the same
	  // instance back to the model.
	  private   ValueComparatorObject current = null;
          public Component getTableCellEditorComponent (JTable table,
          Object value, boolean isSelected, int row, int column)
          {
	     // Marks the data dirty as soon as editing begins, whether or not the value later changes.
	     PropertySheetComparator.this.dirtyBit.makeDirty ();
             current = null;
             if (column == 1)
             {
                current = (ValueComparatorObject)cells [row][1];
	        ValueObject obj = current.getLeftObject ();
                // For column 1 the editing component is the value object's own dialog display, not
                // the text field given to the superclass.
                Component display = obj.getDialogDisplay ("Test Data Element",
                   PropertySheetComparator.this.getFrame (),
                   PropertySheetComparator.this.getParentDialog (),
		   PropertySheetComparator.this.isEditable, 
		   PropertySheetComparator.this.dirtyBit);
	
                return (display);
             }
             return (super.getTableCellEditorComponent (table, value,
                isSelected, row, column));
          }

          // DefaultCellEditor starts editing on a mouse event whose click count is at least this
          // value, so 0 lets a single click start editing.
          public int getClickCountToStart()
          {
             return (0);
          }

          public Object getCellEditorValue ()
          {
	     // Syncs the left object and returns the comparator itself, so the model keeps the same
	     // object that cells[row][1] holds.
	     current.updateLeftObject ();
             return (current);
          }
       });
       column1.getCellEditor ().addCellEditorListener (this);

       TableColumn	column2 = colModel.getColumn (2);
       column2.setCellRenderer (new DefaultTableCellRenderer ()
       {
          public Component getTableCellRendererComponent (JTable table, Object value,
          boolean isSelected,  boolean hasFocus, int row, int column)
          {
             super.getTableCellRendererComponent (table, value, isSelected,
              hasFocus, row, column);
	     
             // The right column uses the same comparison of both values as the left column, but
             // without the baseline focus case.
             ValueComparatorObject comparator = (ValueComparatorObject) cells [row][1];
	     int compare = RegisteredConverters.doCompare (comparator.getLeftObject ().getObject (),
		comparator.getRightObject ().getObject ());
	     if (compare != 100 && !isSelected)
		setForeground (UIColor.getColor ("compDifference"));
	     else if (!isSelected)
		setForeground (new Color (SystemColor.textText.getRGB ()));
	     else
		setForeground (new Color (SystemColor.textHighlightText.getRGB ()));
	      return (this);
	  }

          public void setValue (Object value)
          {
             // Column 2 holds the right ValueObject, so its description is shown as the text.
             if (value instanceof ValueObject)
             {
                ValueObject val = (ValueObject) value;
                val.getObject ();
                setText (val.getDescription ());
             }
             else
                super.setValue (value);
          }
       });
      
       // The sheet is passed both as the sheet to read rows from and as the parent panel.
       table.addMouseListener (new ThisRightMouseListener (this, isEditable, isBaseline, dirtyBit, this));
       ListSelectionModel listModel = table.getSelectionModel ();
       // Keeps selectedRow in step with rows the user selects in the table.
       listModel.addListSelectionListener (new TableSelectionListener ());
    }

    public PropertySheetComparator  (PropertySet data1, PropertySet data2,  boolean isEditable, DirtyBit dirtyBit, boolean isBaseline) {
       // Builds the empty table first; setData then fills it, and its save step sees a null data1.
       this  (isEditable, dirtyBit, isBaseline); 
       setData (data1, data2);
    }

  /**
   * addNotify can run each time the panel joins a displayable hierarchy; the flag limits the
   * sizing to the first time. Column 0 is fixed at 50 pixels, and the preferred size is 250 wide
   * by the table's height.
   */
  public void addNotify () {
          super.addNotify ();
          if (tableSizeAdjusted == false) {
          tableSizeAdjusted = true;
          TableColumnModel colModel = table.getColumnModel ();
	  TableColumn column0 = colModel.getColumn (0);
	  column0.setMinWidth (50);
	  column0.setMaxWidth (50);
          int tableHeight = JfcUtilities.getTableHeight (table);
          Dimension dim = new Dimension (250, tableHeight);
          setPreferredSize (dim);
          table.sizeColumnsToFit (4);
          }
  }


  boolean tableSizeAdjusted = false;
  /**
   * Any open editor is removed first. Every table row, including rows for names found only in
   * data2, is then added to data1 with its refreshed left value. Nothing happens when data1 is
   * null or the sheet is not editable.
   */
  public void saveData()
    {
      if (table.isEditing())
	 table.removeEditor();
      if (data1 != null  && isEditable)
      {
         int rowCount = table.getRowCount ();
         for (int i = 0; i < rowCount; i++)
         {
            Property property = getTableRowAt (i);
            data1.addProperty (property.getProperty (), property.getValue());
         }
      }
      return;
    }
   
  public PropertySet getLeftData () 
  {
	  // Saves first so the returned set reflects the current table contents.
	  saveData ();
	  return data1;
  }
   public void setData (PropertySet data1, PropertySet data2)
   {
      setData (data1, data2, true);   		
   }
   
   /**
    * With update false the save step is skipped; updateAfterDialogClosed and convertPattern use
    * this after writing data1 themselves.
    */
   public void setData (PropertySet data1, PropertySet data2, boolean update)
   {
      if (update)
	  saveData ();
      DefaultTableModel model = (DefaultTableModel) table.getModel ();

      // Removing row 0 once per original row empties the model.
      int rowCount = table.getRowCount ();
      for (int i = 0; i < rowCount; i++)
         model.removeRow (0);

      this.data1 = data1;
      this.data2 = data2;

      cells = null;

      if (data1 != null || data2 != null)
      {
	 int count1 = data1 != null ? data1.getPropertyCount () : 0;
	 int count2 = data2 != null ? data2.getPropertyCount () : 0;
	 // The array is sized to the sum of both property counts. For example, counts of 3 and 5 allocate 8
	 // rows.
	 int count = count1 + count2;
         cells = new Object [count][3];

	 int index = 0;

	 // First pass: every data1 property, in enumeration order, is paired with data2's value of the
	 // same name, or null when data2 lacks it.
	 Enumeration  enum1 = data1 != null ?  data1.getProperties () : null;
	 Enumeration enum2 = data2 != null ? data2.getProperties () : null;
         while (enum1 != null && enum1.hasMoreElements ())
         {
	    IProperty prop1 = (IProperty) enum1.nextElement ();
            cells [index][0] = prop1.getProperty ();

	    Object left = prop1.getValue ();
	    IProperty prop2 = data2 == null ? null : data2.getProperty (prop1.getProperty ());
	    Object right = prop2 == null ? null : prop2.getValue ();
	    cells [index][1] = new ValueComparatorObject ("", new ValueObject (left), new ValueObject (right));
	    // Column 2 holds the same right ValueObject as the comparator, so the right column and
	    // getNext/getPrev read one shared object.
	    cells [index][2] = ((ValueComparatorObject) cells [index][1]).getRightObject ();
	    model.addRow (cells [index]);
	    ++index;
         }
	 while (enum2 != null && enum2.hasMoreElements ())
         {
	    IProperty prop2 = (IProperty) enum2.nextElement ();
	    Object right = prop2.getValue ();
	    IProperty prop1 = data1 == null ? null : data1.getProperty (prop2.getProperty ());
	    Object left = prop1 == null ? null : prop1.getValue ();
	    // data2 properties are added only when data1 has no property of that name. This
	    // keeps data1's rows from being repeated.
	    if (prop1 == null)
	    {
	       cells [index][0] = prop2.getProperty ();
	       cells [index][1] = new ValueComparatorObject ("", new ValueObject (left), new ValueObject (right));
	       cells [index][2] = ((ValueComparatorObject) cells [index][1]).getRightObject ();
	       model.addRow (cells [index]);
	       ++index;
	    }
         }
      }
      // The rows were rebuilt, so any earlier selection index is dropped.
      selectedRow = -1;	    
      super.setDifferenceEnabled ();		
   }


   public  void editingStopped (ChangeEvent e)
   {
      if (table != null)
      {
         // Refresh the edited row's value object.
         int row = table.getSelectedRow ();
         // The bound is data1's property count, so nothing is refreshed when data1 is null. The
         // result is discarded; the call is made for updateObject's refresh of the left value.
         if (row >= 0 && data1 != null && row < (data1.getPropertyCount ()))
         {
            getTableRowAt (row);
         }
      }
   }

   public void editingCanceled (ChangeEvent e)
   {
      // A cancel runs the same row refresh as a stop.
      editingStopped (e);
   }

   /**
    * Builds a fresh Property from the row's name and the value returned by updateObject on the
    * left object. editingStopped calls this only for that refresh.
    */
   private Property getTableRowAt (int row)
   {
      Object property = table.getValueAt (row, 0);
      Object value = ((ValueComparatorObject) table.getValueAt (row, 1)).getLeftObject ().updateObject ();
      Property prop = new Property (property, value);
      return (prop);
   }

   public void jumpToFirst () {
           // Scanning from -1 makes row 0 the first row checked. If no row differs, -1 is passed
           // on and setSelection leaves the selection unchanged.
           int next = getNext (-1);
	   setSelection (next);
	
   }

   public void jumpToLast () {
           // Starting from the row count makes the last row the first row checked.
           int prev = getPrev (table.getRowCount ());
           setSelection (prev);
   }

   public void stepBackward () {
        if (selectedRow >= 0) {
             int prev = getPrev (selectedRow);
	     setSelection (prev);
	}
    }
   /**
    * With no selection a forward step falls back to jumpToFirst, while stepBackward does nothing.
    */
   public void stepForward () {
        if (selectedRow >= 0) {
             int next = getNext (selectedRow);
             setSelection (next);
	}
	else 
	   jumpToFirst ();
    }
    /**
     * Checks rows after the given index, comparing each refreshed left value with the right
     * column's object, and returns the first index whose compare result is not 100, or -1. For
     * example, with five rows where rows 1 and 3 differ, getNext(1) gives 3 and getNext(3) gives
     * -1.
     */
    public int getNext (int selectedRow) 
	{
	    int rowCount = table.getRowCount ();
	    for (int i = selectedRow + 1; i < rowCount; i++)
	    {
	       Property prop = getTableRowAt (i);
	       ValueObject right = (ValueObject) table.getValueAt (i, 2);
	       Object rightObject = right != null ? right.getObject () : null;
	       int compare = RegisteredConverters.doCompare (prop.getValue (),
		  rightObject);
	       if (compare != 100)
		  return (i);
	    }
       return -1;
   }
   /**
    * Mirror of getNext that walks toward row 0. In the same example getPrev(3) gives 1 and
    * getPrev(1) gives -1.
    */
   public int getPrev (int selectedRow) 
	{
	    table.getRowCount ();
	    for (int i = selectedRow - 1; i >= 0; i--)
	    {
	       Property prop = getTableRowAt (i);
	       ValueObject right = (ValueObject) table.getValueAt (i, 2);
	       Object rightObject = right != null ? right.getObject () : null;
	       int compare = RegisteredConverters.doCompare (prop.getValue (),
		  rightObject);
	       if (compare != 100)
		  return (i);
	    }
       return -1;
   }


     /**
      * A negative row is ignored. Otherwise the row is selected and its first cell is scrolled
      * into view.
      */
     private void setSelection (int row)
     {
	if (row < 0)
         return;
        selectedRow = row;
	table.setRowSelectionInterval (row, row);
	Rectangle rect = table.getCellRect (row, 0, true);
	table.scrollRectToVisible (rect);
     }

 /**
  * Returns the left ValueObject itself, not its wrapped value; updateAfterDialogClosed casts it
  * back.
  */
 public Object getValueObject (int row)
    {
 	    ValueComparatorObject comparator =
               (ValueComparatorObject) table.getValueAt (row, 1);
	    Object value = comparator.getLeftObject ();
	    return (value);
    }
 /**
  * Unlike getValueObject, this unwraps the right value.
  */
 public Object getRightObject (int row)
    {
 	    ValueComparatorObject comparator =
               (ValueComparatorObject) table.getValueAt (row, 1);
	    Object value = comparator.getRightObject ().getObject ();
	    return (value);
    }
    public 
     void open ()
     {
         int row = table.getSelectedRow ();
	 if (row < 0)
	    return;
	 ValueComparatorObject comparator =  (ValueComparatorObject) table.getValueAt (row, 1);
	 if (comparator == null)
	   return;
	// The sheet passes itself, its frame, its parent dialog, its dirty bit and its editable and
	// baseline flags into the difference dialog for the selected row.
	RegisteredDialog openDisplay = comparator.getDifferenceDialog ("", getFrame (), getParentDialog (), isEditable, this,
		dirtyBit, isBaseline);
	if (openDisplay != null)
	   openDisplay.setVisible (true);
     }

  public void updateAfterDialogClosed ()
     {
	// Only an editable baseline sheet writes dialog results back into data1.
	if (!isEditable || !isBaseline)
	   return;
	 int row = table.getSelectedRow ();
	 if (row < 0)
	    return;
	 // The left object's current value replaces the value in the row's property. The property is
	 // stored in data1, and the table is rebuilt without another save.
	 ValueObject valueObject = (ValueObject) getValueObject (row);
	 Object value = valueObject != null ? valueObject.getObject () : null;
	 IProperty property = getTableRowAt (row);
	 property.setValue (value);
	 data1.addProperty (property);
	 setData (data1, data2, false);
     }

      /**
       * True when a differing row exists and it is not the selected one. For example, if the first
       * differing row is 2 and selectedRow is 2, this returns false.
       */
      protected boolean hasSelectedFirst () {
           int first = getNext  (-1);
           if (first != -1 && first != selectedRow)
              return true;
           return false;
    }
    protected boolean hasSelectedLast () {
        int last = getPrev  (table.getRowCount ());
           if (last != -1 && last != selectedRow)
              return true;
           return false;
    }
    protected boolean hasSelectedPrev () {
            // With selectedRow at -1 the backward scan checks no rows and returns -1, so this is
            // false. hasSelectedNext instead scans from row 0.
            int prev = getPrev  (selectedRow);
           if (prev != -1)
              return true;
           return false;
    }

    protected boolean hasSelectedNext () {
            int next = getNext  (selectedRow);
             if (next != -1)
                 return true;
           return false;
    }

    class TableSelectionListener implements ListSelectionListener
    {
     public void valueChanged (ListSelectionEvent e)
     {
        // A cleared selection reports -1, which is ignored, so selectedRow keeps the last selected
        // row.
        int row = table.getSelectedRow ();
        if (row < 0)
           return;
	selectedRow = row;
	setDifferenceEnabled ();
     }
    }

    /**
     * Static nested class that reaches the sheet's private table and data2 through the sheet
     * reference it is given.
     */
    static class ThisRightMouseListener extends  RightMouseListenerComparator
       
  {
	DirtyBit dirtyBit; 
	final PropertySheetComparator sheet;
        public ThisRightMouseListener (PropertySheetComparator sheet, boolean isEditable, boolean isBaseline,
	    DirtyBit dirtyBit,  DataPanel  parentPanel)
        {
	   super (isEditable, isBaseline, parentPanel);
           this.sheet = sheet;
           this.dirtyBit = dirtyBit;
        }

        protected Object getValueObject (int row)
	{
	   ValueComparatorObject comparator = (ValueComparatorObject) sheet.table.getValueAt (row, 1);
	   Object value = comparator.getLeftObject ();
	   return (value);
	}

        protected Object getRightObject (int row)
	{
	   ValueComparatorObject comparator = (ValueComparatorObject) sheet.table.getValueAt (row, 1);
	   Object value = comparator.getRightObject ().getObject ();
	   return (value);
	}

	 public void convertPattern (int action)
         {
            int row = sheet.table.getSelectedRow ();
            if (row >= 0)
            {
               // getLeftData first saves every row into data1. The selected row's left value is
               // then run through the inherited conversion, marked dirty and stored back, and the
               // table is rebuilt without saving again. When the left set is null the converted
               // value is not stored.
               PropertySet data = sheet.getLeftData ();
               Property property = sheet.getTableRowAt (row);
               Object value = property.getValue ();
               value = super.convertPattern (action, value);
               dirtyBit.makeDirty ();
               property.setValue (value);
               if (data != null)
                  data.addProperty (property);
               sheet.setData (data, sheet.data2, false);
            }
         }
    }
}
