package com.bravoria.test.ft.ui.jfc;

import javax.swing.tree.TreeModel;

/**
 * A tree model whose nodes also have values in columns, shown by a JTreeTable: the first
 * column draws the tree itself and the others the node's values.
 */
public interface TreeTableModel extends TreeModel
{
	public int getColumnCount();

	public String getColumnName(int column);

	public Class getColumnClass(int column);

	public Object getValueAt(Object node, int column);

	public boolean isCellEditable(Object node, int column);

	public void setValueAt(Object aValue, Object node, int column);
}
