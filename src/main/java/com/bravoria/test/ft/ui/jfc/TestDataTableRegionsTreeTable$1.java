/*
 * Table model for the regions tree table that allows editing only while the owner's isEditable
 * flag is set, and never in the first column.
 */
package com.bravoria.test.ft.ui.jfc;

class TestDataTableRegionsTreeTable$1 extends TestDataTableRegionsTreeTable.RegionsModel { private final TestDataTableRegionsTreeTable owner;

	// Forward the default constructor from the table model
	TestDataTableRegionsTreeTable$1(TestDataTableRegionsTreeTable table) {
		table.super();
		owner = table;
	}
	// This table is editable, internally
	public boolean isCellEditable(int row, int column) {
		return (owner.isEditable && (column != 0));
	}
}
