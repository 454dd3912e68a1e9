package com.bravoria.test.ft.ui.jfc;

import com.bravoria.test.ft.util.Message;

import javax.swing.ImageIcon;
import javax.swing.tree.TreeNode;

/**
 * Model of the update dialog's choice table: the rows are OmUpdateTreeTableNodes, shown as the
 * score icon, the tree of test objects and their properties, and the match text. Object rows
 * score lower-is-better (0 exact, VERY_BAD no match at all); property rows score 0 to 100.
 */
class OmUpdateTreeTableModel extends AbstractTreeTableModel
{
	private static final String[] names = {
		"",
		Message.fmt("map.ui.update.choose.column_1"),
		Message.fmt("map.ui.update.choose.column_2"),
	};
	private static final Class[] types = { ImageIcon.class, TreeTableModel.class, String.class };

	public OmUpdateTreeTableModel(TreeNode root)
	{
		super(root);
	}

	public int getColumnCount()
	{
		return names.length;
	}

	public String getColumnName(int column)
	{
		return names[column];
	}

	public Class getColumnClass(int column)
	{
		return types[column];
	}

	public Object getValueAt(Object node, int column)
	{
		if (!(node instanceof OmUpdateTreeTableNode))
			return column == 1 ? node : null;
		OmUpdateTreeTableNode row = (OmUpdateTreeTableNode) node;
		switch (column)
		{
			case 0:
				return row.getIcon();
			case 1:
				return row;
			default:
				int score = row.score;
				if (row.isTestObjectNode())
				{
					if (score == 0)
						return Message.fmt("map.ui.update.choose.exact");
					if (score >= OmUpdateTreeTableNode.VERY_BAD)
						return Message.fmt("map.ui.update.choose.very_bad");
					return String.valueOf(score);
				}
				if (score == 100)
					return Message.fmt("map.ui.update.choose.exact");
				if (score <= 0)
					return Message.fmt("map.ui.update.choose.no_match");
				return Message.fmt("map.ui.update.choose.partial", new Integer(score));
		}
	}
}
