/*
 * Command table for a datapool wizard page. The first three columns are a read-only icon and two
 * text columns; cells from column 3 on are typed as method specifications and edit only when they
 * hold a value.
 */
package com.bravoria.test.ft.recorder.jfc;

import com.bravoria.test.ft.sys.MethodSpecification;

import javax.swing.ImageIcon;

// Command table whose cells from column 3 on are editable when they hold a value
class DatapoolEditableCommandTable extends DatapoolWizard.DatapoolWizardPage.DatapoolCommandTable {
	private final DatapoolWizard.DatapoolWizardPage wizardPage;

	DatapoolEditableCommandTable( DatapoolWizard.DatapoolWizardPage page ) {
		// The parent table is an inner class of the wizard page, so its constructor needs the
		// enclosing page instance, given through page.super().
		page.super();
		wizardPage = page;
	}

	public boolean isCellEditable(int row, int col) {
	   boolean isEditable = true;
		// For example, column 1 is never editable, and column 4 is editable only in rows where its
		// value is not null.
		if (col < 3 || getValueAt(row, col) == null) {
			isEditable = false;
		}
		return isEditable;
	}

	public Class getColumnClass(int col) {
		Class col_class = null;

		if (col == 0) {
			col_class = ImageIcon.class;
		} else if (col >= 3) {
			col_class = MethodSpecification.class;
		} else {
			col_class = String.class;
		}

		return col_class;
	}


}
