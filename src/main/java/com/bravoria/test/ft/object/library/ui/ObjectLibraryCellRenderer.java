/*
 * Renders each cell of the object library's property table, choosing colours for unselected cells
 * from the contents of the row. Rows whose column 0 reads ".class", and every cell in column 2,
 * get a background 20 darker per channel. Unless library.isMultiCtrlSel is set, the text colour
 * marks rows by comparing column 1 with column 2.
 */
package com.bravoria.test.ft.object.library.ui;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

class ObjectLibraryCellRenderer extends DefaultTableCellRenderer
{
  final ObjectLibrary library;
  ObjectLibraryCellRenderer(ObjectLibrary library)
  {
    this.library = library;
  }
  public Component getTableCellRendererComponent (    JTable table,
                                                      Object value,
                                                      boolean isSelected,
                                                      boolean hasFocus,
                                                      int row,
                                                      int column)
  {
    if(value != null)
      setText(value.toString());
    else
      setText("");

    if ( !isSelected )
     {
       Color backColor = table.getBackground();
       Color color = table.getForeground();

       //Darker shade used for the .class row and for column 2
       Color newColor = backColor;
       // Darkening applies only when every channel exceeds 20, so subtracting 20 cannot go below
       // zero; white (255,255,255) becomes (235,235,235), while a background with any channel at
       // 20 or less keeps its colour.
       if(backColor.getRed() > 20 && backColor.getGreen() > 20 && backColor.getBlue() > 20)
         newColor = new Color((backColor.getRed() - 20),(backColor.getGreen() - 20),(backColor.getBlue() - 20));

       // The property name comes from column 0 of library.a_table_prop for the same row index; a
       // null there would make the equals call below throw.
       Object propName = library.a_table_prop.getValueAt(row,0);

       if(propName.equals(".class") || column == 2)
         backColor = newColor;

       if(!library.isMultiCtrlSel)
       {
      
         // The checks run in order on the toString of columns 1 and 2: an empty column 2 wins
         // first, so a row with both columns empty gets NEW_WEIGHT_COLOR. A case-insensitive match
         // keeps the table's foreground.
         String actualVal = library.a_table_prop.getValueAt(row,1).toString();
         String defaultVal = library.a_table_prop.getValueAt(row,2).toString();
         if (defaultVal.equalsIgnoreCase("")) {
           color = Config.NEW_WEIGHT_COLOR;
         } else if (actualVal.equalsIgnoreCase("")) {
           color = Config.DELETED_WEIGHT_COLOR;
         } else if (!actualVal.equalsIgnoreCase(defaultVal)) {
           color = Config.CHANGED_WEIGHT_COLOR;
         } 

       }  
       // On a DefaultTableCellRenderer these setters store the unselected colours, which the
       // superclass call then applies.
       setBackground(backColor); 
       setForeground(color);
     }
      
       // The superclass also sets the text from value, and it paints selected cells with the
       // table's selection colours.
       return super.getTableCellRendererComponent(table,value,isSelected,hasFocus,row,column);
  }

}
