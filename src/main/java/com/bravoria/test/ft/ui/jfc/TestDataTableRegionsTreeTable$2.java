/*
 * Cell renderer that shows region nodes by their computed description rather than by toString, and
 * renders any other value the default way.
 */
package com.bravoria.test.ft.ui.jfc;

import javax.swing.table.DefaultTableCellRenderer;

class TestDataTableRegionsTreeTable$2 extends DefaultTableCellRenderer { private final TestDataTableRegionsTreeTable owner;

	// Show region nodes by their description
	TestDataTableRegionsTreeTable$2(TestDataTableRegionsTreeTable table) {
		super();
		owner = table;
	}

	public void setValue(Object value) {
		if (value instanceof TestDataTableRegionNode)
			setText(((TestDataTableRegionNode) value).getDescription());
		else
			super.setValue(value);
	}
}
