/*
 * Provides the table model for choosing recognition properties. A fixed first row stands for
 * .class with weight 100, and each later row is a vector holding a checked flag, a property name
 * and a value. populateModel rebuilds the rows from three sources in turn (given property values,
 * the cached test object's own recognition properties with their weights, and the remaining
 * entries of the properties table) and then fires a data-changed event. setCachedTestObject must
 * run before populateModel for the test object's properties to be included.
 */
package com.bravoria.test.ft.object.library.ui;

import com.bravoria.test.ft.recorder.CachedTestObject;
import com.bravoria.test.ft.sys.HashtableEx;
import com.bravoria.test.ft.util.Message;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

public class AddControlPropertyTableModel extends AbstractTableModel {

	 /**
	  * Weight written for properties that the cached test object does not recognize by.
	  */
	 private static final String ZERO_WEIGHT_STRING = "0";
	 private static final int TABLE_DOT_CLASS_ROW = 0;
	 private static final int TABLE_CHECKBOX_COLUMN = 0;
	 private static final int TABLE_NAME_COLUMN = 1;
	 private static final int TABLE_WEIGHT_COLUMN = 2;
	 private static final int TABLE_MAX_VALUE = 100;
	 /**
	  * One more than the number of row vectors, to make room for the .class row; 0 when no
	  * properties are set.
	  */
	 private int rows = 0;
	 private final int columns = 3;
	private Hashtable properties = null;
	private Vector names = null;
	private CachedTestObject testObj = null;
	
	
    
	/**
	 * @return Returns the dataVector.
	 */
	public Vector getDataVector() {
		// Holds only the property rows, so element i is table row i + 1.
		return names;
	}
    
    /* (non-Javadoc)
     * @see javax.swing.table.TableModel#getRowCount()
     */
    public int getRowCount() {

        return rows;
    }

    /* (non-Javadoc)
     * @see javax.swing.table.TableModel#getColumnCount()
     */
    public int getColumnCount() {
        return columns;
    }
    
    /* (non-Javadoc)
     * @see javax.swing.table.AbstractTableModel#getColumnClass(int)
     */
    public Class getColumnClass(int column) {
        if (column == TABLE_CHECKBOX_COLUMN) {
            return Boolean.class;
        } else {
            // Column types come from the .class row, whose name and weight cells are Strings.
            return getValueAt(TABLE_DOT_CLASS_ROW, column).getClass();
        }
     }
    
    public void setValueAt(Object value, int row, int col)
    {
    	
    	// Model row 0 is the built-in .class row, so row n maps to vector n - 1, and the write
    	// lands in that row vector.
    	Vector rowdata = (Vector)names.elementAt(row-1);
    	rowdata.set(col, value);
    	
    	
    }
    public Object getValueAt(int rowIndex, int columnIndex) {
        // Row 0 is built here rather than stored: always checked, named .class, with weight "100".
        if (rowIndex == TABLE_DOT_CLASS_ROW) {
           if (columnIndex == TABLE_CHECKBOX_COLUMN) {
               return Boolean.TRUE;
           } else if(columnIndex ==TABLE_NAME_COLUMN)
           {
            return ".class";
           }
           else 
           {
               return Integer.toString (TABLE_MAX_VALUE);
           } 
        } else if(properties !=null) {
        	
        	Vector rowdata = (Vector)names.elementAt(rowIndex-1);
        	return rowdata.get(columnIndex);
        
        } else {
        	return "";
        }
    }
    
    public String getColumnName(int column) {
        String result = null;
        if(column == TABLE_CHECKBOX_COLUMN) {
            result = "";
        } else if(column == TABLE_NAME_COLUMN) {
            result = Message.fmt ("objectrecproptablemodel.name_column_header");
        } else if(column == TABLE_WEIGHT_COLUMN) {
            result = Message.fmt ("objectrecproptablemodel.value_column_header");
        }
        
        return result;
    }
    
    public void populateModel(Hashtable recognitionProperties,HashtableEx recgnPropHash)
    {
    	
    	
       setProperties(recognitionProperties,recgnPropHash);
       this.fireTableDataChanged();
       
    }
    
    public void setCachedTestObject(CachedTestObject obj)
    {
    this.testObj = obj;	
    	
    }
    
    private void setProperties(Hashtable properties,HashtableEx recgnPropHash) {
    	this.properties = properties;
        
        if (properties != null) {
            
        	// Rows are rebuilt from scratch on each call, and earlier row vectors are dropped.
        	names = new Vector();
        	HashtableEx htab = null;
        	
        	//This is for selected rows
        	if (recgnPropHash != null) {
        		 // Properties passed in recgnPropHash become checked rows showing their given
        		 // values.
        		 Enumeration e = recgnPropHash.keys ();
        	        while (e.hasMoreElements ()) 
        	        {
        	        		String name = e.nextElement ().toString ();
        	                String value = recgnPropHash.get(name).toString();
        	                Vector rowData = new Vector ();
        	                Boolean isChecked = Boolean.TRUE;
        	                rowData.add (isChecked);
        	                rowData.add (name);
        	                rowData.add(value);
        	                names.addElement(rowData);
        	        }
        		
        	} 
        	//This is for Optional properties in object dialog
        	if(testObj !=null) {

            // The test object's recognition properties not covered above are added as checked rows
            // with their weight, and that weight string is also written into the caller's
            // properties table.
            htab = (HashtableEx) testObj.getRecognitionProperties();
            Enumeration e = htab.keys ();
                while (e.hasMoreElements ()) 
                {
                        String name = e.nextElement ().toString ();
                        if(recgnPropHash !=null && recgnPropHash.get(name) !=null)
                        continue;
                        int weight = testObj.getRecognitionPropertyWeight (name);
                        String value = Integer.toString (weight);
                        properties.put(name, value);
                        Vector rowData = new Vector ();
                        Boolean isChecked = Boolean.TRUE;
                        rowData.add (isChecked);
                        rowData.add (name);
                        rowData.add(value);
                        names.addElement(rowData);
                }
        	}
                
             
                // This is for all Properties
                Enumeration e = properties.keys ();
                while (e.hasMoreElements()) 
                {
                    String name = e.nextElement ().toString ();       
                    Boolean isChecked = Boolean.TRUE;
                    if( recgnPropHash !=null && recgnPropHash.get(name) != null) continue;
                    if(testObj != null) 
                    {
                        if(htab.get(name) !=null) continue;
                        else                     
                        isChecked = Boolean.FALSE; 
                        
                    }
                    
                        String value = ZERO_WEIGHT_STRING;
               
                        if(testObj !=null)
                        properties.put(name,ZERO_WEIGHT_STRING);
                        else 
                        value = properties.get(name).toString();
                        Vector rowData = new Vector ();
                    
                        rowData.add (isChecked);
                        rowData.add (name);
                        rowData.add(value);
                        names.addElement(rowData);
                }
            rows = names.size() + 1;
        } else {
            names = null;
            rows = 0;
        }
        
    }
        
    
    

}
