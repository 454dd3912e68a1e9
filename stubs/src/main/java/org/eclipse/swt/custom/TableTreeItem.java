// Stand-in for org.eclipse.swt.custom.TableTreeItem, dropped from today's SWT: one item of a
// TableTree, shown as a table row while all its ancestors are expanded.
package org.eclipse.swt.custom;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.TableItem;

public class TableTreeItem extends Item {
	private static final String INDENT = "    ";
	private final TableTree parent;
	private final TableTreeItem parentItem;
	private final List<TableTreeItem> items = new ArrayList<TableTreeItem>();
	private final List<String> texts = new ArrayList<String>();
	private boolean expanded;
	/** The item's table row, null while an ancestor is collapsed. */
	TableItem row;

	public TableTreeItem(TableTree parent, int style) {
		super(parent, style);
		this.parent = parent;
		this.parentItem = null;
		parent.items.add(this);
		makeRow(parent.getTable().getItemCount());
	}

	public TableTreeItem(TableTreeItem parentItem, int style) {
		super(parentItem.parent, style);
		this.parent = parentItem.parent;
		this.parentItem = parentItem;
		parentItem.items.add(this);
		if (parentItem.row != null && parentItem.expanded)
			makeRow(parentItem.lastRowIndex() + 1);
		if (parentItem.row != null)
			parentItem.row.setText(0, parentItem.cell(0));
	}

	protected void checkSubclass() {
	}

	private int depth() {
		return parentItem == null ? 0 : parentItem.depth() + 1;
	}

	/** The table index of the last row of this item and its showing descendants. */
	private int lastRowIndex() {
		if (expanded)
			for (int i = items.size() - 1; i >= 0; i--)
				if (items.get(i).row != null)
					return items.get(i).lastRowIndex();
		return parent.getTable().indexOf(row);
	}

	private void makeRow(int index) {
		row = new TableItem(parent.getTable(), SWT.NONE, index);
		row.setData(TableTreeItem.class.getName(), this);
		for (int i = 0; i < texts.size(); i++)
			row.setText(i, cell(i));
	}

	private String cell(int column) {
		String text = column < texts.size() ? texts.get(column) : "";
		return column == 0 ? INDENT.repeat(depth()) + (items.isEmpty() ? "  " : expanded ? "- " : "+ ") + text : text;
	}

	public TableTree getParent() {
		return parent;
	}

	public TableTreeItem getParentItem() {
		return parentItem;
	}

	public TableTreeItem[] getItems() {
		return items.toArray(new TableTreeItem[0]);
	}

	public int getItemCount() {
		return items.size();
	}

	public int indexOf(TableTreeItem item) {
		return items.indexOf(item);
	}

	public boolean getExpanded() {
		return expanded;
	}

	public void setExpanded(boolean expand) {
		if (expand == expanded || items.isEmpty())
			return;
		expanded = expand;
		if (row != null) {
			if (expand) {
				int index = parent.getTable().indexOf(row);
				for (TableTreeItem child : items)
					index = child.showRows(index + 1);
			} else {
				for (TableTreeItem child : items)
					child.dropRows();
			}
			row.setText(0, cell(0));
		}
	}

	/** Makes the rows of this item and its showing descendants from the table index on. @return the index of the last */
	private int showRows(int index) {
		makeRow(index);
		if (expanded)
			for (TableTreeItem child : items)
				index = child.showRows(index + 1);
		return index;
	}

	private void dropRows() {
		for (TableTreeItem child : items)
			child.dropRows();
		if (row != null)
			row.dispose();
		row = null;
	}

	public String getText() {
		return getText(0);
	}

	public void setText(String text) {
		setText(0, text);
	}

	public String getText(int column) {
		return column < texts.size() ? texts.get(column) : "";
	}

	public void setText(int column, String text) {
		while (texts.size() <= column)
			texts.add("");
		texts.set(column, text);
		if (row != null)
			row.setText(column, cell(column));
	}

	public Image getImage(int column) {
		return row == null ? null : row.getImage(column);
	}

	public Rectangle getBounds(int column) {
		return row == null ? new Rectangle(0, 0, 0, 0) : row.getBounds(column);
	}

	public boolean getChecked() {
		return row != null && row.getChecked();
	}

	public boolean getGrayed() {
		return row != null && row.getGrayed();
	}
}
