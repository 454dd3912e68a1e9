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
import java.awt.Dimension;

import javax.swing.JScrollPane;
import javax.swing.JTextField;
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

		treeTable = new JTreeTable(new TestDataTableRegionsTreeTable$1(this));
		treeTable.setDefaultRenderer(TestDataTableRegionNode.class, new TestDataTableRegionsTreeTable$2(this));
		treeTable.setDefaultEditor(TestDataTableRegionNode.class, new TestDataTableRegionsTreeTable$3(this, new JTextField()));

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
}
