/*
 * Table model with two columns, property name and value, backed by a vector of name/value pairs.
 * populateModel fills the vector from a given table or from the test object's own properties,
 * turns every entry into strings, sorts by name and notifies listeners; a null test object empties
 * the table instead.
 */
package com.bravoria.test.ft.recorder.jfc;

import com.bravoria.test.ft.recorder.CachedTestObject;
import com.bravoria.test.ft.util.Message;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

public class GetPropTableModel extends AbstractTableModel {
    private final int columns = 2;

    private Vector properties = null;

    public int getRowCount() {
        // Before the first populate the list is null and the table reports no rows.
        return( properties == null ? 0 : properties.size() );
    }

    public int getColumnCount() {
        return( columns );
    }

    public Object getValueAt(int row, int col) {
        String value;
        Property p = (Property) properties.elementAt(row);

        if (col == 0)
          value = p.getName();
        else if(col == 1)
          value = p.getValue();
        else
          value = "";

        return(value);
    }

    public String getColumnName(int col) {
        String columnName = null;

        if(col == 0)
            columnName = Message.fmt("getproptablemodel.name_column_header");
        else if(col == 1)
            columnName = Message.fmt("getproptablemodel.value_column_header");

        return columnName;
    }

    /**
    * Fills the model with the properties of the given test object, or clears
    * it when no object is given. The names and values are listed the same for every script
    * language.
    */
    public void populateModel(CachedTestObject to, Hashtable props, String language) {
        if (to != null) {
            if (properties == null) {
                properties = new Vector();
            }
            // A supplied table takes precedence, so the test object's properties are fetched only
            // when none is given; the test object must still be non-null to get here.
            if(props == null)
                props = to.getProperties();

            if(props != null) {
                Enumeration e = props.keys();
                String sortedKeys[] = new String[props.size()];
                Vector sortedProps = new Vector();

                while (e.hasMoreElements()) {
                    String propName = null;
                    String propValue = null;
                    Object key = e.nextElement();

                    // Keys that are null or print as an empty string are left out; a null value is
                    // shown as an empty string.
                    if(key != null && key.toString().length() != 0) {
                        propName = key.toString();

                        Object value = props.get(key);

                        if(value == null)
                            propValue = "";
                        else
                            propValue = value.toString();

                        sortedProps.add( new Property(propName,propValue) );
                    }
                }
                sortedProps = sort(sortedProps);
                // The sorted vector replaces the previous contents wholesale; when no property
                // table is found the old rows stay.
                properties = sortedProps;	 // Sorted by <name,value> pairs
            }
        } else if (properties != null) {
            properties.clear();
        }
        // Listeners are told of a change on every call, even when nothing was altered.
        fireTableDataChanged();
    }

    /**
    * This is type of a bubble sort method that sorts the <name, value> pairs
    * by the name property.
    */
    private Vector sort(Vector unsortedv) {
        int n = unsortedv.size();
        Property sortedp = null;							// sorted property
        Property unsortedp = null;							// unsorted property

        // Each outer pass carries the largest remaining name to position n-1-i, sorting in place
        // in ascending compareTo order; names b, a, c become a, b, c in the first pass. Equal
        // names are never swapped, so their order is kept.
        for(int i = 0; i < n; i++) {
            for(int j = 1; j < (n - i); j++) {
                sortedp = (Property) unsortedv.elementAt(j);

                unsortedp = (Property) unsortedv.elementAt(j - 1);

                if ( unsortedp.getName().compareTo(sortedp.getName( )) > 0 ) {
                    unsortedv.set(j,unsortedp);
                    unsortedv.set(j-1,sortedp);
                 }
            }
        }

        return(unsortedv);
    }

    // inner class that stores the name and value of an object property.
    class Property {
        String name, value;
        public Property(String n, String v) {
            name = n;
            value = v;
        }
        public String getName() {
            return name;
        }
        public void setName(String n) {
            name = n;
        }
        public String getValue() {
            return value;
        }
        public void setValue(String v) {
            value = v;
        }
    }
}
