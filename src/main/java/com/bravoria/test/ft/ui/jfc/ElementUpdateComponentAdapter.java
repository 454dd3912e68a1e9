/*
 * Waits for a component to be hidden, then stores the value object, updated from the sheet's
 * datapool, into element `row` of the sheet's first data set, and reloads the sheet from both data
 * sets.
 */
package com.bravoria.test.ft.ui.jfc;

import com.bravoria.test.ft.vp.ITestDataElement;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class ElementUpdateComponentAdapter extends ComponentAdapter
{
   ElementUpdateComponentAdapter( MaskedObjectComparatorSheet containingSheet, int index, ValueObject aValue )
   {
      sheet = containingSheet;
      row = index;
      newValue = aValue;
   }
   
   // Event handler invoked when the component has been made invisible.
   public void componentHidden(ComponentEvent e) 
   {
      // The row index is fixed at construction, so the first data set must still hold that
      // element.
      ITestDataElement element = sheet.data1.getElement(row);
      element.setElement(newValue.updateObject(sheet.getDatapool()));
      sheet.setData(sheet.data1, sheet.data2,false);
   }
   
   final MaskedObjectComparatorSheet sheet;
   private final int row;
   private final ValueObject newValue;
}
