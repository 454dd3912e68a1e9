// Stand-in for org.eclipse.swt.custom.TableTree, dropped from today's SWT: a tree shown in a
// Table, each item a table row whose first cell is indented by its depth and whose children
// show as rows below it while it is expanded.
package org.eclipse.swt.custom;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

public class TableTree extends Composite {
	private final Table table;
	final List<TableTreeItem> items = new ArrayList<TableTreeItem>();

	public TableTree(Composite parent, int style) {
		super(parent, SWT.NONE);
		setLayout(new FillLayout());
		table = new Table(this, style);
	}

	public Table getTable() {
		return table;
	}

	public TableTreeItem[] getItems() {
		return items.toArray(new TableTreeItem[0]);
	}

	public int getItemCount() {
		return items.size();
	}

	public int getItemHeight() {
		return table.getItemHeight();
	}

	/** The tree item a table row shows. */
	private TableTreeItem itemOf(TableItem row) {
		return row == null ? null : (TableTreeItem) row.getData(TableTreeItem.class.getName());
	}

	public TableTreeItem getItem(Point point) {
		return itemOf(table.getItem(point));
	}

	public TableTreeItem[] getSelection() {
		TableItem[] rows = table.getSelection();
		TableTreeItem[] selection = new TableTreeItem[rows.length];
		for (int i = 0; i < rows.length; i++)
			selection[i] = itemOf(rows[i]);
		return selection;
	}

	public int getSelectionCount() {
		return table.getSelectionCount();
	}

	public void setSelection(TableTreeItem[] selection) {
		List<TableItem> rows = new ArrayList<TableItem>();
		for (TableTreeItem item : selection) {
			showItem(item);
			rows.add(item.row);
		}
		table.setSelection(rows.toArray(new TableItem[0]));
	}

	public void deselectAll() {
		table.deselectAll();
	}

	public int indexOf(TableTreeItem item) {
		return items.indexOf(item);
	}

	/** Expands the item's ancestors so it has a row, and scrolls the row into view. */
	public void showItem(TableTreeItem item) {
		if (item.getParentItem() != null) {
			showItem(item.getParentItem());
			item.getParentItem().setExpanded(true);
		}
		table.showItem(item.row);
	}
}
