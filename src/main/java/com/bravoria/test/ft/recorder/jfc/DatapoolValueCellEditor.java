/*
 * Table cell editor for a datapool wizard page. Column 4 holds a ValueObject and column 3 the
 * row's MethodSpecification. Editing column 4 returns the value object's own dialog display for
 * the datapool column named by that specification. Other columns use the text field editor. The
 * edited value object is kept between starting and ending an edit.
 */
package com.bravoria.test.ft.recorder.jfc;

import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.ui.jfc.ValueObject;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.JTextField;

/**
 * Cell editor that edits the value column (column 4) through the value
 * object's own dialog display, and other columns with a text field.
 */
class DatapoolValueCellEditor extends DefaultCellEditor {

	/**
	 * Value object being edited; cleared at the start of each edit and set only for column 4.
	 */
	private ValueObject current = null;
	private final DatapoolWizard.DatapoolWizardPage wizardPage;

	DatapoolValueCellEditor( DatapoolWizard.DatapoolWizardPage page, JTextField m_field) {
		super(m_field);
		wizardPage = page;
		current = null;
	}

	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected,
												 int row, int column) {

		current = null;

		if (column == 4) {
			current = (ValueObject)table.getModel().getValueAt(row, 4);
			MethodSpecification spec = (MethodSpecification)table.getModel().getValueAt(row, 3);

			JFrame frame = null;
			// Only a JFrame top frame is passed on; any other kind leaves frame null.
			if (wizardPage.topFrame instanceof JFrame) frame = (JFrame)wizardPage.topFrame;

			// Passes the page's parent dialog and dirty flag along, so the display can report
			// edits back to the page.
			return current.getDialogDisplay(spec.getDatapoolColumn(), frame, wizardPage.parentDialog, true, wizardPage.dirtyBit);
		} else {
			return super.getTableCellEditorComponent(table, value, isSelected, row, column);
		}
	}



	public int getClickCountToStart() {
		return 0;
	}

	public Object getCellEditorValue() {
		if (current == null) return super.getCellEditorValue();
		// Refreshed before it goes back to the table, so the model stores the updated state.
		current.updateObject();
		return current;
	}


}
