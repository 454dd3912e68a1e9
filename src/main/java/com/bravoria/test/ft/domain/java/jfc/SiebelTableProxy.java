package com.bravoria.test.ft.domain.java.jfc;

import com.bravoria.test.ft.sys.FtReflection;
import com.bravoria.test.ft.util.FtDebug;

import java.lang.reflect.Field;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

/**
 * Table proxy that reads cell values and test data from a DefaultTableModel copy of the table's
 * model, not from the live model.
 */
public class SiebelTableProxy extends JTableProxy {

public SiebelTableProxy(Object theObjectInTheSUT) {
	super(theObjectInTheSUT);
}

/*
 * @see JTableProxy#getTestDataTableAt(int, int, String, TableModel)
 */
protected Object getTestDataTableAt(int row, int col, String testDataType, TableModel tableModel) {
	return super.getTestDataTableAt(row, col, testDataType, createDefaultTableModel(tableModel));
}
	
/**
 * Gets the value at the given row and column.  This method must be 
 * RowSorter aware and convert the row index.
*/
protected Object getValueAt(int nRow, int nColumn) {
	try {
		JTable table = (JTable) theTestObject;
		TableModel model = createDefaultTableModel(table.getModel());
		
		int bigRow = nRow;
		int bigCol = table.convertColumnIndexToModel(nColumn);
		
		// The row is converted reflectively because the JTable in use may lack
		// convertRowIndexToModel. Without it, the view row is used as is.
		if (FtReflection.hasMethod("convertRowIndexToModel", theTestObject, new Class[] { int.class })) {
		
			// Convert the row(s) displayed to rows in the model
			Object retval = 
				FtReflection.invokeMethod(
					"convertRowIndexToModel", 
					theTestObject, 
					new Object[] { new Integer(nRow) }, 
					new Class[] { int.class });
			
			// A null or non-numeric result keeps the view row, while the column has already been
			// mapped to the model.
			if (retval == null) {
				// nothing to do here, since we already set value to initial row value
			} else {	
				if (retval instanceof Number) {
					bigRow = ((Number) retval).intValue();
				} else {
					try {
						bigRow = Integer.parseInt(retval.toString());
					} catch (NumberFormatException nfe) {
						// still nothing to do here, since we already set value to initial row value
					}
				}
			}
		
		}

		return model.getValueAt(bigRow, bigCol);

	} catch (ClassCastException cce) {
		// Reached when theTestObject can't be cast to JTable. The object's own getValueAt is then
		// called with the unconverted view indices.
		return FtReflection.invokeMethod(
				"getValueAt",
				theTestObject,
				new Object[] { new Integer(nRow), new Integer(nColumn) },
				new Class[] { int.class, int.class });
	}
}
	
protected TableModel getModel() {
	return createDefaultTableModel(((JTable)theTestObject).getModel());
}

// Copies the DefaultTableModel fields of the given model into a new DefaultTableModel.
protected TableModel createDefaultTableModel(TableModel aTableModel) {
	final TableModel tableModel = new DefaultTableModel();
	// Every declared field of DefaultTableModel is copied. If the source is not a
	// DefaultTableModel, each read fails and is logged, and the copy keeps its empty defaults.
	Field[] fields = DefaultTableModel.class.getDeclaredFields();
	if (fields == null) {
		return tableModel;
	}
	int len = fields.length;
	Field field;
	Object value;
	for (int i = 0; i < len; i++) {
		field = fields[i];
		boolean orig = field.isAccessible();
		field.setAccessible(true);
		try {
		    value = field.get(aTableModel);
		    if (FtDebug.DEBUG) debug.debug("SiebelTableProxy.createDefaultTableModel: Field Name: " + field.getName() + ", " + "Value Class Name: " + value.getClass().getName());
		    field.set(tableModel, value);
		} catch (Exception e) {
			if (FtDebug.DEBUG) debug.stackTrace("SiebelTableProxy.createDefaultTableModel: ", e, 0);
			e.printStackTrace();
		} finally {
			// Restores the field's accessibility flag even when copying that field failed.
			field.setAccessible(orig);
		}
	}
	return tableModel;
}
}
