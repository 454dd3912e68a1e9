/*
 * When the window it listens to starts closing, updates the held value object from the sheet's
 * datapool.
 */
package com.bravoria.test.ft.ui.jfc;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class DatapoolWindowAdapter extends WindowAdapter
{
   DatapoolWindowAdapter( MaskedObjectComparatorSheet containingSheet, ValueObject valueObject )
   {
      sheet = containingSheet;
      left = valueObject;
   }
   
   public void windowClosing(WindowEvent e)
   {
      // The datapool is fetched at closing time, not at construction.
      left.updateObject(sheet.getDatapool());
   }
   
   final MaskedObjectComparatorSheet sheet;
   private final ValueObject left;
}
