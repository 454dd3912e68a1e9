/*
 * Table cell renderer that shows a ValueObject by its description, refreshing the object first;
 * any other value is rendered the default way.
 */
package com.bravoria.test.ft.recorder.jfc;

import com.bravoria.test.ft.ui.jfc.ValueObject;

import javax.swing.table.DefaultTableCellRenderer;

/*
 * Renderer that shows a value object by its description.
 */
class DatapoolValueCellRenderer extends DefaultTableCellRenderer {

	private final DatapoolWizard.DatapoolWizardPage wizardPage;

    DatapoolValueCellRenderer( DatapoolWizard.DatapoolWizardPage page ) {
		wizardPage = page;
    }

	/**
	 *  Sets the value for the cell.
	 *  If the value is a ValueObject then we ask for its description.
	 *
	 *  @param value - the value to display.
	 */
	public void setValue(Object value)  {
		if ( value instanceof ValueObject) {
		 ValueObject valueObj = (ValueObject) value;
		 // Refreshed before reading the description so the text matches the object's current
		 // state.
		 valueObj.updateObject();
		 setText(valueObj.getDescription());
		} else {
		 super.setValue(value);
		}
	}


}
