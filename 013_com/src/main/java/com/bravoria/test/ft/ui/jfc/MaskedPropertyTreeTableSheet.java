/*
 * Shows a MaskedPropertySet as a two-column tree table. Each top-level property has a checkbox,
 * where checked means not masked, and its value cell opens a type-specific editor or dialog. The
 * constructor sets up renderers, a combo-based cell editor and mouse and key listeners, then sorts
 * the set by property and hands it to a MaskedPropertyModel. getData rebuilds properties from the
 * table rows, and setData re-sorts and reloads the model. An edit to a nested row is folded into
 * its ancestors' value objects by updateParentNode and written back to the top-level entry in the
 * set. The hide flag is passed to the model as hideUnselected on each reload, and every change
 * calls makeDirty on the shared DirtyBit.
 */
package com.bravoria.test.ft.ui.jfc;

import com.bravoria.test.ft.sys.RegisteredConverters;
import com.bravoria.test.ft.ui.DirtyBit;
import com.bravoria.test.ft.ui.IPasteBuffer;
import com.bravoria.test.ft.ui.UiUtil;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.value.DatapoolReference;
import com.bravoria.test.ft.value.NumericRange;
import com.bravoria.test.ft.vp.impl.IMaskedProperty;
import com.bravoria.test.ft.vp.impl.MaskedProperty;
import com.bravoria.test.ft.vp.impl.MaskedPropertySet;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Acts as its own cell editor listener, so finishing or cancelling a value edit always runs
 * updateTreeTable.
 */
public class MaskedPropertyTreeTableSheet extends ToolbarPanel
	implements CellEditorListener {

	static final FtDebug debug = new FtDebug("ui");

	/**
	 * Created once in the constructor and never replaced; most methods use it without a null
	 * check.
	 */
	JTreeTable treeTable = null;
	MaskedPropertyModel model;

	private JScrollPane scrollPane = new JScrollPane();
	/**
	 * The set being edited; sortData reorders it in place, and getData, paste, delete, markChecked
	 * and updateTreeTable write into it directly.
	 */
	MaskedPropertySet data = null;

	/**
	 * Guards addNotify so that sizing and the menu lookup happen only on the first attachment to a
	 * parent.
	 */
	boolean tableSizeAdjusted = false;

	ToolbarButton hideButton = null;

	/**
	 * True while rows are hidden; hideOrShow flips it, and paste, delete and markChecked pass it
	 * to every model reload.
	 */
	private boolean hide = false;

	/**
	 * Fetched in addNotify, so it is null before then; every use checks for null.
	 */
	JMenuItem hideMenuItem = null;
	private JMenuItem uncheckMenuItem = null;

	DirtyBit dirtyBit;
	
	private static final Insets insets0 = new Insets(0,0,0,0);

	public MaskedPropertyTreeTableSheet(MaskedPropertySet data, boolean editable,
				DirtyBit dirtyBit) {

		super(editable);
		this.data = data;
		this.dirtyBit = dirtyBit;

		hideButton = getToolbarButton("hide_unselected_prop_16",
			"vp.ui.hide.tooltip", "hideOrShow", mouseListener, true);
		toolBar.add(hideButton);
		toolBar.remove(insertButton);

		model = new MaskedPropertyModel() {
			// Column 0 is the tree column and is never editable; the value column is editable only
			// when the sheet is.
			public boolean isCellEditable(int row, int column) {
				return (isEditable && column != 0) ? true : false;
			}
		};

		treeTable = new JTreeTable(model);
		scrollPane.setViewportView(treeTable);
		scrollPane.setHorizontalScrollBarPolicy(
			JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		scrollPane.setVerticalScrollBarPolicy(
			JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		this.add(scrollPane, BorderLayout.CENTER);

		// Columns are added through the adapter. Column 1 holds the TreeTableNode itself, which
		// the renderer, the editor and every getValueAt(row, 1) below rely on.
		TreeTableModelAdapter ta = treeTable.getTreeTableAdapter();
		ta.addColumn(Message.fmt("vp.ui.maskedpropertytreetablesheet.property"));
		ta.addColumn(Message.fmt("vp.ui.maskedpropertytreetablesheet.value"));
		treeTable.setColumnSelectionAllowed(false);
		treeTable.setRowSelectionAllowed(true);
		treeTable.setCellSelectionEnabled(false);
		treeTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		treeTable.setShowGrid(true);

		//make columns sizable
		treeTable.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
		treeTable.getTableHeader().setReorderingAllowed(false);

		// disable default edit operation
		treeTable.getTree().setEditable(false);
		// renderer
		treeTable.getTree().setCellRenderer(new DefaultTreeCellRenderer() {
				// Index 0 is used for leaves, 1 for expanded branches and 2 for collapsed
				// branches.
				ImageIcon[] icons = {
						UiUtil.createImageIcon("property_value_16"),
						UiUtil.createImageIcon("property_w_subvalue_expanded_16"),
						UiUtil.createImageIcon("property_w_subvalue_16") };

				// One component is reused for every top-level row, so each call fully reconfigures
				// its text, icon, selection and check state.
				CheckBoxLabelPanel checkLabel = new CheckBoxLabelPanel("",
					icons[0], false, 0, 0);

				JLabel label = new JLabel("");

				public Component getTreeCellRendererComponent(JTree tree,
							Object value, boolean sel, boolean expanded,
							boolean leaf, int row, boolean hasFocus) {
					if (value instanceof TreeTableNode) {
						TreeTableNode ttn = (TreeTableNode)value;
						ImageIcon icon = icons[2];
						if (leaf) icon = icons[0];
						else if (expanded) icon = icons[1];
						// Only children of the root get a checkbox showing getCheck; deeper rows
						// render as plain labels with the node's text.
						if (ttn.getParent() != null && ((TreeTableNode)ttn.getParent()).isRoot()) {
							checkLabel.getLabel().setText(ttn.getProperty().toString());
							checkLabel.getLabel().setHorizontalAlignment(JLabel.LEFT);
							checkLabel.setIcons(new Icon[] {icon});

							checkLabel.setSelected(sel);
							checkLabel.setCheckBoxSelected(ttn.getCheck());
							checkLabel.setEnabled(isEditable);
							return checkLabel;
						}
						else {
							label.setText(ttn.toString());
							label.setIcon(icon);
							label.setHorizontalAlignment(JLabel.LEFT);
							return label;
						}
					}
					else
						return super.getTreeCellRendererComponent(tree, value, sel,
									expanded, leaf, row, hasFocus);
				}

				protected void finalize() throws Throwable {
					debug.debug("PropertyVp TreeTable cell renderer finalize .......");
					checkLabel.removeAll();
					checkLabel = null;
					label = null;
					icons = null;
				}
		});

		// pressed the check box
		treeTable.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				if (!isEditable)
					return;

				JTree tree = ((JTreeTable)e.getSource()).getTree();
				int x = e.getX();
				int row = tree.getRowForLocation(x, e.getY());
				// if user clicked on checkbox
				if (row >= 0 && isActionOnCheckbox(row, x)) {
					// Column 1 yields the node whatever column was clicked, so the same node is
					// toggled either way.
					TreeTableNode node = (TreeTableNode)treeTable.getValueAt(row, 1);
					if (node.getParent() != null && ((TreeTableNode)node.getParent()).isRoot()) {
						node.setCheck(!node.getCheck());
						((DefaultTreeCellRenderer)treeTable.getTree().getCellRenderer()).validate();
						dirtyBit.makeDirty();
						// The hide controls are switched off while no row is checked and switched
						// back on as soon as one is.
						boolean disableTheHideButton = isAllMasked();
						hideButton.setEnabled(!disableTheHideButton);
						if (hideMenuItem != null)
							hideMenuItem.setEnabled(!disableTheHideButton);
					}
				}
			}

			// Both comparisons are strict. Example: for row bounds starting at x=40, clicks at 41
			// through 59 count, and clicks at 40 and 60 do not.
			private boolean isActionOnCheckbox(int row, int x) {
				Rectangle r = treeTable.getTree().getRowBounds(row);
				return (r != null && x > r.x &&
							x < (r.x + 20));
			}
		});

		TableColumn tc = treeTable.getColumnModel().getColumn(1);
		// renderer
		tc.setCellRenderer(new DefaultTableCellRenderer() {
			public Component getTableCellRendererComponent(JTable table,
					Object value, boolean isSelected, boolean hasFocus,
					int row, int column) {
				// The icon and tooltip come from the node's value object; the text is set
				// separately in setValue.
				if (value instanceof TreeTableNode) {
					ValueObject vo = ((TreeTableNode)value).getValueObject();
					setIcon(vo.getIcon());
					setToolTipText(vo.getToolTipText());
				}
				return super.getTableCellRendererComponent(table, value,
								isSelected, hasFocus, row, column);
			}
			// refresh the value object before showing its description
			public void setValue(Object value) {
				// Nodes without a value object, and non-node values, fall back to the default
				// text.
				if (value instanceof TreeTableNode) {
					ValueObject vo = ((TreeTableNode)value).getValueObject();
					if (vo != null) {
						vo.updateObject();
						setText(vo.getDescription());
						return;
					}
				}
				super.setValue(value);
			}
		});

		tc.setCellEditor(new TableComboBoxCellEditor(new JComboBox()) {
			private ValueObject current = null;
			private Component display = null;

			// Returns the component shown for a double-clicked value cell. Depending on the value,
			// this is a datapool-reference display, a colour dialog, a label after toggling
			// expansion, or the value's dialog display. current is reset first, so
			// getCellEditorValue never reports a value object from an earlier edit.
			public Component getTableCellEditorComponent(JTable table, Object value,
							boolean isSelected, int row, int col) {
				display = super.getTableCellEditorComponent(treeTable, value,
							isSelected, row, col);
				current = null;

				if (value instanceof TreeTableNode) {
					TreeTableNode ttn = (TreeTableNode)value;
					current = ttn.getValueObject();
					// view mode only
					if (!isEditable)
						return new JLabel();

					// open up the datapool reference dialog
					if (current.getObject() instanceof DatapoolReference) {
						dirtyBit.makeDirty();
						// get datapool column names from datapool
						String[] columns = getDatapoolColumns();

						display = (JComponent)current.getDpRefDisplay(ttn.getProperty().toString(),
										getFrame(), getParentDialog(),
										isEditable, dirtyBit, columns);
						// If no reference display is produced, control falls through to the branch
						// and dialog handling below.
						if (display != null) {
							setEditorComponent((JComponent)display);
							return display;
						}
					}

					// non-leaf nodes: color values open a dialog, others toggle expansion
					if (!ttn.isLeaf()) {
						// Colours are recognised by a description starting with RGB=; such a row
						// is collapsed before its dialog display is returned.
						if (current.getDescription().startsWith("RGB=")) {
							dirtyBit.makeDirty();
							treeTable.getTree().collapseRow(row);
							display = current.getDialogDisplay(ttn.getProperty().toString(),
										getFrame(), getParentDialog(),
										isEditable, dirtyBit);
							return display;
						}
						else {
							// expand the tree for non-leaf nodes
							JTree tree = treeTable.getTree();
							// A double click on any other branch only flips its expansion and
							// shows the description as a read-only label.
							if (tree.isExpanded(row)) tree.collapseRow(row);
							else tree.expandRow(row);
							display = new JLabel(current.getDescription());
							return display;
						}
					}


					// Leaves mark the sheet dirty as soon as the editor opens, whether or not the
					// value is then changed.
					dirtyBit.makeDirty();

					// override with open dialog
					display = current.getDialogDisplay(ttn.getProperty().toString(),
									getFrame(), getParentDialog(),
									isEditable, dirtyBit);

					setEditorComponent((JComponent)display);
					return display;
				}

				return display;
			}

			// Editing starts only on a double click, leaving single clicks for row selection and
			// the checkbox toggle.
			public int getClickCountToStart() {
				return 2;
			}

			// The combo box's own value is read and discarded. The value object is refreshed,
			// against the datapool for a reference, and returned instead.
			public Object getCellEditorValue() {
				super.getCellEditorValue();

				if (current != null) {
					if (current.getObject() instanceof DatapoolReference)
						current.updateObject(getDatapool());
					else
						current.updateObject();
				}
				return current;			// always ignore the original value
			}
		});

		// With this sheet registered, every stop or cancel of the value editor runs
		// updateTreeTable.
		tc.getCellEditor().addCellEditorListener(this);

		// Sorting must come before model.setData so the tree is built in property order.
		sortData(data);

		model.setData(data, treeTable.getTree());

		// An empty table counts as not all masked, so the hide button starts disabled only when
		// rows exist and none is checked.
		if (isAllMasked()) {
			hideButton.setEnabled(false);
		}

		this.rml = new ThisRightMouseListener(this, editable, dirtyBit, this);
		treeTable.addMouseListener(rml);

		// setEditEnabled runs after every key release, so keyboard selection changes reach it as
		// well.
		treeTable.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				setEditEnabled();
			}
		});
	}

	/**
	 * On first attachment, the preferred size is a fixed width of 400 and a height equal to the
	 * table plus the toolbar, and the hide and uncheck menu items are fetched. Later attachments
	 * skip all of this.
	 */
	public void addNotify() {
		super.addNotify();

		if (!tableSizeAdjusted) {
			// adjust size of table
			tableSizeAdjusted = true;
			int height = JfcUtilities.getTableHeight(treeTable);
			int h = JfcUtilities.getToolbarHeight(toolBar);
			setPreferredSize(new Dimension(400, height + h));

			treeTable.sizeColumnsToFit(2);

			// get the menu items
			hideMenuItem = super.getHideMenuItem();
			uncheckMenuItem = super.getUncheckMenuItem();

			// don't enable hide menu if all masked
			if (hideMenuItem != null && !isAllMasked())
				hideMenuItem.setEnabled(true);
		}
	}

	/**
	 * Builds a MaskedProperty from one row: the mask is the inverse of the node's check, and the
	 * value comes from refreshing its value object. The datapool form of updateObject is used only
	 * when the row is selected, column 2 reports selected and the value is a DatapoolReference;
	 * otherwise the plain form is used.
	 */
	private MaskedProperty getTableRowAt(int row) {
		TreeTableNode node = (TreeTableNode)treeTable.getValueAt(row, 1);
		boolean mask = !node.getCheck();
		ValueObject vo = node.getValueObject();
		Object val = vo.getObject();

		// a selected datapool reference is resolved against the datapool
		if (!treeTable.isRowSelected(row) ||
				!treeTable.isColumnSelected(2) ||
				!(val instanceof DatapoolReference))
			val = vo.updateObject();
		else
			val = vo.updateObject(getDatapool());

		return new MaskedProperty(node.getProperty(), val, mask);
	}

	/**
	 * Any active editor is removed first. In editable mode every visible row is walked: top-level
	 * rows are added back to the set with their current value and mask, and selected nested rows
	 * push their value up into their ancestors. A read-only sheet returns the set unchanged.
	 */
	public MaskedPropertySet getData() {
		if (treeTable != null)
			treeTable.removeEditor();

		if (isEditable && data != null) {
			int count = treeTable.getRowCount();
			for (int i = 0; i < count; i++) {
				TreeTableNode node = (TreeTableNode)treeTable.getValueAt(i, 1);
				MaskedProperty proxy = getTableRowAt(i);

				if (!((TreeTableNode)node.getParent()).isRoot()) {
					if (treeTable.isRowSelected(i))
						updateParentNode(node.getPath(), proxy.getProperty(), proxy.getValue());
				}
				else
					data.addProperty(proxy.getProperty(), proxy.getValue(), proxy.getMasked());
			}
		}

		return data;
	}

	/**
	 * Reloads the model with hideUnselected false, so every row is shown and no table values are
	 * collected first.
	 */
	public void setData(MaskedPropertySet data) {
		setData(data, false, false);
	}

	/**
	 * With isHide set, getData first writes the current table values into the old set before the
	 * model is rebuilt. The incoming set is then sorted and becomes this sheet's data.
	 */
	private void setData(MaskedPropertySet data, boolean isHide, boolean hideUnselected) {
		if (treeTable != null)
			treeTable.removeEditor();

		if (isHide)		// force to get unselected value from table
			getData();

		MaskedPropertyModel model = (MaskedPropertyModel)treeTable.getTreeTableModel();
		this.data = data;

		sortData(data);
		model.setData(data, treeTable.getTree(), hideUnselected);
		setEditEnabled();
	}

	/**
	 * Sorts the set in place, using JfcUtilities.gt as the ordering. A nested-loop pass swaps
	 * whenever an earlier entry is greater, using n(n-1)/2 comparisons. Then every property is
	 * deleted and re-added in the sorted order. Example: b, a, c becomes a, b, c when i=0, j=1
	 * swaps b and a; the two later comparisons swap nothing.
	 */
	private void sortData(MaskedPropertySet data) {
		int size = data.getPropertyCount();
		IMaskedProperty[] properties = new IMaskedProperty[size];

		// The array is sized by getPropertyCount, so the enumeration must yield no more than that
		// many entries.
		int k = 0;
		Enumeration propertyEnum = data.getProperties();
		while (propertyEnum.hasMoreElements()) {
			IMaskedProperty proxy = (IMaskedProperty)propertyEnum.nextElement();
			properties[k] = proxy;
			k++;
		}

		IMaskedProperty temp = null;
		int i, j;

		// Sort the data array:
		for (i = 0; i < size-1; i++) {
			for (j = i+1; j < size; j++) {
				if (JfcUtilities.gt(properties[i].getProperty(), properties[j].getProperty()) ) {
					temp = properties[i];
					properties[i] = properties[j];
					properties[j] = temp;
				}
			}
		}

		// Clear all data from this set:
		for (i=0; i<size; i++)
			data.deleteProperty(properties[i].getProperty());

		// actually add the data to the tree data structure
		for (i=0; i<size; i++)
			data.addProperty(properties[i]);
	}

	/**
	 * Removes the editor if one is still showing, then commits the selected row through
	 * updateTreeTable.
	 */
	public void editingStopped(ChangeEvent e) {
		if (treeTable.isEditing())
			treeTable.removeEditor();

		updateTreeTable();
	}

	/**
	 * Cancelling is treated exactly like stopping, so the selected row's value object is still
	 * written back.
	 */
	public void editingCanceled(ChangeEvent e) {
		editingStopped(e);
	}

	/**
	 * pathNodes runs from the root at index 0 to the changed node at the end. The loop starts at
	 * the node's parent and stops at the root's child, updating each ancestor's value object from
	 * the level below. Each ancestor is then reloaded and becomes the child for the next step.
	 * Example: for root, a, b, c, j=2 updates b from c, then j=1 updates a from b's new value.
	 */
	public void updateParentNode(TreeNode[] pathNodes,
								 Object childProperty,
								 Object childValue) {
		// preserve expanded tree paths
		Vector v = getExpandedRows();
		// walk along the path from child to parent's parent
		for (int j=pathNodes.length-2; j>0; j--) {
			TreeTableNode ttn = (TreeTableNode)pathNodes[j];
			// update grand parent with child's property and value
			ValueObject vo = ttn.getValueObject();
			if (vo != null)
				vo.updateFromChildren(childProperty, childValue);

			TreeTableNode parent = (TreeTableNode)pathNodes[j-1];
			parent.insert(ttn, parent.getIndex(ttn));
			model.reload(parent);
			childProperty = ttn.getProperty();
			childValue = ttn.getValueObject() != null ?
							ttn.getValueObject().getObject() : null;
		}
		// restore expanded rows
		expandPaths(v);
	}

	/**
	 * Records TreePaths rather than row numbers, because row indexes shift after a reload.
	 */
	public Vector getExpandedRows() {
		Vector v = new Vector();
		for (int i=0; i<treeTable.getRowCount(); i++)
			if (treeTable.getTree().isExpanded(i))
				v.add(treeTable.getTree().getPathForRow(i));
		return v;
	}

	public void expandPaths(Vector v) {
		for (int i=0; i<v.size(); i++) {
			TreePath path = (TreePath)v.elementAt(i);
			treeTable.getTree().expandPath(path);
		}
	}

	/**
	 * Sets every mask to the opposite of isChecked and reloads with the current hide flag. It
	 * enables the hide controls only when everything becomes checked. Each entry must be a
	 * MaskedProperty for the cast to succeed.
	 */
	public void markChecked(boolean isChecked) {
		if (data != null) {
			Enumeration propertyEnum;
			propertyEnum = data.getProperties();
			while (propertyEnum.hasMoreElements()) {
				MaskedProperty proxy = (MaskedProperty)propertyEnum.nextElement();
				proxy.setMasked(!isChecked);
			}
			setData(data, false, hide);
			dirtyBit.makeDirty();
			if (!isChecked) {
				hideButton.setEnabled(false);
				if (hideMenuItem != null)
					hideMenuItem.setEnabled(false);
			}
			else {
				hideButton.setEnabled(true);
				if (hideMenuItem != null)
					hideMenuItem.setEnabled(true);
			}
		}
	}

	public void setComponentFocus() {
		treeTable.requestFocus();
	}

	/**
	 * copy must run before delete, because delete removes the selected rows that copy reads.
	 */
	public void cut() {
		copy();
		delete();
	}

	/**
	 * Puts the selected rows, read through getTableRowAt, into the shared paste buffer as an
	 * Object array. Values are duplicated with RegisteredConverters.copy so the buffer holds its
	 * own copies.
	 */
	public void copy() {
		int rowCount = treeTable.getSelectedRowCount();
		if (rowCount == 0)
			return;

		int[] rows = treeTable.getSelectedRows();
		Object[] vec = new Object[rowCount];

		for (int i=0; i<rowCount; i++) {
			MaskedProperty proxy = getTableRowAt(rows[i]);
			// create copy of values
			Object val = RegisteredConverters.copy(proxy.getValue());
			MaskedProperty copyProxy = new MaskedProperty(proxy.getProperty(),
										val, proxy.getMasked());
			vec[i] = new MaskedProperty(proxy.getProperty(), val, proxy.getMasked());
		}
		UiUtil.getPasteBuffer().set(vec);
		treeTable.requestFocus();
	}

	/**
	 * Values are copied again on paste, so pasting the same buffer twice gives each addition its
	 * own value. The model is rebuilt once after all entries are added.
	 */
	public void paste() {
		IPasteBuffer pasteBuffer = UiUtil.getPasteBuffer();
		if (pasteBuffer.get() == null)
			return;

		Object[] vec = (Object[])pasteBuffer.get();
		for (int i = 0; i < vec.length; i++) {
			MaskedProperty proxy = (MaskedProperty)vec[i];
			// create copy of values
			Object val = RegisteredConverters.copy(proxy.getValue());
			data.addProperty(proxy.getProperty(), val, proxy.getMasked());
		}
		dirtyBit.makeDirty();
		setData(data, false, hide);
		treeTable.requestFocus();
	}

	/**
	 * Row indexes are taken before any deletion, and the model is rebuilt only once at the end, so
	 * the indexes stay valid throughout the loop.
	 */
	public void delete() {
		int rowCount = treeTable.getSelectedRowCount();
		if (rowCount == 0)
			return;

		int[] rows = treeTable.getSelectedRows();
		for (int i = 0; i < rowCount; i++) {
			Object propValue = ((TreeTableNode)treeTable.getValueAt(rows[i], 1)).getProperty();
			data.deleteProperty(propValue);
		}
		dirtyBit.makeDirty();
		setData(data, false, hide);
		treeTable.requestFocus();
	}

	/**
	 * The superclass handles shared commands first; only hideOrShow is handled here.
	 */
	protected void performButtonAction(String command, Object param) {
		super.performButtonAction(command, param);

		if (command.equals("hideOrShow"))
			hideOrShow();
	}

	/**
	 * Flips hide and swaps the tooltip and menu text between the hide and show messages. The
	 * uncheck actions are disabled while rows are hidden. setData is called with isHide true, so
	 * current table values are collected before rows vanish.
	 */
	public void hideOrShow() {
		hide = !hide;
		if (!hide) {
			hideButton.setToolTipText(Message.fmt("vp.ui.hide.tooltip"));

			if (hideMenuItem != null) {
				hideMenuItem.setText(Message.fmt("vp.ui.hide"));
				hideMenuItem.setMnemonic(Message.fmt("vp.ui.hide").charAt(0));
			}
			// enable uncheck button
			uncheckButton.setEnabled(true);
			if (uncheckMenuItem != null)
				uncheckMenuItem.setEnabled(true);
		}
		else {
			hideButton.setToolTipText(Message.fmt("vp.ui.show.tooltip"));
			if (hideMenuItem != null) {
				hideMenuItem.setText(Message.fmt("vp.ui.show"));
				hideMenuItem.setMnemonic(Message.fmt("vp.ui.show.mnemonic").charAt(0));
			}
			// disable uncheck button
			uncheckButton.setEnabled(false);
			if (uncheckMenuItem != null)
				uncheckMenuItem.setEnabled(false);
		}
		// if it's hide mode (hide checked properties) then
		// we need to keep the selected props
		setData(data, true, hide);
	}

	/**
	 * Every visible row counts, nested rows included. Example: checks false, false, true return
	 * false at the third row, and an empty table returns false.
	 */
	public boolean isAllMasked() {
		TreeTableNode node;
		int rowCount = treeTable.getRowCount();
		if (rowCount == 0)
			return false;

		for (int i=0; i<rowCount; i++) {
			node = (TreeTableNode)treeTable.getValueAt(i, 1);
			if (node.getCheck())
				return false;
		}
		return true;
	}

	/**
	 * The returned value object may be null; callers such as open and dpRef check for this.
	 */
	public Object getValueObject(int row) {
		TreeTableNode node = (TreeTableNode)treeTable.getValueAt(row, 1);
		return node.getValueObject();
	}

	/**
	 * Opens the selected row's value dialog. Datapool references get the reference dialog with the
	 * datapool's column names, and other values get the generic dialog. When the sheet is
	 * editable, closing the reference window refreshes the value against the datapool.
	 */
	public void open() {
		int row = treeTable.getSelectedRow();
		if (row < 0)
			return;
		ValueObject vo = (ValueObject)getValueObject(row);
		if (vo == null)
			return;

		Object propValue = treeTable.getValueAt(row, 0);
		RegisteredDialog dialog = null;

		if (vo.getObject() instanceof DatapoolReference) {
			dialog = vo.getDpRefDialog(propValue.toString(), getFrame(), getParentDialog(),
							isEditable, dirtyBit, this, getDatapoolColumns());
			if (isEditable) {
				dialog.addWindowListener(new WindowAdapter() {
					public void windowClosing(WindowEvent e) {
						vo.updateObject(getDatapool());
					}
				});
			}
		}
		else {
			dialog = vo.getDialog(propValue.toString(), getFrame(), getParentDialog(),
							isEditable, dirtyBit, this);
		}

		// A value object may produce no dialog, in which case nothing is shown.
		if (dialog != null)
			dialog.setVisible(true);
	}

	/**
	 * Commits the selected row's edit. A fresh value object wraps the same value, the node and its
	 * ancestors are refreshed, and the top-level property is written back to the set with the
	 * inverse of its check as the mask. Nothing happens when the sheet is read-only or no row is
	 * selected.
	 */
	public void updateTreeTable() {
		if (!isEditable)
			return;

		int row = treeTable.getSelectedRow();
		if (row < 0)
			return;
		TreeTableNode ttn = (TreeTableNode)treeTable.getValueAt(row, 1);

		ValueObject vo = ttn.getValueObject();
		Object val = vo != null ? vo.getObject() : null;
		// always set the new ValueObject again to generate the ui object
		// otherwise cached old object will show up
		ttn.setValueObject(new ValueObject(val));

		model.nodeStructureChanged(ttn);
		treeTable.repaint();

		TreeNode[] pathNodes = ttn.getPath();
		updateParentNode(pathNodes, ttn.getProperty(), val);

		// pathNodes[1] is the root's child that owns the edited row. When the path is only root
		// and node, the node itself is top-level. Example: root, font, size gives font.
		TreeTableNode parent = null;
		if (pathNodes.length > 2) {
			parent = (TreeTableNode)pathNodes[1];
		}
		else
			parent = ttn;

		// update actual data set with merged property value
		data.addProperty(parent.getProperty(),
						parent.getValueObject().getObject(),
						!parent.getCheck());

		dirtyBit.makeDirty();

		// if we have a "numeric range" type
		// always expand the tree on the selected node
		JTree tree = treeTable.getTree();
		if (val instanceof NumericRange)
			tree.expandRow(row);
	}

	public void updateAfterDialogClosed() {
		updateTreeTable();
	}

	/**
	 * getSelectedRow returns -1 when no row is selected.
	 */
	protected boolean hasSelection() {
		int row = treeTable.getSelectedRow();
		if (row < 0) return false;
		return true;
	}

	/**
	 * A buffer counts as empty unless it holds a non-empty array whose first entry is a
	 * MaskedProperty; later entries are not checked.
	 */
	protected boolean isPasteBufferEmpty() {
		IPasteBuffer pasteBuffer = UiUtil.getPasteBuffer();
		Object[] vec = (Object[])pasteBuffer.get();

		if (vec == null || vec.length == 0)
			return true;
		if (!(vec[0] instanceof MaskedProperty))
			return true;
		return false;
	}

	/**
	 * Replaces the selected value with a datapool reference. The superclass must allow this, and a
	 * selected row with a value object is required. The reference wraps the current value and
	 * names the first datapool column when one exists. The set and tree are updated only when the
	 * dialog is hidden, and true is returned once the dialog has been shown.
	 */
	protected boolean dpRef() {
		if (!super.dpRef()) return false;
		int row = treeTable.getSelectedRow();
		if (row < 0) return false;

		ValueObject vo = (ValueObject)getValueObject(row);
		if (vo == null) return false;

		Object value = vo.getObject();
		final MaskedProperty proxy = getTableRowAt(row);

		// use the first datapool column, if any
		String[] columns = getDatapoolColumns();
		String column = "";
		if (columns != null && columns.length != 0)
			column = columns[0];
		final ValueObject newVo = new ValueObject(new DatapoolReference(column, null, value));

		final RegisteredDialog dpDialog = newVo.getDpRefDialog(proxy.getProperty().toString(),
											getFrame(), getParentDialog(),
											isEditable, dirtyBit, this, columns);

		// The listener assumes that selRow still holds the same node when the dialog is hidden.
		final int selRow = row;
		dpDialog.addComponentListener(new ComponentAdapter() {
			public void componentHidden(ComponentEvent e) {
				//HERE WE UPDATE THE DATA
				data.addProperty(proxy.getProperty(),
								newVo.updateObject(getDatapool()),
								proxy.getMasked());

				// The row is collapsed before the new value object is set and the node is
				// reloaded.
				JTree tree = treeTable.getTree();
				TreePath path = tree.getPathForRow(selRow);
				// collapse the node if it was expanded
				if (tree.isExpanded(selRow))
					tree.collapseRow(selRow);

				TreeTableNode ttn = (TreeTableNode)path.getLastPathComponent();
				ttn.setValueObject(newVo);
				model.nodeChanged(ttn);
				model.reload(ttn);

				// reflect row value
				treeTable.repaint();
			}
		});
		dpDialog.setVisible(true);
		return true;
	}

	/**
	 * Context-menu listener tied to one sheet; it reads rows through that sheet's table and model.
	 */
	static class ThisRightMouseListener extends RightMouseListener {
		DirtyBit dirtyBit;
		private final MaskedPropertyTreeTableSheet sheet;

		public ThisRightMouseListener(MaskedPropertyTreeTableSheet sheet,
					boolean defaultPop, DirtyBit dirtyBit, DataPanel dataPanel) {
			super(defaultPop, true, true, false, dataPanel);
			this.sheet = sheet;
			this.dirtyBit = dirtyBit;
		}

		/**
		 * After the default handling, a nested row in an editable sheet passes only the hasPopup
		 * toggle on to setMenuItemEnabled, with every other flag false, and editing is switched
		 * off.
		 */
		protected void mouseRightClick(MouseEvent e) {
			super.mouseRightClick(e);
			int row = ((JTable)e.getSource()).rowAtPoint(e.getPoint());
			Object vo = getValueObject(row);
			boolean toggle = (vo instanceof ValueObject && ((ValueObject)vo).hasPopup()) ? true : false;
			TreeTableNode selected = (TreeTableNode)sheet.treeTable.getValueAt(row, 1);
			boolean isParentNode = isEditable && !(selected.getParent() == sheet.model.getRoot());

			if (isParentNode) {
				setMenuItemEnabled(vo, toggle, false, false, false, false, false, false);
				setEditMenuItemEnabled(false);
			}
		}

		public Object getValueObject(int row) {
			TreeTableNode node = (TreeTableNode)sheet.treeTable.getValueAt(row, 1);
			return node.getValueObject();
		}

		/**
		 * Converts the selected row's value with the superclass's pattern conversion and stores it
		 * in the set. A new value object is then placed in the node. getData runs first, so
		 * current table values are already in the set. A NumericRange result re-expands the row,
		 * as updateTreeTable does.
		 */
		public void convertPattern(int pattern) {
			int row = sheet.treeTable.getSelectedRow();

			if (row >= 0) {
				MaskedPropertySet data = sheet.getData();
				MaskedProperty proxy = sheet.getTableRowAt(row);
				Object val = super.convertPattern(pattern, proxy.getValue());
				dirtyBit.makeDirty();
				data.addProperty(proxy.getProperty(), val, proxy.getMasked());

				JTree tree = sheet.treeTable.getTree();
				TreePath path = tree.getPathForRow(row);
				if (tree.isExpanded(row))
					tree.collapseRow(row);

				TreeTableNode lastNode = (TreeTableNode)path.getLastPathComponent();
				lastNode.setValueObject(new ValueObject(val));
				sheet.model.nodeChanged(lastNode);
				sheet.model.reload(lastNode);

				if (val instanceof NumericRange)
					tree.expandRow(row);

				sheet.treeTable.repaint();
			}
		}
	}
}
