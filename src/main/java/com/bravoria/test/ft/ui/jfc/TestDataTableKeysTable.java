/*
 * Lets a user edit which data-table column each key of a TestDataTableKeys refers to, using a
 * PropertySheet with one row per key. Each row is keyed by its key position and holds an
 * EnumerationType whose literals are the column indices "0".."n-1", so the value editor offers a
 * pick list. getKeys reads the edited set back through getData and turns each row value into a
 * column index stored into the same keys object.
 */
package com.bravoria.test.ft.ui.jfc;

import com.bravoria.test.ft.ui.DirtyBit;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.value.EnumerationType;
import com.bravoria.test.ft.vp.impl.PropertySet;
import com.bravoria.test.ft.vp.impl.TestDataTable;
import com.bravoria.test.ft.vp.impl.TestDataTableKeys;

import java.util.Vector;

import javax.swing.JTable;
import javax.swing.event.CellEditorListener;

/**
 * TestDataTableKeysTable allows the keys of a TestDataTableKeys to be edited.
 * <p>
 * A <code>TestDataTableKeysTable</code> presents a table with two columns, one 
 * column with one row per key, one column with the index of the table column 
 * used for that key. The index is picked from a list of the available columns.
 */

public class TestDataTableKeysTable extends PropertySheet implements CellEditorListener {

	private static final FtDebug debug = new FtDebug("ui");

	private TestDataTableKeys tableKeys;
	private PropertySet set;
	protected boolean tableSizeAdjusted = false;


	public TestDataTableKeysTable(TestDataTableKeys keys, boolean isEdit, DirtyBit dirtyBit) {
		// The toolbar is shown in edit mode and value conversion is off.
		super(isEdit, false, false, dirtyBit);

		tableKeys = keys;
		set = new PropertySet();
		int nCol = 0;	// In case tableKeys.getTable() is null
		if (tableKeys!= null) {
		 	TestDataTable dataTable = tableKeys.getTable();
		 	if (dataTable != null) {
			 	nCol = dataTable.getColumnCount();
		 		String[] cols = new String[nCol];	// Entries for enumeration = # of columns in the data table
		 		for (int i= 0; i < nCol; i++)
		 			cols[i] = new Integer(i).toString();

		 		int[] keyVals = tableKeys.getKeys();	// Array of column indices for # of keys
	 			for (int i= 0; i < tableKeys.getKeyCount(); i++) {
	 				// The current index is the key's column; e.g. three columns and keys [2, 0]
	 				// give rows 0 and 1 preselecting "2" and "0".
	 				EnumerationType et = new EnumerationType(keyVals[i], cols);	// This will allow pick-list of integers corresponding to index of column
	 				set.addProperty(new Integer(i), et);	// Integer indicates this is row 0, row 1, row 2 ... of the table
	        }
	        // Replace the 'Property' and 'Value' headings of the table
	        super.changeColumn(Message.fmt("testdatatablekeystable.column1"), Message.fmt("testdatatablekeystable.column2"));
	        // New rows inserted by the sheet start on column 0 of the same list.
	        super.setColumnInitialValue(new EnumerationType(0, cols));
	 		}
		}

		// nCol stays 0 when keys or table is null or the table has no columns.
		if (nCol == 0) {
			// No columns to pick from: don't bother with 'add' control
			toolBar.remove(insertButton);
		}

		super.setData(set);
	}


	/**
	 Get keys from the table
	 @return current keys (the original keys if the table has no rows)
	 */
	public TestDataTableKeys getKeys() {
		set = super.getData();	// Update set with result of user editing table, then ...
		Vector v = new Vector();
		for (int i=0; i< set.getPropertyCount(); i++) {
			v.add(set.getProperty(i).getValue());
		}

		// An empty table returns the original keys unchanged.
		if (v.size() == 0)	// If user sees 0 rows in the table, return whatever we started with ...
			return tableKeys;

		int[] keyVals = new int[v.size()];
		// Values that are not EnumerationType are also accepted: an Integer is used as is, an
		// empty string gives 0 and any other string is parsed, so "2" gives 2.
		for (int i= 0; i< keyVals.length; i++) {
			Object o = v.elementAt(i);
			if (o instanceof EnumerationType)
				keyVals[i] = ((EnumerationType)o).getCurrentIndex();	// Normal case
			if (o instanceof java.lang.Integer)
				keyVals[i] = ((Integer)o).intValue();
			if (o instanceof java.lang.String) {
				if(((String)o).equals(""))
					keyVals[i] = 0;
				else
					keyVals[i] = new Integer((String)o).intValue();
			}
		}

		tableKeys.setKeys(keyVals);

		return tableKeys;
	}

	/**
	 * This class's own tableSizeAdjusted is never set, so columns are refitted on every addNotify
	 * after the superclass's one-time sizing.
	 */
	public void addNotify() {
		super.addNotify();
		if (!tableSizeAdjusted) {
			table.sizeColumnsToFit(JTable.AUTO_RESIZE_ALL_COLUMNS);
		}
	}


} // End class
