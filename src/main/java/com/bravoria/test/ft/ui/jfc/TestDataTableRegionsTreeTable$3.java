/*
 * Cell editor for region nodes: it picks the editing component from the node's value object,
 * toggles expansion for nodes that have children, and hands back the updated value object when
 * editing stops.
 */
package com.bravoria.test.ft.ui.jfc;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;

class TestDataTableRegionsTreeTable$3 extends DefaultCellEditor { private ValueObject current;
    private final TestDataTableRegionsTreeTable owner;

	// Delegate toward the superclass
	TestDataTableRegionsTreeTable$3(TestDataTableRegionsTreeTable table, JTextField field) {
		super(field);
		owner = table;
		current = null;
	}

	// Based on the runtime object type, provide a viable component.
	public Component getTableCellEditorComponent(JTable table, Object val, boolean isSelected, int row, int column) {
		// Nodes without a value object get an empty label. Nodes with children expand or collapse
		// and show their label. Leaf nodes are edited through their value object's dialog display.
		if ((val != null) && (val instanceof TestDataTableRegionNode)) {
			TestDataTableRegionNode node = (TestDataTableRegionNode) val;
			current = node.getValueObject();
			if (current == null)
				return new JLabel();
			else if (!node.isLeaf()) {
				// Toggle the expansion of the row
				JTree tree = owner.treeTable.getTree();
				if (tree.isExpanded(row))
					tree.collapseRow(row);
				else
					tree.expandRow(row);
				return new JLabel(node.getDescription());
			} else
				// Let the value object determine what a viable editing component is.
				return current.getDialogDisplay("", owner.getFrame(), owner.getParentDialog(), owner.isEditable, owner.dirtyBit); 
		} else {
			return super.getTableCellEditorComponent(table, val, isSelected, row, column);
		}
	}
	// Start editing without requiring a click count
	public int getClickCountToStart() {
		// A count of zero lets editing start at once, so expanding or collapsing also happens
		// without a double click.
		return 0;
	}
	// Get the value out
	public Object getCellEditorValue() {
		// updateObject copies the editor's input into the value object before it is returned to
		// the table.
		if (current != null)
			current.updateObject();
		return current;
	}
}
