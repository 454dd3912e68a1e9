/*
 * Serves a two-column name/value table of a test object's recognition properties. populateModel
 * fetches the properties, adds a ".class" entry with the object's class name, and snapshots the
 * keys into a vector whose order fixes the row order. It then fires a full data-change event.
 * getValueAt reads the name from that vector and the value from the table, and strips HTML tags
 * from string values.
 */
package com.bravoria.test.ft.recorder.jfc;

import com.bravoria.test.ft.recorder.CachedTestObject;
import com.bravoria.test.ft.ui.jfc.JfcUtilities;
import com.bravoria.test.ft.util.Message;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
 * TableModel for the Record Toolbar properties Table.
 *
 */
public class RecPropTableModel extends AbstractTableModel 
{
  /**
   * Always equals names.size(), or 0 when there are no properties.
   */
  private int rows = 0;
  private final int columns = 2;
  private Hashtable properties = null;
  private Vector names = null;
  
  public int getRowCount() 
  {
    return rows;
  }
 
  public int getColumnCount() 
  {
    return columns;
  }
  
  public Object getValueAt(int row, int col) 
  {
    // Cells read while no properties are loaded come back as empty strings.
    Object value = ""; 
  
    if(properties != null)
    {
      // Row order is whatever order the Hashtable's keys enumerated in when setProperties ran; it
      // is not sorted.
      String name = (String)names.elementAt(row);
      if(col == 0)
        value = name;
      else
      {
        // Values that are not strings are returned unchanged.
        value = properties.get(name);
 
		if(value instanceof String)
        {
          value = JfcUtilities.removeHtmlTag(((String)value));
        }          
      }
    }
    return value; 
  }

  /**
   * Any column other than 0 or 1 gets a null header.
   */
  public String getColumnName(int col) 
  {
    String colName = null;

    if (col == 0)
      colName = Message.fmt("recproptablemodel.name_column_header");    
    else if(col == 1)
      colName = Message.fmt("recproptablemodel.value_column_header");
    return colName;
  }

  /**
   * A null object, or one with no recognition properties, empties the table to zero rows.
   */
  public void populateModel(CachedTestObject obj)
  {
    Hashtable properties = null;
    
    if(obj != null)
    {
      properties = obj.getRecognitionProperties();
		if(properties != null)
      {
        // Adds a ".class" row holding the object's class name alongside the recognition
        // properties.
        properties.put(".class", obj.getObjectClassName());
      }
	}
    setProperties(properties);
	   
    // Inform the Table Model that its data has changed
    fireTableDataChanged();
  }
 
  private void setProperties(Hashtable properties) 
  {
    this.properties = properties;
    
    if(properties != null)
    {
      // A fresh vector is built on every call, so earlier rows never carry over.
      names = new Vector();
      
      Enumeration propertyNames = properties.keys();   
      while(propertyNames.hasMoreElements())
	  {
        names.addElement(propertyNames.nextElement());
      }
      rows = names.size();
    }
    else
    {
      names=null;
      rows = 0;
    }
  }
}
