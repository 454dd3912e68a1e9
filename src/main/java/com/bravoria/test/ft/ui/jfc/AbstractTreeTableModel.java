package com.bravoria.test.ft.ui.jfc;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

/**
 * Base of the tree-table models: a DefaultTreeModel over mutable nodes whose columns hold
 * plain values. Only the tree column is editable, so that it can take the clicks that expand
 * and collapse nodes; subclasses that edit values override setValueAt and isCellEditable.
 */
public abstract class AbstractTreeTableModel extends DefaultTreeModel implements TreeTableModel
{
	public AbstractTreeTableModel(TreeNode root)
	{
		super(root);
	}

	public Class getColumnClass(int column)
	{
		return Object.class;
	}

	public boolean isCellEditable(Object node, int column)
	{
		return getColumnClass(column) == TreeTableModel.class;
	}

	public void setValueAt(Object aValue, Object node, int column)
	{
	}
}
