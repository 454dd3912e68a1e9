/*
 * Renders a comparator row's left value. The inherited call routes into setValue, which updates
 * the left object and sets its description as text and its class name as tool tip. The painting
 * method then adds the left object's icon and tool tip, and picks a foreground colour. The
 * difference colour is used when comparison is enabled by the row's column 0 checkbox and
 * RegisteredConverters.doCompare does not report equality. Baseline sheets treat selected cells
 * differently depending on focus.
 */
package com.bravoria.test.ft.ui.jfc;

import com.bravoria.test.ft.sys.RegisteredConverters;
import com.bravoria.test.ft.ui.UIColor;

import java.awt.Color;
import java.awt.Component;
import java.awt.SystemColor;

import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

class LeftObjectCellRenderer extends DefaultTableCellRenderer
{
   LeftObjectCellRenderer( MaskedObjectComparatorSheet containingSheet )
   {
      sheet = containingSheet;
   }
   
   public Component getTableCellRendererComponent(JTable table, Object value,
                                                  boolean isSelected,
												  boolean hasFocus, int row, int column)
   {
      // The same renderer instance paints every cell, so the icon and tool tip of the previous
      // cell must be cleared first.
      setIcon(null);
      setToolTipText(null);
      super.getTableCellRendererComponent(table, value, isSelected,
                                          hasFocus, row, column);
      // The comparator is always read from column 1 of the sheet's grid, whatever column is being
      // painted.
      ValueComparatorObject vco = ((ValueComparatorObject)sheet.cells[row][1]);
      // A row without a comparator keeps only what the inherited renderer set.
      if ( vco == null )
         return this;
      ValueObject l  = vco.getLeftObject();
      ValueObject r = vco.getRightObject();
      Object theLeftObject = null;
      if ( l != null )
         theLeftObject = l.getObject();
      Object theRightObject = null;
      if ( r != null )
         theRightObject = r.getObject();
      if ( l != null )
         l.getDescription();
      boolean comparisonEnabled = ( (JCheckBox)sheet.cells[row][0] ).isSelected();
      boolean equal = false;
      // A row with comparison switched off counts as equal, so it never gets the difference
      // colour.
      if ( !comparisonEnabled )
         equal = true;
      else
      {
         int resultVal = RegisteredConverters.doCompare( theLeftObject, theRightObject );
         // 100 means the two values compare equal
         if( resultVal == 100 )
            equal = true;
      }
      if ( l != null )
      {
         // These replace the class-name tool tip that setValue set during the inherited call.
         Icon icon = l.getIcon();
         setIcon(icon);
         String toolTip = l.getToolTipText();
         setToolTipText(toolTip);
      }

	  // Selected cells never get the difference colour.
	  if ( !equal && !isSelected )
	  {
            setForeground(UIColor.getColor("compDifference"));
	  }
      else if ( sheet.isBaseline )
      {
	     // On a baseline sheet a selected cell uses highlight text only while it lacks focus; a
	     // focused selected cell falls back to normal text.
	     if ( !isSelected )
            setForeground(new Color(SystemColor.textText.getRGB()));
	     else if ( !hasFocus )
            setForeground(new Color(SystemColor.textHighlightText.getRGB()));
	     else
            setForeground(new Color(SystemColor.textText.getRGB()));
      }
	  else
	  {
     	 if ( !isSelected )
            setForeground(new Color(SystemColor.textText.getRGB()));
         else
            setForeground(new Color(SystemColor.textHighlightText.getRGB()));
	  }
     return this;
   } // getTableCellRendererComponent

  public void setValue(Object value)
  {
     if (value instanceof ValueComparatorObject)
     {
         final ValueComparatorObject val = (ValueComparatorObject)value;
         // The left object is refreshed before its description is shown.
         ValueObject o = val.updateLeftObject();
         o.updateObject();
         setText(o.getDescription());
         setToolTipText(o.getClassName());
     }
     else
         super.setValue(value);
  }

  final MaskedObjectComparatorSheet sheet;
}
