/*
 * Renders a comparator row's value cell. A ValueObject shows its description as text and its class
 * name as tool tip. The foreground turns to the difference colour when the row's column 0 checkbox
 * enables comparison, RegisteredConverters.doCompare does not report equality, and the cell is not
 * selected. In every other case system text colours are used.
 */
package com.bravoria.test.ft.ui.jfc;

import com.bravoria.test.ft.sys.RegisteredConverters;
import com.bravoria.test.ft.ui.UIColor;

import java.awt.Color;
import java.awt.Component;
import java.awt.SystemColor;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

class ValueObjectCellRenderer extends DefaultTableCellRenderer
{
   ValueObjectCellRenderer( MaskedObjectComparatorSheet containingSheet )
   {
	  sheet = containingSheet;
   }
   
   public Component getTableCellRendererComponent(JTable table, Object value, 
								                  boolean isSelected, boolean hasFocus,
								                  int row, int column)
   {
      super.getTableCellRendererComponent(table, value, isSelected,
		                                  hasFocus, row, column);
      // Comparison data always comes from column 1 of the sheet's grid, regardless of the painted
      // column.
      ValueComparatorObject vco = ((ValueComparatorObject)sheet.cells[row][1]);
      boolean comparisonEnabled = ( (JCheckBox)sheet.cells[row][0] ).isSelected();
      boolean equal = false;

      // With comparison off the row counts as equal and skips the compare call entirely.
      if ( !comparisonEnabled )
		 equal = true;
      else
	  {
	     // When comparison is enabled, the comparator and both its value objects must be non-null
	     // here.
	     ValueObject l = vco.getLeftObject();
	     Object theLeftObject = l.getObject();

	     ValueObject r = vco.getRightObject();
	     Object theRightObject = r.getObject();

         int resultVal = RegisteredConverters.doCompare( theLeftObject, theRightObject );
         // 100 means the two values compare equal
	     if ( resultVal == 100 )
			 equal = true;
	  }


	  if ( !equal && !isSelected )
	  {
            setForeground(UIColor.getColor("compDifference"));
	  }
	  else
	  {
     	 // Selected cells use the system highlight text colour; unselected ones use normal text
     	 // colour.
     	 if ( !isSelected )
            setForeground(new Color(SystemColor.textText.getRGB()));
         else
            setForeground(new Color(SystemColor.textHighlightText.getRGB()));
	  }
      return this;
   }

  public void setValue(Object value)
  {
     // Values of any other type are shown with the default text conversion.
     if (value instanceof ValueObject)
     {
        final ValueObject val = (ValueObject)value;
        setText(val.getDescription());
        setToolTipText(val.getClassName());
     }
     else
        super.setValue(value);
  }

   final MaskedObjectComparatorSheet sheet;
}
