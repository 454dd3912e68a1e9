/*
 * Supplies the editor for a comparator sheet's table cells. For column 1 it takes the row's
 * ValueComparatorObject from the sheet's cell grid and uses an editor component built by its left
 * value object: a datapool-reference display when the value wraps a DatapoolReference, otherwise a
 * dialog display. Other columns, and rows without a left object, use the inherited combo box
 * editor. The `current` field links the two calls, because getCellEditorValue later pushes the
 * edit back into that same left object.
 */
package com.bravoria.test.ft.ui.jfc;

import com.bravoria.test.ft.value.DatapoolReference;

import java.awt.Component;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTable;

class ComparatorCellEditor extends TableComboBoxCellEditor
{
   ComparatorCellEditor(MaskedObjectComparatorSheet containingSheet, JComboBox comboBox)
   {
	  super(comboBox);
	  sheet = containingSheet;
	  current = null;
   }

   public Component getTableCellEditorComponent(JTable table, Object value,
									   		    boolean isSelected, int row, int column)
   {
      // Each time editing starts the sheet is marked dirty, even if the value is left unchanged.
      sheet.dirtyBit.makeDirty();
      // Reset so that editing another column never returns a comparator from an earlier column 1
      // edit.
      current = null;

      if ( column == 1 )
      {
		  // The comparator comes from the sheet's grid, not from the value parameter.
		  current = ((ValueComparatorObject)sheet.cells[row][1]);
          ValueObject obj = current.getLeftObject();
          // Without a left object the combo editor is used, but `current` stays set, so
          // getCellEditorValue returns the comparator itself.
          if ( obj == null )
             return(super.getTableCellEditorComponent(table, value, isSelected, row, column));
          if (obj.getObject() instanceof DatapoolReference )
          {
          	  String[] labels = sheet.getDatapoolColumns();
              Component comp = obj.getDpRefDisplay(current.toString(), 
                                              sheet.getFrame(),
						                           sheet.getParentDialog(),
					                               sheet.isEditable,
					                               sheet.dirtyBit,
					                               labels);

  		      setEditorComponent((JComponent)comp);
  		      // A null reference display falls through to the generic dialog display below.
  		      if ( comp != null )
				 return (comp);
          }

  		  Component comp = obj.getDialogDisplay("Test Data Element",
												sheet.getFrame(),
						                        sheet.getParentDialog(),
					                            sheet.isEditable,
												sheet.dirtyBit);
  		  setEditorComponent((JComponent)comp);
		  return(comp);
      }
   
      return(super.getTableCellEditorComponent(table, value, isSelected, row, column));
   }

   public int getClickCountToStart()
   {
      // Zero clicks are required before editing starts.
      return(0);
   }

   public Object getCellEditorValue()
   {
      if ( current != null )
      {
	     ValueObject valueObject = current.getLeftObject();
	     if (valueObject == null)
	     {
	     	return ( current );
	     }
	     if (valueObject.getObject() instanceof DatapoolReference )
         {
	   	    // A datapool reference is updated against the sheet's current datapool; plain values
	   	    // update on their own.
	   	    valueObject.updateObject(sheet.getDatapool());
         }
         else
         {
	        valueObject.updateObject();
         }
      }
	  // Edits outside column 1 return whatever the combo editor holds.
	  return(current != null ? current : super.getCellEditorValue());
   }

   private ValueComparatorObject current;
   final MaskedObjectComparatorSheet sheet;
}
