/*
 * Shows a tree of test data nodes in a toolbar panel and keeps that tree in step with the
 * underlying ITestDataTreeNodes. The constructor builds a Swing node for each data node, each
 * holding a DataTreeNode wrapper. Cut, copy, paste and delete change both the Swing model and
 * nodesVector, then write the root nodes back and mark the dirty bit. Mouse and Enter-key
 * listeners route through getEditor. That method either flips a node's masked flag, when a
 * checkbox is clicked in an editable tree, or opens the value's editor dialog on a repeated
 * selection of the same row.
 */
package com.bravoria.test.ft.ui.jfc;

import com.bravoria.test.ft.sys.RegisteredConverters;
import com.bravoria.test.ft.ui.DirtyBit;
import com.bravoria.test.ft.ui.IPasteBuffer;
import com.bravoria.test.ft.ui.UiUtil;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.value.managers.IManageValueClass;
import com.bravoria.test.ft.vp.ITestDataTreeNode;
import com.bravoria.test.ft.vp.ITestDataTreeNodes;
import com.bravoria.test.ft.vp.impl.ObjectReference;
import com.bravoria.test.ft.vp.impl.TestDataMenu;
import com.bravoria.test.ft.vp.impl.TestDataTreeNode;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * The TestDataTree class is a toolbar panel that displays test data as a tree.
 * It supports cutting, copying, pasting and deleting nodes, and checking or
 * unchecking them when editable.
 */
public class TestDataTree extends ToolbarPanel {

	private static final FtDebug debug = new FtDebug("ui");
	/**
	 * Data source; its root nodes are rewritten after every paste and delete.
	 */
	private ITestDataTreeNodes treeNodes = null;
	private boolean isEditable = false;
	private DirtyBit dirtyBit;
	private JTree tree = null;
	private DefaultTreeModel model = null;
	private DefaultMutableTreeNode rootNode = null;
	private JFrame frame = null;
	private JDialog dialog = null;
	/**
	 * Row recorded by getEditor to detect a repeated selection; -1 means no row is recorded.
	 */
	private int lastSelectedRow = -1;
	private TreePath lastSelected = null;
	private JScrollPane scrollPane = new JScrollPane();
	/**
	 * Trees with fewer data nodes than this are fully expanded on construction; larger ones only
	 * show the root's children expanded.
	 */
	private static final int EXPANDALLLIMIT = 200;
	/**
	 * Mirrors the root data nodes in order; paste and delete edit it and then copy it back into
	 * treeNodes.
	 */
	private Vector nodesVector = new Vector();
	/**
	 * Set by pasteNode and deleteNode once they have changed a node, so the walk stops there.
	 */
	private boolean nodeChanged = false;
	/**
	 * Fallback parent for paste when no row is selected and pasteBefore is null.
	 */
	private DefaultMutableTreeNode pasteParent = null;
	/**
	 * Fallback insertion point for paste when no row is selected.
	 */
	private DefaultMutableTreeNode pasteBefore = null;

	/**
	 * Construct a TestDataTree with a DirtyBit that is set during data modification.
	 * 
	 * @param treeNodes Object containing the data tree.
	 * @param isEditable Boolean value, true if editable.
	 * @param dirtyBit Object used to maintain state of the panel.
	 */
	public TestDataTree(ITestDataTreeNodes treeNodes, boolean isEditable, DirtyBit dirtyBit) {
		super(isEditable);
		this.treeNodes = treeNodes;
		this.isEditable = isEditable;
		this.dirtyBit = dirtyBit;
		// The insert action is removed, so a new node can only come in through paste.
		toolBar.remove(insertButton);

		rootNode = constructRootNode(treeNodes);

		model = new DefaultTreeModel(rootNode);
		tree = new JTree(model);
		scrollPane.setViewportView(tree);
		scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		add(scrollPane, BorderLayout.CENTER);
		setPreferredSize(new Dimension(200, 400));
		tree.setRootVisible(false);
		tree.setShowsRootHandles(true);
		DefaultMutableTreeNode first;
		try {
			// Throws when the tree is empty, which skips the expansion
			first = (DefaultMutableTreeNode) rootNode.getFirstChild();
			expandRoot();
			if (treeNodes.getNodeCount() < EXPANDALLLIMIT)
				expandAll(); //This will fully expand tree if under limit
		}
		catch (Exception e) {}
		;
		tree.setCellRenderer(new DataTreeCellRenderer(this));

		// Mouse listener to replace the editor
		MouseListener ml = new MouseListener(this);
		tree.addMouseListener(ml);
		// Key listener to replace editor
		KeyListener kl = new KeyListener(this);
		tree.addKeyListener(kl);
	}

	/**
	 * The root's user object is the ITestDataTreeNodes container, not a DataTreeNode, which is why
	 * the renderer and getEditor skip the root. Also resets nodesVector to the current root nodes.
	 */
	private DefaultMutableTreeNode constructRootNode(ITestDataTreeNodes treeNodes) {
		ITestDataTreeNode rootNodes[] = treeNodes.getRootNodes();
		int count = rootNodes != null ? rootNodes.length : 0;
		DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode(treeNodes, true);
		for (int i = 0; i < count; i++) {
			DefaultMutableTreeNode node = constructNode(rootNodes[i]);
			rootNode.add(node);
		}

		nodesVector.clear();
		for (int i = 0; i < count; i++)
			nodesVector.add(rootNodes[i]);

		return rootNode;
	}

	private DefaultMutableTreeNode constructNode(ITestDataTreeNode node) {
		ITestDataTreeNode[] children = node.getChildren();
		int count = children != null ? children.length : 0;
		// A node with no children is created with allowsChildren false, so it renders as a leaf.
		DefaultMutableTreeNode newNode = new DefaultMutableTreeNode(new DataTreeNode(node), count == 0 ? false : true);
		for (int i = 0; i < count; i++) {
			DefaultMutableTreeNode child = constructNode(children[i]);
			newNode.add(child);
		}

		return newNode;
	}

	/**
	 * Perform Cleanup.
	 */
	protected void closeChildren() {
	}

	private JDialog getParentDialog() {
		if (dialog != null)
			return dialog;
		Component parent = getParent();
		// Walks up the container chain until it reaches a dialog or runs out of parents. A null
		// result is not cached, so the walk repeats on the next call.
		while (parent != null && !(parent instanceof RegisteredDialog) && !(parent instanceof JDialog))
			parent = parent.getParent();
		dialog = (JDialog) parent;
		return dialog;
	}

	public ITestDataTreeNodes getData() {
		return treeNodes;
	}

	public void expandAll() {
		// getRowCount is re-read each pass, and it grows as rows expand, so rows revealed by an
		// expansion are expanded later in the same loop.
		for (int row = 0; row < tree.getRowCount(); row++)
			tree.expandRow(row);
		tree.scrollRowToVisible(0);
	}

	public void expandRoot() {
		Enumeration children = rootNode.children();
		while (children.hasMoreElements()) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) children.nextElement();
			TreePath path = new TreePath(node.getPath());
			tree.expandPath(path);
			tree.makeVisible(path);
		}
	}

	public void setComponentFocus() {
		tree.requestFocus();
	}

	/**
	 * Needs a selected row, since copy and delete read the selection path directly.
	 */
	public void cut() {
		copy();
		delete();
	}

	public void copy() {
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree.getSelectionPath().getLastPathComponent();
		ITestDataTreeNode testDataTreeNode = ((DataTreeNode) node.getUserObject()).getTestDataTreeNode();
		// Builds a value copy through the node's value class, so later edits to the tree do not
		// alter what sits in the paste buffer.
		TestDataTreeNode copy = (TestDataTreeNode) ValueClassUtilities.getValueClass(testDataTreeNode).createValue(testDataTreeNode);
		UiUtil.getPasteBuffer().set(copy);
		tree.requestFocus();
	}

	/**
	 * Returns without change when the paste buffer is empty, and only the first buffered object is
	 * used. Needs either a selection or pasteParent, because parent is dereferenced below.
	 */
	public void paste() {
		IPasteBuffer pasteBuffer = UiUtil.getPasteBuffer();
		if (pasteBuffer.get() == null)
			return;
		ITestDataTreeNode pasted = (ITestDataTreeNode) pasteBuffer.get()[0];
		DefaultMutableTreeNode newNode = constructNode(pasted);

		TreePath path = tree.getSelectionPath();
		DefaultMutableTreeNode before;
		if (path != null)
			before = (DefaultMutableTreeNode) path.getLastPathComponent();
		else
			before = pasteBefore;

		ITestDataTreeNode beforeData = null;
		DefaultMutableTreeNode parent;
		if (before != null) {
			beforeData = ((DataTreeNode) before.getUserObject()).getTestDataTreeNode();
			parent = (DefaultMutableTreeNode) before.getParent();
		}
		else
			parent = pasteParent;

		// Rebuild the child list with the pasted node in front of the selected one
		Enumeration children = parent.children();
		Vector newChildren = new Vector();
		while (children.hasMoreElements()) {
			DefaultMutableTreeNode child = (DefaultMutableTreeNode) children.nextElement();
			ITestDataTreeNode childData = ((DataTreeNode) child.getUserObject()).getTestDataTreeNode();
			// A match is found by value through doCompare, not by identity. For example, with
			// children A, B, C and B selected, the new order is A, pasted, B, C. With no target,
			// the pasted node goes last.
			if (beforeData != null && doCompare(childData, beforeData) == 100)
				newChildren.add(newNode);
			newChildren.add(child);
		}
		if (beforeData == null)
			newChildren.add(newNode);

		// Clearing the parent and inserting every child at the end gives the model insert events
		// in the new order.
		parent.removeAllChildren();
		model.reload(parent);
		for (int i = 0; i < newChildren.size(); i++)
			model.insertNodeInto((DefaultMutableTreeNode) newChildren.elementAt(i), parent, parent.getChildCount());
		model.reload();
		expandRoot();

		// Applies the same insertion to the data tree, then writes the full root list back.
		nodeChanged = false;
		nodesVector = pasteNode(nodesVector, pasted, beforeData);
		ITestDataTreeNode[] nodes = new ITestDataTreeNode[nodesVector.size()];
		for (int i = 0; i < nodesVector.size(); i++)
			nodes[i] = (ITestDataTreeNode) nodesVector.elementAt(i);
		treeNodes.setRootNodes(nodes);
		dirtyBit.makeDirty();
		tree.requestFocus();
	}

	public void delete() {
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree.getSelectionPath().getLastPathComponent();
		// The Swing node is removed by identity. The data node is then removed by value match, so
		// when nodes are equal in value, the first match in depth-first order is the one dropped.
		model.removeNodeFromParent(node);
		ITestDataTreeNode testDataTreeNode = ((DataTreeNode) node.getUserObject()).getTestDataTreeNode();
		nodeChanged = false;
		nodesVector = deleteNode(nodesVector, testDataTreeNode);
		ITestDataTreeNode[] nodes = new ITestDataTreeNode[nodesVector.size()];
		for (int i = 0; i < nodesVector.size(); i++)
			nodes[i] = (ITestDataTreeNode) nodesVector.elementAt(i);
		treeNodes.setRootNodes(nodes);
		dirtyBit.makeDirty();
		tree.requestFocus();
	}

	/**
	 * Inserts the pasted node in front of the matching node, searching the
	 * given nodes and their descendants.
	 */
	public Vector pasteNode(Vector nodes, ITestDataTreeNode pasted, ITestDataTreeNode before) {
		// Checks each sibling in order. On a match, it inserts in front of that sibling and stops
		// scanning this list. Otherwise it recurses into that sibling's children and writes them
		// back with setChildren even when nothing changed.
		for (int i = 0; i < nodes.size(); i++) {
			ITestDataTreeNode current = (ITestDataTreeNode) nodes.elementAt(i);
			if (doCompare(current, before) == 100) {
				nodes.add(i, pasted);
				nodeChanged = true;
				break;
			}
			ITestDataTreeNode[] children = current.getChildren();
			Vector childVector = new Vector();
			for (int j = 0; j < children.length; j++)
				childVector.add(children[j]);
			Vector newChildVector = pasteNode(childVector, pasted, before);
			ITestDataTreeNode[] newChildren = new ITestDataTreeNode[newChildVector.size()];
			for (int j = 0; j < newChildVector.size(); j++)
				newChildren[j] = (ITestDataTreeNode) newChildVector.elementAt(j);
			current.setChildren(newChildren);
			if (nodeChanged)
				break;
		}
		return nodes;
	}

	/**
	 * Removes the matching node from the given nodes and their descendants.
	 */
	public Vector deleteNode(Vector nodes, ITestDataTreeNode deleted) {
		// Same walk as pasteNode, but it removes the first matching sibling instead of inserting
		// before it.
		for (int i = 0; i < nodes.size(); i++) {
			ITestDataTreeNode current = (ITestDataTreeNode) nodes.elementAt(i);
			if (doCompare(current, deleted) == 100) {
				nodes.remove(i);
				nodeChanged = true;
				break;
			}
			ITestDataTreeNode[] children = current.getChildren();
			Vector childVector = new Vector();
			for (int j = 0; j < children.length; j++)
				childVector.add(children[j]);
			Vector newChildVector = deleteNode(childVector, deleted);
			ITestDataTreeNode[] newChildren = new ITestDataTreeNode[newChildVector.size()];
			for (int j = 0; j < newChildVector.size(); j++)
				newChildren[j] = (ITestDataTreeNode) newChildVector.elementAt(j);
			current.setChildren(newChildren);
			if (nodeChanged)
				break;
		}
		return nodes;
	}

	// Compares unmasked copies of both nodes; 100 marks a match
	private int doCompare(ITestDataTreeNode first, ITestDataTreeNode second) {
		IManageValueClass valueClass = ValueClassUtilities.getValueClass(first);
		TestDataTreeNode firstCopy = (TestDataTreeNode) valueClass.createValue(first);
		firstCopy.setMasked(false);
		TestDataTreeNode secondCopy = (TestDataTreeNode) valueClass.createValue(second);
		secondCopy.setMasked(false);
		return RegisteredConverters.doCompare(firstCopy, secondCopy);
	}

	protected class DataTreeNode {
		ITestDataTreeNode node;
		/**
		 * Display and editing wrapper built from the data node's value.
		 */
		ValueObject value;
		public DataTreeNode(ITestDataTreeNode node) {
			this.node = node;
			value = new ValueObject(node.getNode());
		}
		public ITestDataTreeNode getTestDataTreeNode() {
			return node;
		}
		public ValueObject getValue() {
			return value;
		}
		// JTree displays the nodes with this string.
		public String toString() {
			return value.toString();
		}
		/**
		 * Returns -1 when the node is not an ObjectReference to a TestDataMenu or its mnemonic
		 * string is empty. Otherwise it parses the string as an integer, and a non-numeric string
		 * throws NumberFormatException.
		 */
		public int getMnemonic() {
			int key = -1;
			Object qnode = node.getNode();
			if (qnode!=null && (qnode instanceof ObjectReference)) {
				Object obj = ((ObjectReference) qnode).getObject();
				if (obj instanceof TestDataMenu) {
					String smnem = ((TestDataMenu)obj).getMnemonic();
					Integer imnem;
					if(smnem.equals(""))
						imnem = new Integer(-1);
					else
						imnem = new Integer(smnem);					
					key = imnem.intValue();
				}
			}
			return key;
		}			
	}

	//------- Listener to Replace the Tree Editor with the Actual Value Manager Editor

	private static class KeyListener extends KeyAdapter {
		private final TestDataTree outer;

		private KeyListener(TestDataTree outer) {
			this.outer = outer;
		}

		/** KeyListener that will toggle editor */
		public void keyPressed(KeyEvent e) {
			// Enter goes through getEditor as a non-checkbox action, so it is subject to the same
			// repeated-row rule.
			if (e.getKeyCode() == KeyEvent.VK_ENTER)
				outer.getEditor(false);
		}
	}

	private static class MouseListener extends MouseAdapter {
		private final TestDataTree outer;

		private MouseListener(TestDataTree outer) {
			this.outer = outer;
		}

		/** MouseListener that will toggle the editor */
		public void mouseClicked(MouseEvent e) {
			int x = e.getX();
			int y = e.getY();

			TreePath path = outer.tree.getPathForLocation(x, y);
			Rectangle pathbounds = path == null ? null : outer.tree.getPathBounds(path);
			if (path == null || pathbounds == null)
				return;

			Rectangle rectangle = pathbounds;
			// The checkbox area is taken as a square whose side is the row height, at the left of
			// the row bounds.
			boolean checkBoxClick = outer.insideCheckBox(x, y, rectangle.x, rectangle.y, rectangle.width, rectangle.height);
			outer.getEditor(checkBoxClick);
			e.consume();
		}
	}

	/**
	 * Uses strict bounds, so edge pixels do not count. For bounds x=20, y=40, height 18, a click
	 * at (25,50) is inside because 20<25<38 and 40<50<58.
	 */
	private boolean insideCheckBox(int x, int y, int rx, int ry, int w, int ch) {
		if ((x < (rx + ch)) && (x > rx) && (y < (ry + ch)) && (y > ry))
			return true;
		return false;
	}

	private void getEditor(boolean checkBoxClick) {
		TreePath path = tree.getSelectionPath();
		if (path == null)
			return;
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
		if (node.isRoot())
			return;
		int row = tree.getMinSelectionRow();
		DataTreeNode dataTreeNode = (DataTreeNode) node.getUserObject();

		ITestDataTreeNode testDataTreeNode = dataTreeNode.getTestDataTreeNode();
		ValueObject value = dataTreeNode.getValue();
		if (value != null) {
			// The cast matches the renderer, which returns a CheckBoxLabelPanel only when the tree
			// is editable.
			if (isEditable && checkBoxClick) {
				DefaultTreeCellRenderer defaultrenderer = (DefaultTreeCellRenderer) tree.getCellRenderer();
				CheckBoxLabelPanel panel = (CheckBoxLabelPanel) defaultrenderer.getTreeCellRendererComponent(tree, node, true, false, false, row, true);
				if (panel != null) {
					dirtyBit.makeDirty();
					panel.setSelected(!panel.getCheckBox().isSelected());
					// Checked means unmasked, so toggling the checkbox inverts the masked flag.
					testDataTreeNode.setMasked(!testDataTreeNode.getMasked());
					model.nodeChanged(node);
				}
			}

			else {
				// The first click on a row only selects it; a repeated one opens the editor
				if (lastSelectedRow != row) {
					lastSelectedRow = row;
					return;
				}
				dirtyBit.makeDirty();
				JFrame parentFrame = getFrame();
				JDialog parentDialog = getParentDialog();
				// The selected node's display string serves as the dialog's title argument.
				Component comp = value.getDialog(path.getLastPathComponent().toString(), parentFrame, parentDialog, isEditable, dirtyBit, this);
				if (comp != null)
					comp.setVisible(true);
			}

		}
	}

	/**
	 * Refreshes only the selected row, so a change to a value shows without rebuilding the tree.
	 */
	public void updateTree() {
		TreePath path = tree.getSelectionPath();
		if (path == null)
			return;
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
		model.nodeChanged(node);
	}

	/**
	 * Sets masked to the inverse of checked on every descendant of node, depth first. The node
	 * passed in is not changed itself.
	 */
	public void markChecked(boolean checked, DefaultMutableTreeNode node) {
		Enumeration children = node.children();
		while (children.hasMoreElements()) {
			DefaultMutableTreeNode child = (DefaultMutableTreeNode) children.nextElement();
			ITestDataTreeNode testDataTreeNode = ((DataTreeNode) child.getUserObject()).getTestDataTreeNode();
			if (testDataTreeNode != null)
				testDataTreeNode.setMasked(!checked);
			markChecked(checked, child);
		}
	}

	public void markChecked(boolean checked) {
		dirtyBit.makeDirty();
		markChecked(checked, rootNode);
		model.nodeChanged(rootNode);
		// Rebuilds the Swing tree from treeNodes, so the view matches the data after the bulk
		// change. This discards expansion apart from the root's children.
		rootNode = constructRootNode(treeNodes);
		model.setRoot(rootNode);
		model.reload();
		expandRoot();
		// The rows are new after the rebuild, so the next click counts as a first selection.
		lastSelectedRow = -1;
	}

	/**
	 * True only when every non-root node is masked; an empty tree also gives true.
	 */
	public boolean isAllMasked() {
		Enumeration children = rootNode.children();
		while (children.hasMoreElements()) {
			if (!isMasked((DefaultMutableTreeNode) children.nextElement()))
				return false;
		}
		return true;
	}

	private boolean isMasked(DefaultMutableTreeNode node) {
		if (!((DataTreeNode) node.getUserObject()).getTestDataTreeNode().getMasked())
			return false;
		Enumeration children = node.children();
		while (children.hasMoreElements()) {
			if (!isMasked((DefaultMutableTreeNode) children.nextElement()))
				return false;
		}
		return true;
	}

	private static class DataTreeCellRenderer extends DefaultTreeCellRenderer {

		private final TestDataTree outer;

		public DataTreeCellRenderer(TestDataTree outer) {
			this.outer = outer;
		}

		public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {

			DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
			// The root is hidden and holds no DataTreeNode, so the renderer returns itself
			// unchanged.
			if (node.isRoot())
				return this;

			TestDataTree.DataTreeNode treeNode = (TestDataTree.DataTreeNode) node.getUserObject();

			int mnemonic = treeNode.getMnemonic();
			ImageIcon icon;
			if(leaf) 
				icon = UiUtil.createImageIcon("property_value_16");
			else if(expanded)
				icon = UiUtil.createImageIcon("property_w_subvalue_expanded_16");
			else
				icon = UiUtil.createImageIcon("property_w_subvalue_16");

			if (outer.isEditable) {
				// A new panel is built for each call; its checkbox is selected exactly when the
				// node is not masked.
				CheckBoxLabelPanel panel = new CheckBoxLabelPanel(treeNode.toString(), icon, sel, mnemonic, 0);
				boolean value2 = treeNode.getTestDataTreeNode().getMasked();
				if (value2)
					value2 = false;
				else
					value2 = true;

				panel.setCheckBoxSelected(value2);
				return panel;
			}
			else {
				setIcon(icon);
				// Selected or focused rows use the system highlight colours, and others the window
				// colours.
				if (sel || hasFocus) {
					setBackground(new Color(SystemColor.textHighlight.getRGB()));
					setForeground(new Color(SystemColor.textHighlightText.getRGB()));
				}
				else {
					setForeground(new Color(SystemColor.textText.getRGB()));
					setBackground(new Color(SystemColor.window.getRGB()));

				}
				setDisplayedMnemonic(mnemonic);
				return super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
			}
		}
	}

} // TestDataTree
