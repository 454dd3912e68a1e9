/*
 * Shows the regions of a test data table (cells, rows, columns and blocks) as a tree table: the
 * first column holds the tree of regions and of the parts they are made of, the second the value
 * that names each part. While editable, a value is edited through the display of its value
 * object, and getData returns the regions as they stand then.
 */
package com.bravoria.test.ft.ui.jfc;

import com.bravoria.test.ft.ui.DirtyBit;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.vp.impl.TestDataTableRegions;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.DefaultCellEditor;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.tree.TreePath;

/**
 * Tree table display of TestDataTableRegions.
 */
public class TestDataTableRegionsTreeTable extends ToolbarPanel {

	boolean isEditable = false;
	DirtyBit dirtyBit = null;
	JTreeTable treeTable = null;
	private TestDataTableRegionNode rootNode = null;

	public TestDataTableRegionsTreeTable(TestDataTableRegions regions, boolean isEditable, DirtyBit dirtyBit) {
		super(isEditable);
		this.isEditable = isEditable;
		this.dirtyBit = dirtyBit;

		// The hidden root holds one node per region; each region node builds its own parts.
		rootNode = new TestDataTableRegionNode();
		int count = regions != null ? regions.getRegionCount() : 0;
		for (int i = 0; i < count; i++)
			rootNode.add(new TestDataTableRegionNode(regions.getRegion(i)));

		treeTable = new JTreeTable(new EditableRegionsModel(this));
		treeTable.setDefaultRenderer(TestDataTableRegionNode.class, new RegionRenderer(this));
		treeTable.setDefaultEditor(TestDataTableRegionNode.class, new RegionEditor(this, new JTextField()));

		JScrollPane scrollPane = new JScrollPane(treeTable);
		add(scrollPane, BorderLayout.CENTER);
		setPreferredSize(new Dimension(200, 400));
	}

	/**
	 * The regions as they stand in the table now, edits included.
	 */
	public TestDataTableRegions getData() {
		TestDataTableRegions regions = new TestDataTableRegions();
		for (int i = 0; i < rootNode.getChildCount(); i++)
			regions.addRegion(((TestDataTableRegionNode) rootNode.getChildAt(i)).getRegion());
		return regions;
	}

	/**
	 * Model of the tree table: the region tree, shown in a tree column and a value column.
	 */
	class RegionsModel extends AbstractTreeTableModel {

		private final String[] names = {
			Message.fmt("ui.testdatatableregions.region"),
			Message.fmt("ui.testdatatableregions.value"),
		};

		RegionsModel() {
			super(rootNode);
		}

		public int getColumnCount() {
			return names.length;
		}

		public String getColumnName(int column) {
			return names[column];
		}

		public Class getColumnClass(int column) {
			return column == 0 ? TreeTableModel.class : TestDataTableRegionNode.class;
		}

		public Object getValueAt(Object node, int column) {
			return node;
		}

		/**
		 * The tree column always takes clicks, to open and close nodes; the rest asks the row form.
		 */
		public boolean isCellEditable(Object node, int column) {
			if (column == 0)
				return true;
			int row = treeTable.getTree().getRowForPath(new TreePath(((TestDataTableRegionNode) node).getPath()));
			return isCellEditable(row, column);
		}

		public boolean isCellEditable(int row, int column) {
			return false;
		}

		public void setValueAt(Object aValue, Object node, int column) {
			if (aValue instanceof ValueObject) {
				((TestDataTableRegionNode) node).setValueObject((ValueObject) aValue);
				if (dirtyBit != null)
					dirtyBit.makeDirty();
			}
		}
	}

	/**
	 * Table model for the regions tree table that allows editing only while the owner's isEditable
	 * flag is set, and never in the first column.
	 */
	static class EditableRegionsModel extends TestDataTableRegionsTreeTable.RegionsModel { private final TestDataTableRegionsTreeTable owner;

		// Forward the default constructor from the table model
		EditableRegionsModel(TestDataTableRegionsTreeTable table) {
			table.super();
			owner = table;
		}
		// This table is editable, internally
		public boolean isCellEditable(int row, int column) {
			return (owner.isEditable && (column != 0));
		}
	}

	/**
	 * Cell renderer that shows region nodes by their computed description rather than by toString, and
	 * renders any other value the default way.
	 */
	static class RegionRenderer extends DefaultTableCellRenderer { private final TestDataTableRegionsTreeTable owner;

		// Show region nodes by their description
		RegionRenderer(TestDataTableRegionsTreeTable table) {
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

	/**
	 * Cell editor for region nodes: it picks the editing component from the node's value object,
	 * toggles expansion for nodes that have children, and hands back the updated value object when
	 * editing stops.
	 */
	static class RegionEditor extends DefaultCellEditor { private ValueObject current;
	    private final TestDataTableRegionsTreeTable owner;

		// Delegate toward the superclass
		RegionEditor(TestDataTableRegionsTreeTable table, JTextField field) {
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
}
